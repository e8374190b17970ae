/*
 * Shows one appointment order with its doctor, time and price breakdown, and takes payment for it
 * through WeChat Pay, Alipay, a zero-amount call, an existing card, or BingActivity. With the
 * "Spay" action it instead sells a card at the totalPrice extra. onCreate reads the intent,
 * getOrderAllData loads the order and starts userCardForDoc and calculateOrderPrice, and
 * calculatePrice turns the server's amounts into labels and into mPayMethod. The network callbacks
 * share orderId, card, isMultipleCharacter, mPayMethod and the coupon and share fields. Payment
 * results come back through onResp, mHandler or onActivityResult and end in complete(),
 * PaySuccessActivity or the success dialog.
 */
package com.branobex.patient.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.branobex.patient.R;
import com.branobex.patient.activity.webview.SimpleDWebViewActivity;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.entity.ConfigEntityModel;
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
import com.branobex.patient.entity.VolumeOrderEntity;
import com.branobex.patient.entity.WXparam;
import com.branobex.patient.service.TimeCount;
import com.branobex.patient.utils.AliPayResult;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseTools;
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
import com.branobex.patient.wxapi.WXCallbackListener.OnWXPayCallbackListener;
import com.branobex.patient.wxapi.WXCallbackListener.OnWXShareCallbackListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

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
 * This activity is the click handler for its buttons, the pull-to-refresh listener for pay_scroll,
 * and the target for WeChat share and pay callbacks. share() and sendPayReq register this instance
 * with WXCallbackListener before each request, so the answers reach onCallback and onResp on this
 * object.
 */
