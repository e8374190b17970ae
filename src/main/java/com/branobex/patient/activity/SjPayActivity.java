/*
 * Drives the checkout screen for two kinds of purchase: buying a private-doctor card (intent
 * action "Spay"), and paying an existing appointment order. An order may instead be settled by a
 * health card, a multi-use card, a family card or a zero-amount charge. onCreate picks the layout
 * and mode from the intent, then network calls fill the screen: getOrderAllData loads the order,
 * calculatePrice and calculateOrderPrice keep the price rows in step, and getPorxyCard and
 * userCardForDoc load the card lists. The continue button routes through onClick to pay(), which
 * dispatches on mPayMethod to WeChat Pay, Alipay, the zero-pay endpoint or the card-binding
 * screen. Results return through onResp, the Alipay handler or onActivityResult and end in
 * complete() or pay_ok(), with the flags card, isMultipleCharacter, isFly, mPayMethod and the
 * field orderId deciding each branch.
 */
package com.branobex.patient.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.Action;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.ViewCollections;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.branobex.patient.R;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.entity.Departments;
import com.branobex.patient.entity.DoctorInfo;
import com.branobex.patient.entity.DoctorSchedule;
import com.branobex.patient.entity.DuoCiCardEntity;
import com.branobex.patient.entity.FirstActivity;
import com.branobex.patient.entity.Hospital;
import com.branobex.patient.entity.Jobtitle;
import com.branobex.patient.entity.Order;
import com.branobex.patient.entity.OrderCard;
import com.branobex.patient.entity.OrderForOrderCard;
import com.branobex.patient.entity.SjPorxyCard;
import com.branobex.patient.entity.VolumeOrderEntity;
import com.branobex.patient.entity.WXparam;
import com.branobex.patient.service.TimeCount;
import com.branobex.patient.utils.AliPayResult;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseTools;
import com.branobex.patient.utils.InputTools;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.utils.rong.ServiceCtrl;
import com.branobex.patient.view.BaseGridView;
import com.branobex.patient.vo.AliPayParamVo;
import com.branobex.patient.vo.BaseVo;
import com.branobex.patient.vo.ParamVo;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.vo.PayVo;
import com.branobex.patient.vo.WXparamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.wxUtils.Util;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * Registered as the click listener for most controls, as the pull-to-refresh listener that reloads
 * the order, and as the WeChat share and pay callback, so onCallback and onResp receive the SDK
 * results.
 */
public class SjPayActivity extends Base2Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>, WXCallbackListener.OnWXShareCallbackListener, WXCallbackListener.OnWXPayCallbackListener {

    /**
     * ButterKnife action that ViewCollections.run applies to every view in a bound group, hiding
     * the whole group in one call; VIEW_VISIBLE below is its counterpart.
     */
    static final Action<View> VIEW_GONE = new Action<View>() {
        @Override
        public void apply(View view, int index) {
            view.setVisibility(View.GONE);
        }
    };