public class PayActivity extends Base2Activity implements OnClickListener, OnRefreshListener<ScrollView>,
        OnWXShareCallbackListener, OnWXPayCallbackListener {
    /**
     * Request code for the coupon picker started from the coupon row. onActivityResult matches on
     * it to read the chosen coupon and reprice the order.
     */
    private static final int REQ_SELECT_COUPON = 101;
    private static final String TAG              = "PayActivity";
    /**
     * The "what" value of the Message that the Alipay worker thread posts to mHandler.
     * handleMessage dispatches on it to aliPayResult on the main thread.
     */
    private static final int    FLAG_PAY_ALISDK     = 104;
    private PullToRefreshScrollView pay_scroll;
    private ImageButton pay_imageButton_back;
    private NetworkImageView pay_img_hendimg;
    private TextView pay_tv_stopTime;
    private TextView pay_tv_name;
    private TextView pay_tv_job;
    private TextView pay_tv_hospital;
    private TextView pay_tv_type;
    private TextView pay_tv_price;
    private TextView pay_tv_time;
    private TextView pay_tv_orderPrice;
    private TextView pay_tv_minusPrice;
    private TextView pay_tv_minusCoupon;
    private TextView pay_tv_minusBalance;
    /**
     * Balance deduction as text, such as "5.0". calculatePrice writes it from the server order,
     * and complete() forwards it to PaySuccessActivity as "balanceAmount".
     */
    public String mBalanceAmount;
    private TextView pay_tv_payPrice;

    private TextView pay_tv_wxpay;

    private TextView pay_tv_alipay;
    private TextView pay_textView_continue;
    /**
     * The coupon row and the share row. They are hidden and shown as one group with
     * ViewCollections.run and the VIEW_GONE and VIEW_VISIBLE actions.
     */
    @BindViews({R.id.pay_relative_selectCoupon, R.id.pay_relative_share})
    List<RelativeLayout> relativeViews;
    private TextView pay_textview_service;
    private TextView pay_tv_shareContent, pay_tv_shareContent2, pay_tv_sharePrice;

    private LinearLayout pay_linear_payType;
    private float density;
    /**
     * Display width and height in pixels, as filled by getscreen from Display.getSize. The width
     * sizes the square card picture in Spay mode, and both size the success dialog.
     */
    private int screenHeightDip, screenWidthDip;

    private TextView pay_tv_paymentAmount;
    /**
     * Amount still to pay, as text. calculatePrice sets it and complete() passes it on as
     * "paymentAmount".
     */
    public String mPaymentAmount;
    /**
     * 默认支付方式：微信支付
     */
    private static final int PAYTYPE_DEF = 1;

    /**
     * 是否是分享之后返回
     */
    private String isUserShare = "N";

    private SharePreferenceUtil sharePreferenceUtil;
    private ConfigEntityModel   shareValue;
    /**
     * initDate copies a config value into shareValue only while the matching field here (title,
     * content, image or link) is still null. shareTips comes from the order response.
     */
    private String              title, content, image, link, shareTips;

    private RunShare runShare;

    /**
     * Countdown that writes the remaining payment time into pay_tv_stopTime. It is created only
     * for unexpired orders, and onDestroy cancels it so it stops updating a destroyed view.
     */
    private TimeCount count;

    /**
     * User id read from the "users" preferences. It is sent to ServiceCtrl, BingActivity and
     * createOrderCard.
     */
    private String  id;
    /**
     * Payment deadline in epoch milliseconds, taken from the intent. A missing extra gives 0,
     * which counts as already expired. A value of -1 is exempt from both expiry checks.
     */
    private long    stopTime;
    /**
     * Copied from patientVo.isFamily(). When false, the pay_linear_sp_payType row is hidden.
     */
    private boolean isFly;

    private ImageLoader loader;
    private DoctorInfo  doctorInfo;
    private Jobtitle    jobtitle;
    private String      sucTime;
    /**
     * Order being paid. createOrderCard replaces it with a newly created order id. orderIdTemp
     * keeps the id from the intent so that choosing the single entry in the grid can switch back
     * to it.
     */
    public String       orderId;
    public String       orderIdTemp;
    /**
     * Intent action. The value "Spay" selects the card-purchase layout and flow everywhere in this
     * class.
     */
    private String      mAction;

    private double doctorPrices;
    /**
     * 优惠码
     */
    private String mCouponCode = "";
    /**
     * Set to "1" whenever mCouponCode is non-empty and to "" otherwise. It is sent alongside the
     * code to calculateOrderPrice.
     */
    private String couponType  = "";

    /**
     * Success dialog built by mDialogKnow. Its button is routed through onClick, which dismisses
     * it and closes the activity.
     */
    private AlertDialog dialog;
    private Button aldog_button_pay_know_prompt;

    private RelativeLayout pay_relative_selectCoupon;
    private TextView pay_tv_couponCode;
    /**
     * Share discount from the order response. It is shown as a deduction only when isUserShare is
     * "Y", and it is always sent as sharePrice when the order is recalculated.
     */
    private double   shareMinus;
    private TextView recharge_content;

    /**
     * True when the order is settled with an existing card rather than paid. It comes from the
     * intent, and orderForOrderCard may change it on every resume. While it is true,
     * getOrderAllData takes its card branch and the continue button calls payUserCardRecord.
     */
    private boolean card;
    /**
     * 优惠券
     */
    private String  mCouponPrice = "";
    /**
     * True after createOrderCard has made a separate order for a grid option other than the first.
     * While true, the coupon and share rows stay hidden on reload and the continue button goes
     * straight to pay().
     */
    private boolean isMultipleCharacter = false;
    private TextView pay_tv_sppay;
    @BindViews({R.id.mHjLinear3, R.id.mHjLinear4, R.id.pay_linear_payType})
    List<LinearLayout> jkLinearViews;
    /**
     * Every order section, hidden as a group in Spay mode, where only the card picture and total
     * are shown.
     */
    @BindViews({R.id.mHjLinear3, R.id.mHjLinear4, R.id.mDocInfoLinear, R.id.mYueTimeLinear, R.id.mJkPayLiner, R.id
            .pay_prompt})
    List<LinearLayout> linearViews;
    @BindView(R.id.mPayCardLayout)
    LinearLayout mPayCardLayout;
    @BindView(R.id.mJkCardPrice)
    TextView mJkCardPrice;
    @BindView(R.id.mKYouXq)
    TextView mKYouXq;
    @BindView(R.id.mJkTitle)
    TextView mJkTitle;
    @BindView(R.id.mTermValidity)
    TextView mTermValidity;
    @BindView(R.id.mSyCount)
    TextView mSyCount;
    @BindView(R.id.pay_tv_JCard_payPrice)
    TextView pay_tv_JCard_payPrice;
    @BindView(R.id.mJkZkLinear)
    LinearLayout mJkZkLinear;
    @BindView(R.id.pay_tv_dkAmount)
    TextView payTvDkAmount;
    @BindView(R.id.mJkCiGridViewTitle)
    TextView mJkCiGridViewTitle;
    @BindView(R.id.mJkCiGridView)
    BaseGridView mJkCiGridView;
    @BindView(R.id.hint)
    TextView hint;
    private RelativeLayout go_pay;
    private MoreCardAdapter moreCardAdapter;
    private OrderCard orderCard;
    /**
     * 支付方式 如果是0 则为0元支付 1为微信支付 2 为支付宝支付 3 为视频卡支付
     */
    private int mPayMethod = PAYTYPE_DEF;
    @BindView(R.id.mSiJiaPayT)
    RelativeLayout mSiJiaPayT;
    @BindView(R.id.mSjImg)
    ImageView mSjImg;
    private String free_headImage;
    private String orderCardJson;
    private String cardEntityJson;
    private String paySuccess_title;
    private String paySuccess_content;
    @BindView(R.id.pay_prompt_bottom)
    TextView pay_prompt_bottom;
    private String free_hint;
    private String totalPrice;
    /**
     * Price of the chosen multi-order option, set by createOrderCard and forwarded to
     * PaySuccessActivity as "duoCardPrc".
     */
    private String duoCardPrc;
    /**
     * First-order activity data from the order response. It is replaced with an empty
     * FirstActivity when the response has none, because calculateOrderPrice reads its getters
     * without a null check on the object. A successful getOrderAllData must therefore run before
     * any price calculation.
     */
    private FirstActivity mFirstActivity;
    /**
     * ButterKnife actions that ViewCollections.run applies to every view in a bound list, to hide
     * or show a whole section at once.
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
    private RelativeLayout pay_relative_share;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action has to be read before initView, because initView decides from it whether the
        // continue button starts enabled.
        mAction = getIntent().getAction();
        if (mAction != null && mAction.equals("Spay")) {
            // Spay mode uses its own layout. ButterKnife.bind below resolves the @BindView fields
            // against whichever layout was inflated here.
            setContentView(R.layout.activity_payxxxx);
            getscreen();
        } else {
            setContentView(R.layout.activity_pay);
            // In the regular layout the card pay-type row starts hidden.
            findViewById(R.id.pay_linear_sp_payType).setVisibility(View.GONE);
        }
        ButterKnife.bind(this);
        getscreen();
        initView();
        initDate();
        // Preferences are opened after initView and initDate, so neither of those may use
        // sharePreferenceUtil or id.
        sharePreferenceUtil = new SharePreferenceUtil(this, "users");
        id = sharePreferenceUtil.getString("userid");
        sharePreferenceUtil.getString("balance");
        UMShareAPI.get(this);

        Config.OpenEditor = false;

        Intent intent = getIntent();
         // orderIdTemp is only filled when the intent carries a non-empty id, so the single-order
         // option has a real order to return to.
         orderId = intent.getStringExtra("orderId");
        if (!TextUtils.isEmpty(orderId)){
            orderIdTemp = orderId;
        }
        stopTime = intent.getLongExtra("stopTime", 0);
        card = intent.getBooleanExtra("card", false);
        // Red-prefixed cancellation notice. Tapping it opens the refund rules page in
        // SimpleDWebViewActivity, unless Spay mode replaces the text and removes the click below.
        pay_prompt_bottom.setText(Html.fromHtml("<font color=\"#FF0000\">注：</font>考虑到医生时间安排，一旦预约成功取消可能会产生费用（补贴医生空等）。感谢理解！<br>点击查看<u>取消退款说明</u>"));
        pay_prompt_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayActivity.this, SimpleDWebViewActivity.class);
                intent.putExtra("url", "http://rules.example/rule/rule.html");
                startActivity(intent);
            }
        });
        if (mAction!=null&&mAction.equals("Spay")){
            TextView viewById = (TextView) findViewById(R.id.title_content);
            viewById.setText("购买私家医生卡");
            // The free_title extra overrides the default title only when it is non-empty. The
            // cardPeriod extra sets the validity text the same way, and the first entry of
            // cardEntityJson can override it again further down.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("free_title"))){
                viewById.setText(getIntent().getStringExtra("free_title"));
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("cardPeriod"))){
                String cardPeriod = getIntent().getStringExtra("cardPeriod");
                mKYouXq.setText("有效期：" + cardPeriod);
            }
            free_hint = getIntent().getStringExtra("hint");
            free_headImage = getIntent().getStringExtra("headImage");
            paySuccess_title = getIntent().getStringExtra("paySuccess_title");
            paySuccess_content = getIntent().getStringExtra("paySuccess_content");
            // The picture area is made square: its height equals the screen width, and Glide is
            // asked for an image of the same size. For example, a 1080-pixel-wide screen gives a
            // 1080 by 1080 area.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, screenWidthDip);
            mSiJiaPayT.setLayoutParams(layoutParams);
            // Image source, in order of preference: the headImage extra, then the stored
            // familyDocCard_image_url preference, then the bundled bg_card drawable when both are
            // empty.
            String free_image_url = SharePreferenceUtil.getValue(this, "familyDocCard_image_url", null);
            if (!TextUtils.isEmpty(free_headImage)){
                free_image_url = free_headImage;
            }
            RequestOptions options = new RequestOptions();
            options.override(screenWidthDip, screenWidthDip);
            if (!TextUtils.isEmpty(free_image_url)){
                Glide.with(this).load(free_image_url).apply(options).into(mSjImg);
            }else {
                Glide.with(this).load(R.drawable.bg_card).apply(options).into(mSjImg);
            }
            cardEntityJson = getIntent().getStringExtra("cardEntityJson");
            if (!TextUtils.isEmpty(cardEntityJson)){
                // Only the first card in the JSON array is read, so this path requires at least
                // one element whenever the extra is non-empty.
                List<CardEntity> cardEntities = JSONArray.parseArray(cardEntityJson, CardEntity.class);
                CardEntity cardEntity = cardEntities.get(0);
                if (cardEntity != null) {
                    mKYouXq.setText("有效期：" + cardEntity.getCardPeriod());
                }
            }
            mSiJiaPayT.setVisibility(View.VISIBLE);
            // No order is loaded in this mode, so the order sections are hidden, the button is
            // enabled at once, and the payable amount comes straight from the totalPrice extra.
            ViewCollections.run(linearViews,VIEW_GONE);
            ViewCollections.run(relativeViews,VIEW_GONE);
            pay_textView_continue.setEnabled(true);
            totalPrice = getIntent().getStringExtra("totalPrice");
            pay_tv_paymentAmount.setText("¥"+totalPrice);
            // A non-empty hint replaces the refund notice and turns it into plain, non-clickable
            // text.
            if (!TextUtils.isEmpty(free_hint)){
                pay_prompt_bottom.setText(free_hint);
                pay_prompt_bottom.setOnClickListener(null);
                pay_prompt_bottom.setClickable(false);
            }
        } else {
            if (card) {
                // Card mode hides the option grid and the payment sections up front.
                // getOrderAllData fills in the doctor details and shows a zero amount to pay.
                mJkCiGridView.setVisibility(View.GONE);
                ViewCollections.run(jkLinearViews, VIEW_GONE);
                ViewCollections.run(relativeViews, VIEW_GONE);
                pay_textView_continue.setEnabled(true);
                orderCardJson = intent.getStringExtra("orderCard");
                Log.i(TAG, "--orderCardJson:" + orderCardJson);
                getOrderAllData();
            } else {
                // Pull-to-refresh is only enabled for regular orders, and each pull reloads the
                // order through onRefresh.
                pay_scroll.setMode(Mode.PULL_DOWN_TO_REFRESH);
                pay_scroll.setOnRefreshListener(this);
                // 判断订单是否过期
                if (stopTime - System.currentTimeMillis() < 0 && stopTime != -1) {
                    pay_tv_stopTime.setText("该订单已过期，请重新预约！");
                } else {
                    count = new TimeCount(stopTime - System.currentTimeMillis(), 1000, pay_tv_stopTime, "请在 ",
                            " 分钟内完成支付，否则订单将被取消！");
                    count.start();
                }
                getOrderAllData();
            }
        }
        // Draws WeChat as the preselected method. The first calculatePrice may then switch to 0
        // when nothing remains to be paid by SDK.
        changePayMethod(PAYTYPE_DEF);
    }

    private void initView() {
        go_pay = (RelativeLayout) findViewById(R.id.go_pay);
        // The recharge entry starts hidden, and nothing in this class shows it again.
        go_pay.setVisibility(View.GONE);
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
        pay_tv_sppay = (TextView) findViewById(R.id.pay_tv_sppay);
        pay_tv_sppay.setOnClickListener(this);

        pay_tv_wxpay = (TextView) findViewById(R.id.pay_tv_wxpay);
        pay_tv_wxpay.setOnClickListener(this);
        pay_tv_alipay = (TextView) findViewById(R.id.pay_tv_alipay);
        pay_linear_payType = (LinearLayout) findViewById(R.id.pay_linear_payType);
        pay_tv_alipay.setOnClickListener(this);
        pay_textView_continue = (TextView) findViewById(R.id.pay_textView_continue);
        pay_textView_continue.setOnClickListener(this);

        // Outside Spay mode the continue button stays disabled until getOrderAllData or a card
        // flow enables it, so a payment cannot start before the order is loaded.
        if (mAction != null && mAction.equals("Spay")) {
            pay_textView_continue.setEnabled(true);
        } else {
            pay_textView_continue.setEnabled(false);
        }

        pay_textview_service = (TextView) findViewById(R.id.pay_textview_service);
        pay_textview_service.setOnClickListener(this);

        pay_relative_selectCoupon = (RelativeLayout) findViewById(R.id.pay_relative_selectCoupon);
        pay_relative_selectCoupon.setOnClickListener(this);
        pay_tv_couponCode = (TextView) findViewById(R.id.pay_tv_couponCode);
        pay_tv_shareContent = (TextView) findViewById(R.id.pay_tv_shareContent);
        pay_tv_shareContent2 = (TextView) findViewById(R.id.pay_tv_shareContent2);

        pay_tv_sharePrice = (TextView) findViewById(R.id.pay_tv_sharePrice);
        pay_relative_share = (RelativeLayout) findViewById(R.id.pay_relative_share);
        pay_relative_share.setOnClickListener(this);
        pay_tv_paymentAmount = (TextView) findViewById(R.id.pay_tv_paymentAmount);
        pay_scroll = (PullToRefreshScrollView) findViewById(R.id.pay_scroll);
        // The grid starts with an empty list, and userCardForDoc fills it once the doctor id is
        // known.
        List<DuoCiCardEntity> cardEntities = new ArrayList<>();
        moreCardAdapter = new MoreCardAdapter(this, cardEntities, R.layout.item_duo_ci_card);
        mJkCiGridView.setAdapter(moreCardAdapter);
    }

    /**
     * Sends a picture to WeChat Moments. It loads the image with Volley's ImageLoader, wraps it in
     * a WXImageObject with a 150 by 150 thumbnail, and sends it through getWXApi. share() calls
     * run() directly on the thread it is on, so this is not background work.
     */
    class RunShare implements Runnable {
        private String imgUrl;

        public RunShare(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        @Override
        public void run() {
            VolleyHepler.getInstance().getImageLoader().get(this.imgUrl, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On failure, this is the only place the progress shown by share() is
                    // cancelled. On success it stays until onCallback.
                    cancelProgress();
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                    Bitmap bmp = response.getBitmap();
                    // Volley first calls back immediately, with a null bitmap when the image is
                    // not cached yet. Returning here skips that call and waits for the loaded
                    // image.
                    if (bmp == null) {
                        return;
                    }

                    int imgSize = 150;

                    WXImageObject imgObj = new WXImageObject(bmp);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, imgSize,
                            imgSize, true);

                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // A timestamp string used as the transaction tag, so each request is distinct.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;

                    // A null appid registers the default id. When the installed WeChat is too old
                    // the call returns null and nothing is sent.
                    IWXAPI api = getWXApi(null);
                    if (api != null) {
                        api.sendReq(req);
                    }
                }
            });
        }

    }

    /**
     * 支付方式
     *
     * @param flag
     */
    private void changePayMethod(int flag) {
        // Stores the method and redraws the three pay rows. Each row keeps its own icon on the
        // left, and the chosen one gets the checked marker on the right. A flag of 0 or any other
        // unknown value only changes mPayMethod and leaves the drawings as they were.
        mPayMethod = flag;
        Drawable density_weixin = getResources().getDrawable(R.drawable.ic_pay_wx);
        // setCompoundDrawables draws a drawable using the bounds already set on it, so each one is
        // given its minimum size here before use.
        density_weixin.setBounds(0, 0, density_weixin.getMinimumWidth(), density_weixin.getMinimumHeight());

        Drawable density_alipay = getResources().getDrawable(R.drawable.ic_pay_al);
        density_alipay.setBounds(0, 0, density_alipay.getMinimumWidth(), density_alipay.getMinimumHeight());

        Drawable density_sele = getResources().getDrawable(R.drawable.ic_cb_gender_true);
        density_sele.setBounds(0, 0, density_sele.getMinimumWidth(), density_sele.getMinimumHeight());

        Drawable density_def = getResources().getDrawable(R.drawable.ic_cb_gender_false);
        density_def.setBounds(0, 0, density_def.getMinimumWidth(), density_def.getMinimumHeight());
        Drawable density_sp = getResources().getDrawable(R.drawable.credit_card56);
        density_sp.setBounds(0, 0, density_sp.getMinimumWidth(), density_sp.getMinimumHeight());
        switch (mPayMethod) {
            case 1:
                pay_textView_continue.setText("立即支付");
                pay_tv_wxpay.setCompoundDrawables(density_weixin, null, density_sele, null);
                pay_tv_alipay.setCompoundDrawables(density_alipay, null, density_def, null);
                pay_tv_sppay.setCompoundDrawables(density_sp, null, density_def, null);
                break;
            case 2:
                pay_textView_continue.setText("立即支付");
                pay_tv_wxpay.setCompoundDrawables(density_weixin, null, density_def, null);
                pay_tv_alipay.setCompoundDrawables(density_alipay, null, density_sele, null);
                pay_tv_sppay.setCompoundDrawables(density_sp, null, density_def, null);
                break;
            case 3:
                // Method 3 opens BingActivity instead of paying at once, so the button reads as a
                // next step rather than pay now.
                pay_textView_continue.setText("下一步");
                pay_tv_wxpay.setCompoundDrawables(density_weixin, null, density_def, null);
                pay_tv_alipay.setCompoundDrawables(density_alipay, null, density_def, null);
                pay_tv_sppay.setCompoundDrawables(density_sp, null, density_sele, null);
                break;
            default:
                break;
        }
    }


    /**
     * 获取订单数据
     */
    private void getOrderAllData() {
        // Loads the order, doctor, schedule and card data for orderId and fills the screen. Card
        // mode fills a fixed zero-to-pay view and returns. Otherwise, when the server reports
        // success, it starts userCardForDoc and calculateOrderPrice, and the latter sets the real
        // amounts.
        showProgress();
        String url = "http://203.0.113.10:8080/clinicapi/mobile/patinet/findOrderInfoAllByOid4App";

        // 获取订单及支付信息
        Map<String, String> getMap = new HashMap<>();
        getMap.put("orderId", orderId);
        Log.i(TAG, "--orderId:" + orderId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, getMap, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                // Reloads bring back the coupon and share rows, except while a multi-order option
                // is selected, because choosing that option hid them.
                if (!isMultipleCharacter){
                    ViewCollections.run(relativeViews,VIEW_VISIBLE);
                }
                // Ends the pull-to-refresh animation on every answer, success or failure.
                pay_scroll.onRefreshComplete();
                PatientVo patientVo = JSONObject.parseObject(response, PatientVo.class);
                isFly = patientVo.isFamily();
                if (!isFly) {
                    findViewById(R.id.pay_linear_sp_payType).setVisibility(View.GONE);
                }
                //当使用优惠卡时
                if (card) {
                    ViewCollections.run(jkLinearViews, VIEW_GONE);
                    ViewCollections.run(relativeViews, VIEW_GONE);
                    pay_textView_continue.setText("继续");
                    doctorInfo = patientVo.getDoctorInfo();
                    pay_tv_name.setText(doctorInfo.getRealname());
                    jobtitle = patientVo.getJobtitle();
                    pay_tv_job.setText(jobtitle.getName() + "");
                    Hospital hospital = patientVo.getHospital();
                    pay_tv_hospital.setText(hospital.getName() + "");
                    Departments departments = patientVo.getDepartments();
                    pay_tv_type.setText(departments.getName());
                    doctorPrices = doctorInfo.getPrice().doubleValue();
                    pay_tv_price.setText("¥" + doctorPrices);
                    pay_tv_orderPrice.setText("¥" + doctorPrices);
                    pay_tv_JCard_payPrice.setText("-¥" + doctorPrices);
                    pay_tv_payPrice.setText("-¥0.00");
                    pay_tv_paymentAmount.setText("¥0.00");
                    pay_img_hendimg.setDefaultImageResId(R.drawable.ic_logo_patint);
                    pay_img_hendimg.setErrorImageResId(R.drawable.ic_logo_patint);
                    String headImg = doctorInfo.getHeadPortrait();
                    if (headImg != null && !"".equals(headImg)) {
                        pay_img_hendimg.setImageUrl(headImg, loader);
                    }
                    DoctorSchedule schedule = patientVo.getDoctorSchedule();
                    if (schedule != null) {
                        Date begin = schedule.getStartTime();
                        Date end = schedule.getEndTime();
                        String week = BaseTools.getWeek(begin);
                        String begin_str = BaseTools.formateDbDate(begin);
                        String end_str = BaseTools.formateDbDate(end);
                        // The fixed indices take the month, day and hour:minute slices of the
                        // formatted start and end times. They only work if formateDbDate returns a
                        // fixed-width year-month-day hour:minute text.
                        String month = begin_str.substring(5, 7);
                        String day = begin_str.substring(8, 10);
                        String beginTime = begin_str.substring(11, 16);
                        String endTime = end_str.substring(11, 16);
                        sucTime = month + "月" + day + "日 " + week + " " + beginTime + "-" + endTime;
                        pay_tv_time.setText(month + "月" + day + "日 " + week + " " + beginTime + "-" + endTime);
                    }

                    if (mJkCiGridViewTitle.getVisibility()==View.GONE){
                        mJkCiGridViewTitle.setVisibility(View.VISIBLE);
                    }
                    // The grid title is reused here as a notice that the account's card can be
                    // applied, and is shown larger and centred.
                    mJkCiGridViewTitle.setText("您的账户中有康宁健康卡，可直接抵用");
                    mJkCiGridViewTitle.setTextSize(30);
                    mJkCiGridViewTitle.setGravity(Gravity.CENTER);
                    orderCard = patientVo.getOrderCard();
                    if (orderCard != null) {
                        mJkCardPrice.setText("￥" + orderCard.getTotalPrice());
                        mSyCount.setText("剩余:" + orderCard.getUserSurplusCount() + "次");
                        mJkTitle.setText(orderCard.getBody());
                        if (!TextUtils.isEmpty(orderCard.getStartTime()) && !TextUtils.isEmpty(orderCard.getEndTime())) {
                            // split(" ")[0] keeps only the part before the first space of each
                            // timestamp, giving a date-only validity range.
                            mTermValidity.setText("有效期:" + orderCard.getStartTime().split(" ")[0] + "-" + orderCard.getEndTime().split(" ")[0]);
                        }
                        if (payTvDkAmount!=null){
                            payTvDkAmount.setText("已抵扣 ¥"+doctorPrices);
                        }
                    }
                    // Stops here so that the regular pricing below cannot overwrite the
                    // zero-to-pay card view.
                    return;
                }
                // In regular mode the share row is always hidden after a load, even though the
                // line above may have just shown it.
                pay_relative_share.setVisibility(View.GONE);
                // On a false status nothing is filled in and the continue button keeps its
                // previous state.
                if (patientVo.isStatus()) {
                    recharge_content.setText(patientVo.getPrivilege());
                    patientVo.getOrder();
                    Hospital hospital = patientVo.getHospital();
                    doctorInfo = patientVo.getDoctorInfo();
                    Log.e(TAG, "id" + doctorInfo.getId());
                    // The option grid depends on the doctor, so it is requested as soon as the
                    // doctor id is known.
                    userCardForDoc(doctorInfo.getId());

                    Departments departments = patientVo.getDepartments();
                    DoctorSchedule schedule = patientVo.getDoctorSchedule();
                    jobtitle = patientVo.getJobtitle();
                    pay_img_hendimg.setDefaultImageResId(R.drawable.ic_logo_patint);
                    pay_img_hendimg.setErrorImageResId(R.drawable.ic_logo_patint);
                    String headImg = doctorInfo.getHeadPortrait();
                    if (headImg != null && !"".equals(headImg)) {
                        pay_img_hendimg.setImageUrl(headImg, loader);
                    }
                    // 分享内容
                    patientVo.getShareContent();
                    shareTips = patientVo.getShareTips();
                    shareMinus = patientVo.getSharePrice();

                    // 初始化页面信息
                    doctorPrices = doctorInfo.getPrice().doubleValue();
                    pay_tv_name.setText(doctorInfo.getRealname());
                    pay_tv_job.setText(jobtitle.getName());
                    pay_tv_hospital.setText(hospital.getName());
                    pay_tv_type.setText(departments.getName());
                    pay_tv_price.setText("¥" + doctorPrices);
                    mFirstActivity = patientVo.getActivity();

                    if (mFirstActivity == null) {
                        mFirstActivity = new FirstActivity();
                    }

                    // 判断优惠券
                    if ("Y".equals(mFirstActivity.getIsFirst()) && "N".equals(mFirstActivity.getIsOver())) {
                        ((TextView) findViewById(R.id.pay_tv_activ)).setText(mFirstActivity.getContent() == null ? ""
                                : mFirstActivity.getContent() + "");
                        pay_tv_price.setTextColor(getResources().getColor(R.color.tv_gray_c1c1c1));
                        pay_relative_selectCoupon.setVisibility(View.GONE);
                    } else {
                        pay_tv_price.setTextColor(getResources().getColor(R.color.bg_yellow));
                        pay_relative_selectCoupon.setVisibility(View.VISIBLE);
                    }

                    Date begin = schedule.getStartTime();
                    Date end = schedule.getEndTime();
                    String week = BaseTools.getWeek(begin);
                    String begin_str = BaseTools.formateDbDate(begin);
                    String end_str = BaseTools.formateDbDate(end);
                    String month = begin_str.substring(5, 7);
                    String day = begin_str.substring(8, 10);
                    String beginTime = begin_str.substring(11, 16);
                    String endTime = end_str.substring(11, 16);
                    sucTime = month + "月" + day + "日 " + week + " " + beginTime + "-" + endTime;
                    pay_tv_time.setText(month + "月" + day + "日 " + week + " " + beginTime + "-" + endTime);
                    if (!card) {
                        calculateOrderPrice();
                    }

                    // Enables payment only once a successful order response has filled the screen.
                    pay_textView_continue.setEnabled(true);
                    if (mAction != null && mAction.equals("Spay")) {
                        pay_textView_continue.setEnabled(true);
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
     * 更改订单信息
     *
     * @param order
     */
    private void calculatePrice(Order order) {
        // Turns the server's BigDecimal amounts into display strings through doubleValue, so an
        // amount of 30 shows as "30.0". It also takes the coupon code and share flag from the
        // order and chooses the pay method. Both calculateOrderPrice and the continue button rely
        // on these fields afterwards.
        if (order != null) {
            BigDecimal bsdkAmount = order.getSdkAmount();//支付宝微信实际支付
            BigDecimal btotalPrice = order.getTotalPrice();//总价
            BigDecimal bbalanceAmount = order.getBalanceAmount();//余额抵扣
            BigDecimal bdiscountAmount = order.getDiscountAmount();//优惠价格
            BigDecimal bpaymentAmount = order.getPaymentAmount();//实际支付
            mCouponCode = order.getCouponCode();
            isUserShare = order.getIsUseShare();
            String totalPirce = "";//支付总额
            String balaceAmount = "";//余额抵扣
            String discountAmount = "";//优惠价格
            String paymentAmount = "";//实际支出
            totalPirce = String.valueOf(btotalPrice.doubleValue());
            balaceAmount = String.valueOf(bbalanceAmount.doubleValue());
            mCouponPrice = discountAmount = String.valueOf(bdiscountAmount.doubleValue());
            paymentAmount = String.valueOf(bpaymentAmount.doubleValue());
            // An empty or null code from the server clears both the code and the type, so a later
            // recalculation sends no coupon.
            if (!StringUtils.isEmpty(mCouponCode)) {
                couponType = "1";
            } else {
                couponType = "";
                mCouponCode = "";
            }
            pay_tv_couponCode.setText(mCouponCode);
            // When nothing is left for WeChat or Alipay, the pay options are hidden and method 0
            // sends pay() to userZeroPayOrder. When an amount is due, a previous 0 is reset to
            // WeChat and any earlier choice is kept.
            if (bsdkAmount.doubleValue()==0){
                pay_linear_payType.setVisibility(View.GONE);
                mPayMethod = 0;
            }else {
                pay_linear_payType.setVisibility(View.VISIBLE);
                if (mPayMethod==0){
                    mPayMethod = 1;
                }
                changePayMethod(mPayMethod);
            }
            if ("Y".equals(isUserShare)) {
                pay_tv_sharePrice.setText("-¥" + shareMinus);
                pay_tv_minusPrice.setText("-¥" + shareMinus);
            } else {
                pay_tv_sharePrice.setText("");
                pay_tv_minusPrice.setText("-¥" + "0.0");
            }

            pay_tv_orderPrice.setText("¥" + totalPirce);

            // A discount of "0.0" parses to 0, so the row reads as no coupon used instead of
            // showing "-¥0.0".
            if (Double.parseDouble(mCouponPrice)>0){
                pay_tv_minusCoupon.setText("-¥" + mCouponPrice);
            }else {
                pay_tv_minusCoupon.setText("不使用优惠劵");
            }
            pay_tv_minusBalance.setText("-¥" + balaceAmount);
            pay_tv_payPrice.setText("¥" + paymentAmount);
            pay_tv_paymentAmount.setText("¥" + paymentAmount);
            // Kept for complete(), which passes these to PaySuccessActivity.
            mPaymentAmount = paymentAmount;
            mBalanceAmount = balaceAmount;
        } else {
            // A successful status with no order attached only shows a retry toast, and the labels
            // keep their old values.
            ToastUtil.showSortToast(this, "请稍后重试3");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_imageButton_back:
                // Before closing, static fields on AddPatientActivity are set so it knows it is
                // being returned to from payment. onKeyDown does the same for the hardware back
                // key.
                AddPatientActivity.mAction = "action_updatePatient_pay";
                AddPatientActivity.isUpdate = true;
                finish();
                break;
            case R.id.pay_tv_sppay://私家
                changePayMethod(3);
                break;
            case R.id.pay_tv_wxpay:// 微信
                changePayMethod(1);
                break;
            case R.id.pay_tv_alipay:// 支付宝
                changePayMethod(2);
                break;
            case R.id.pay_textView_continue:
                // Dispatch order: Spay and multi-order purchases pay directly, card mode settles
                // through payUserCardRecord, method 3 opens BingActivity, and only a regular SDK
                // payment checks the deadline first.
                if (mAction != null && mAction.equals("Spay")) {
                    pay();
                } else {
                    if (card) {
                        payUserCardRecord();
                    } else if (isMultipleCharacter){
                        pay();
                    }else {
                        if (mPayMethod==3){
                            pay();
                        }else
                        {
                            if (stopTime - System.currentTimeMillis() < 0 && stopTime != -1) {
                                ToastUtil.showSortToast(this, "订单已过期，请重新预约");
                            } else {
                                // The recalculation request is sent and pay() runs right after,
                                // without waiting for its answer. The method and amounts used are
                                // the ones from the previous calculation.
                                calculateOrderPrice();
                                paySetout();
                            }
                        }
                    }
                }
                break;
            case R.id.pay_relative_selectCoupon://优惠券
                startActivityForResult(
                        new Intent(PayActivity.this, MyCouponActivity.class)
                                .setAction("select"),
                        REQ_SELECT_COUPON);
                break;

            case R.id.pay_relative_share:// 分享
                share();

                break;
            case R.id.pay_textview_service:
                showProgress();
                // Shows progress while ServiceCtrl starts a service session for the user, and
                // hides it whatever the result code.
                ServiceCtrl.getInstance().start(this, id, new ServiceCtrl.OnServiceStartResultListener() {

                    @Override
                    public void onStartResult(int resultCode) {
                        cancelProgress();
                    }
                });
                break;
            case R.id.go_pay:
                startActivity(new Intent(this, AddMoneyActivity.class));
                break;
            case R.id.aldog_button_pay_know_prompt://资格获取

                // The success dialog's button closes both the dialog and the activity, ending the
                // Spay purchase.
                dialog.dismiss();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Settles the order against the user's card with a single orderId request. On success it opens
     * PaySuccessActivity with the card flags and doctorPrices as the card total, then closes. A
     * false status shows the server code with an error toast.
     */
    private void payUserCardRecord() {
        showProgress();
        String url = "http://203.0.113.10:8280/clinic/app/usercard/payUserCardRecord.ap";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                Log.i(TAG, "payUserCardRecord-->" + response);
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(PayActivity.this, "获取数据错误");
                } else {
                    BaseVo baseVo = JSONObject.parseObject(response, BaseVo.class);
                    if (baseVo.isStatus()) {
                        Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("card", card);
                        intent.putExtra("isMultipleCharacter", isMultipleCharacter);
                        intent.putExtra("orderCardTotalPrice",doctorPrices);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showLongToast(PayActivity.this, baseVo.getCode() + "支付错误");
                    }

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key sets the return flags. Returning super.onKeyDown keeps the normal back
        // behaviour, so the activity still closes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AddPatientActivity.mAction = "action_updatePatient_pay";
                AddPatientActivity.isUpdate = true;
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled or failed child result is ignored, so backing out of the coupon picker
        // keeps the coupon that was set before.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_SELECT_COUPON:
                String couponId = data.getStringExtra("coupon_id");
                String couponCode = data.getStringExtra("coupon_code");
                // The price is always taken from the extra, with a default of 0.0. An empty or
                // missing coupon_id clears the code and type, so the reprice sends no coupon code.
                mCouponPrice = String.valueOf(data.getDoubleExtra("coupon_price", 0.0));
                if (couponId == null || "".equals(couponId)) {
                    mCouponCode = "";
                    couponType = "";
                } else {
                    mCouponCode = couponCode;
                    couponType = "1";
                }
                calculateOrderPrice();
                break;
            // Result from BingActivity started by pay() with method 3. An OK result is treated as
            // paid by card, and the doctor price is only attached when the order has been loaded.
            case 3947:
                Intent intent = new Intent(this, PaySuccessActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("card", true);
                intent.putExtra("spc", "视频卡抵扣");
                intent.putExtra("isMultipleCharacter", false);
                if (doctorInfo != null) {
                    intent.putExtra("orderCardTotalPrice",doctorInfo.getPrice().doubleValue());
                }
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 分享
     */
    private void share() {
        /** 调用微信接口 */
        OnWXShareCallbackListener listener = this;
        // Registers this activity so that onCallback receives the share result. It then fetches
        // the share image address from the config endpoint and hands it to RunShare. The progress
        // shown here is cleared by RunShare's error path, by the failure branches below, or by
        // onCallback.
        WXCallbackListener.getInstance().setOnWXShareCallbackListener(listener);
        showProgress();
        String url2 = "http://203.0.113.10:8280/clinic/app/opera/getValue.ap";
        Map<String, String> getMap = new HashMap<String, String>();
        getMap.put("v", "0.1");
        getMap.put("okey", "share_imgShare_imgUrl");
        getMap.put("type", "2");
        // 获取分享图片地址
        VolleyHttpClient.getInstance(getApplicationContext()).getJson(url2, getMap, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ParamVo s = JSONObject.parseObject(response, ParamVo.class);
                // A response without a message means there is no image to share, so progress stops
                // and a retry toast is shown.
                if (s != null && s.getMessage() != null) {
                    String imgUrl = s.getMessage();
                    runShare = new RunShare(imgUrl);
                    runShare.run();
                } else {
                    cancelProgress();
                    ToastUtil.showSortToast(PayActivity.this, "请稍后重试1");
                    return;
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Log.i(TAG, "-->" + error.getMessage());
                ToastUtil.showSortToast(PayActivity.this, "请稍后重试2");
            }
        });

    }

    /**
     * 计算订单价格
     * 1.获得优惠券
     * 2.分享状态
     * 3.支付状态
     */
    private void calculateOrderPrice() {
        // Asks the server to reprice orderId from the current coupon, first-order activity and
        // share state, then applies the returned order through calculatePrice. It is called after
        // loading, before paying, after picking a coupon and after a successful share. It needs
        // mFirstActivity to be set.
        showProgress();
        String url = "http://203.0.113.10:8080/clinicapi/mobile/orderPay/calculateOrderPrice.ap";
        // 计算现金券
        Map setoutMap = new HashMap<>();
        setoutMap.put("orderId", orderId);
        setoutMap.put("discountAamount", mCouponPrice + "");
        setoutMap.put("couponType", couponType);
        setoutMap.put("code", mCouponCode);
        // Null activity fields are sent as empty strings rather than left out.
        setoutMap.put("isFirst", mFirstActivity.getIsFirst() == null ? "" : mFirstActivity.getIsFirst());
        setoutMap.put("activityMoney", mFirstActivity.getActivityMoney() == null ? "" : mFirstActivity.getActivityMoney());
        setoutMap.put("isOver", mFirstActivity.getIsOver() == null ? "" : mFirstActivity.getIsOver());
        setoutMap.put("sharePrice", shareMinus + "");
        setoutMap.put("isShare", isUserShare);

        VolleyHttpClient.getInstance(getApplicationContext()).post(url,
                setoutMap, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        pay_scroll.onRefreshComplete();
                        PayVo payVo = JSONObject.parseObject(response, PayVo.class);
                        // On success the returned order drives every label, and the response's own
                        // discount amount fills the "已抵扣" label.
                        if (payVo.isStatus()) {
                            Order o = payVo.getOrder();
                            calculatePrice(o);
                            BigDecimal bdiscountAmount = payVo.getDiscountAmount();
                            double v = bdiscountAmount.doubleValue();
                            payTvDkAmount.setText("已抵扣 ¥"+v);
                        } else {
                            cancelProgress();
                            ToastUtil.showSortToast(PayActivity.this, "价格计算出错，请联系客服");
                        }

                        // 设置到底部
                        ((ScrollView) pay_scroll.getRefreshableView()).fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        pay_scroll.onRefreshComplete();
                        ToastUtil.showSortToast(PayActivity.this, "请稍后重试4");
                        Log.i(TAG, "-->" + error.getMessage());
                    }
                });
    }

    /**
     * 支付
     */
    private void paySetout() {
        // Only delegates to pay(), with no extra setup.
        pay();
    }

    /**
     * 支付
     */
    private void pay() {
        // Progress is shown for every method. The zero, WeChat and Alipay paths clear it in their
        // callbacks, and method 3 clears it at once because it opens another screen. An mPayMethod
        // outside 0 to 3 leaves the progress showing and does nothing else.
        showProgress();
        Log.i(TAG,"" + mPayMethod);
        if (mPayMethod == 0) {
            // 如果价格为0
            userZeroPayOrder();
        } else if (mPayMethod == 1) {
            // 微信支付
            payOfWXPay();
        } else if (mPayMethod == 2) {
            // 支付宝支付
            payOfAliPay();
        } else if (mPayMethod == 3) {
            cancelProgress();
            Log.i(TAG,"startActivityForResult#orderCardTotalPrice" + (doctorInfo != null ? doctorInfo.getPrice().doubleValue() : ""));
            Intent intent = new Intent(PayActivity.this, BingActivity.class);
            intent.putExtra("userId", id);
            intent.putExtra("orderId", orderId);
            intent.putExtra("title","视频卡支付");
            intent.putExtra("pay_text","绑定并支付");
            intent.setAction("PayActivity");
            // The request code 3947 is matched in onActivityResult, which finishes the flow
            // through PaySuccessActivity.
            startActivityForResult(intent, 3947);
        }
    }

    /**
     * 0元支付
     */
    private void userZeroPayOrder() {
        // Settles an order that has nothing left to pay, with a single orderId request. On
        // success, Spay mode shows the configured success dialog and regular orders go through
        // complete().
        String url_zero = "http://203.0.113.10:8080/clinicapi/mobile/orderPay/userZeroPayOrder.ap";
        Map<String, String> zeroMap = new HashMap<>();
        zeroMap.put("orderId", orderId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(url_zero, zeroMap, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                PayVo payVo = JSONObject.parseObject(response, PayVo.class);
                if (payVo.isStatus()) {
                    ToastUtil.showSortToast(PayActivity.this, "支付成功");
                    if (mAction != null && mAction.equals("Spay")) {
                        mDialogKnow(paySuccess_title, paySuccess_content);
                    } else {
                        complete();
                    }
                } else {
                    ToastUtil.showSortToast(PayActivity.this, "支付失败，请稍后重试5");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                ToastUtil.showSortToast(PayActivity.this, "请稍后重试6");
                Log.i(TAG, "-->" + error.getMessage());
            }
        });
    }

    /**
     * Fills shareValue from the app-wide AppUtil.basicParams by matching each param's okey against
     * fixed keys. The image-share address is copied whenever it appears. When the list holds a key
     * more than once, the last match wins.
     */
    private void initDate() {
        shareValue = new ConfigEntityModel();
        if (AppUtil.basicParams != null) {
            for (BasicParam param : AppUtil.basicParams) {
                if ("share_intro_title".equals(param.getOkey())) {
                    if (title == null) {
                        shareValue.setTitile(param.getOvalue());
                    }
                }
                if ("share_intro_content".equals(param.getOkey())) {
                    if (content == null) {
                        shareValue.setContent(param.getOvalue());
                    }
                }
                if ("share_intro_img".equals(param.getOkey())) {
                    if (image == null) {
                        shareValue.setImg(param.getOvalue());
                    }
                }
                if ("share_imgShare_imgUrl".equals(param.getOkey())) {
                        shareValue.setImgShare(param.getOvalue());
                }
                if ("share_intro_url".equals(param.getOkey())) {
                    if (link == null) {

                        shareValue.setLink(param.getOvalue());
                    }
                }
            }
        }
    }

    /**
     * 分享到微信
     */
    private void wxShare() {
        // Shares the configured text, optional titled image and optional link to WeChat Moments
        // through the Umeng ShareAction. Beforehand it registers wxShareCallbackListener, so the
        // result is handled there rather than in onCallback.
        OnWXShareCallbackListener listener = wxShareCallbackListener;
        WXCallbackListener.getInstance().setOnWXShareCallbackListener(listener);
        ShareAction shareAction = new ShareAction(this);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);

        shareAction.withText(shareValue.getContent() + "");
        UMImage image = shareValue.getImg() == null ? null : new UMImage(this, shareValue.getImg() + "");

        if (image != null) {
            shareAction.withMedia(image);
            image.setTitle(shareValue.getTitile());

        }
        Log.d("share_debug", "shareValue.getLink()=" + shareValue.getLink());
        shareAction.withText(shareValue.getContent() + "");
        // The link is attached as web media only when it is non-empty.
        if (shareValue.getLink() != null && !shareValue.getLink().isEmpty()) {
            shareAction.withMedia(new UMWeb(shareValue.getLink()));
        }
        shareAction.share();
    }

    /**
     * On ERR_OK it marks the order as shared and reprices it so the share discount applies.
     * Cancel, denial and other codes only show a toast.
     */
    private WXCallbackListener.OnWXShareCallbackListener wxShareCallbackListener = new WXCallbackListener.OnWXShareCallbackListener() {
        @Override
        public void onCallback(BaseResp baseResp) {
            String result = "";

            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "分享成功";
                    isUserShare = "Y";

                    // 修改订单
                    calculateOrderPrice();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "分享取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享失败";
                    break;
                default:
                    result = "分享返回";
                    break;
            }
            ToastUtil.showSortToast(PayActivity.this, result);
        }

    };

    /**
     * 获取微信接口，微信版本过低时返回 null
     */
    private IWXAPI getWXApi(String appid) {
        // Registers the given appid, or the fixed id when appid is empty. When the installed
        // WeChat reports a supported API level below the fixed threshold, it shows a toast and
        // returns null. Every caller treats null as a reason to stop.
        IWXAPI mSendHandler = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID");
        mSendHandler.registerApp(StringUtils.isEmpty(appid) ? "YOUR_WX_APP_ID" : appid);
        // 支付所需的最低微信版本
        boolean sIsWXAppInstalledAndSupported = mSendHandler.getWXAppSupportAPI() >= 570425345;
        if (!sIsWXAppInstalledAndSupported) {
            ToastUtil.showSortToast(this, "请更新微信版本用来支付");
            return null;
        }
        return mSendHandler;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        cancelProgress();
        // Spay mode skips the check. Otherwise each resume asks the server whether the order is
        // tied to a card, and that answer may switch the screen into card mode.
        if (mAction!=null&&mAction.equals("Spay")){

        }else {
            orderForOrderCard();
        }
    }

    @Override
    protected void onDestroy() {
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull reloads the whole order, which also reruns the price calculation.
        getOrderAllData();
    }

    // -----------------------------微信支付------------------------------

    /**
     * 微信支付
     */
    private void payOfWXPay() {
        // Requests WeChat prepay parameters for orderId. The nested "wXparam" field is parsed
        // separately into WXparam, and its values go to sendPayReq. Progress stays visible until
        // onResp or a failure branch clears it.
        String url_wx = "http://203.0.113.10:8080/clinicapi/mobile/pay/weixinpay";

        Map<String, String> wxMap = new HashMap<>();

        wxMap.put("orderId", orderId);

        VolleyHttpClient.getInstance(getApplicationContext()).post(url_wx, wxMap, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "---->" + response);

                JSONObject js = JSONObject.parseObject(response);
                WXparamVo wx = JSONObject.parseObject(response, WXparamVo.class);
                if (wx.isStatus()) {
                    WXparam param = JSONObject.parseObject(js.getString("wXparam"), WXparam.class);
                    String appId = param.getAppid();
                    String partnerId = param.getPartnerid();
                    String prepayId = param.getPrepayid();
                    String nonceStr = param.getNoncestr();
                    long time = param.getTimestamp();
                    String sign = param.getSign();
                    sendPayReq(appId, partnerId, prepayId, nonceStr, time, sign);
                } else {
                    // 获取支付订单失败！请重新获取
                    cancelProgress();
                    ToastUtil.showSortToast(PayActivity.this, "获取支付订单失败!请重新获取");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Log.i(TAG, "---->" + error.getMessage());
                ToastUtil.showSortToast(PayActivity.this, "获取支付订单失败!请重新获取");
            }
        });
    }

    /**
     * 微信支付
     *
     * @param appId   appId
     * @param params1 partnerId
     * @param params2 perpayId
     * @param params3 noncestr
     * @param params4 timestamp
     * @param params5 sign
     */
    private void sendPayReq(String appId, String params1, String params2,
                            String params3, long params4, String params5) {

        // The appId from the server is registered for this payment. When WeChat cannot be used,
        // progress is cleared and no request is sent.
        IWXAPI msgApi = getWXApi(appId);
        if (msgApi == null) {
            cancelProgress();
            return;
        }

        // 调用微信接口
        OnWXPayCallbackListener listener = this;
        // The pay listener is registered before sendReq, so the WeChat result is delivered to
        // onResp on this activity.
        WXCallbackListener.getInstance().setOnWXPayCallbackListener(listener);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = params1;
        req.prepayId = params2;
        // The WeChat SDK expects this fixed package value for app payments.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = params3;
        req.timeStamp = params4 + "";
        req.sign = params5;
        msgApi.sendReq(req);
    }

    // ------------------支付结束--------------------------

    /**
     * 支付宝支付
     */

    private void payOfAliPay() {
        // 支付宝支付
        String url_zfb = "http://203.0.113.10:8280/clinic/app/order/alipay.ap";
        // 获取订单及支付信息
        Map<String, String> getMap = new HashMap<>();
        getMap.put("orderId", orderId);
        // The raw response is passed on unparsed; sendAliPay checks it and extracts the order
        // string.
        VolleyHttpClient.getInstance(getApplicationContext()).post(url_zfb, getMap, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                sendAliPay(response);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                ToastUtil.showSortToast(PayActivity.this, "请稍后重试7");
                Log.i(TAG, "-->" + error.getMessage());
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param response
     */
    private void sendAliPay(String response) {
        // Stops with a toast when the response or its content is empty. Otherwise it runs
        // PayTask.pay on a new thread, because that call blocks until the Alipay flow ends. The
        // result string returns to the main thread as a FLAG_PAY_ALISDK message to mHandler.
        if (StringUtils.isEmpty(response)) {
            ToastUtil.showSortToast(this, "请稍后重试8");
            return;
        }
        AliPayParamVo vo = JSONObject.parseObject(response, AliPayParamVo.class);
        final String payInfo = vo.getContent();
        if (StringUtils.isEmpty(payInfo)) {
            ToastUtil.showSortToast(this, "请稍后重试9");
            return;
        }

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = FLAG_PAY_ALISDK;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void aliPayResult(String result) {

        Log.i(TAG, "---aliPayResult result:" + result);

        // AliPayResult parses the raw result string, and only resultStatus decides the outcome.
        AliPayResult payResult = new AliPayResult(result);
        payResult.getResult();

        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtil.showSortToast(PayActivity.this, "支付成功");
            // A successful Spay purchase ends in the success dialog, while a successful regular
            // order goes to complete().
            if (mAction != null && mAction.equals("Spay")) {
                mDialogKnow(paySuccess_title,paySuccess_content);
            }else {
                complete();
            }
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                // 8000代表支付结果还在等待确认，此处不做处理
            } else {
                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                ToastUtil.showSortToast(PayActivity.this, "支付宝支付失败");

            }
        }
    }

    /**
     * Shows the success dialog sized from the screen. For example, a 1080 by 1920 screen gives 720
     * by 1056. show() runs before setContentView, because the AlertDialog window has to be created
     * before its content is replaced. The custom title and text are only applied when both are
     * non-empty.
     */
    private void mDialogKnow(String paySuccess_title, String paySuccess_content) {
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = screenWidthDip * 2 / 3;
        params.height = screenHeightDip * 11 / 20;
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_pay_jian_kang_ka_ok);
        window.setGravity(Gravity.CENTER);
        aldog_button_pay_know_prompt = (Button) window.findViewById(R.id.aldog_button_pay_know_prompt);
        aldog_button_pay_know_prompt.setOnClickListener(this);
        TextView title = (TextView) window.findViewById(R.id.aldog_textView_title);
        TextView content = (TextView) window.findViewById(R.id.aldog_textView_pay_ok);
        if (!TextUtils.isEmpty(paySuccess_title)&&(!TextUtils.isEmpty(paySuccess_content))){
            title.setText(paySuccess_title);
            content.setText(paySuccess_content);
        }
    }

    /**
     * 处理支付宝支付结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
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
     * 支付完成
     */
    private void complete() {
        // Opens PaySuccessActivity with the amounts, doctor name and title, and appointment time,
        // then closes. It reads doctorInfo and jobtitle, so a regular order must have loaded
        // first. The card total is only added when an orderCard was received.
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("paymentAmount", mPaymentAmount);
        intent.putExtra("balanceAmount", mBalanceAmount);
        if (isMultipleCharacter) {
            intent.putExtra("isMultipleCharacter",isMultipleCharacter);
        }else {
            intent.putExtra("isMultipleCharacter",false);
        }
        intent.putExtra("name", doctorInfo.getRealname() + " " + jobtitle.getName());
        intent.putExtra("time", sucTime);
        intent.putExtra("docPrc",""+doctorInfo.getPrice().doubleValue());
        intent.putExtra("duoCardPrc",duoCardPrc);
        if (orderCard != null) {
            intent.putExtra("orderCardTotalPrice", orderCard.getTotalPrice());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCallback(BaseResp baseResp) {
        cancelProgress();
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtil.showLongToast(this, "分享成功");
                isUserShare = "Y";

                // 修改订单
                calculateOrderPrice();
                break;
            default:
                ToastUtil.showLongToast(this, "分享失败");
                break;
        }
    }

    /**
     * 微信支付
     */
    @Override
    public void onResp(BaseResp resp) {
        // WeChat pay result: 0 is success and -2 is a user cancel. Success leads to the Spay
        // dialog or to complete(). Every other code is a failure, and the order stays on this
        // screen.
        cancelProgress();
        switch (resp.errCode) {
            case 0:
                ToastUtil.showLongToast(this, "支付成功");
                if (mAction != null && mAction.equals("Spay")) {
                    mDialogKnow(paySuccess_title,paySuccess_content);
                }else {
                    complete();
                }
                break;
            case -2:
                ToastUtil.showLongToast(this, "已取消");
                break;
            default:
                ToastUtil.showLongToast(this, "微信支付失败");
                break;
        }
    }

    /**
     * 获取多次订单
     * @param docId
     */
    private void userCardForDoc(String docId) {
        // Loads the doctor's multi-order options into the grid. A selected "单次" entry always comes
        // first, followed by the server's entries, so two server entries give three grid items
        // with the single order at position 0. Non-empty hints are joined into the hint text, one
        // per line.
        showProgress();
        String url = "http://203.0.113.10:8280/clinic/app/usercard/userCardForDoc.ap";
        Map<String, String> params = new HashMap<String, String>();
        params.put("docId", docId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(PayActivity.this, "获取数据错误");
                } else {
                    List<DuoCiCardEntity> dcards = new ArrayList<>();
                    DuoCiCardEntity entity = new DuoCiCardEntity();
                    entity.setCardContent("单次");
                    entity.setSelected(true);
                    dcards.add(entity);
                    List<DuoCiCardEntity> dataList = JSONObject.parseArray(response, DuoCiCardEntity.class);
                    if (dataList != null) {
                        dcards.addAll(dataList);
                        String brSymbol = "";
                        for (DuoCiCardEntity cardEntity : dataList) {
                            String hint = cardEntity.getHint();
                            if (!TextUtils.isEmpty(hint)){
                                brSymbol += hint + "\n";
                            }
                        }
                        hint.setText(brSymbol);
                        // An empty server list hides the title, grid and hint. The adapter is then
                        // not updated, so only the single entry is kept.
                        if (dataList.size()<=0){
                            mJkCiGridViewTitle.setVisibility(View.GONE);
                            mJkCiGridView.setVisibility(View.GONE);
                            hint.setVisibility(View.GONE);
                        }else {
                            moreCardAdapter.replaceAll(dcards);
                            hint.setVisibility(View.VISIBLE);
                            mJkCiGridViewTitle.setVisibility(View.VISIBLE);
                            mJkCiGridView.setVisibility(View.VISIBLE);
                            // In card mode the grid stays hidden even when options exist.
                            if (card) {
                                mJkCiGridView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ToastUtil.showLongToast(PayActivity.this, "获取数据为空");
                    }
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
     * 创建订单卡  多次卡
     * @param cardId
     * @param totalPrice
     */
    private void createOrderCard(String cardId, String totalPrice) {
        // Creates a new order for the chosen card option and switches the screen to it. The
        // returned message becomes orderId, isMultipleCharacter is set, and every amount shows the
        // option's price with zero deductions. The totalPrice parameter shadows the field of the
        // same name, so the Spay total is left untouched.
        showProgress();
        String url = "http://203.0.113.10:8280/clinic/app/usercard/createOrderCard.ap";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", id);
        params.put("cardId", cardId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                Log.i(TAG, "createOrderCard-->" + response);
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(PayActivity.this, "获取数据错误");
                } else {
                    VolumeOrderEntity orderEntity = JSONObject.parseObject(response, VolumeOrderEntity.class);
                    if (orderEntity != null) {
                        isMultipleCharacter = true;
                        orderId = orderEntity.getMessage();
                        Log.i(TAG,"createOrderCard-->orderId:" + response);
                        pay_tv_paymentAmount.setText("¥"+totalPrice);
                        pay_tv_orderPrice.setText("¥"+totalPrice);
                        pay_tv_payPrice.setText("¥"+totalPrice);
                        pay_tv_minusCoupon.setText("-¥" + "0.0");
                        pay_tv_minusPrice.setText("-¥" + "0.0");
                        pay_tv_minusBalance.setText("-¥"+"0.0");
                        duoCardPrc = totalPrice;
                    } else {
                        ToastUtil.showLongToast(PayActivity.this, "获取数据为空");
                    }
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
     * Grid adapter for the order options. It keeps its own reference to the item list so that
     * select can change the selection flags in place.
     */
    public class MoreCardAdapter extends SuperAdapter<DuoCiCardEntity> {
        List<DuoCiCardEntity> items;

        public MoreCardAdapter(Context context, List<DuoCiCardEntity> items, int layoutResId) {
            super(context, items, layoutResId);
            this.items = items;
        }

        /**
         * Keeps exactly one item selected. Tapping an unselected item selects it and clears all
         * others; tapping the selected item changes nothing.
         */
        public void select(int position) {
            if (!items.get(position).isSelected()) {
                items.get(position).setSelected(true);
                for (int i = 0; i < items.size(); i++) {
                    if (i != position) {
                        items.get(i).setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int position, DuoCiCardEntity item) {
            holder.setText(R.id.mDuoCiCard, item.getCardContent());
            RadioButton duoCiCard = (RadioButton) holder.findViewById(R.id.mDuoCiCard);
            duoCiCard.setChecked(item.isSelected());
            duoCiCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    moreCardAdapter.replaceAll(items);
                    // Position 0 restores the original order id and reloads it, which shows the
                    // coupon and share rows again. A later position shows the pay options with a
                    // non-zero method and hides those rows, because the new order is priced
                    // without them.
                    if (position == 0) {
                        //单次订单
                        orderId = orderIdTemp;
                        isMultipleCharacter = false;
                        getOrderAllData();
                    } else if (position > 0) {
                        //创建新的订单,多次卡
                        if (pay_linear_payType.getVisibility()==View.GONE){
                            pay_linear_payType.setVisibility(View.VISIBLE);
                        }
                        if (mPayMethod==0){
                            mPayMethod = 1;
                            changePayMethod(mPayMethod);
                        }
                        ViewCollections.run(relativeViews, VIEW_GONE);
                        createOrderCard(items.get(position).getId(), items.get(position).getTotalPrice());
                    }
                }
            });
        }
    }

    /**
     * Display.getSize reports pixels, so the two fields hold pixel sizes.
     */
    private void getscreen() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        screenWidthDip = point.x;
        screenHeightDip = point.y;
    }

    /**
     * Asks whether orderId is already tied to a card order. A null card bean clears card mode.
     * Otherwise the screen switches to card mode and reloads, so the order data is fetched again
     * on every resume that finds a card.
     */
    private void orderForOrderCard() {
        String url = "http://203.0.113.10:8280/clinic/app/usercard/orderForOrderCard.ap";
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(PayActivity.this, "请求ok，但数据有误");
                } else {
                    OrderForOrderCard orderForOrderCard = JSONObject.parseObject(response, OrderForOrderCard.class);
                    if (orderForOrderCard.getOrderCardBean() == null) {
                        card = false;
                    } else {
                        card = true;
                        mJkCiGridView.setVisibility(View.GONE);
                        ViewCollections.run(jkLinearViews, VIEW_GONE);
                        ViewCollections.run(relativeViews, VIEW_GONE);
                        pay_textView_continue.setEnabled(true);
                        pay_textView_continue.setText("继续");
                        Log.i(TAG, "--orderCardJson:" + orderCardJson);
                        getOrderAllData();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "orderForOrderCard-->Error" + error.getMessage());
            }
        });
    }
}