    static final Action<View> VIEW_VISIBLE = new Action<View>() {
        @Override
        public void apply(View view, int index) {
            view.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Rows hidden together in Spay mode, where the doctor, appointment and order details do not
     * apply.
     */
    @BindViews({R.id.mHjLinear1, R.id.mHjLinear2, R.id.mHjLinear3, R.id.mHjLinear4, R.id.mHjLinear5, R.id.mDocInfoLinear, R.id.mYueTimeLinear, R.id.mJkPayLiner, R.id.pay_prompt})
    List<LinearLayout> linearViews;

    /**
     * Rows hidden when the order is settled by a health card, including the pay-type selector,
     * since nothing then goes through an outside payment channel.
     */
    @BindViews({R.id.mHjLinear2, R.id.mHjLinear3, R.id.mHjLinear4, R.id.pay_linear_payType})
    List<LinearLayout> jkLinearViews;

    /**
     * Recharge, coupon and share rows. They are shown after each order load unless a multi-use
     * card order is active, and hidden in Spay and health-card modes.
     */
    @BindViews({R.id.go_pay, R.id.pay_relative_selectCoupon, R.id.pay_relative_share})
    List<RelativeLayout> relativeViews;
    @BindView(R.id.mSiJiaPayT)
    RelativeLayout mSiJiaPayT;
    @BindView(R.id.mSjImg)
    ImageView mSjImg;
    @BindView(R.id.mKYouXq)
    TextView mKYouXq;
    @BindView(R.id.linear_choice)
    LinearLayout linearChoice;
    @BindView(R.id.mJkCiGridView)
    BaseGridView mJkCiGridView;
    @BindView(R.id.mJkCiGridViewTitle)
    TextView mJkCiGridViewTitle;
    @BindView(R.id.mJkZkLinear)
    LinearLayout mJkZkLinear;
    @BindView(R.id.mJkCardPrice)
    TextView mJkCardPrice;
    @BindView(R.id.mJkTitle)
    TextView mJkTitle;
    @BindView(R.id.mSyCount)
    TextView mSyCount;
    @BindView(R.id.mTermValidity)
    TextView mTermValidity;
    @BindView(R.id.mPayCardLayout)
    LinearLayout mPayCardLayout;
    @BindView(R.id.pay_tv_JCard_payPrice)
    TextView pay_tv_JCard_payPrice;
    @BindView(R.id.pay_prompt_bottom)
    TextView pay_prompt_bottom;
    /**
     * Dialog built by mDialogKnow; its button is handled in onClick, which dismisses the dialog
     * and closes the screen.
     */
    private AlertDialog dialog;
    private Button aldog_button_pay_know_prompt;

    /**
     * Default payment method; 1 means WeChat Pay in the dispatch in pay().
     */
    private static final int PAYTYPE_DEF = 1;
    private static final String TAG = "SjPayActivity";
    /**
     * Request code for the coupon picker, matched in onActivityResult.
     */
    private static final int REQ_SELECT_COUPON = 101;

    @BindView(R.id.sj_gridView)
    BaseGridView sjGridView;
    @BindView(R.id.bt_phone)
    TextView btPhone;
    @BindView(R.id.bz_need)
    TextView bzNeed;
    @BindView(R.id.bz_recyclerView)
    RecyclerView bzRecyclerView;
    @BindView(R.id.yq_linear)
    LinearLayout yqLinear;
    @BindView(R.id.yq_passWard)
    EditText yqPassWard;
    @BindView(R.id.yq_yz)
    Button yqYz;
    @BindView(R.id.tv_inviteCode)
    TextView tvInviteCode;
    @BindView(R.id.other_linear)
    LinearLayout otherLinear;
    @BindView(R.id.friend_phone)
    EditText friendPhone;
    @BindView(R.id.cb_friend)
    CheckBox cbFriend;
    @BindView(R.id.cb_send_home)
    CheckBox cbSendHome;
    @BindView(R.id.js_address)
    TextView jsAddress;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.sc_view)
    View scView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Adapter for the packaging images offered when mailing the card is chosen; it is backed by
     * imgList.
     */
    private RecyclerSingleAdapter reAdapter;

    /**
     * Display size in pixels from Display.getSize, filled by getscreen and used to size the card
     * header, the grid images and the success dialog.
     */
    private int screenWidthDip;
    private int screenHeightDip;
    private float density;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * True when the order is settled by a health card. It starts from the intent extra and is
     * overwritten by orderForOrderCard on every start.
     */
    private boolean card;

    private String free_hint;

    private String free_headImage;
    private String paySuccess_title;
    private String paySuccess_content;

    /**
     * mAction is the intent action, and "Spay" selects card-purchase mode. mPayAction names the
     * calling screen, so initView and pay_ok can tell when PayPrivateDoctorActivity opened this
     * one.
     */
    private String mAction, mPayAction;

    // 医生信息
    private DoctorInfo doctorInfo;
    /**
     * Set from the order response. complete() reads doctorInfo and jobtitle for the success
     * screen, so they must be loaded before an order payment finishes.
     */
    private Jobtitle jobtitle;
    /**
     * First-order promotion from the order response, replaced by an empty object when absent.
     * calculateOrderPrice reads its getters, so it needs this set by getOrderAllData first.
     */
    private FirstActivity mFirstActivity;


    /**
     * Doctor's price as a double, shown in the price rows and passed to the success screen in
     * health-card mode.
     */
    private double doctorPrices;
    /**
     * Health-card JSON from the intent; it is only logged here.
     */
    private String orderCardJson;
    /**
     * Health card attached to the order, taken from the order response; complete() passes its
     * total price only when it is present.
     */
    private OrderCard orderCard;

    /**
     * orderId is the order being paid, and createOrderCard can replace it with a card order.
     * orderIdTemp keeps the original appointment order, so choosing the single-visit option can
     * restore it.
     */
    public String orderId, orderIdTemp;
    /**
     * Current user id from the users preferences, sent as userId to the card endpoints and to the
     * card-binding screen.
     */
    private String id;

    /**
     * Order expiry in epoch milliseconds. It is 0 when the extra is missing, and -1 is exempt from
     * both expiry checks.
     */
    private long stopTime;
    private TimeCount tc;

    // 是否可用家庭卡支付
    private boolean isFly;
    private TextView pay_tv_time, pay_tv_stopTime;
    private NetworkImageView pay_img_hendimg;
    private TextView pay_tv_name, pay_tv_job, pay_tv_hospital, pay_tv_type, pay_tv_price;
    private TextView pay_tv_orderPrice, pay_tv_minusPrice, pay_tv_minusCoupon, pay_tv_minusBalance;
    private TextView pay_tv_payPrice, pay_textView_continue, pay_tv_sharePrice;
    private TextView pay_tv_alipay, pay_tv_wxpay, pay_tv_sppay;
    private LinearLayout pay_linear_payType;

    // 多次卡列表
    private MoreCardAdapter moreCardAdapter;

    private TextView pay_tv_paymentAmount;
    private ImageLoader loader;
    private RelativeLayout pay_relative_selectCoupon;
    private ImageButton pay_imageButton_back;
    private TextView pay_textview_service;

    private TextView pay_tv_couponCode, pay_tv_shareContent, pay_tv_shareContent2;
    private RelativeLayout pay_relative_share;

    /**
     * Share discount and tip text from the order response. shareMinus is sent as sharePrice to the
     * price calculation and shown only when isUserShare is "Y".
     */
    private double shareMinus;
    private String shareTips;

    // 选择优惠券返回
    private String mCouponCode = "";
    /**
     * Coupon state sent to calculateOrderPrice. couponType is "1" only while a coupon code is set,
     * and mCouponPrice holds the discount as text, for example "5.0".
     */
    private String couponType = "";
    private String mCouponPrice = "";

    private RunShare runShare;
    /**
     * Becomes "Y" after a successful share callback or from the server's stored order; it is sent
     * as isShare so the server applies the share discount.
     */
    private String isUserShare = "N";

    /**
     * Payment and balance amounts as text from the last drawn price breakdown, handed on to the
     * success screen by complete().
     */
    public String mBalanceAmount, mPaymentAmount;

    /**
     * Selected method: 0 is a zero-amount order, 1 WeChat Pay, 2 Alipay and 3 card binding.
     * changePayMethod, the price drawing and the order response all change it.
     */
    private int mPayMethod = PAYTYPE_DEF;
    private TextView recharge_content;

    /**
     * Set true once createOrderCard has created a card order. The continue button then pays that
     * order directly, skipping the expiry check and the recalculation.
     */
    private boolean isMultipleCharacter = false;
    private PullToRefreshScrollView pay_scroll;
    private RelativeLayout go_pay;
    /**
     * Formatted appointment time (month, day, weekday and start–end hours), handed to the success
     * screen.
     */
    private String sucTime;
    /**
     * Price of the card last ordered through createOrderCard, passed to the success screen.
     */
    private String duoCardPrc;
    // 私家医生卡列表

    private List<SjPorxyCard.CardListBean> cardList;

    /**
     * Reads the display size in pixels into the two screen fields. It must run before any sizing
     * that uses them, which is why onCreate calls it before the Spay header is laid out.
     */
    private void getscreen() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidthDip = size.x;
        screenHeightDip = size.y;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mAction = intent.getAction();
        mPayAction = intent.getStringExtra("mPayAction");
        // Spay has its own layout. Every other action uses the order layout and shows the
        // family-card pay row by default, which the order response may hide again.
        if (mAction != null && mAction.equals("Spay")) {
            setContentView(R.layout.activity_pay_sj);
            getscreen();
        } else {
            setContentView(R.layout.activity_pay);
            findViewById(R.id.pay_linear_sp_payType).setVisibility(View.VISIBLE);
        }
        // Binding must follow setContentView so the annotated fields resolve against the chosen
        // layout, and must precede initView, which uses them.
        ButterKnife.bind(this);
        getscreen();
        initView();
        // id is read before any request is built; getPorxyCard at the end of onCreate sends it.
        sharePreferenceUtil = new SharePreferenceUtil(this, "users");
        id = sharePreferenceUtil.getString("userid");
        sharePreferenceUtil.getString("balance");
        UMShareAPI.get(this);
        Config.OpenEditor = false;

        Intent intent1 = getIntent();
        orderId = intent1.getStringExtra("orderId");
        // orderIdTemp keeps the first non-empty order id, so the single-visit choice can return to
        // it after a card order has replaced orderId.
        if (!TextUtils.isEmpty(orderId)) {
            orderIdTemp = orderId;
        }
        // stopTime defaults to 0 and card to false when their extras are missing.
        stopTime = intent1.getLongExtra("stopTime", 0);
        card = intent1.getBooleanExtra("card", false);
        if (mAction != null && mAction.equals("Spay")) {
            TextView title = (TextView) findViewById(R.id.title_content);
            title.setText("购买私家医生卡");
            if (!TextUtils.isEmpty(getIntent().getStringExtra("free_title"))) {
                title.setText(getIntent().getStringExtra("free_title"));
            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("cardPeriod"))) {
                mKYouXq.setText("有效期：" + getIntent().getStringExtra("cardPeriod"));
            }
            free_hint = getIntent().getStringExtra("hint");
            free_headImage = getIntent().getStringExtra("headImage");
            paySuccess_title = getIntent().getStringExtra("paySuccess_title");
            paySuccess_content = getIntent().getStringExtra("paySuccess_content");
            // The header height equals the screen width, so the card image area is square. The
            // Glide override below loads the image at the same width-by-width size.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidthDip );
            mSiJiaPayT.setLayoutParams(params);
            // The image comes from the headImage extra when given, else from the stored
            // preference, else from the bundled card drawable.
            String cardImg = SharePreferenceUtil.getValue(this, "familyDocCard_image_url", null);
            if (!TextUtils.isEmpty(free_headImage)) {
                cardImg = free_headImage;
            }
            RequestOptions options = new RequestOptions();
            options.override(screenWidthDip, screenWidthDip);
            if (!TextUtils.isEmpty(cardImg)) {
                Glide.with(this).load(cardImg)
                        .apply(options)
                        .into(mSjImg);
            } else {
                Glide.with(this).load(R.drawable.bg_card)
                        .apply(options)
                        .into(mSjImg);
            }
            // When card entity JSON is passed, only the first entity's period is used, and it
            // replaces the cardPeriod text set above.
            cardEntityJson = getIntent().getStringExtra("cardEntityJson");
            if (!TextUtils.isEmpty(cardEntityJson)) {
                List<CardEntity> cardList = JSONArray.parseArray(cardEntityJson, CardEntity.class);
                CardEntity cardEntity = cardList.get(0);
                if (cardEntity != null) {
                    mKYouXq.setText("有效期：" + cardEntity.getCardPeriod());
                }
            }
            // Spay mode hides the order rows and enables continue at once, since no order has to
            // load first.
            ViewCollections.run(linearViews, VIEW_GONE);
            ViewCollections.run(relativeViews, VIEW_GONE);
            pay_textView_continue.setEnabled(true);
            // The totalPrice extra is shown first; getPorxyCard later overwrites it with the
            // selected card's price.
            totalPrice = getIntent().getStringExtra("totalPrice");
            pay_tv_paymentAmount.setText("¥" + totalPrice);
            pay_prompt_bottom.setText("提示:虚拟商品,涉及到医生时间安排,一旦预约不可取消\n特殊情况服务可调整时间,感谢您理解");
            // The bottom prompt receives its text (the hint extra when given) but stays hidden.
            pay_prompt_bottom.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(free_hint)) {
                pay_prompt_bottom.setText(free_hint);
            }

        } else {
            // Health-card mode: the multi-use grid is swapped for the card panel, and the pay-type
            // and price rows are hidden before the order loads.
            if (card == true) {
                mJkCiGridView.setVisibility(View.GONE);
                mJkZkLinear.setVisibility(View.VISIBLE);
                ViewCollections.run(jkLinearViews, VIEW_GONE);
                ViewCollections.run(relativeViews, VIEW_GONE);
                pay_textView_continue.setEnabled(true);

                orderCardJson = intent.getStringExtra("orderCard");
                Log.i(TAG, "--orderCardJson:" + orderCardJson);
                getOrderAllData();
            } else {
                // Normal order mode supports pull-to-refresh, which reaches onRefresh and reloads
                // the order.
                pay_scroll.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                pay_scroll.setOnRefreshListener(this);

                // 订单支付剩余时间倒计时
                if ((stopTime - System.currentTimeMillis()) < 0 && stopTime != -1) {
                    // Reached when stopTime is in the past and is not -1. A missing extra gives 0,
                    // which always lands here.
                    pay_tv_stopTime.setText("该订单已过期，请重新预约！");
                } else {
                    // Otherwise the countdown starts with the remaining milliseconds and a 1000 ms
                    // interval, and onDestroy cancels it. With stopTime -1 the remaining value
                    // passed in is negative.
                    tc = new TimeCount(stopTime - System.currentTimeMillis(), 1000, pay_tv_stopTime, "请在 ", " 分钟内完成支付，否则订单将被取消！");
                    tc.start();
                }
                getOrderAllData();
            }
        }
        // Starts on WeChat Pay. The order response arrives later and may switch the method to 3
        // for a family card or to 0 for a zero amount.
        changePayMethod(1);
        bzNeed.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bzNeed.getPaint().setAntiAlias(true);
        // A one-row horizontal staggered grid, so the packaging images scroll sideways.
        bzRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // imgList and cardList must exist before getPorxyCard's response clears and refills them.
        imgList = new ArrayList<>();
        reAdapter = new RecyclerSingleAdapter(this, imgList, R.layout.item_img);
        bzRecyclerView.setAdapter(reAdapter);
        cardList = new ArrayList<>();
        gd_adapter = new ListAdapter(this, cardList, R.layout.item_img_sj);
        sjGridView.setAdapter(gd_adapter);
        getPorxyCard();

    }

    /**
     * Looks up the views that ButterKnife does not bind, wires their clicks to onClick, and
     * creates the multi-use card adapter over an empty list for userCardForDoc to fill. The gift
     * options are hidden when PayPrivateDoctorActivity opened this screen.
     */
    private void initView() {
        if (!TextUtils.isEmpty(mPayAction) && mPayAction.equals(PayPrivateDoctorActivity.class.getSimpleName()))
            linearChoice.setVisibility(View.GONE);
        else
            linearChoice.setVisibility(View.VISIBLE);
        yqYz.setOnClickListener(this);
        bzNeed.setOnClickListener(this);
        cbFriend.setOnClickListener(this);
        cbSendHome.setOnClickListener(this);
        btPhone.setOnClickListener(this);
        pay_tv_sppay = (TextView) findViewById(R.id.pay_tv_sppay);
        pay_tv_sppay.setOnClickListener(this);
        go_pay = (RelativeLayout) findViewById(R.id.go_pay);
        go_pay.setOnClickListener(this);
        recharge_content = (TextView) findViewById(R.id.recharge_content);
        pay_imageButton_back = (ImageButton) findViewById(R.id.pay_imageButton_back);
        pay_imageButton_back.setOnClickListener(this);

        loader = VolleyHepler.getInstance().getImageLoader();
        pay_tv_stopTime = (TextView) findViewById(R.id.pay_tv_stopTime);
        pay_img_hendimg = (NetworkImageView) findViewById(R.id.pay_img_hendimg);
        pay_tv_name = (TextView) findViewById(R.id.pay_tv_name);
        pay_tv_job = (TextView) findViewById(R.id.pay_tv_job);
        pay_tv_hospital = (TextView) findViewById(R.id.pay_tv_hospital);
        pay_tv_type = (TextView) findViewById(R.id.pay_tv_type);
        pay_tv_price = (TextView) findViewById(R.id.pay_tv_price);
        pay_tv_time = (TextView) findViewById(R.id.pay_tv_time);
        pay_tv_orderPrice = (TextView) findViewById(R.id.pay_tv_orderPrice);
        pay_tv_minusPrice = (TextView) findViewById(R.id.pay_tv_minusPrice);
        pay_tv_minusCoupon = (TextView) findViewById(R.id.pay_tv_minusCoupon);
        pay_tv_minusBalance = (TextView) findViewById(R.id.pay_tv_minusBalance);
        pay_tv_payPrice = (TextView) findViewById(R.id.pay_tv_payPrice);

        pay_tv_wxpay = (TextView) findViewById(R.id.pay_tv_wxpay);
        pay_tv_wxpay.setOnClickListener(this);

        pay_tv_alipay = (TextView) findViewById(R.id.pay_tv_alipay);
        pay_tv_alipay.setOnClickListener(this);

        pay_linear_payType = (LinearLayout) findViewById(R.id.pay_linear_payType);
        pay_textView_continue = (TextView) findViewById(R.id.pay_textView_continue);
        pay_textView_continue.setOnClickListener(this);
        // Continue starts enabled only in Spay mode; in order mode it is enabled once the order or
        // the card data arrive.
        if (mAction != null && mAction.equals("Spay")) {
            pay_textView_continue.setEnabled(true);
        } else {
            pay_textView_continue.setEnabled(false);
        }
        pay_relative_selectCoupon = (RelativeLayout) findViewById(R.id.pay_relative_selectCoupon);
        pay_relative_selectCoupon.setOnClickListener(this);
        pay_textview_service = (TextView) findViewById(R.id.pay_textview_service);
        pay_textview_service.setOnClickListener(this);
        pay_tv_couponCode = (TextView) findViewById(R.id.pay_tv_couponCode);

        pay_tv_shareContent = (TextView) findViewById(R.id.pay_tv_shareContent);
        pay_tv_shareContent2 = (TextView) findViewById(R.id.pay_tv_shareContent2);
        pay_tv_sharePrice = (TextView) findViewById(R.id.pay_tv_sharePrice);
        pay_relative_share = (RelativeLayout) findViewById(R.id.pay_relative_share);
        pay_relative_share.setOnClickListener(this);

        pay_tv_paymentAmount = (TextView) findViewById(R.id.pay_tv_paymentAmount);
        pay_scroll = (PullToRefreshScrollView) findViewById(R.id.pay_scroll);
        List<DuoCiCardEntity> mlist = new ArrayList<>();
        moreCardAdapter = new MoreCardAdapter(this, mlist, R.layout.item_duo_ci_card);
        mJkCiGridView.setAdapter(moreCardAdapter);
    }

    /**
     * Single click handler for every registered view, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_friend:// 送给亲友
                cbFriend.setChecked(true);
                friendPhone.setVisibility(View.VISIBLE);
                btPhone.setVisibility(View.VISIBLE);
                cbSendHome.setChecked(false);// 设置包邮不选中
                bzRecyclerView.setVisibility(View.GONE);
                jsAddress.setVisibility(View.GONE);
                etAddress.setVisibility(View.GONE);
                etAddress.setText("");
                // Switching to gift mode clears any mailing choice: the address text, the selected
                // packaging image, mailAddress and packImg. img_position stays -1 until an image
                // is tapped, so the check also guards the list lookup.
                if (img_position >= 0 && imgList.get(img_position).isSelected()) {
                    imgList.get(img_position).setSelected(false);
                    mailAddress = "";
                    packImg = "";
                    reAdapter.notifyDataSetChanged();
                }
                // The field is made focusable and focused before the keyboard is shown, so the
                // keyboard opens on the phone field.
                friendPhone.setFocusable(true);
                friendPhone.setFocusableInTouchMode(true);
                friendPhone.requestFocus();
                InputTools.ShowKeyboard(friendPhone);
                break;
            case R.id.cb_send_home:// 包邮
                // Mailing and gifting exclude each other; each case unchecks the other box.
                cbFriend.setChecked(false);
                InputTools.HideKeyboard(friendPhone);
                friendPhone.setVisibility(View.GONE);
                btPhone.setVisibility(View.GONE);
                cbSendHome.setChecked(true);
                bzRecyclerView.setVisibility(View.VISIBLE);
                jsAddress.setVisibility(View.VISIBLE);
                etAddress.setVisibility(View.VISIBLE);
                break;
            case R.id.go_pay:// 充值
                startActivity(new Intent(this, AddMoneyActivity.class));
                break;
            case R.id.yq_yz:// 验证邀请码
                // The typed code is kept in inviteCode, so getPorxyCard sends it and reloads the
                // card list with the code applied.
                inviteCode = yqPassWard.getText().toString();
                if (TextUtils.isEmpty(inviteCode)) {
                    ToastUtil.showSortToast(this, "请输入邀请码！");
                } else {
                    getPorxyCard();
                }
                break;
            case R.id.bt_phone:// 通讯录
                InputTools.HideKeyboard(friendPhone);
                // checkContacts probes read access before the picker opens. The picked contact
                // returns to onActivityResult with request code 0.
                boolean permit = checkContacts();
                if (permit) {
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactIntent, 0);
                } else {
                    showSelectPrompt("联系人打开失败", "请去设置查看\n并打开温暖医生读取联系人权限。", "知道了", "", null, null, null);
                }

                break;
            case R.id.bz_need:
                // bz_need toggles the gift panel, and isShowCkeck records which state is showing.
                if (!isShowCkeck) {
                    isShowCkeck = true;
                    cbFriend.setVisibility(View.VISIBLE);
                    friendPhone.setVisibility(View.VISIBLE);
                    btPhone.setVisibility(View.VISIBLE);
                    cbFriend.setChecked(isShowCkeck);
                    cbSendHome.setVisibility(View.VISIBLE);
                    friendPhone.setFocusable(true);
                    friendPhone.setFocusableInTouchMode(true);
                    friendPhone.requestFocus();
                    InputTools.ShowKeyboard(friendPhone);
                    bzNeed.setText("取消赠送");
                    bzNeed.setTextColor(getResources().getColor(R.color.red));
                    // The grid's bottom is read now and the scroll runs 500 ms later, after the
                    // newly shown gift views and keyboard have had time to lay out. A position of
                    // 0 or less skips the scroll.
                    final int y = sjGridView.getBottom();
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (y > 0)
                                scrollView.smoothScrollTo(0, y);
                        }
                    }, 500);

                } else {
                    // Closing the panel resets every gift and mailing input, so none of them reach
                    // createOrderCard.
                    isShowCkeck = false;
                    InputTools.HideKeyboard(friendPhone);
                    cbFriend.setVisibility(View.GONE);
                    cbFriend.setChecked(false);//设置送给亲友不选中
                    friendPhone.setVisibility(View.GONE);
                    btPhone.setVisibility(View.GONE);
                    friendPhone.setText("");
                    cbSendHome.setVisibility(View.GONE);
                    cbSendHome.setChecked(false);//设置包邮不选中
                    etAddress.setText("");
                    if (img_position >= 0 && imgList.get(img_position).isSelected()) {
                        imgList.get(img_position).setSelected(false);
                        mailAddress = "";
                        packImg = "";
                        reAdapter.notifyDataSetChanged();
                    }
                    bzRecyclerView.setVisibility(View.GONE);
                    jsAddress.setVisibility(View.GONE);
                    etAddress.setVisibility(View.GONE);
                    bzNeed.setText("点击可将私家医生送给亲友");
                    bzNeed.setTextColor(getResources().getColor(R.color.bt_blue));
                }
                break;
            case R.id.pay_relative_selectCoupon:
                // Opens the coupon list in select mode; the chosen coupon returns under
                // REQ_SELECT_COUPON.
                Intent intent = new Intent(SjPayActivity.this, MyCouponActivity.class).setAction("select");
                startActivityForResult(intent, REQ_SELECT_COUPON);
                break;
            // The three pay rows only set mPayMethod and redraw the checkmarks through
            // changePayMethod.
            case R.id.pay_tv_wxpay:
                changePayMethod(1);
                break;
            case R.id.pay_tv_alipay:
                changePayMethod(2);
                break;
            case R.id.pay_tv_sppay:
                changePayMethod(3);
                break;
            // Continue routes by mode in a fixed order: Spay card purchase, then health-card
            // deduction, then an existing card order, then card binding (method 3), and finally a
            // normal order.
            case R.id.pay_textView_continue:
                if (mAction != null && mAction.equals("Spay")) {
                    // Mailing needs a selected packaging image and an address. The image id is
                    // copied into packImg before the address is read, and either gap stops here
                    // with a toast.
                    if (cbSendHome.isChecked()) {
                        if (img_position < 0 || !imgList.get(img_position).isSelected()) {
                            ToastUtil.showLongToast(this, "请选择包装");
                            return;
                        } else {
                            packImg = imgList.get(img_position).getId();
                        }
                        mailAddress = etAddress.getText().toString();
                        if (TextUtils.isEmpty(mailAddress)) {
                            ToastUtil.showLongToast(this, "请输入邮寄地址");
                            return;
                        }
                    }
                    // Gifting needs a non-empty phone that passes AppUtil.isMobileExact.
                    if (cbFriend.isChecked()) {
                        sendPhone = friendPhone.getText().toString();
                        if (TextUtils.isEmpty(sendPhone)) {
                            ToastUtil.showLongToast(this, "请输入亲人手机号");
                            return;
                        }
                        if (!AppUtil.isMobileExact(sendPhone)) {
                            ToastUtil.showSortToast(getApplicationContext(), "请输入正确的手机号码");
                            return;
                        }
                    }
                    // sj_position indexes cardList, which stays empty until getPorxyCard succeeds,
                    // so an index out of range asks the user to retry.
                    if (sj_position < 0 || sj_position >= cardList.size()) {
                        ToastUtil.showSortToast(this, "请稍后重试");
                        return;
                    }
                    // The selected card's id and total price create a card order; createOrderCard
                    // then starts the payment itself.
                    createOrderCard(cardList.get(sj_position).getCardId(), cardList.get(sj_position).getTotalPrice());
                } else if (card == true) {
                    payUserCardRecord();
                } else if (isMultipleCharacter) {
                    pay();
                } else if (mPayMethod == 3) {
                    pay();
                } else {
                    // Normal orders are refused once stopTime has passed, with -1 exempt as in
                    // onCreate.
                    if ((stopTime - System.currentTimeMillis()) < 0 && stopTime != -1) {
                        ToastUtil.showSortToast(this, "订单已过期，请重新预约");
                        return;
                    }
                    // Both calls start here, and pay() does not wait for the calculateOrderPrice
                    // response.
                    calculateOrderPrice();
                    paySetout();
                }
                break;
            case R.id.pay_imageButton_back:
                // Sets the same two static fields on AddPatientActivity as the hardware back key
                // does in onKeyDown.
                AddPatientActivity.mAction = "action_updatePatient_pay";
                AddPatientActivity.isUpdate = true;
                finish();
                break;
            case R.id.pay_relative_share:
                share();
                break;
            case R.id.pay_textview_service:
                // The progress indicator stays up until ServiceCtrl reports a start result,
                // whatever its value.
                showProgress();
                ServiceCtrl.getInstance().start(this, id, new ServiceCtrl.OnServiceStartResultListener() {

                    @Override
                    public void onStartResult(int result) {
                        cancelProgress();
                    }
                });
                break;
            // Button inside the mDialogKnow dialog: it dismisses the dialog and closes this
            // screen.
            case R.id.aldog_button_pay_know_prompt:
                dialog.dismiss();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Tests contacts access by running a real query. A SecurityException gives false, and so do a
     * null cursor and a contacts table with no rows, since moveToFirst then fails. The finally
     * block closes the cursor on every path.
     */
    private boolean checkContacts() {
        ContentResolver cr = getContentResolver();
        Cursor adviser = null;
        try {
            adviser = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            return adviser != null && adviser.getCount() >= 0 && adviser.moveToFirst();
        } catch (SecurityException e) {
            return false;
        } finally {
            if (adviser != null) {
                adviser.close();
            }
        }
    }

    /**
     * Settles the current order with the user's health card. A true status opens
     * PaySuccessActivity with the card flag and the doctor's price, then closes this screen. A
     * false status shows the server code, and a network error only hides the progress indicator.
     */
    private void payUserCardRecord() {
        showProgress();
        Map<String, String> values = new HashMap<String, String>();
        values.put("orderId", this.orderId);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/usercard/payUserCardRecord.ap", values, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                Log.i(TAG, "payUserCardRecord-->" + response);
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(SjPayActivity.this, "获取数据错误");
                    return;
                }
                BaseVo baseVo = JSONObject.parseObject(response, BaseVo.class);
                if (baseVo.isStatus()) {
                    Intent intent = new Intent(SjPayActivity.this, PaySuccessActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("card", card);
                    intent.putExtra("isMultipleCharacter", isMultipleCharacter);
                    intent.putExtra("orderCardTotalPrice", doctorPrices);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showLongToast(SjPayActivity.this, baseVo.getCode() + "支付错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Log.i(TAG, "payUserCardRecord-->" + error.getMessage());
            }
        });
    }

    /**
     * Only marks AddPatientActivity for back presses. Returning the superclass result keeps normal
     * back handling, so the screen still closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键的时候
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AddPatientActivity.mAction = "action_updatePatient_pay";
            AddPatientActivity.isUpdate = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles three results: the coupon picker, the contact picker (request code 0), and the
     * card-binding screen (3947, the code pay() uses). Any result other than RESULT_OK returns
     * early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_SELECT_COUPON:
                // A non-empty coupon id marks a coupon in use; otherwise the code and type are
                // cleared. The price extra defaults to 0, so with no coupon mCouponPrice becomes
                // "0.0", and a price of 5 becomes "5.0".
                String couponId = data.getStringExtra("coupon_id");
                String couponCode = data.getStringExtra("coupon_code");
                mCouponPrice = String.valueOf(data.getDoubleExtra("coupon_price", 0));
                if (couponId != null && !"".equals(couponId)) {
                    mCouponCode = couponCode;
                    couponType = "1";
                } else {
                    mCouponCode = "";
                    couponType = "";
                }
                // The server recalculates with the new coupon, and calculatePrice redraws the
                // rows.
                calculateOrderPrice();
                break;
            case 0:
                ContentResolver resolver = getContentResolver();

                // The picked contact's display name and id come from its first row, and the id
                // then selects that contact's numbers from the phone table.
                Uri contactData = data.getData();
                if (contactData == null) return;
                Cursor cursor = resolver.query(contactData, null, null, null, null);
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return;
                }
                cursor.moveToFirst();
                username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId},
                        null);
                stringList = new ArrayList<>();
                while (phone.moveToNext()) {
                    usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Numbers are reduced to digits and cut to their last 11. For example, "+00
                    // 123-4567-8901" becomes "0012345678901" (13 digits) and then "12345678901".
                    usernumber = usernumber.replaceAll("[^0-9]", "");
                    if (usernumber.length() > 11) {
                        usernumber = usernumber.substring(usernumber.length() - 11);
                    }
                    stringList.add(usernumber);
                }
                // moveToFirst fails here only when the contact had no phone rows, and then one
                // text entry is offered in place of a number.
                if (!phone.moveToFirst()) {
                    stringList.add("没有手机号");
                }
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_title, null);
                TextView txt = (TextView) view.findViewById(R.id.txtPatient);
                txt.setText("请选择" + username + "的号码");
                txt.setGravity(Gravity.CENTER);
                final ListView phoneListView = new ListView(this);
                PhoneAdapter adapter = new PhoneAdapter(this, stringList, android.R.layout.simple_list_item_1);
                phoneListView.setAdapter(adapter);

                // Tapping a number closes the dialog and copies it into the gift phone field, with
                // the cursor placed at its end.
                phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        phoneDialog.dismiss();
                        String phone = stringList.get(position);
                        friendPhone.setText(phone);
                        if (phone.length() > 0) {
                            friendPhone.setSelection(phone.length());
                        }
                    }
                });

                phoneDialog = new AlertDialog.Builder(this)
                        .setCustomTitle(view)
                        .setView(phoneListView)
                        .setNeutralButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();

                // Both cursors are closed after the dialog is built; stringList already holds the
                // numbers the list shows.
                phoneDialog.show();
                phone.close();
                cursor.close();
                break;
            case 3947:
                // Card binding succeeded: the success screen is told this was a card payment, and
                // it gets the doctor's price when doctorInfo has loaded.
                Intent intent = new Intent(SjPayActivity.this, PaySuccessActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("card", true);
                intent.putExtra("spc", "视频卡抵扣");
                intent.putExtra("isMultipleCharacter", false);
                if (doctorInfo != null) {
                    intent.putExtra("orderCardTotalPrice", doctorInfo.getPrice().doubleValue());
                }
                startActivity(intent);
                finish();
            default:
                break;
        }
    }

    /**
     * Contact picker state: the number dialog, the numbers offered, the picked contact's name, and
     * the last number read.
     */
    private AlertDialog phoneDialog;
    private List<String> stringList;
    private String username;
    private String usernumber;

    /**
     * Registers this activity for the WeChat share result, fetches the share image URL from the
     * server, and hands it to RunShare. A successful share returns through onCallback, which
     * applies the share discount.
     */
    private void share() {
        WXCallbackListener.getInstance().setOnWXShareCallbackListener(this);
        showProgress();
        Map<String, String> values = new HashMap<String, String>();
        values.put("v", "0.1");
        values.put("okey", "share_imgShare_imgUrl");
        values.put("type", "2");
        VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/opera/getValue.ap", values, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParamVo paramVo = JSONObject.parseObject(response, ParamVo.class);
                if (paramVo == null || paramVo.getMessage() == null) {
                    ToastUtil.showSortToast(SjPayActivity.this, "请稍后重试1");
                } else {
                    String imgUrl = paramVo.getMessage();
                    // run() is called directly on the current thread; RunShare starts no thread,
                    // and the image load it begins is asynchronous.
                    runShare = new RunShare(imgUrl);
                    runShare.run();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Log.i(TAG, "-->" + error.getMessage());
                ToastUtil.showSortToast(SjPayActivity.this, "请稍后重试2");
            }
        });
    }

    /**
     * Loads the share image through Volley's ImageLoader and sends it to the WeChat timeline as an
     * image message with a 150×150 thumbnail.
     */
    class RunShare implements Runnable {
        private String imgUrl;

        public RunShare(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        @Override
        public void run() {
            ImageLoader loader = VolleyHepler.getInstance().getImageLoader();
            loader.get(imgUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.getBitmap();
                    // Volley's ImageLoader first calls back at once with a null bitmap when the
                    // image is not cached, so only a later null (isImmediate false) counts as a
                    // failure.
                    if (bitmap == null) {
                        if (!isImmediate) {
                            cancelProgress();
                            ToastUtil.showSortToast(SjPayActivity.this, "请稍后重试");
                        }
                        return;
                    }
                    WXImageObject imgObj = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true); // 设置缩略图
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the transaction id that
                    // identifies this request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    // getWXApi(null) registers the default app id. A null result means WeChat is
                    // missing or too old, and getWXApi has already hidden the progress indicator.
                    IWXAPI api = getWXApi(null);
                    if (api != null) {
                        api.sendReq(req);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    cancelProgress();
                    ToastUtil.showSortToast(SjPayActivity.this, "请稍后重试");
                }
            });
        }
    }

    /**
     * Stores the method and redraws the three pay rows, each with its logo on the left and a
     * checked or unchecked box on the right. setBounds is needed because setCompoundDrawables
     * draws only within bounds already set. Method 3 labels the button 下一步 since it opens another
     * screen; any value other than 1–3 changes only the field.
     */
    private void changePayMethod(int method) {
        mPayMethod = method;

        Drawable pay_wx = this.getResources().getDrawable(R.drawable.ic_pay_wx);
        pay_wx.setBounds(0, 0, pay_wx.getMinimumWidth(), pay_wx.getMinimumHeight());
        Drawable pay_al = this.getResources().getDrawable(R.drawable.ic_pay_al);
        pay_al.setBounds(0, 0, pay_al.getMinimumWidth(), pay_al.getMinimumHeight());
        Drawable check = this.getResources().getDrawable(R.drawable.ic_cb_gender_true);
        check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
        Drawable cb_false = this.getResources().getDrawable(R.drawable.ic_cb_gender_false);
        cb_false.setBounds(0, 0, cb_false.getMinimumWidth(), cb_false.getMinimumHeight());
        Drawable ic_sppay = this.getResources().getDrawable(R.drawable.credit_card56);
        ic_sppay.setBounds(0, 0, ic_sppay.getMinimumWidth(), ic_sppay.getMinimumHeight());

        switch (method) {
            case 1:
                pay_textView_continue.setText("立即支付");
                pay_tv_wxpay.setCompoundDrawables(pay_wx, null, check, null);
                pay_tv_alipay.setCompoundDrawables(pay_al, null, cb_false, null);
                pay_tv_sppay.setCompoundDrawables(ic_sppay, null, cb_false, null);
                break;
            case 2:
                pay_textView_continue.setText("立即支付");
                pay_tv_wxpay.setCompoundDrawables(pay_wx, null, cb_false, null);
                pay_tv_alipay.setCompoundDrawables(pay_al, null, check, null);
                pay_tv_sppay.setCompoundDrawables(ic_sppay, null, cb_false, null);
                break;
            case 3:
                pay_textView_continue.setText("下一步");
                pay_tv_wxpay.setCompoundDrawables(pay_wx, null, cb_false, null);
                pay_tv_alipay.setCompoundDrawables(pay_al, null, cb_false, null);
                pay_tv_sppay.setCompoundDrawables(ic_sppay, null, check, null);
                break;
        }
    }

    /**
     * Fetches the order with its doctor, hospital, department, schedule and promotion data, then
     * fills the screen one of two ways. Health-card mode shows the card panel with nothing due;
     * normal mode draws the breakdown through calculatePrice and loads the doctor's multi-use
     * cards. It is called from onCreate, pull-to-refresh, the single-visit choice and
     * orderForOrderCard.
     */
    private void getOrderAllData() {
        showProgress();
        Map<String, String> values = new HashMap<String, String>();
        values.put("orderId", orderId);
        Log.i(TAG, "--orderId:" + orderId);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/patinet/findOrderInfoAllByOid4App", values, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                // The price-related rows reappear after each reload unless a card order is active.
                if (isMultipleCharacter == false) {
                    ViewCollections.run(SjPayActivity.this.relativeViews, VIEW_VISIBLE);
                }
                // 去掉下拉刷新后的刷新头
                pay_scroll.onRefreshComplete();
                PatientVo patientVo = JSONObject.parseObject(response, PatientVo.class);
                // 家庭卡支付
                isFly = patientVo.isFamily();
                // A family card forces method 3 and shows its row. Without one, the row is hidden
                // even though onCreate showed it.
                if (isFly) {
                    findViewById(R.id.pay_linear_sp_payType).setVisibility(View.VISIBLE);
                    if (mPayMethod != 3) {
                        mPayMethod = 3;
                    }
                    changePayMethod(mPayMethod);
                } else {
                    findViewById(R.id.pay_linear_sp_payType).setVisibility(View.GONE);
                }
                // card may have been set true by orderForOrderCard after onCreate, so it is
                // checked again on every response.
                if (card == true) {
                    ViewCollections.run(SjPayActivity.this.jkLinearViews, VIEW_GONE);
                    ViewCollections.run(SjPayActivity.this.relativeViews, VIEW_GONE);
                    pay_textView_continue.setText("继续");

                    doctorInfo = patientVo.getDoctorInfo();// 医生信息
                    pay_tv_name.setText(doctorInfo.getRealname());

                    jobtitle = patientVo.getJobtitle();// 职称
                    pay_tv_job.setText("" + jobtitle.getName());

                    Hospital hospital = patientVo.getHospital();// 医院
                    pay_tv_hospital.setText("" + hospital.getName());

                    Departments departments = patientVo.getDepartments();// 科室
                    pay_tv_type.setText(departments.getName());

                    doctorPrices = doctorInfo.getPrice().doubleValue();// 医生客服价
                    pay_tv_price.setText("¥" + doctorPrices);// 医生
                    pay_tv_orderPrice.setText("¥" + doctorPrices);// 账单
                    pay_tv_JCard_payPrice.setText("-¥" + doctorPrices);
                    // Nothing is charged in health-card mode, so the amounts due are fixed at zero
                    // while the card row shows the doctor's price deducted.
                    pay_tv_payPrice.setText("-¥" + (0) + ".00");
                    pay_tv_paymentAmount.setText("¥" + 0 + ".00");

                    pay_img_hendimg.setDefaultImageResId(R.drawable.ic_logo_patint);
                    pay_img_hendimg.setErrorImageResId(R.drawable.ic_logo_patint);
                    String imageurl = doctorInfo.getHeadPortrait();
                    if (imageurl != null && !"".equals(imageurl)) {
                        pay_img_hendimg.setImageUrl(imageurl, loader);
                    }

                    DoctorSchedule doctorSchedule = patientVo.getDoctorSchedule();
                    if (doctorSchedule != null) {
                        Date startTime = doctorSchedule.getStartTime();
                        Date endTime = doctorSchedule.getEndTime();
                        // 把数据库里边的时间转换为需要的样式
                        String week_str = BaseTools.getWeek(startTime);
                        String start_substr = BaseTools.formateDbDate(startTime);
                        String end_starsubstr = BaseTools.formateDbDate(endTime);
                        // The substring offsets require formateDbDate to return text with the
                        // month at 5–7, the day at 8–10 and hours:minutes at 11–16, as in a
                        // yyyy-MM-dd HH:mm layout. A shorter string throws
                        // StringIndexOutOfBoundsException.
                        String month = start_substr.substring(5, 7);
                        String day = start_substr.substring(8, 10);
                        String start_sj = start_substr.substring(11, 16);
                        String end_sj = end_starsubstr.substring(11, 16);
                        sucTime = month + "月" + day + "日 " + week_str + " " + start_sj + "-" + end_sj;
                        pay_tv_time.setText(month + "月" + day + "日 " + week_str + " " + start_sj + "-" + end_sj);
                    }
                    if (mJkCiGridViewTitle.getVisibility() == View.GONE) {
                        mJkCiGridViewTitle.setVisibility(View.VISIBLE);
                    }
                    mJkCiGridViewTitle.setText("您的账户中有温暖医生健康卡，可直接抵用");
                    // setTextSize with a bare number uses scaled pixels, so 30 means 30sp.
                    mJkCiGridViewTitle.setTextSize(30);
                    mJkCiGridViewTitle.setGravity(Gravity.CENTER);
                    orderCard = patientVo.getOrderCard();
                    if (orderCard != null) {
                        mJkCardPrice.setText("￥" + orderCard.getTotalPrice());
                        mSyCount.setText("剩余:" + orderCard.getUserSurplusCount() + "次");
                        mJkTitle.setText(orderCard.getBody());
                        // Only the part before the first space of each card time, the date, is
                        // shown.
                        mTermValidity.setText("有效期:" + orderCard.getStartTime().split(" ")[0] + "-" + orderCard.getEndTime().split(" ")[0]);
                    }
                } else {
                    pay_relative_share.setVisibility(View.GONE);
                    // 从后台取到的数据封装到对象PatientVo中
                    if (patientVo.isStatus()) {
                        recharge_content.setText(patientVo.getPrivilege());
                        Order order = patientVo.getOrder();// 订单
                        Hospital hospital = patientVo.getHospital();// 医院
                        doctorInfo = patientVo.getDoctorInfo();// 医生信息
                        Log.e(TAG, "id"+ doctorInfo.getId());
                        // Loading the doctor's multi-use cards starts here and runs alongside the
                        // rest of this response's handling.
                        userCardForDoc(doctorInfo.getId());
                        Departments departments = patientVo.getDepartments();// 科室
                        DoctorSchedule doctorSchedule = patientVo.getDoctorSchedule();// 排班信息

                        jobtitle = patientVo.getJobtitle();// 职称
                        pay_img_hendimg.setDefaultImageResId(R.drawable.ic_logo_patint);
                        pay_img_hendimg.setErrorImageResId(R.drawable.ic_logo_patint);
                        String imageurl = doctorInfo.getHeadPortrait();
                        if (imageurl != null && !"".equals(imageurl)) {
                            pay_img_hendimg.setImageUrl(imageurl, loader);
                        }
                        patientVo.getShareContent();
                        shareTips = patientVo.getShareTips();
                        shareMinus = patientVo.getSharePrice();
                        doctorPrices = doctorInfo.getPrice().doubleValue();// 医生客服价
                        pay_tv_name.setText(doctorInfo.getRealname());
                        pay_tv_job.setText(jobtitle.getName());
                        pay_tv_hospital.setText(hospital.getName());
                        pay_tv_type.setText(departments.getName());
                        pay_tv_price.setText("¥" + doctorPrices);
                        mFirstActivity = patientVo.getActivity();
                        // An empty FirstActivity replaces a missing one, so calculateOrderPrice
                        // can always call its getters.
                        if (mFirstActivity == null) {
                            mFirstActivity = new FirstActivity();

                        }
                        // While a first-order promotion applies and is not over, its text is
                        // shown, the regular price is greyed, and the coupon row is hidden, so no
                        // coupon can be picked alongside it.
                        if ("Y".equals(mFirstActivity.getIsFirst()) && "N".equals(mFirstActivity.getIsOver())) {
                            TextView exclusive_tips = (TextView) findViewById(R.id.pay_tv_activ);
                            exclusive_tips.setText(mFirstActivity.getContent() != null ? mFirstActivity.getContent() : "");
                            pay_tv_price.setTextColor(getResources().getColor(R.color.tv_gray_c1c1c1));
                            pay_relative_selectCoupon.setVisibility(View.GONE);
                        } else {
                            pay_tv_price.setTextColor(getResources().getColor(R.color.bg_yellow));
                            pay_relative_selectCoupon.setVisibility(View.VISIBLE);
                        }
                        Date startTime = doctorSchedule.getStartTime();
                        Date endTime = doctorSchedule.getEndTime();
                        // 把数据库里边的时间转换为需要的样式
                        String week_str = BaseTools.getWeek(startTime);
                        String start_substr = BaseTools.formateDbDate(startTime);
                        String end_starsubstr = BaseTools.formateDbDate(endTime);
                        String month = start_substr.substring(5, 7);
                        String day = start_substr.substring(8, 10);
                        String start_sj = start_substr.substring(11, 16);
                        String end_sj = end_starsubstr.substring(11, 16);
                        sucTime = month + "月" + day + "日 " + week_str + " " + start_sj + "-" + end_sj;
                        pay_tv_time.setText(month + "月" + day + "日 " + week_str + " " + start_sj + "-" + end_sj);

                        // calculatePrice either draws the server's stored amounts or, if any of
                        // them is missing, asks the server to calculate them.
                        calculatePrice(order);// 计算

                        // Continue is enabled only after the order has loaded with a true status.
                        pay_textView_continue.setEnabled(true);
                        if (mAction != null && mAction.equals("Spay")) {
                            pay_textView_continue.setEnabled(true);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                pay_scroll.onRefreshComplete();
                Log.i(TAG, "-->" + error.getMessage());
            }
        });
    }

    /**
     * Draws the price breakdown from an order's amounts and brings the coupon, share and
     * pay-method state in line with it. When any of the five amounts is null, it requests a
     * recalculation instead, and that response calls back here with the server's order. A null
     * order only shows a retry toast.
     */
    private void calculatePrice(Order order) {
        if (order != null) {
            BigDecimal sdkAmount = order.getSdkAmount();
            BigDecimal totalPrice = order.getTotalPrice();
            BigDecimal balanceAmount = order.getBalanceAmount();
            BigDecimal discountAmount = order.getDiscountAmount();
            BigDecimal paymentAmount = order.getPaymentAmount();
            if (sdkAmount == null || totalPrice == null || balanceAmount == null || discountAmount == null || paymentAmount == null) {
                calculateOrderPrice();
            } else {
                // The order's own coupon and share flags replace the local ones, so a reload
                // reflects what the server has stored.
                mCouponCode = order.getCouponCode();
                isUserShare = order.getIsUseShare();

                String total = String.valueOf(totalPrice.doubleValue());
                String balance = String.valueOf(balanceAmount.doubleValue());
                mCouponPrice = String.valueOf(discountAmount.doubleValue());
                String payment = String.valueOf(paymentAmount.doubleValue());
                if (!StringUtils.isEmpty(mCouponCode)) {
                    couponType = "1";
                } else {
                    couponType = "";
                    mCouponCode = "";
                }
                pay_tv_couponCode.setText(mCouponCode);
                // When sdkAmount is zero, the pay-type row is hidden and method 0 sends pay() to
                // the zero-pay endpoint. Otherwise a leftover 0 is turned back into WeChat Pay (1)
                // and the rows are redrawn.
                if (sdkAmount.doubleValue() == 0) {
                    pay_linear_payType.setVisibility(View.GONE);
                    mPayMethod = 0;
                } else {
                    pay_linear_payType.setVisibility(View.VISIBLE);
                    if (mPayMethod == 0) {
                        mPayMethod = 1;
                    }
                    changePayMethod(mPayMethod);
                }
                // The share row shows shareMinus only when the order records a share; otherwise
                // the deduction row reads -¥0.0.
                if ("Y".equals(isUserShare)) {
                    pay_tv_sharePrice.setText("-¥" + shareMinus);
                    pay_tv_minusPrice.setText("-¥" + shareMinus);
                } else {
                    pay_tv_sharePrice.setText("");
                    pay_tv_minusPrice.setText("-¥" + 0.0);
                }
                pay_tv_orderPrice.setText("¥" + total);// 账单
                pay_tv_minusCoupon.setText("-¥" + mCouponPrice);
                pay_tv_minusBalance.setText("-¥" + balance);

                pay_tv_payPrice.setText("¥" + payment);
                pay_tv_paymentAmount.setText("¥" + payment);

                // Kept for complete(), which passes both amounts to the success screen.
                mPaymentAmount = payment;
                mBalanceAmount = balance;
            }
        } else {
            ToastUtil.showSortToast(this, "请稍后重试3");
        }
    }

    /**
     * Delegates to pay() for the normal-order continue path.
     */
    private void paySetout() {
        pay();
    }

    /**
     * Shows progress, then dispatches on mPayMethod. Methods 0, 1 and 2 start network requests
     * whose listeners hide the indicator. Method 3 hides it at once and opens BingActivity for a
     * result with request code 3947, handled in onActivityResult.
     */
    private void pay() {
        showProgress();
        Log.i(TAG, "" + mPayMethod);
        if (mPayMethod == 0) {
            userZeroPayOrder();
        } else if (mPayMethod == 1) {
            payOfWXPay();
        } else if (mPayMethod == 2) {
            payOfAliPay();
        } else if (mPayMethod == 3) {
            cancelProgress();
            Log.i(TAG, "startActivityForResult#orderCardTotalPrice" + (doctorInfo != null ? doctorInfo.getPrice().doubleValue() : ""));
            Intent intent1 = new Intent(this, BingActivity.class);
            intent1.putExtra("userId", id);
            intent1.putExtra("orderId", orderId);
            intent1.putExtra("title", "视频卡支付");
            intent1.putExtra("pay_text", "绑定并支付");
            intent1.setAction("SjPayActivity");
            startActivityForResult(intent1, 3947);
        }
    }

    /**
     * Sends the order id plus the coupon, first-order promotion and share state to the server for
     * a fresh price, then draws the returned order through calculatePrice. mFirstActivity must
     * already be set by getOrderAllData. A false status shows a contact-support toast.
     */
    private void calculateOrderPrice() {
        showProgress();
        Map<String, String> values = new HashMap<String, String>();
        values.put("orderId", orderId);
        values.put("discountAamount", mCouponPrice + "");
        values.put("couponType", couponType);
        values.put("code", mCouponCode);

        // Null promotion fields are sent as empty strings rather than left out.
        values.put("isFirst", mFirstActivity.getIsFirst() == null ? "" : mFirstActivity.getIsFirst());
        values.put("activityMoney", mFirstActivity.getActivityMoney() == null ? "" : mFirstActivity.getActivityMoney());
        values.put("isOver", mFirstActivity.getIsOver() == null ? "" : mFirstActivity.getIsOver());

        values.put("sharePrice", shareMinus + "");

        values.put("isShare", isUserShare);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/orderPay/calculateOrderPrice.ap", values, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                pay_scroll.onRefreshComplete();
                PayVo payVo = JSONObject.parseObject(response, PayVo.class);
                if (payVo.isStatus()) {
                    Order order = payVo.getOrder();// 订单
                    calculatePrice(order);
                } else {
                    cancelProgress();
                    ToastUtil.showSortToast(SjPayActivity.this, "价格计算出错，请联系客服");
                }
                ((ScrollView) pay_scroll.getRefreshableView()).fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                pay_scroll.onRefreshComplete();
                ToastUtil.showSortToast(SjPayActivity.this, "请稍后重试4");
                Log.i(TAG, "-->" + error.getMessage());
            }
        });
    }

    /**
     * Marks an order with nothing due as paid on the server. Success leads to pay_ok in Spay mode
     * or to complete otherwise, and either listener hides the progress shown by pay().
     */
    private void userZeroPayOrder() {

        Map<String, String> values = new HashMap<String, String>();
        values.put("orderId", orderId);

        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/orderPay/userZeroPayOrder.ap", values, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                cancelProgress();
                PayVo payVo = JSONObject.parseObject(response, PayVo.class);
                if (payVo.isStatus()) {
                    ToastUtil.showSortToast(SjPayActivity.this, "支付成功");
                    if (mAction != null && mAction.equals("Spay")) {
                        pay_ok();
                    } else {
                        complete();
                    }
                } else {
                    ToastUtil.showSortToast(SjPayActivity.this, "支付失败，请稍后重试5");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                ToastUtil.showSortToast(SjPayActivity.this, "请稍后重试6");
                Log.i(TAG, "-->" + error.getMessage());
            }
        });
    }

    /**
     * Requests the signed Alipay order string for orderId and passes the raw response to
     * sendAliPay.
     */
    private void payOfAliPay() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("orderId", orderId);

        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/order/alipay.ap", values, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                cancelProgress();
                sendAliPay(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                ToastUtil.showSortToast(SjPayActivity.this, "请稍后重试7");
                Log.i(TAG, "-->" + error.getMessage());
            }
        });
    }

    /**
     * Requests WeChat Pay parameters for orderId. The body is parsed as WXparamVo for the status
     * and as a plain JSON object to pull the nested wXparam text, which is parsed again into
     * WXparam. On success the progress indicator stays up until onResp or onResume hides it.
     */
    private void payOfWXPay() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("orderId", orderId);

        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/pay/weixinpay", values, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "---->" + response);
                JSONObject jsonObject = JSONObject.parseObject(response);
                WXparamVo wxparamVo = JSONObject.parseObject(response, WXparamVo.class);
                boolean status = wxparamVo.isStatus();
                if (status) {
                    String jsonJson = jsonObject.getString("wXparam");
                    WXparam wXparam = JSONObject.parseObject(jsonJson, WXparam.class);
                    String appid = wXparam.getAppid();
                    String partnerid = wXparam.getPartnerid();
                    String prepayid = wXparam.getPrepayid();
                    String noncestr = wXparam.getNoncestr();
                    long timestamp = wXparam.getTimestamp();
                    String sign = wXparam.getSign();
                    sendPayReq(appid, partnerid, prepayid, noncestr, timestamp, sign);
                } else {
                    cancelProgress();
                    ToastUtil.showSortToast(SjPayActivity.this, "获取支付订单失败!请重新获取");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Log.i(TAG, "---->" + error.getMessage());
                ToastUtil.showSortToast(SjPayActivity.this, "获取支付订单失败!请重新获取");
            }
        });
    }

    /**
     * Builds a WeChat PayReq from the server's parameters and sends it. This activity is
     * registered as the pay callback first, so onResp receives the result. packageValue is the
     * fixed value the WeChat SDK expects for app payments, and the timestamp goes as text. With no
     * usable API the user is told to install WeChat.
     */
    private void sendPayReq(String appId, String partnerId, String prepayId, String nonceStr, long timeStamp, String sig) {
        IWXAPI msgApi = null;
        try {
            msgApi = getWXApi(appId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getWXApi" + e.toString());
        }
        WXCallbackListener.getInstance().setOnWXPayCallbackListener(this);

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp + "";// 生成的时间戳
        req.sign = sig;
        if (msgApi != null) {
            try {
                msgApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "msgApi.sendReq" + e.toString());
            }
        } else {
            cancelProgress();
            ToastUtil.showSortToast(SjPayActivity.this, "亲！未安装微信，请您安装！");
        }
    }

    /**
     * Pulls the order string from the response and runs PayTask.pay on a new thread. That call
     * blocks until the Alipay screen returns, so the result string is posted to mHandler with
     * FLAG_PAY_ALISDK and handled on the main thread.
     */
    private void sendAliPay(String response) {
        if (StringUtils.isEmpty(response)) {
            ToastUtil.showSortToast(SjPayActivity.this, "请稍后重试8");
        } else {
            AliPayParamVo aliPayParamVo = JSONObject.parseObject(response, AliPayParamVo.class);
            final String payInfo = aliPayParamVo.getContent();
            if (StringUtils.isEmpty(payInfo)) {
                ToastUtil.showSortToast(SjPayActivity.this, "请稍后重试9");
            } else {

                // 支付宝支付需在子线程中调用
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(SjPayActivity.this);
                        String result = alipay.pay(payInfo, true);
                        Message msg = new Message();
                        msg.what = FLAG_PAY_ALISDK;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }
    }

    /**
     * Message code that links the Alipay worker thread to mHandler.
     */
    private static final int FLAG_PAY_ALISDK = 104;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views. It reacts only to FLAG_PAY_ALISDK.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_PAY_ALISDK:
                    aliPayResult((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Parses the Alipay result string with AliPayResult and reads its status. 9000 takes the same
     * success path as the other methods, 8000 shows nothing, and any other status shows a failure
     * toast.
     */
    private void aliPayResult(String result) {
        Log.i(TAG, "---aliPayResult result:" + result);
        AliPayResult payResult = new AliPayResult(result);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            ToastUtil.showSortToast(SjPayActivity.this, "支付成功");
            if (mAction != null && mAction.equals("Spay")) {
                pay_ok();
            } else {
                complete();
            }
        } else {
            // 判断resultStatus 为非9000则代表可能支付失败
            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (!TextUtils.equals(resultStatus, "8000")) {
                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                ToastUtil.showSortToast(SjPayActivity.this, "支付宝支付失败");
            }
        }
    }

    /**
     * Success exit for Spay mode: it always closes this screen, and unless the caller was
     * PayPrivateDoctorActivity it also opens ProxyWebActivity.
     */
    public void pay_ok() {
        if (!TextUtils.isEmpty(mPayAction) && mPayAction.equals(PayPrivateDoctorActivity.class.getSimpleName())) {
            finish();
        } else {
            finish();//结束支付界面
            Intent intent = new Intent(this, ProxyWebActivity.class);//跳转到购买代言界面
            intent.putExtra("title", "代言大使");
            startActivity(intent);
        }
    }

    /**
     * Shows the health-card success dialog at two thirds of the screen width and 11/20 of its
     * height; on a 1080×1920 display that is 720 by 1056 pixels. The title and message are
     * replaced only when both are non-empty.
     */
    private void mDialogKnow(String title, String msg) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = screenWidthDip * 2 / 3;
        param.height = screenHeightDip * 11 / 20;
        window.setAttributes(param);
        window.setContentView(R.layout.dialog_pay_jian_kang_ka_ok);
        window.setGravity(Gravity.CENTER);

        aldog_button_pay_know_prompt = (Button) window.findViewById(R.id.aldog_button_pay_know_prompt);
        aldog_button_pay_know_prompt.setOnClickListener(this);
        TextView aldog_textView_title = (TextView) window.findViewById(R.id.aldog_textView_title);
        TextView aldog_textView_pay_ok = (TextView) window.findViewById(R.id.aldog_textView_pay_ok);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(msg)) {
            aldog_textView_title.setText(title);
            aldog_textView_pay_ok.setText(msg);
        }

    }

    /**
     * Opens PaySuccessActivity with the amounts, the doctor's name and title, the appointment time
     * and the card prices, then closes this screen. doctorInfo and jobtitle must have been loaded
     * by getOrderAllData, while orderCard is added only when present.
     */
    private void complete() {
        Intent intent = new Intent(SjPayActivity.this, PaySuccessActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("paymentAmount", mPaymentAmount);
        intent.putExtra("balanceAmount", mBalanceAmount);
        if (isMultipleCharacter) {
            intent.putExtra("isMultipleCharacter", isMultipleCharacter);
        } else {
            intent.putExtra("isMultipleCharacter", false);
        }
        intent.putExtra("name", doctorInfo.getRealname() + " " + jobtitle.getName());
        intent.putExtra("time", sucTime);
        intent.putExtra("docPrc", "" + doctorInfo.getPrice().doubleValue());

        intent.putExtra("duoCardPrc", duoCardPrc);
        if (orderCard != null) {
            intent.putExtra("orderCardTotalPrice", orderCard.getTotalPrice());
        }
        startActivity(intent);
        finish();
    }

    /**
     * Creates a WeChat API object and registers it with the given app id, or with the fixed id
     * when appId is null or empty. It hides progress and returns null when the installed WeChat
     * reports a support level below the pay-capable one, or when any step throws.
     */
    private IWXAPI getWXApi(String appId) {
        try {
            IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID");
            if (StringUtils.isEmpty(appId)) {
                msgApi.registerApp("YOUR_WX_APP_ID");
            } else {
                msgApi.registerApp(appId);
            }
            boolean isPaySupported = msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
            if (!isPaySupported) {
                cancelProgress();
                ToastUtil.showSortToast(SjPayActivity.this, "请安装或更新微信版本用来支付！");
                return null;
            }
            return msgApi;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "IWXAPI" + e.toString());
            cancelProgress();
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Hiding progress on every resume clears an indicator left up while WeChat or Alipay was in
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        cancelProgress();
    }

    /**
     * Cancelling the countdown stops it from updating the expiry text after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (tc != null) {
            tc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Pull-to-refresh reloads the order, and both listeners of getOrderAllData end the refresh
     * animation.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getOrderAllData();

    }

    /**
     * Outside Spay mode, every start asks whether the order has a health card attached, so coming
     * back to this screen can switch it into health-card mode.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mAction == null || !mAction.equals("Spay")) {
            orderForOrderCard();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * WeChat share result. Success sets isUserShare to "Y" and asks the server to recalculate with
     * the share discount; any other code is reported as a failure.
     */
    @Override
    public void onCallback(BaseResp resp) {
        cancelProgress();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtil.showLongToast(SjPayActivity.this, "分享成功");
                isUserShare = "Y";
                calculateOrderPrice();
                break;
            default:
                ToastUtil.showLongToast(SjPayActivity.this, "分享失败");
                break;
        }
    }

    /**
     * WeChat Pay result, delivered because sendPayReq registered this activity. Success continues
     * with pay_ok in Spay mode or with complete otherwise; a cancel or an error only shows a
     * toast.
     */
    @Override
    public void onResp(BaseResp resp) {
        cancelProgress();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtil.showLongToast(SjPayActivity.this, "支付成功");
                if (mAction != null && mAction.equals("Spay")) {
                    pay_ok();
                } else {
                    complete();
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtil.showLongToast(SjPayActivity.this, "微信支付失败");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.showLongToast(SjPayActivity.this, "已取消");
                break;
            default:
                ToastUtil.showLongToast(SjPayActivity.this, "微信支付失败");
                break;
        }
    }

    /**
     * Radio list of payment options for the doctor. Position 0 is the single-visit entry that
     * userCardForDoc adds, and later positions are multi-use cards; choosing one swaps the order
     * being paid.
     */
    public class MoreCardAdapter extends SuperAdapter<DuoCiCardEntity> {
        List<DuoCiCardEntity> items;

        public MoreCardAdapter(Context context, List<DuoCiCardEntity> items, int layoutResId) {
            super(context, items, layoutResId);
            this.items = items;
        }

        /**
         * Marks one item selected and clears the rest. Tapping the item already selected does
         * nothing, so one always stays selected.
         */
        public void select(int position) {
            if (items.get(position).isSelected()) {
                return;
            } else {
                items.get(position).setSelected(true);
                for (int i = 0; i < items.size(); i++) {
                    if (i != position) {
                        items.get(i).setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, final int position, DuoCiCardEntity item) {
            holder.setText(R.id.mDuoCiCard, item.getCardContent());
            RadioButton view = holder.findViewById(R.id.mDuoCiCard);
            view.setChecked(item.isSelected());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    // replaceAll redraws every row, so only the new choice shows checked.
                    moreCardAdapter.replaceAll(items);
                    // The single-visit entry restores the original order id and reloads it, which
                    // clears card-order mode.
                    if (position == 0) {
                        orderId = orderIdTemp;
                        isMultipleCharacter = false;
                        getOrderAllData();
                    } else if (position > 0) {
                        // The pay-type row is shown. A family card forces method 3; otherwise a
                        // method of 0, left by a zero-amount order, becomes WeChat Pay.
                        if (SjPayActivity.this.pay_linear_payType.getVisibility() == View.GONE) {
                            SjPayActivity.this.pay_linear_payType.setVisibility(View.VISIBLE);
                        }
                        if (SjPayActivity.this.isFly) {
                            if (SjPayActivity.this.mPayMethod != 3) {
                                SjPayActivity.this.mPayMethod = 3;
                            }
                            SjPayActivity.this.changePayMethod(SjPayActivity.this.mPayMethod);
                        } else {
                            if (SjPayActivity.this.mPayMethod == 0) {
                                SjPayActivity.this.mPayMethod = 1;
                                SjPayActivity.this.changePayMethod(SjPayActivity.this.mPayMethod);
                            }
                        }

                        // The coupon, share and recharge rows do not apply to a card order, so
                        // they are hidden before createOrderCard creates and pays it.
                        ViewCollections.run(SjPayActivity.this.relativeViews, VIEW_GONE);
                        createOrderCard(items.get(position).getId(), items.get(position).getTotalPrice());
                    }
                }
            });
        }
    }

    /**
     * Gift and mailing state read by the Spay continue path and by createOrderCard.
     */
    private String cardEntityJson;
    private String sendPhone;
    private String inviteCode;
    private List<SjPorxyCard.ImgListBean> imgList;
    private String packImg;
    private String mailAddress;
    /**
     * Index of the last tapped packaging image, with -1 meaning none tapped; the selected flag in
     * imgList still decides whether it counts.
     */
    private int img_position = -1;
    /**
     * Index of the chosen private-doctor card in cardList; 0 picks the first card once the list
     * loads.
     */
    private int sj_position = 0;
    private String totalPrice;
    /**
     * True while the gift panel toggled by bz_need is open.
     */
    private boolean isShowCkeck = false;
    private ListAdapter gd_adapter;

    /**
     * Loads the user's multi-use cards for this doctor and lists them after a single-visit entry,
     * preselected at position 0. Each non-empty card hint is appended with a newline into the hint
     * view. With no cards the grid, its title and the hint are hidden, and in health-card mode the
     * grid stays hidden even when cards exist.
     */
    private void userCardForDoc(String docId) {
        showProgress();
        Map<String, String> values = new HashMap<String, String>();
        values.put("docId", docId);

        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/usercard/userCardForDoc.ap", values, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(SjPayActivity.this, "获取数据错误");
                    return;
                }
                List<DuoCiCardEntity> cards = new ArrayList<>();
                DuoCiCardEntity duoCiCard = new DuoCiCardEntity();
                duoCiCard.setCardContent("单次");
                duoCiCard.setSelected(true);
                cards.add(duoCiCard);
                List<DuoCiCardEntity> duoCiCardList = JSONObject.parseArray(response, DuoCiCardEntity.class);
                if (duoCiCardList != null) {
                    cards.addAll(duoCiCardList);
                    String h = "";
                    for (DuoCiCardEntity entity : duoCiCardList) {
                        String hint = entity.getHint();
                        if (!TextUtils.isEmpty(hint)) {
                            h = h + hint + "\n";
                        }
                    }
                    hint.setText(h);
                    if (duoCiCardList.size() <= 0) {
                        mJkCiGridViewTitle.setVisibility(View.GONE);
                        mJkCiGridView.setVisibility(View.GONE);
                        hint.setVisibility(View.GONE);
                    } else {
                        moreCardAdapter.replaceAll(cards);
                        hint.setVisibility(View.VISIBLE);
                        mJkCiGridViewTitle.setVisibility(View.VISIBLE);
                        mJkCiGridView.setVisibility(View.VISIBLE);
                        if (card) {
                            mJkCiGridView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.showLongToast(SjPayActivity.this, "获取数据为空");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Log.i(TAG, "userCardForDoc-->" + error.getMessage());
            }
        });
    }

    /**
     * Creates an order for a card and pays it at once with the current mPayMethod. The address and
     * packaging are sent only while mailing is checked, and the gift phone only while gifting is
     * checked. The returned message becomes orderId and isMultipleCharacter is set, so later
     * continue taps pay this order directly.
     */
    private void createOrderCard(String cardId, final String price) {
        showProgress();
        Map<String, String> values = new HashMap<String, String>();
        values.put("userId", id);
        values.put("cardId", cardId);
        if (!TextUtils.isEmpty(mailAddress) & cbSendHome.isChecked()) {
            values.put("mailAddress", mailAddress);
        }
        if (!TextUtils.isEmpty(packImg) & cbSendHome.isChecked()) {
            values.put("packImg", packImg);
        }
        if (!TextUtils.isEmpty(sendPhone) & cbFriend.isChecked()) {
            values.put("sendPhone", sendPhone);
        }

        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/usercard/createOrderCard.ap", values, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                Log.i(TAG, "createOrderCard-->" + response);
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(SjPayActivity.this, "获取数据错误");
                    return;
                }
                VolumeOrderEntity volumeOrderEntity = JSONObject.parseObject(response, VolumeOrderEntity.class);
                if (volumeOrderEntity != null) {
                    isMultipleCharacter = true;
                    orderId = volumeOrderEntity.getMessage();
                    // An empty message skips payment, but the rows below still switch to the
                    // card's price with no deductions.
                    if (!TextUtils.isEmpty(orderId)) {
                        pay();
                    }
                    Log.i(TAG, "createOrderCard-->orderId:" + response);
                    pay_tv_paymentAmount.setText("¥" + price);// 账单
                    pay_tv_orderPrice.setText("¥" + price);// 账单
                    pay_tv_payPrice.setText("¥" + price);

                    pay_tv_minusCoupon.setText("-¥" + 0.0);
                    pay_tv_minusPrice.setText("-¥" + 0.0);
                    pay_tv_minusBalance.setText("-¥" + 0.0);

                    duoCardPrc = price;
                } else {
                    ToastUtil.showLongToast(SjPayActivity.this, "获取数据为空");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Log.i(TAG, "createOrderCard-->" + error.getMessage());
            }
        });
    }

    /**
     * Asks the server whether a health card is attached to orderId. No card sets card false. A
     * card switches the screen into health-card mode as onCreate does for the card extra, then
     * reloads the order; errors are only logged.
     */
    private void orderForOrderCard() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("orderId", orderId);

        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/usercard/orderForOrderCard.ap", values, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(SjPayActivity.this, "请求ok，但数据有误");
                    return;
                }
                OrderForOrderCard orderForOrderCard = JSONObject.parseObject(response, OrderForOrderCard.class);
                if (orderForOrderCard.getOrderCardBean() == null) {
                    card = false;
                } else {
                    card = true;
                    SjPayActivity.this.mJkCiGridView.setVisibility(View.GONE);
                    SjPayActivity.this.mJkZkLinear.setVisibility(View.VISIBLE);

                    ViewCollections.run(SjPayActivity.this.jkLinearViews, VIEW_GONE);
                    ViewCollections.run(SjPayActivity.this.relativeViews, VIEW_GONE);
                    pay_textView_continue.setEnabled(true);
                    pay_textView_continue.setText("继续");
                    Log.i(TAG, "--orderCardJson:" + orderCardJson);
                    getOrderAllData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "orderForOrderCard-->Error" + error.getMessage());
            }
        });
    }

    /**
     * Shows the packaging images for mailing, each a square a quarter of the screen wide minus 6
     * pixels (264 on a 1080-pixel display). Tapping the image or its box records img_position and
     * toggles the selection.
     */
    public class RecyclerSingleAdapter extends SuperAdapter<SjPorxyCard.ImgListBean> {

        public RecyclerSingleAdapter(Context context, List<SjPorxyCard.ImgListBean> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, SjPorxyCard.ImgListBean item) {
            ImageView img = holder.findViewById(R.id.img);
            CheckBox cb = holder.findViewById(R.id.cb);
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width = screenWidthDip / 4 - 6;
            params.height = screenWidthDip / 4 - 6;
            cb.setChecked(item.isSelected());
            Glide.with(SjPayActivity.this).load("" + item.getCardImg()).into(img);
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_position = layoutPosition;
                    RecyclerSingleAdapter.this.select(layoutPosition);
                }
            });
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_position = layoutPosition;
                    RecyclerSingleAdapter.this.select(layoutPosition);
                }
            });
        }

        /**
         * Toggle with at most one selection: tapping the selected image clears every image, and
         * tapping another selects it and clears the rest. Both cases refresh the adapter through
         * replaceAll.
         */
        public void select(int position) {
            if (imgList.get(position).isSelected()) {
                imgList.get(position).setSelected(false);
                for (int i = 0; i < imgList.size(); i++) {
                    if (i != position) {
                        imgList.get(i).setSelected(false);
                    }
                }
                reAdapter.replaceAll(imgList);
            } else {
                imgList.get(position).setSelected(true);
                for (int i = 0; i < imgList.size(); i++) {
                    if (i != position) {
                        imgList.get(i).setSelected(false);
                    }
                }
                reAdapter.replaceAll(imgList);
            }
        }
    }

    /**
     * Shows each number from the picked contact with a 号码: prefix; empty entries get no text
     * written.
     */
    public class PhoneAdapter extends SuperAdapter<String> {

        public PhoneAdapter(Context context, List<String> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final String item) {
            if (!TextUtils.isEmpty(item)) {
                holder.setText(android.R.id.text1, "号码:" + item);
            }
        }
    }

    /**
     * Shows the private-doctor cards with their price and a checkbox. Each image is the screen
     * width minus 15 pixels wide at a 36:25 ratio, so a 1080-pixel display gives 1065 by 739,
     * since 1065×25/36 truncates to 739.
     */
    public class ListAdapter extends SuperAdapter<SjPorxyCard.CardListBean> {

        public ListAdapter(Context context, List<SjPorxyCard.CardListBean> items, int layoutResId) {
            super(context, items, layoutResId);
        }

        /**
         * Single selection that cannot be cleared: tapping the selected card does nothing, and
         * tapping another selects it and clears the rest.
         */
        public void select(int position) {
            if (cardList.get(position).isSelected()) {
                return;
            } else {
                cardList.get(position).setSelected(true);
                for (int i = 0; i < cardList.size(); i++) {
                    if (i != position) {
                        cardList.get(i).setSelected(false);
                    }
                }
            }
        }


        @Override
        public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final SjPorxyCard.CardListBean item) {
            ImageView img = holder.findViewById(R.id.img);
            CheckBox cb = holder.findViewById(R.id.cb);
            TextView price = holder.findViewById(R.id.price);
            price.setText(item.getTotalPrice() + "");
            cb.setChecked(item.isSelected());
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width = screenWidthDip - 15;
            params.height = (screenWidthDip - 15) * 25 / 36;
            RequestOptions options = new RequestOptions();
            options.override(screenWidthDip - 15, (screenWidthDip - 15) * 25 / 36);
            Glide.with(SjPayActivity.this).load("" + item.getCardImg())
                    .apply(options)
                    .into(img);
            // The checkbox sets sj_position, the index the Spay continue path buys, and shows that
            // card's price as the amount due; tapping the image does nothing.
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sj_position = layoutPosition;
                    select(layoutPosition);
                    gd_adapter.replaceAll(cardList);
                    pay_tv_paymentAmount.setText("¥" + item.getTotalPrice());// 账单
                }
            });
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Loads the private-doctor cards and packaging images, sending inviteCode when one is set.
     * Both lists are cleared first, so each response replaces the earlier one. The card at
     * sj_position is preselected and its price shown as the amount due.
     */
    private void getPorxyCard() {
        showProgress();
        Map<String, String> values = new HashMap<String, String>();
        values.put("userId", id);
        if (!TextUtils.isEmpty(inviteCode)) {
            values.put("inviteCode", inviteCode);
        }

        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/usercard/getPorxyCard.ap", values, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                cardList.clear();
                imgList.clear();
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(SjPayActivity.this, "请求ok，但数据有误");
                    return;
                }
                SjPorxyCard sjPorxyCard = JSONObject.parseObject(response, SjPorxyCard.class);
                if (sjPorxyCard.getCardList() != null && sjPorxyCard.getCardList().size() > 0) {
                    // The first card carries the invite code and whether it was accepted. Storing
                    // it here means the next reload sends it again, and an accepted code hides the
                    // entry box and shows the code instead.
                    inviteCode = sjPorxyCard.getCardList().get(0).getInviteCode();
                    if (sjPorxyCard.getCardList().get(0).isCheck()) {
                        yqLinear.setVisibility(View.GONE);
                        tvInviteCode.setText("您输入过的邀请码:" + sjPorxyCard.getCardList().get(0).getInviteCode());
                    } else {
                        yqLinear.setVisibility(View.VISIBLE);
                        tvInviteCode.setText("");
                    }
                    for (int i = 0; i < sjPorxyCard.getCardList().size(); i++) {
                        if (i == sj_position) {
                            sjPorxyCard.getCardList().get(i).setSelected(true);
                            pay_tv_paymentAmount.setText("¥" + sjPorxyCard.getCardList().get(i).getTotalPrice());// 账单
                        }
                    }
                    cardList.addAll(sjPorxyCard.getCardList());
                    gd_adapter.replaceAll(cardList);
                }
                if (sjPorxyCard.getImgList() != null && sjPorxyCard.getImgList().size() > 0) {
                    imgList.addAll(sjPorxyCard.getImgList());
                    reAdapter.replaceAll(imgList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Log.i(TAG, "orderForOrderCard-->Error" + error.getMessage());
            }
        });
    }
}
