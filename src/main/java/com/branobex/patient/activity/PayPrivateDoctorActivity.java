/*
 * Runs the payment screen for a doctor appointment order, and a separate "Spay" mode, chosen by
 * the Intent action, that sells a card at a fixed total passed in the Intent. For ordinary orders,
 * onCreate reads the order id, payment deadline and card flag, binds the views and starts a
 * countdown. Each onResume then asks the server whether the order is tied to a prepaid card; that
 * answer sets `card` and calls getOrderAllData, which fills in the doctor details and, for
 * single-visit orders, calls calculateOrderPrice so the server works out the payable amount.
 * Coupons, sharing, member codes, the member checkbox and multi-visit cards each change the shared
 * fields mCouponCode, spOrderId, spGoodsCode, mPayMethod and orderId. The continue button reads
 * those fields to choose zero-amount settlement, WeChat Pay, Alipay or the card-binding screen,
 * and success leads to PaySuccessActivity or, in Spay mode, a success dialog.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.branobex.patient.R;
import com.branobex.patient.activity.webview.SimpleDWebViewActivity;
import com.branobex.patient.entity.ActivateProxyCard;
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
import com.branobex.patient.entity.VolumeOrderEntity;
import com.branobex.patient.entity.WXparam;
import com.branobex.patient.service.TimeCount;
import com.branobex.patient.utils.AliPayResult;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseTools;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.DialogUtil;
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
 * Listens for its own view clicks, for pull-to-refresh on the scroll view, and for the WeChat
 * share and pay results delivered through the WXCallbackListener singleton; the activity registers
 * itself there just before sending each WeChat request.
 */
public class PayPrivateDoctorActivity extends Base2Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>, WXCallbackListener.OnWXShareCallbackListener, WXCallbackListener.OnWXPayCallbackListener {
    private static final String TAG = "PayPrivateDoctorActivity";

    /**
     * Values of spGoodsCode, which records which member path produced spOrderId: VIP_CARD comes
     * from a typed member pay code, VIP_CARD_COMBINATION from the member checkbox, and VIP from a
     * member benefit found automatically during price calculation. calculateOrderPrice resets it
     * to UNKNOWN before each recalculation.
     */
    private static final int GOODS_CODE_UNKNOWN = -1;
    private static final int GOODS_CODE_VIP_CARD = 0;
    private static final int GOODS_CODE_VIP_CARD_COMBINATION = 1;
    private static final int GOODS_CODE_VIP = 2;

    /**
     * Values of mPayMethod. The card-binding method has no named constant and is written as
     * PAY_METHOD_ALIPAY + 1, i.e. 3, in onClick, changePayMethod and pay; ZERO means the server
     * settles the order without any payment channel.
     */
    private static final int PAY_METHOD_ZERO = 0;
    private static final int PAY_METHOD_WX = 1;
    private static final int PAY_METHOD_ALIPAY = 2;

    private static final int PAYTYPE_DEF = 1;

    /**
     * Values of cardOrVipSelectedStatus for the two tabs. UNKNOWN is only the starting value, and
     * changeSelectedStatus uses it to skip the price recalculation on the first selection made in
     * initView.
     */
    private static final int SELECTED_STATUS_UNKNOWN = -1;
    private static final int SELECTED_STATUS_CARD = 0;
    private static final int SELECTED_STATUS_VIP = 1;

    @BindView(R.id.mHjLinear4)
    LinearLayout mHjLinear4;
    @BindView(R.id.old_pay_linear)
    LinearLayout oldPayLinear;
    @BindView(R.id.switch_c)
    TextView switchC;
    /**
     * Sections of the ordinary order layout that the Spay branch of onCreate hides all at once.
     */
    @BindViews({R.id.mHjLinear3, R.id.mHjLinear4, R.id.mDocInfoLinear, R.id.mYueTimeLinear, R.id.mJkPayLiner, R.id.pay_prompt})
    List<LinearLayout> linearViews;
    /**
     * Price-breakdown rows and the payment-type row, hidden together when the order is card-backed
     * or when setJkCiGridViewTitleAndShow replaces the options with a single message.
     */
    @BindViews({R.id.mHjLinear2, R.id.mHjLinear3, R.id.mHjLinear4, R.id.pay_linear_payType})
    List<LinearLayout> jkLinearViews;
    /**
     * ButterKnife actions passed to ViewCollections.run to change the visibility of a whole bound
     * view list in one call.
     */
    static final Action<View> VIEW_GONE = new Action<View>() {
        @Override
        public void apply(View view, int index) {
            view.setVisibility(View.GONE);
        }
    };
    private String mImgBing_url;

    @BindView(R.id.mKYouXq)
    TextView mKYouXq;
    @BindView(R.id.mJkCiGridView)
    BaseGridView mJkCiGridView;
    @BindView(R.id.mJkCiGridViewTitle)
    TextView mJkCiGridViewTitle;
    @BindView(R.id.mSiJiaPayT)
    RelativeLayout mSiJiaPayT;
    @BindView(R.id.bt_bing)
    TextView btBing;
    /**
     * Becomes true once createOrderCard has replaced orderId with a newly created multi-visit card
     * order, and false again when the user picks the single-visit entry; while true, the continue
     * button pays at once, skipping the expiry check and the member paths.
     */
    private boolean isMultipleCharacter = false;
    private String sucTime;
    private String duoCardPrc;

    static final Action<View> VIEW_VISIBLE = new Action<View>() {
        @Override
        public void apply(View view, int index) {
            view.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Starts as an empty object so that calculateOrderPrice can read its fields before the server
     * data arrives; the null checks there turn missing values into empty strings.
     */
    private FirstActivity mFirstActivity = new FirstActivity();

    @BindViews({R.id.pay_relative_selectCoupon, R.id.pay_relative_share})
    List<RelativeLayout> relativeViews;

    /**
     * Coupon state sent to calculateOrderPrice. It is filled from the coupon picker in
     * onActivityResult and then overwritten from each server price result in calculatePrice, so
     * the server's choice of coupon wins.
     */
    private String mCouponCode = "";
    private String couponType = "";
    private String mCouponPrice = "";
    /**
     * Order id of the member-based order the server creates in a member path; an empty string
     * means none is in use. calculateOrderPrice clears it, and calculatePrice reads whether it is
     * set as its hasSpOrder flag.
     */
    private String spOrderId = "";
    /**
     * "Y" once a WeChat share has succeeded; it is sent to the price calculation so that
     * shareMinus is taken off the price.
     */
    private String isUserShare = "N";
    private int mPayMethod = PAY_METHOD_WX;
    private TextView pay_tv_sppay;

    @BindView(R.id.passWard)
    EditText passWard;

    @BindView(R.id.et_vip_code)
    EditText et_vip_code;
    @BindView(R.id.tv_check_vip_code)
    TextView tv_check_vip_code;
    @BindView(R.id.pay_bottom)
    LinearLayout payBottom;
    private PullToRefreshScrollView pay_scroll;
    @BindView(R.id.switch_normal)
    TextView switchNormal;

    /**
     * Filled by getscreen from Display.getSize, so both hold the screen size in pixels; they set
     * the square header size in Spay mode and the size of the success dialog.
     */
    private int screenWidthDip;
    private int screenHeightDip;
    private float density;
    @BindView(R.id.tv_vip_content)
    TextView tv_vip_content;
    @BindView(R.id.tv_vip_hint)
    TextView tv_vip_hint;
    @BindView(R.id.hint)
    TextView hint;
    /**
     * Order being paid. It is replaced by the card order id from createOrderCard and put back from
     * orderIdTemp when the single-visit entry is chosen again.
     */
    public String orderId;
    public String mBalanceAmount;
    /**
     * Mirrors the member checkbox; setVIPCheckboxStatus changes it, and it already flips before
     * the server confirms a combination payment.
     */
    private boolean isVIPCheckboxChecked = false;
    private boolean dontSetTvPayAmount = false;

    private String id;
    private String mAction;
    /**
     * True when the order is backed by a prepaid card. It comes first from the Intent, and
     * orderForOrderCard overwrites it on every resume.
     */
    private boolean card;
    private String orderCardJson;
    private String totalPrice;
    private DoctorInfo doctorInfo;
    private Jobtitle jobtitle;
    public String mPaymentAmount;
    private SharePreferenceUtil sharePreferenceUtil;
    private TextView pay_tv_wxpay;
    private TextView pay_tv_alipay;
    private ImageLoader loader;
    private LinearLayout mImg_bing_layout;
    private AlertDialog dialog;
    private Button aldog_button_pay_know_prompt;
    private RelativeLayout go_pay;
    private LinearLayout pay_linear_payType;
    private TextView recharge_content;
    private NetworkImageView pay_img_hendimg;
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
    private TextView pay_tv_payPrice;
    private TextView pay_tv_couponCode;
    private TextView pay_tv_shareContent;
    private TextView pay_tv_shareContent2;
    private TextView pay_tv_sharePrice;
    private TextView pay_tv_paymentAmount;
    private ImageButton pay_imageButton_back;
    private TextView pay_textView_continue;
    private RelativeLayout pay_relative_selectCoupon;
    private TextView pay_textview_service;
    private RelativeLayout pay_relative_share;
    private TextView pay_tv_stopTime;
    /**
     * Payment deadline in epoch milliseconds from the Intent. A missing extra gives 0, which
     * always counts as expired, while -1 is exempt from the expiry checks.
     */
    private long stopTime;
    private TimeCount timeCount;
    private String shareTips;
    private double shareMinus;
    private RunShare runShare;
    private static final int FLAG_PAY_ALISDK = 104;
    /**
     * Carries the Alipay result from the background pay thread to this handler, which runs
     * aliPayResult on the thread that created the activity, so the views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_PAY_ALISDK:
                    aliPayResult((String) msg.obj);
                    break;
            }
        }
    };
    private double doctorPrices;
    private CheckBox appAliaCheckBox;
    private CheckBox appWxCheckBox;
    /**
     * Request code for the coupon picker; 3947, used literally, is the request code for the
     * card-binding screen.
     */
    private final static int REQ_SELECT_COUPON = 101;
    @BindView(R.id.mJkTitle)
    TextView mJkTitle;
    @BindView(R.id.mJkCardPrice)
    TextView mJkCardPrice;
    @BindView(R.id.mTermValidity)
    TextView mTermValidity;
    @BindView(R.id.mSyCount)
    TextView mSyCount;
    @BindView(R.id.mSjImg)
    ImageView mSjImg;
    @BindView(R.id.mJkZkLinear)
    LinearLayout mJkZkLinear;
    @BindView(R.id.mPayCardLayout)
    LinearLayout mPayCardLayout;
    @BindView(R.id.pay_tv_dkAmount)
    TextView payTvDkAmount;
    @BindView(R.id.pay_tv_JCard_payPrice)
    TextView pay_tv_JCard_payPrice;
    @BindView(R.id.mImg_bing)
    ImageView mImgBing;
    @BindView(R.id.pay_prompt_bottom)
    TextView pay_prompt_bottom;
    @BindView(R.id.pay_ll_pay)
    LinearLayout payLlPay;
    private MoreCardAdapter moreCardAdapter;
    /**
     * Keeps the first order id from the Intent so that choosing the single-visit entry can undo
     * the switch to a card order.
     */
    public String orderIdTemp;
    /**
     * Taken from the order details; when false, picking a multi-visit card changes a zero-amount
     * pay method back to WeChat.
     */
    private boolean isFly;
    private OrderCard orderCard;

    @BindView(R.id.tv_sj_tip)
    TextView tvSjTip;
    @BindView(R.id.relative_switch)
    RelativeLayout linearSwitch;
    @BindView(R.id.pay_linear_payType_c)
    LinearLayout payLinearPayTypeC;
    @BindView(R.id.tv_switch_c)
    TextView tvSwitchC;

    @BindView(R.id.layout_card_selected)
    LinearLayout layout_card_selected;

    @BindView(R.id.layout_vip_selected)
    LinearLayout layout_vip_selected;

    @BindView(R.id.layout_vip_checkbox)
    LinearLayout layout_vip_checkbox;

    @BindView(R.id.tv_choose_card)
    TextView tv_choose_card;

    @BindView(R.id.tv_choose_vip)
    TextView tv_choose_vip;

    @BindView(R.id.tv_vip_checkbox)
    TextView tv_vip_checkbox;
    /**
     * popupWindow is built by initVipCodePopup; mIsShowing tracks whether popup has shown it, and
     * the cancel button clears it.
     */
    private int cardOrVipSelectedStatus = SELECTED_STATUS_UNKNOWN;
    private int spGoodsCode = GOODS_CODE_UNKNOWN;
    private boolean mIsShowing = false;
    private PopupWindow popupWindow;

    /**
     * Builds the screen in one of three modes: Spay (Intent action), card-backed order (Intent
     * extra "card") or ordinary single-visit order with a deadline countdown. The data for the
     * last two is loaded later, from onResume through orderForOrderCard, so onCreate mostly
     * prepares views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSystemBar(R.color.bg_grey_layout, false);

        mAction = getIntent().getAction();
        // The layout must be chosen before ButterKnife.bind, because bind looks up the annotated
        // view ids in whichever layout is set here.
        if (mAction != null && mAction.equals("Spay")) {//家签卡支付方法不同
            setContentView(R.layout.activity_payxxxx);
            getscreen();
        } else {
            setContentView(R.layout.activity_pay_private_doctor);
        }
        // Binding comes before initView, which calls methods on the bound views right away.
        ButterKnife.bind(this);
        getscreen();
        initView();
        sharePreferenceUtil = new SharePreferenceUtil(this, "users");
        id = sharePreferenceUtil.getString("userid");
        sharePreferenceUtil.getString("balance");

        UMShareAPI.get(this);
        //umeng分享使用
        Config.OpenEditor = false;

        Intent intent = getIntent();
        // The original id is saved once, because a multi-visit card selection later overwrites
        // orderId and the single-visit entry restores it from orderIdTemp.
        orderId = intent.getStringExtra("orderId");//从预约页面里跳转
        if (!TextUtils.isEmpty(orderId)) {
            orderIdTemp = orderId;
        }
        stopTime = intent.getLongExtra("stopTime", 0);
        card = intent.getBooleanExtra("card", false);
        // Default footer prompt; tapping it opens the refund rules page in SimpleDWebViewActivity.
        // The Spay branch below may replace the text and remove the click.
        pay_prompt_bottom.setText(Html.fromHtml("<font color=\"#FF0000\">注：</font>考虑到医生时间安排，一旦预约成功取消可能会产生费用（补贴医生空等）。" +
                "感谢理解！<br>点击查看<u>取消退款说明</u>"));
        pay_prompt_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayPrivateDoctorActivity.this, SimpleDWebViewActivity.class);
                intent.putExtra("url", "http://rules.example/rule/rule.html");
                startActivity(intent);
            }
        });

        // Spay mode takes everything from Intent extras: the title override, the validity period,
        // the hint, the header image, the success dialog text and the fixed total. No order price
        // calculation is done for it.
        if (mAction != null && mAction.equals("Spay")) {//家签卡支付方法不同
            TextView title_content_str = (TextView) findViewById(R.id.title_content);
            title_content_str.setText("购买私家医生卡");
            if (!TextUtils.isEmpty((getIntent().getStringExtra("free_title")))) {
                title_content_str.setText(getIntent().getStringExtra("free_title"));
            }

            if (!TextUtils.isEmpty((getIntent().getStringExtra("cardPeriod")))) {
                mKYouXq.setText("有效期：" + getIntent().getStringExtra("cardPeriod"));
            }

            free_hint = getIntent().getStringExtra("hint");
            free_headImage = getIntent().getStringExtra("headImage");
            paySuccess_title = getIntent().getStringExtra("paySuccess_title");
            paySuccess_content = getIntent().getStringExtra("paySuccess_content");

            // The header is given a height equal to the screen width, so it is square, and Glide
            // is asked to load the image at that same square size.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidthDip);
            mSiJiaPayT.setLayoutParams(ll);
            // The image URL from the Intent wins over the one stored in preferences; with neither,
            // the bundled card background is shown.
            String bgUrl = SharePreferenceUtil.getValue(this, "familyDocCard_image_url", null);
            if (!TextUtils.isEmpty(free_headImage)) {
                bgUrl = free_headImage;
            }
            RequestOptions options = new RequestOptions();
            options.override(screenWidthDip, screenWidthDip);
            if (!TextUtils.isEmpty(bgUrl)) {
                Glide.with(this).load(bgUrl).apply(options).into(mSjImg);
            } else {
                Glide.with(this).load(R.drawable.bg_card).apply(options).into(mSjImg);
            }
            cardEntityJson = getIntent().getStringExtra("cardEntityJson");
            if (!TextUtils.isEmpty(cardEntityJson)) {
                // The JSON holds an array, but only the first entry sets the validity text. An
                // empty array would make get(0) throw.
                List<CardEntity> cardList = JSONArray.parseArray(cardEntityJson, CardEntity.class);
                CardEntity cardEntity = cardList.get(0);
                if (cardEntity != null) {
                    mKYouXq.setText("有效期：" + cardEntity.getCardPeriod());
                }
            }
            mSiJiaPayT.setVisibility(View.VISIBLE);

            // The ordinary order sections and the coupon and share rows are hidden, leaving only
            // the card header, the total and the pay controls.
            ViewCollections.run(linearViews, VIEW_GONE);
            ViewCollections.run(relativeViews, VIEW_GONE);
            pay_textView_continue.setEnabled(true);
            totalPrice = getIntent().getStringExtra("totalPrice");
            pay_tv_paymentAmount.setText("¥" + totalPrice);

            // A hint from the Intent replaces the refund prompt and also removes its click, so the
            // rules page cannot be opened in this mode.
            if (!TextUtils.isEmpty(free_hint)) {
                pay_prompt_bottom.setText(free_hint);
                pay_prompt_bottom.setOnClickListener(null);
                pay_prompt_bottom.setClickable(false);
            }

        } else {
            // A card-backed order needs no pay method; the grid and breakdown rows are hidden, and
            // getOrderAllData loads the doctor and card details for display.
            if (card) {
                mJkCiGridView.setVisibility(View.GONE);//隐藏多次选择
                ViewCollections.run(jkLinearViews, VIEW_GONE);
                ViewCollections.run(relativeViews, VIEW_GONE);
                findViewById(R.id.linear_pay_tip).setVisibility(View.GONE);//小提示隐藏
                pay_textView_continue.setEnabled(true);
                orderCardJson = intent.getStringExtra("orderCard");
                Log.i(TAG, "--orderCardJson:" + orderCardJson);
                getOrderAllData();
            } else {
                pay_scroll.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                pay_scroll.setOnRefreshListener(this);
                // A deadline in the past, other than -1, shows the expired message. Otherwise
                // TimeCount counts down the remaining time in 1000 ms steps; for example, a
                // deadline 300000 ms ahead starts a five-minute countdown.
                if ((stopTime - System.currentTimeMillis()) < 0 && stopTime != -1) {
                    pay_tv_stopTime.setText("该订单已过期，请重新预约！");
                } else {
                    timeCount = new TimeCount((stopTime - System.currentTimeMillis()), 1000, pay_tv_stopTime, "请在 ", " " + "分钟内完成支付，否则订单将被取消！");
                    timeCount.start();
                }
            }
        }

        // WeChat is the default pay method. It also sets the continue label and the check marks
        // before any price data arrives.
        changePayMethod(PAY_METHOD_WX);

        // With Constants.MODE equal to 1, the classic payment switch and the member tab are
        // hidden.
        if (Constants.MODE == 1) {
            switchNormal.setVisibility(View.GONE);
            tv_choose_vip.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the bottom pay bar and moves the footer prompt to match: when the bar is
     * visible, the prompt's ALIGN_PARENT_BOTTOM rule is cleared by passing 0, and when the bar is
     * gone the prompt is pinned to the bottom. Values other than VISIBLE and GONE are ignored.
     */
    private void setPayBottomVisibility(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                payBottom.setVisibility(visibility);
                RelativeLayout.LayoutParams visibleParams = (RelativeLayout.LayoutParams) pay_prompt_bottom.getLayoutParams();
                visibleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                pay_prompt_bottom.setLayoutParams(visibleParams);
                break;
            case View.GONE:
                payBottom.setVisibility(visibility);
                RelativeLayout.LayoutParams goneParams = (RelativeLayout.LayoutParams) pay_prompt_bottom.getLayoutParams();
                goneParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                pay_prompt_bottom.setLayoutParams(goneParams);
        }

    }

    /***
     * 初始化组件
     ***/
    private void initView() {
        showImg_bing();

        // The screen starts with the bottom bar hidden and the card tab active; because
        // cardOrVipSelectedStatus is still UNKNOWN, this first changeSelectedStatus call does not
        // recalculate the price.
        setPayBottomVisibility(View.GONE);
        oldPayLinear.setVisibility(View.GONE);
        tvSjTip.setVisibility(View.VISIBLE);
        changeSelectedStatus(SELECTED_STATUS_CARD);
        // Both hints are drawn at 12 dip, through setHintTextSize, whatever the field's own text
        // size is.
        setHintTextSize(passWard, " 请输入视频卡密码,不区分大小写", 12);
        setHintTextSize(et_vip_code, " 请输入会员支付码，会员赠送可得", 12);
        switchNormal.setOnClickListener(this);
        switchC.setOnClickListener(this);
        btBing.setOnClickListener(this);
        tvSjTip.setOnClickListener(this);
        pay_tv_sppay = (TextView) findViewById(R.id.pay_tv_sppay);
        pay_tv_sppay.setOnClickListener(this);
        go_pay = (RelativeLayout) findViewById(R.id.go_pay);
        go_pay.setOnClickListener(this);
        go_pay.setVisibility(View.GONE);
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
        pay_tv_price.setVisibility(View.GONE);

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
        mImg_bing_layout = (LinearLayout) findViewById(R.id.mImg_bing_layout);
        mImg_bing_layout.setOnClickListener(this);
        pay_textView_continue = (TextView) findViewById(R.id.pay_textView_continue);
        pay_textView_continue.setOnClickListener(this);

        // Outside Spay mode, continue stays disabled until getOrderAllData or orderForOrderCard
        // has loaded the order.
        if (mAction != null && mAction.equals("Spay")) {//家签卡支付方法不同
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
        // The adapter starts with an empty list; userCardForDoc fills it with the single-visit
        // entry plus the server's cards.
        List<DuoCiCardEntity> duoCiCardEntityList = new ArrayList<>();
        moreCardAdapter = new MoreCardAdapter(this, duoCiCardEntityList, R.layout.item_duo_ci_card);
        mJkCiGridView.setAdapter(moreCardAdapter);
        findViewById(R.id.card_info).setOnClickListener(this);
        findViewById(R.id.know_info).setOnClickListener(this);
        tv_choose_card.setOnClickListener(this);
        tv_choose_vip.setOnClickListener(this);
        tv_check_vip_code.setOnClickListener(this);
        tv_vip_checkbox.setOnClickListener(this);
        pay_tv_paymentAmount.setTextSize(20);
        // Shrinks the amount text whenever it changes so that long amounts fit on one line.
        pay_tv_paymentAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change starts again at 20, then lowers the size one step at a time while
                // the measured text is wider than the view, stopping at 12. A width of 0 means the
                // view is not laid out yet, so no shrinking is done.
                pay_tv_paymentAmount.setTextSize(20);
                float textSize_Value = pay_tv_paymentAmount.getTextSize();
                TextPaint paint_Content = pay_tv_paymentAmount.getPaint();
                paint_Content.setTextSize(textSize_Value);
                float conWith = paint_Content.measureText(pay_tv_paymentAmount.getText().toString());
                final float minSC = 12;
                while ((int) conWith > pay_tv_paymentAmount.getWidth() && pay_tv_paymentAmount.getWidth() != 0 && textSize_Value > minSC) {
                    --textSize_Value;
                    pay_tv_paymentAmount.setTextSize(textSize_Value);
                    TextPaint paint = pay_tv_paymentAmount.getPaint();
                    paint.setTextSize(textSize_Value);
                    conWith = paint.measureText(pay_tv_paymentAmount.getText().toString());
                }
            }
        });

        // Loads the member card description and price for the member checkbox label; this runs
        // even before any order details arrive.
        money();
    }

    private String cardpwd;

    /**
     * Wraps the whole hint in an AbsoluteSizeSpan with dip units (the true flag), so the hint can
     * be smaller than the typed text.
     */
    public void setHintTextSize(EditText e, String hintText, int size) {
        SpannableString ss = new SpannableString(hintText);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        e.setHint(new SpannedString(ss)); // Hint 文本
    }

    private void showImg_bing() {
        // Image for the card information layer; an empty preference leaves the view as it is.
        mImgBing_url = SharePreferenceUtil.getValue(this, "familyCard_image_url", "");
        if (!TextUtils.isEmpty(mImgBing_url)) {
            Glide.with(this).load(mImgBing_url).into(mImgBing);
        }
    }

    /**
     * Fetches the member card offer. On success the description and the "¥"-prefixed totalPrice go
     * to the member area; a body that cannot be read shows the load error toast, and a network
     * error only hides the progress.
     */
    private void money() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("userId", AppUtil.getUserId(this));
        showProgress();
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(this);
        volleyHttpClient.getJson("http://203.0.113.10:8280/warmdoc/ordermember/getPayOrderMemberCard.ap", null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                cancelProgress();
                try {
                    JSONObject resultObj = JSONObject.parseObject(s);
                    String description = resultObj.getString("description");
                    tv_vip_content.setText(description);
                    String totalPrice = resultObj.getString("totalPrice");
                    tv_vip_checkbox.setText("¥" + totalPrice);
                } catch (Exception e) {
                    toastNetworkError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
            }
        });
    }

    /**
     * Handles clicks for the screen, the success dialog button and the member pay popup, all
     * registered to this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sets the same static AddPatientActivity fields as the hardware back key in
            // onKeyDown, then closes the screen.
            case R.id.pay_imageButton_back:
                AddPatientActivity.mAction = "action_updatePatient_pay";
                AddPatientActivity.isUpdate = true;
                finish();
                break;
            case R.id.pay_tv_wxpay:
                changePayMethod(PAY_METHOD_WX);
                break;
            case R.id.pay_tv_alipay:
                changePayMethod(PAY_METHOD_ALIPAY);
                break;
            case R.id.pay_tv_sppay:
                // Card binding: the button label changes to the next-step text, and pay() then
                // opens BingActivity instead of a payment channel.
                changePayMethod(PAY_METHOD_ALIPAY + 1);
                break;
            // The checks run in a fixed order: Spay, card-backed order, multi-visit card order,
            // card binding, expiry, the member paths by spGoodsCode, and last a recalculation
            // followed by a payment. The earlier paths therefore skip the deadline check.
            case R.id.pay_textView_continue:
                if (mAction != null && mAction.equals("Spay")) {//家签卡支付方法不同
                    pay();
                    break;
                }
                // The card covers the whole visit, so the server only records card use and no
                // payment channel is opened.
                if (card) {
                    payUserCardRecord();
                    break;
                }
                if (this.isMultipleCharacter) {
                    pay();
                    break;
                }
                if (mPayMethod == PAY_METHOD_ALIPAY + 1) {
                    pay();
                    break;
                }

                // Reached only by the channel and member paths; a deadline of -1 never expires.
                if (((stopTime - System.currentTimeMillis()) < 0) && (stopTime != -1)) {
                    ToastUtil.showSortToast(this, "订单已过期，请重新预约");
                    break;
                }

                //点击选择了会员卡
                if (spGoodsCode == GOODS_CODE_VIP) {
                    // An automatically found member benefit that leaves an amount to pay opens the
                    // popup to choose WeChat or Alipay; a zero amount settles spOrderId straight
                    // away.
                    if (mPayMethod != PAY_METHOD_ZERO) {
                        popup();
                        break;
                    } else {
                        //支付方式为零元结算的不需要选支付方式
                        pay(spOrderId);
                        break;
                    }
                }//选了家签卡支付
                else if (spGoodsCode == GOODS_CODE_VIP_CARD) {
                    // Setting the flag makes the next calculateOrderPrice call return once without
                    // clearing the member state; setVIPCheckboxStatus and the popup's cancel
                    // button rely on this.
                    keepVIPOnCancelFlag = true;
                    if (mPayMethod == PAY_METHOD_ZERO) {
                        pay(spOrderId);
                        break;
                    }
                    popup();
                    break;
                }//选了家签卡和会员卡支付
                else if (spGoodsCode == GOODS_CODE_VIP_CARD_COMBINATION) {
                    // Combination payment pays the member order at once with the current
                    // mPayMethod, without opening the popup.
                    keepVIPOnCancelFlag = true;
                    pay(spOrderId);
                    break;
                }

                // The recalculation is asynchronous, so paySetout runs at once with the current
                // mPayMethod and this.orderId; the new price only reaches the labels when the
                // server answers.
                calculateOrderPrice(); //点击确定支付后进行价格计算
                paySetout();
                break;

            case R.id.pay_textview_service:
                showProgress();
                // The progress indicator stays up until ServiceCtrl reports a result code,
                // whatever that code is.
                ServiceCtrl.getInstance().start(this, id, new ServiceCtrl.OnServiceStartResultListener() {
                    @Override
                    public void onStartResult(int resultCode) {
                        cancelProgress();
                    }
                });
                break;
            case R.id.pay_relative_selectCoupon:
                // The coupon picker returns through onActivityResult with REQ_SELECT_COUPON.
                startActivityForResult(new Intent(this, MyCouponActivity.class).setAction("select"), REQ_SELECT_COUPON);
                break;
            case R.id.pay_relative_share:
                share();
                break;

            // know_info hides the card information layer and card_info shows it; there is no other
            // state.
            case R.id.know_info:
                mImg_bing_layout.setVisibility(View.GONE);
                break;
            case R.id.card_info:
                mImg_bing_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.go_pay:
                startActivity(new Intent(this, AddMoneyActivity.class));
                break;
            // The success dialog's button closes the dialog and the activity, so the user leaves
            // the payment flow.
            case R.id.aldog_button_pay_know_prompt:
                dialog.dismiss();
                finish();
                break;

            // Back to card payment: the classic bottom bar and list price are hidden.
            // changeSelectedStatus does nothing if the card tab is already active, so the
            // recalculation below always runs.
            case R.id.switch_c://点击切换到家签卡支付
                pay_tv_price.setVisibility(View.GONE);
                oldPayLinear.setVisibility(View.GONE);
                setPayBottomVisibility(View.GONE);
                switchNormal.setVisibility(View.VISIBLE);
                payLinearPayTypeC.setVisibility(View.VISIBLE);
                changeSelectedStatus(SELECTED_STATUS_CARD);
                calculateOrderPrice();
                break;
            // Shows the classic channel payment UI and recalculates, which also drops any member
            // order state.
            case R.id.switch_normal:
                setPayBottomVisibility(View.VISIBLE);
                pay_tv_price.setVisibility(View.VISIBLE);
                oldPayLinear.setVisibility(View.VISIBLE);
                switchNormal.setVisibility(View.GONE);
                payLinearPayTypeC.setVisibility(View.GONE);
                calculateOrderPrice();
                break;
            case R.id.bt_bing:
                // The activation code is trimmed; an empty code only shows a toast, and no request
                // is made.
                cardpwd = passWard.getText().toString().trim();
                if (TextUtils.isEmpty(cardpwd)) {
                    ToastUtil.showLongToast(this, "请输入激活码");
                    return;
                }
                cardPayOrder();
                break;
            case R.id.tv_check_vip_code:
                // Looks up the typed member pay code. A code of "200" with a result gives the
                // member order id and, in "reason", its price; "400" means an invalid code, and
                // anything else hides the bottom bar and shows the load error.
                String payNo = et_vip_code.getText().toString();
                Map<String, String> params = new HashMap<>();
                params.put("payNo", payNo);
                params.put("orderId", orderId);
                showProgress();
                VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(this);
                volleyHttpClient.post("http://203.0.113.10:8280/warmdoc/usermember/getUserMemberInfoByPayNo.ap", params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        cancelProgress();
                        try {
                            JSONObject resultObj = JSONObject.parseObject(s);
                            String code = resultObj.getString("code");
                            if ("200".equals(code)) {
                                String price = resultObj.getString("reason");
                                //如果返回结果正常
                                if (!TextUtils.isEmpty(resultObj.getString("result"))) {
                                    //设置全局spOrderId
                                    spOrderId = resultObj.getString("result");
                                    //判断是否为0
                                    double doublePrice = Double.parseDouble(price);
                                    // The price counts as zero within ±0.001. For example, "0.00"
                                    // parses to 0.0 and switches to zero settlement, while "35.5"
                                    // keeps the current pay method and the popup is used.
                                    if (doublePrice < 0.001 && doublePrice > -0.001) {
                                        mPayMethod = PAY_METHOD_ZERO;
                                        setJkCiGridViewTitleAndShow("账户中已有余额或优惠券\n已帮您自动抵扣\n点击下方按钮完成预约");
                                    }
                                    setPayBottomVisibility(View.VISIBLE);
                                    pay_tv_paymentAmount.setText("¥" + price);
                                    setVipHintVisibility(View.VISIBLE);
                                    // Marking the path as VIP_CARD makes continue either settle at
                                    // zero or open the popup for spOrderId.
                                    spGoodsCode = GOODS_CODE_VIP_CARD;
                                } else {
                                    setPayBottomVisibility(View.GONE);
                                    toastNetworkError();
                                }
                            } else if ("400".equals(code)) {
                                ToastUtil.showLongToast(PayPrivateDoctorActivity.this, "卡号无效，请重试");
                                setPayBottomVisibility(View.GONE);
                            } else {
                                setPayBottomVisibility(View.GONE);
                                toastNetworkError();
                            }
                        } catch (Exception e) {
                            setPayBottomVisibility(View.GONE);
                            toastNetworkError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        cancelProgress();
                        toastNetworkError();
                    }
                });
                break;
            case R.id.tv_choose_card://选择视频卡
                changeSelectedStatus(SELECTED_STATUS_CARD);
                break;
            case R.id.tv_choose_vip://选择会员卡
                changeSelectedStatus(SELECTED_STATUS_VIP);
                break;
            // Cancelling the popup clears the keep flag, so the next recalculation drops the
            // member order state again.
            case R.id.cancel_popu://取消会员支付支付码输入
                keepVIPOnCancelFlag = false;
                if (popupWindow != null && mIsShowing) {
                    popupWindow.dismiss();
                    mIsShowing = false;
                }
                break;

            // The popup's confirm button pays spOrderId with the method picked there; for a member
            // code it first sets the keep flag so the member state survives the next
            // recalculation.
            case R.id.pay_queding://确认按键支付
                if (spGoodsCode == GOODS_CODE_VIP_CARD) {
                    keepVIPOnCancelFlag = true;
                }
                pay(spOrderId);
                break;
            case R.id.tv_sj_tip:
                DialogUtil dialogUtil = new DialogUtil(this);
                dialogUtil.setmAction(TAG);
                // The dialog text comes from preferences; an empty value still opens the dialog.
                dialogUtil.showDialog(this, SharePreferenceUtil.getValue(this, "app_family_tip", ""), "去看看");
                break;
            case R.id.tv_vip_checkbox:
                // Tapping the price label toggles the member combination checkbox, with a
                // recalculation when it is unchecked.
                setVIPCheckboxStatus(!isVIPCheckboxChecked, true);
                break;

        }
    }

    /**
     * Moves the member checkbox to the given state and does nothing if it is already there.
     * Checking asks the server for a combination order; unchecking recalculates only when
     * calculateOnUnchecked is true. calculateOrderPrice passes false here so the two methods do
     * not call each other in a loop.
     */
    private void setVIPCheckboxStatus(boolean checked, boolean calculateOnUnchecked) {
        if (isVIPCheckboxChecked == checked) return;

        Drawable checkedImg = getResources().getDrawable(R.drawable.ic_cb_gender_true);
        checkedImg.setBounds(0, 0, checkedImg.getMinimumWidth(), checkedImg.getMinimumHeight());
        Drawable unCheckedImg = getResources().getDrawable(R.drawable.ic_cb_gender_false);
        unCheckedImg.setBounds(0, 0, unCheckedImg.getMinimumWidth(), unCheckedImg.getMinimumHeight());

        if (checked) {
            tv_vip_checkbox.setCompoundDrawables(null, null, checkedImg, null);
            // The checked state is set before the request, so every failure path below calls this
            // method with false to undo it, which also recalculates the price.
            isVIPCheckboxChecked = true;
            Map<String, String> params = new HashMap<>();
            params.put("orderId", orderId);
            params.put("userId", AppUtil.getUserId(this));
            showProgress();
            VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(this);
            volleyHttpClient.post("http://203.0.113.10:8280/warmdoc/ordermember/combinationPay.ap", params, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    cancelProgress();
                    try {
                        JSONObject result = JSONObject.parseObject(s);
                        if ("ok".equals(result.getString("code"))) {
                            String resultOrderId = result.getString("result");
                            spOrderId = resultOrderId;
                            spGoodsCode = GOODS_CODE_VIP_CARD_COMBINATION;
                            // Passing the new id makes calculateOrderPrice return at once, so the
                            // price shown below comes from this response rather than from a fresh
                            // calculation.
                            calculateOrderPrice(resultOrderId);
                            String price = result.getString("reason");
                            pay_tv_paymentAmount.setText("¥" + price);
                        } else {
                            String message = result.getString("message");
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.showLongToast(PayPrivateDoctorActivity.this, message);
                            } else {
                                VolleyHttpClient.toastNetworkError(PayPrivateDoctorActivity.this);
                            }
                            // A non-"ok" code shows the server message if there is one, otherwise
                            // the generic network toast, and then clears the checkbox.
                            setVIPCheckboxStatus(false, true);
                        }
                    } catch (Exception e) {
                        VolleyHttpClient.toastNetworkError(PayPrivateDoctorActivity.this);
                        setVIPCheckboxStatus(false, true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    cancelProgress();
                    VolleyHttpClient.toastNetworkError(PayPrivateDoctorActivity.this);
                    setVIPCheckboxStatus(false, true);
                }
            });
        } else {
            tv_vip_checkbox.setCompoundDrawables(null, null, unCheckedImg, null);
            isVIPCheckboxChecked = false;
            // Callers that are already recalculating pass false, so only a tap from the user
            // triggers a new calculation here.
            if (calculateOnUnchecked) {
                calculateOrderPrice();
            }
        }
    }

    /**
     * Pays the order with the typed card activation code. On code "200" it opens the success page
     * marked as a card deduction and closes this screen; any other code only shows the server
     * message. An empty body returns without a toast.
     */
    private void cardPayOrder() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        params.put("cardpwd", cardpwd);
        params.put("orderId", orderId);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.post("http://203.0.113.10:8280/warmdoc/app/usercard/cardPayOrder.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        ActivateProxyCard activateProxyCard = JSONArray.parseObject(response, ActivateProxyCard.class);
                        if (activateProxyCard != null) {
                            if ("200".equals(activateProxyCard.getCode())) {
                                ToastUtil.showLongToast(PayPrivateDoctorActivity.this, activateProxyCard.getMessage());
                                Intent intent = new Intent(PayPrivateDoctorActivity.this, PaySuccessActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("card", true);
                                intent.putExtra("spc", "视频卡抵扣");
                                intent.putExtra("isMultipleCharacter", false);
                                // The price comes from doctorInfo, so the order details from
                                // getOrderAllData must already be loaded.
                                intent.putExtra("orderCardTotalPrice", doctorInfo.getPrice().doubleValue());
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showLongToast(PayPrivateDoctorActivity.this, activateProxyCard.getMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                ToastUtil.showLongToast(PayPrivateDoctorActivity.this, "错误请稍后重试");
                Log.i("activateProxyCard", "getMyCardList-->Error" + volleyError.getMessage());
            }
        }
        );
    }

    /**
     * Confirms card use for a card-backed order. A true status opens the success page with the
     * card flag and doctorPrices; a false one shows the returned code with a payment error toast.
     * Network errors are only logged.
     */
    private void payUserCardRecord() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.post("http://203.0.113.10:8280/warmdoc/app/usercard/payUserCardRecord.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        Log.i(TAG, "payUserCardRecord-->" + response);
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showLongToast(PayPrivateDoctorActivity.this, "获取数据错误");
                            return;
                        }
                        BaseVo o = JSONObject.parseObject(response, BaseVo.class);
                        if (o.isStatus()) {
                            Intent intent = new Intent(PayPrivateDoctorActivity.this, PaySuccessActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("card", card);
                            intent.putExtra("isMultipleCharacter", isMultipleCharacter);
                            intent.putExtra("orderCardTotalPrice", doctorPrices);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showLongToast(PayPrivateDoctorActivity.this, o.getCode() + "支付错误");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                Log.i(TAG, "payUserCardRecord-->" + volleyError.getMessage());
            }
        }
        );
    }

    /**
     * Sets the same AddPatientActivity fields as the on-screen back button; it still returns
     * super's result, so the back press goes on as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AddPatientActivity.mAction = "action_updatePatient_pay";
            AddPatientActivity.isUpdate = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Results other than RESULT_OK are ignored, and the Intent is only read after that check, so
     * data is expected to be present for OK results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQ_SELECT_COUPON:
                String couponId = data.getStringExtra("coupon_id");
                String couponCode = data.getStringExtra("coupon_code");
                // The coupon price is kept as text; for example, 10 becomes "10.0" and a missing
                // extra becomes "0.0". An empty coupon id clears the code and type so that no
                // coupon is sent.
                mCouponPrice = String.valueOf(data.getDoubleExtra("coupon_price", 0));
                if (couponId == null || "".equals(couponId)) {
                    mCouponCode = "";
                    couponType = "";
                } else {
                    mCouponCode = couponCode;
                    couponType = "1";
                }
                calculateOrderPrice();
                break;
            // Result of the card-binding screen started by pay(): the order is paid, so the
            // success page opens marked as a card deduction. The price is only added when
            // doctorInfo is loaded.
            case 3947:
                Intent intent = new Intent(PayPrivateDoctorActivity.this, PaySuccessActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("card", true);
                intent.putExtra("spc", "视频卡抵扣");
                intent.putExtra("isMultipleCharacter", false);
                if (doctorInfo != null) {
                    intent.putExtra("orderCardTotalPrice", doctorInfo.getPrice().doubleValue());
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
     ***/
    private void share() {
        // The listener is registered first so that onCallback receives the share result. The share
        // image URL is a server setting read through the "okey" parameter; RunShare then loads it
        // and sends it to the WeChat timeline. On success the progress indicator stays up until
        // the share result or an image error.
        WXCallbackListener.getInstance().setOnWXShareCallbackListener(this);
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("v", "0.1");
        params.put("okey", "share_imgShare_imgUrl");
        params.put("type", "2");
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.getJson("http://203.0.113.10:8280/warmdoc/app/opera/getValue.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParamVo o = JSONObject.parseObject(response, ParamVo.class);
                        if (o == null || o.getMessage() == null) {
                            ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "请稍后重试1");
                        } else {
                            String url = o.getMessage();
                            runShare = new RunShare(url);
                            runShare.run();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                Log.i(TAG, "-->" + volleyError.getMessage());
                ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "请稍后重试2");
            }
        }
        );
    }

    /**
     * Calls run() directly, not on a new thread; the work is the asynchronous ImageLoader request,
     * whose callbacks build and send the share message.
     */
    class RunShare implements Runnable {
        private String imgUrl;

        public RunShare(String url) {
            this.imgUrl = url;
        }

        @Override
        public void run() {
            VolleyHepler vhr = VolleyHepler.getInstance();
            ImageLoader imageLoader = vhr.getImageLoader();
            imageLoader.get(imgUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cancelProgress();
                    ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "分享失败");
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader may call onResponse at once with a null bitmap while
                    // the image is still loading and again once it has it, so a null bitmap is
                    // skipped.
                    Bitmap bmp = response.getBitmap();
                    if (bmp == null) return;
                    WXImageObject imgObj = new WXImageObject(bmp);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    //设置缩略图
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    //发送分享
                    SendMessageToWX.Req reqWx = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the transaction id, so repeated
                    // shares get distinct ids.
                    reqWx.transaction = String.valueOf(System.currentTimeMillis());
                    reqWx.message = msg;
                    reqWx.scene = SendMessageToWX.Req.WXSceneTimeline;
                    // Passing null registers the default app id; getWXApi has already shown the
                    // update toast when it returns null.
                    IWXAPI wxapi = getWXApi(null);
                    // 微信版本不支持时已提示
                    if (wxapi == null) {
                        cancelProgress();
                        return;
                    }
                    //发送消息
                    wxapi.sendReq(reqWx);
                }
            });
        }
    }

    /**
     * 获取与切换支付方式
     **/
    private void changePayMethod(int payMethod) {
        // Stores the method and redraws the three method rows, each with its icon on the left and
        // a check mark on the right, and sets the continue label. When the popup exists, its
        // checkboxes are kept in step. Setting a checkbox calls this method again through its
        // listener, and that nested call stops because the boxes are already in the requested
        // state. ZERO and unknown values only store the method.
        mPayMethod = payMethod;
        Drawable checkedImg = getResources().getDrawable(R.drawable.ic_cb_gender_true);
        checkedImg.setBounds(0, 0, checkedImg.getMinimumWidth(), checkedImg.getMinimumHeight());
        Drawable unCheckedImg = getResources().getDrawable(R.drawable.ic_cb_gender_false);
        unCheckedImg.setBounds(0, 0, unCheckedImg.getMinimumWidth(), unCheckedImg.getMinimumHeight());

        Drawable wxCheckedImg = getResources().getDrawable(R.drawable.ic_pay_wx);
        wxCheckedImg.setBounds(0, 0, wxCheckedImg.getMinimumWidth(), wxCheckedImg.getMinimumHeight());
        Drawable alipayCheckedImg = getResources().getDrawable(R.drawable.ic_pay_al);
        alipayCheckedImg.setBounds(0, 0, alipayCheckedImg.getMinimumWidth(), alipayCheckedImg.getMinimumHeight());
        Drawable spCheckedImg = getResources().getDrawable(R.drawable.credit_card56);
        spCheckedImg.setBounds(0, 0, spCheckedImg.getMinimumWidth(), spCheckedImg.getMinimumHeight());
        switch (payMethod) {
            case PAY_METHOD_WX:
                pay_textView_continue.setText("立即支付");
                pay_tv_wxpay.setCompoundDrawables(wxCheckedImg, null, checkedImg, null);
                pay_tv_alipay.setCompoundDrawables(alipayCheckedImg, null, unCheckedImg, null);
                pay_tv_sppay.setCompoundDrawables(spCheckedImg, null, unCheckedImg, null);
                if (appAliaCheckBox != null) appAliaCheckBox.setChecked(false);
                if (appWxCheckBox != null) appWxCheckBox.setChecked(true);
                break;
            case PAY_METHOD_ALIPAY:
                pay_textView_continue.setText("立即支付");
                pay_tv_wxpay.setCompoundDrawables(wxCheckedImg, null, unCheckedImg, null);//微信
                pay_tv_alipay.setCompoundDrawables(alipayCheckedImg, null, checkedImg, null);//支付宝
                pay_tv_sppay.setCompoundDrawables(spCheckedImg, null, unCheckedImg, null);//视频卡
                if (appAliaCheckBox != null) appAliaCheckBox.setChecked(true);
                if (appWxCheckBox != null) appWxCheckBox.setChecked(false);
                break;
            // Card binding changes the continue label and leaves the popup checkboxes as they are,
            // since the popup only offers WeChat and Alipay.
            case PAY_METHOD_ALIPAY + 1:
                pay_textView_continue.setText("下一步");
                pay_tv_wxpay.setCompoundDrawables(wxCheckedImg, null, unCheckedImg, null);//微信
                pay_tv_alipay.setCompoundDrawables(alipayCheckedImg, null, unCheckedImg, null);//支付宝
                pay_tv_sppay.setCompoundDrawables(spCheckedImg, null, checkedImg, null);//视频卡
                break;
            default:
        }
    }

    /**
     * 获取订单详情
     */
    private void getOrderAllData() {
        // Loads the order, doctor and schedule details. For card-backed orders it shows a fixed
        // summary in which the card covers the full price, then returns. For other orders, only
        // when the status is true, it fills the doctor and schedule views, loads the multi-visit
        // cards and starts the price calculation. Both pull-to-refresh and orderForOrderCard call
        // this.
        showProgress();
        Map<String, String> paramsOrder = new HashMap<String, String>();
        paramsOrder.put("orderId", orderId);
        Log.i(TAG, "--orderId:" + orderId);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.post("http://203.0.113.10:8080/warmdoctor/mobile/patinet/findOrderInfoAllByOid4App", paramsOrder, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        // The coupon and share rows are shown again for a single-visit order; the
                        // card branch below hides them once more.
                        if (!isMultipleCharacter) {
                            ViewCollections.run(relativeViews, VIEW_VISIBLE);
                        }
                        // Ends the pull-to-refresh animation whatever the response holds.
                        pay_scroll.onRefreshComplete();
                        PatientVo patientVo = JSONObject.parseObject(response, PatientVo.class);
                        isFly = patientVo.isFamily();

                        if (card) {
                            ViewCollections.run(jkLinearViews, VIEW_GONE);
                            ViewCollections.run(relativeViews, VIEW_GONE);
                            findViewById(R.id.linear_pay_tip).setVisibility(View.GONE);//小提示隐藏
                            setPayBottomVisibility(View.VISIBLE);
                            pay_tv_price.setVisibility(View.VISIBLE);
                            oldPayLinear.setVisibility(View.VISIBLE);
                            switchNormal.setVisibility(View.GONE);
                            linearSwitch.setVisibility(View.GONE);
                            tvSjTip.setVisibility(View.GONE);
                            payLinearPayTypeC.setVisibility(View.GONE);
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

                            // The card covers the whole price, so the payable amount shown is
                            // zero.
                            pay_tv_payPrice.setText("-¥0.00");
                            pay_tv_paymentAmount.setText("¥0.00");
                            pay_img_hendimg.setDefaultImageResId(R.drawable.ic_logo_patint);
                            pay_img_hendimg.setErrorImageResId(R.drawable.ic_logo_patint);

                            String headimg = doctorInfo.getHeadPortrait();
                            if (headimg != null && !"".equals(headimg)) {
                                pay_img_hendimg.setImageUrl(headimg, loader);
                            }
                            DoctorSchedule schedule = patientVo.getDoctorSchedule();
                            if (schedule != null) {
                                Date start = schedule.getStartTime();
                                Date end = schedule.getEndTime();

                                String week_chinese = BaseTools.getWeek(start);
                                String start_date = BaseTools.formateDbDate(start);
                                String end_date = BaseTools.formateDbDate(end);
                                // The substring offsets expect the formatted date to start with a
                                // yyyy-MM-dd HH:mm layout: characters 5–7 give the month, 8–10 the
                                // day and 11–16 the time. The text is kept in sucTime for the
                                // success page.
                                String month = start_date.substring(5, 7);
                                String date = start_date.substring(8, 10);

                                String start_time = start_date.substring(11, 16);
                                String end_time = end_date.substring(11, 16);
                                sucTime = month + "月" + date + "日 " + week_chinese + " " + start_time + "-" + end_time;
                                pay_tv_time.setText(month + "月" + date + "日 " + week_chinese + " " + start_time + "-" + end_time);
                            }
                            // Replaces the options area with a single message and shows the bottom
                            // bar, so the card order can go on with the continue button.
                            setJkCiGridViewTitleAndShow("您的账户中有示例平台健康卡，可直接抵用");
                            orderCard = patientVo.getOrderCard();
                            if (orderCard != null) {
                                mJkCardPrice.setText("￥" + orderCard.getTotalPrice());
                                mSyCount.setText("剩余:" + orderCard.getUserSurplusCount() + "次");
                                mJkTitle.setText(orderCard.getBody());
                                if (!TextUtils.isEmpty(orderCard.getStartTime()) && !TextUtils.isEmpty(orderCard.getEndTime())) {
                                    // Only the date part before the first space of each timestamp
                                    // is shown, for example "start-end" without the times.
                                    mTermValidity.setText("有效期:" + orderCard.getStartTime().split(" ")[0] + "-" +
                                            orderCard.getEndTime().split(" ")[0]);
                                }
                                if (payTvDkAmount != null) {
                                    payTvDkAmount.setText("已抵扣 ¥" + doctorPrices);
                                }
                            }
                            // Stops here, so a card-backed order never reaches the price
                            // calculation below.
                            return;
                        }
                        pay_relative_share.setVisibility(View.GONE);
                        if (patientVo.isStatus()) {
                            recharge_content.setText(patientVo.getPrivilege());

                            patientVo.getOrder();
                            Hospital hospital3 = patientVo.getHospital();
                            doctorInfo = patientVo.getDoctorInfo();
                            Log.e(TAG, "id" + doctorInfo.getId());
                            // Loads the multi-visit cards the user can buy for this doctor into
                            // the grid.
                            userCardForDoc(doctorInfo.getId());
                            //选择视频卡
                            Departments departments3 = patientVo.getDepartments();
                            DoctorSchedule doctorSchedule = patientVo.getDoctorSchedule();
                            jobtitle = patientVo.getJobtitle();

                            pay_img_hendimg.setDefaultImageResId(R.drawable.ic_logo_patint);
                            pay_img_hendimg.setErrorImageResId(R.drawable.ic_logo_patint);

                            String headimg = doctorInfo.getHeadPortrait();
                            if (headimg != null && !"".equals(headimg)) {
                                pay_img_hendimg.setImageUrl(headimg, loader);
                            }

                            patientVo.getShareContent();
                            shareTips = patientVo.getShareTips();
                            shareMinus = patientVo.getSharePrice();

                            doctorPrices = doctorInfo.getPrice().doubleValue();

                            pay_tv_name.setText(doctorInfo.getRealname());
                            pay_tv_job.setText(jobtitle.getName());
                            pay_tv_hospital.setText(hospital3.getName());
                            pay_tv_type.setText(departments3.getName());
                            pay_tv_price.setText("¥" + doctorPrices);

                            //首次优惠
                            mFirstActivity = patientVo.getActivity();
                            if (mFirstActivity == null) mFirstActivity = new FirstActivity();
                            // The first-order discount applies only when isFirst is "Y" and isOver
                            // is "N"; the coupon picker is then hidden and the list price greyed
                            // out, and otherwise the coupon picker is shown.
                            if (("Y".equals(mFirstActivity.getIsFirst())) && ("N".equals(mFirstActivity.getIsOver()))) {
                                ((TextView) findViewById(R.id.pay_tv_activ)).setText(mFirstActivity.getContent() != null ? mFirstActivity.getContent() : "");
                                pay_tv_price.setTextColor(getResources().getColor(R.color.tv_gray_c1c1c1));
                                pay_relative_selectCoupon.setVisibility(View.GONE);
                            } else {
                                pay_tv_price.setTextColor(getResources().getColor(R.color.bg_yellow));
                                pay_relative_selectCoupon.setVisibility(View.VISIBLE);

                            }
                            Date start = doctorSchedule.getStartTime();
                            Date end = doctorSchedule.getEndTime();

                            String week_chinese = BaseTools.getWeek(start);
                            String start_date = BaseTools.formateDbDate(start);
                            String end_date = BaseTools.formateDbDate(end);
                            String month = start_date.substring(5, 7);
                            String date = start_date.substring(8, 10);

                            String start_time = start_date.substring(11, 16);
                            String end_time = end_date.substring(11, 16);
                            sucTime = month + "月" + date + "日 " + week_chinese + " " + start_time + "-" + end_time;

                            pay_tv_time.setText(month + "月" + date + "日 " + week_chinese + " " + start_time + "-" + end_time);

                            /*如果是视频卡则不计算价格*/
                            if (!card) {
                                // card is always false at this point, since the card branch
                                // returned earlier.
                                calculateOrderPrice();
                            }

                            // The order data has arrived, so continue can be used.
                            pay_textView_continue.setEnabled(true);


                            if (mAction != null && mAction.equals("Spay")) {//家签卡支付方法不同
                                pay_textView_continue.setEnabled(true);
                            }


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                pay_scroll.onRefreshComplete();
                Log.i(TAG, "-->" + volleyError.getMessage());
            }
        }
        );
    }

    /**
     * Run by calculatePrice only when the member lookup finds no member benefit and the normal pay
     * methods are shown again.
     */
    private interface OnCalculateSuccessListener {
        void onCalculateSuccess();
    }

    /**
     * Shows the server's price breakdown and sets the pay path from it. A zero channel amount
     * without a member order switches to zero settlement. Otherwise, when no member order exists,
     * it asks the server for member benefits, which may set spOrderId, the member price and
     * GOODS_CODE_VIP. Failures of that lookup close the screen. A null order only shows a retry
     * toast.
     */
    private void calculatePrice(Order order, boolean hasSpOrder, OnCalculateSuccessListener listener) {
        if (order != null) {
            BigDecimal bd_sdkAmount = order.getSdkAmount();//支付时总价格
            BigDecimal bd_totalOrder = order.getTotalPrice();//预约时价格
            BigDecimal bd_balance = order.getBalanceAmount();//余额支付金额
            BigDecimal bd_couponPrice = order.getDiscountAmount();//优惠卷抵用价格
            BigDecimal bd_paymentAmount = order.getPaymentAmount();//实际支付价格

            // The server's coupon code replaces the one picked locally; an empty code clears both
            // the code and the coupon type.
            mCouponCode = order.getCouponCode();   //返回的优惠券码
            isUserShare = order.getIsUseShare();
            String totalOrder = String.valueOf(bd_totalOrder.doubleValue());//预约时价格
            String balance = String.valueOf(bd_balance.doubleValue());//余额支付金额
            mCouponPrice = String.valueOf(bd_couponPrice.doubleValue());//优惠卷抵用价格
            String paymentAmount = bd_paymentAmount.doubleValue() + "";//计算出的价格

            if (!StringUtils.isEmpty(mCouponCode)) {
                couponType = "1";
            } else {
                couponType = "";
                mCouponCode = "";
            }
            pay_tv_couponCode.setText(mCouponCode);

            double sdkAmount = bd_sdkAmount.doubleValue();  //支付时总价格
            pay_tv_paymentAmount.setText("¥" + paymentAmount);
            mPaymentAmount = paymentAmount;
            // The label depends only on sdkAmount, the amount to be paid through a channel; for
            // example, 0 shows the plain continue text.
            pay_textView_continue.setText(0 == sdkAmount ? "继续" : "立即支付");
            //判断 如果支付价格为0
            if (sdkAmount == 0 && !hasSpOrder) {
                pay_linear_payType.setVisibility(View.GONE);
                mPayMethod = PAY_METHOD_ZERO;
                layout_vip_checkbox.setVisibility(View.GONE);
                setJkCiGridViewTitleAndShow("账户中已有余额或优惠券\n已帮您自动抵扣\n点击下方按钮完成预约");
                setPayBottomVisibility(View.VISIBLE);
                pay_tv_paymentAmount.setText("¥0");
                // The success page gets "0.0" as the paid amount in this case.
                mPaymentAmount = "0.0";
            }//支付通道价格不为0
            else {
                layout_vip_checkbox.setVisibility(View.VISIBLE);
                //未使用会员订单时查询会员权益
                if (!hasSpOrder) {
                    showProgress();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userId", AppUtil.getUserId(this));
                    params.put("orderId", orderId);
                    VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(this);
                    volleyHttpClient.post("http://203.0.113.10:8280/warmdoc/usermember/getUserMemberInfo.ap", params, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            cancelProgress();
                            try {
                                JSONObject result = JSONObject.parseObject(s);
                                if ("ok".equals(result.getString("code"))) {
                                    JSONObject obj = result.getJSONObject("obj");
                                    if (obj == null) {
                                        pay_linear_payType.setVisibility(View.VISIBLE);
                                        // No member benefit: the normal pay methods return, and
                                        // zero settlement goes back to WeChat because a channel
                                        // amount is due.
                                        if (mPayMethod == PAY_METHOD_ZERO) {
                                            mPayMethod = PAY_METHOD_WX;
                                        }
                                        changePayMethod(mPayMethod);
                                        if (listener != null)
                                            listener.onCalculateSuccess();
                                    }//有专属权益可以使用
                                    else {
                                        pay_linear_payType.setVisibility(View.GONE);
                                        setJkCiGridViewTitleAndShow("账户中已有会员卡\n会员专属权益生效\n点击下方按钮完成预约");
                                        spOrderId = result.getString("result");
                                        String price = result.getString("reason");
                                        pay_tv_paymentAmount.setText("¥" + price);
                                        setVipHintVisibility(View.VISIBLE);
                                        mPaymentAmount = price;
                                        double doublePrice = Double.parseDouble(price);
                                        // A member price within ±0.001 of zero is settled without
                                        // a channel; for example, "0" gives ZERO and "12.0" keeps
                                        // the current method, so continue opens the popup.
                                        if (doublePrice < 0.001 && doublePrice > -0.001) {
                                            mPayMethod = PAY_METHOD_ZERO;
                                        }
                                        spGoodsCode = GOODS_CODE_VIP;
                                    }
                                } else {
                                    // A non-"ok" code closes the screen only when the server sends
                                    // a message; with no message nothing happens.
                                    String message = result.getString("message");
                                    if (!TextUtils.isEmpty(message)) {
                                        toastNetworkErrorAndFinishActivity(message);
                                    }
                                }
                            } catch (Exception e) {
                                toastNetworkErrorAndFinishActivity();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            cancelProgress();
                            toastNetworkErrorAndFinishActivity();
                        }
                    });
                }
            }
            // The share discount is shown only after a successful share has set isUserShare to
            // "Y".
            if ("Y".equals(isUserShare)) {
                pay_tv_sharePrice.setText("-¥" + shareMinus);
                pay_tv_minusPrice.setText("-¥" + shareMinus);
            } else {
                pay_tv_sharePrice.setText("");
                pay_tv_minusPrice.setText("-¥0.0");
            }
            pay_tv_orderPrice.setText("¥" + totalOrder);
            // mCouponPrice was built from a double, so it always parses; zero or less shows the
            // no-coupon text.
            if (Double.parseDouble(mCouponPrice) > 0) {
                pay_tv_minusCoupon.setText("-¥" + mCouponPrice);
            } else {
                pay_tv_minusCoupon.setText("不使用优惠劵");
            }
            pay_tv_minusBalance.setText("-¥" + balance);

            // The balance text comes from String.valueOf(double), so a zero balance is exactly
            // "0.0" and its row is hidden.
            if ("0.0".equals(balance)) {
                mHjLinear4.setVisibility(View.GONE);
            }
            pay_tv_payPrice.setText("¥" + paymentAmount);

            // Kept as text for the success page, together with mPaymentAmount.
            mBalanceAmount = balance;
        } else {
            ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "请稍后重试3");
        }
    }

    private void toastNetworkErrorAndFinishActivity() {
        toastNetworkErrorAndFinishActivity(null);
    }

    /**
     * Shows the message, or the default load error text when it is null or empty, then closes the
     * screen.
     */
    private void toastNetworkErrorAndFinishActivity(String message) {
        ToastUtil.showLongToast(PayPrivateDoctorActivity.this, TextUtils.isEmpty(message) ? "加载失败，请重试" : message);
        finish();
    }

    private void toastNetworkError() {
        ToastUtil.showLongToast(PayPrivateDoctorActivity.this, "加载失败，请重试");
    }

    /*支付方式*/
    private void paySetout() {
        pay();
    }

    /*支付方法*/
    private void pay() {
        pay(null);
    }

    /**
     * Shows progress and sends the payment down the path chosen by mPayMethod; each path's
     * callbacks hide the progress again. An empty orderId argument means this.orderId is used.
     * Card binding ignores the argument and always passes this.orderId to BingActivity, whose
     * result comes back as request 3947.
     */
    private void pay(String orderId) {
        showProgress();
        Log.i(TAG, "" + mPayMethod);
        if (mPayMethod == 0) {
            userZeroPayOrder(orderId);
        } else if (mPayMethod == PAY_METHOD_WX) {
            payOfWXPay(orderId);
        } else if (mPayMethod == PAY_METHOD_ALIPAY) {
            payOfAliPay(orderId);
        } else if (mPayMethod == PAY_METHOD_ALIPAY + 1) {
            cancelProgress();
            Log.i(TAG, "startActivityForResult#orderCardTotalPrice" + (doctorInfo != null ? doctorInfo.getPrice().doubleValue() : ""));
            Intent intent = new Intent(PayPrivateDoctorActivity.this, BingActivity.class);
            intent.putExtra("userId", id);
            intent.putExtra("orderId", this.orderId);
            intent.putExtra("title", "视频卡支付");
            intent.putExtra("pay_text", "绑定并支付");
            intent.setAction(TAG);
            startActivityForResult(intent, 3947);
        }

    }

    /**
     * 计算订单价格
     ***/
    private void calculateOrderPrice() {
        calculateOrderPrice(null, null);
    }

    public void calculateOrderPrice(OnCalculateSuccessListener listener) {
        calculateOrderPrice(null, listener);
    }

    public void calculateOrderPrice(String spOrderId) {
        calculateOrderPrice(spOrderId, null);
    }

    /**
     * Asks the server for the order price with the current coupon, first-order and share settings
     * and shows it through calculatePrice. A non-empty spOrderId argument returns at once so a
     * member price stays on screen, and a set keep flag is used up by returning once. Otherwise
     * the member state is cleared before the request.
     */
    private void calculateOrderPrice(String spOrderId, final OnCalculateSuccessListener listener) {
        //传入spOrderId是会员卡业务，被GOODS_CODE_VIP_CARD_COMBINATION情景调用，此时不重新计算
        if (!TextUtils.isEmpty(spOrderId)) return;

        //GOODS_CODE_VIP_CARD 时被调用
        if (keepVIPOnCancelFlag) {
            keepVIPOnCancelFlag = false;
            return;
        }

        //如果之前选择了VIP则需要将状态对应的视图改变
        spGoodsCode = GOODS_CODE_UNKNOWN;
        this.spOrderId = "";
        // Passes false so unchecking the member box does not start a second recalculation from
        // inside this one.
        setVIPCheckboxStatus(false, false);
        setVipHintVisibility(View.GONE);

        showProgress();
        Map<String, String> params = new HashMap<>();
        // The argument is always empty at this point because of the first check, so the original
        // or card order id is the one sent.
        params.put("orderId", TextUtils.isEmpty(spOrderId) ? orderId : spOrderId);
        params.put("discountAamount", "" + mCouponPrice);//优惠卷抵用价格
        params.put("couponType", couponType);//优惠劵类型
        params.put("code", mCouponCode);//优惠券编号
        // Missing first-order values are sent as empty strings rather than left out.
        params.put("isFirst", mFirstActivity.getIsFirst() == null ? "" : mFirstActivity.getIsFirst());
        params.put("activityMoney", mFirstActivity.getActivityMoney() == null ? "" : mFirstActivity.getActivityMoney());
        params.put("isOver", mFirstActivity.getIsOver() == null ? "" : mFirstActivity.getIsOver());
        params.put("sharePrice", shareMinus + "");
        params.put("isShare", isUserShare);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.post("http://203.0.113.10:8080/warmdoctor/mobile/orderPay/calculateOrderPrice.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        pay_scroll.onRefreshComplete();
                        PayVo payVo = JSONObject.parseObject(response, PayVo.class);
                        if (payVo.isStatus()) {
                            Order order = payVo.getOrder();
                            // spOrderId was cleared before the request, so hasSpOrder is true only
                            // if another member path set it while the request was running.
                            calculatePrice(order, !TextUtils.isEmpty(PayPrivateDoctorActivity.this.spOrderId), listener);
                            //设置优惠金额
                            payTvDkAmount.setText("已抵扣 ¥" + payVo.getDiscountAmount().doubleValue());
                        } else {
                            cancelProgress();
                            ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "价格计算出错，请联系客服");
                        }
                        ((ScrollView) pay_scroll.getRefreshableView()).fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                pay_scroll.onRefreshComplete();
                ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "请稍后重试4");
                Log.i(TAG, "-->" + volleyError.getMessage());
            }
        }
        );
    }

    /*如果价格零支付*/
    private void userZeroPayOrder(String orderId) {
        // Settles an order whose payable amount is zero on the server. A null or empty argument
        // falls back to this.orderId. A true status shows success and then either the Spay dialog
        // or the success page; a false one shows a failure toast and the user stays on this
        // screen.
        Map<String, String> paramsOrder = new HashMap<>();
        paramsOrder.put("orderId", TextUtils.isEmpty(orderId) ? this.orderId : orderId);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.post("http://203.0.113.10:8080/warmdoctor/mobile/orderPay/userZeroPayOrder.ap", paramsOrder, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        PayVo payVo = JSONObject.parseObject(response, PayVo.class);
                        if (payVo.isStatus()) {
                            ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "支付成功");
                            if (mAction != null && mAction.equals("Spay")) {
                                mDialogKnow(paySuccess_title, paySuccess_content);
                            } else {
                                complete();
                            }

                        } else {
                            ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "支付失败，请稍后重试5");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "请稍后重试6");
                Log.i(TAG, "-->" + volleyError.getMessage());
            }
        }
        );
    }

    /*如果支付宝支付*/
    private void payOfAliPay() {
        payOfAliPay(null);
    }

    /**
     * Gets the signed Alipay order string for the order from the server and passes the raw body to
     * sendAliPay, which checks it.
     */
    private void payOfAliPay(String orderId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", TextUtils.isEmpty(orderId) ? this.orderId : orderId);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.post("http://203.0.113.10:8280/warmdoc/app/order/alipay.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        sendAliPay(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "请稍后重试7");
                Log.i(TAG, "-->" + volleyError.getMessage());
            }
        }
        );
    }

    /*如果微信支付*/
    private void payOfWXPay() {
        payOfWXPay(null);
    }

    /**
     * Asks the server for WeChat pay parameters for the order. The body is parsed twice: as
     * WXparamVo for the status, and as a plain JSONObject to read the nested "wXparam" string. On
     * success the progress stays up until onResp or a failed version check.
     */
    private void payOfWXPay(String orderId) {
        Map<String, String> reqData = new HashMap<String, String>();
        reqData.put("orderId", TextUtils.isEmpty(orderId) ? this.orderId : orderId);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.post("http://203.0.113.10:8080/warmdoctor/mobile/pay/weixinpay", reqData, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "---->" + response);
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        WXparamVo wXparamVo = JSONObject.parseObject(response, WXparamVo.class);
                        if (wXparamVo.isStatus()) {
                            WXparam wx = JSONObject.parseObject(jsonObject.getString("wXparam"), WXparam.class);
                            String appId = wx.getAppid();
                            String partnerId = wx.getPartnerid();
                            String prepayId = wx.getPrepayid();
                            String nonceStr = wx.getNoncestr();
                            long timestamp = wx.getTimestamp();
                            String sign = wx.getSign();
                            sendPayReq(appId, partnerId, prepayId, nonceStr, timestamp, sign);
                        } else {
                            cancelProgress();
                            ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "获取支付订单失败!请重新获取");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                Log.i(TAG, "---->" + volleyError.getMessage());
                ToastUtil.showSortToast(PayPrivateDoctorActivity.this, "获取支付订单失败!请重新获取");
            }
        }
        );
    }

    /**
     * 发送微信支付请求
     **/
    private void sendPayReq(String appId, String partnerId, String prepayId, String nonceStr, long timeStamp, String sign) {
        // Sends the prepaid order to the WeChat app. The pay listener is registered before sendReq
        // so that onResp is called with the result. packageValue is the fixed "Sign=WXPay" that
        // WeChat app payment expects, and the timestamp is sent as text.
        IWXAPI api = getWXApi(appId);
        // 微信版本不支持时已提示
        if (api == null) {
            cancelProgress();
            return;
        }

        //注册支付状态监听
        WXCallbackListener.getInstance().setOnWXPayCallbackListener(this);

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp + "";
        req.sign = sign;

        //发送支付请求
        api.sendReq(req);
    }

    /**
     * 获取支付宝支付信息并调起支付
     **/
    private void sendAliPay(String response) {
        // An empty body or an empty order string only shows a retry toast. Otherwise PayTask.pay,
        // which blocks until the Alipay flow ends, runs on a new thread and its result is posted
        // to mHandler. The true flag asks the SDK to show its loading view.
        if (StringUtils.isEmpty(response)) {
            ToastUtil.showSortToast(this, "请稍后重试8");
            return;
        }
        AliPayParamVo aliPayParamVo = JSONObject.parseObject(response, AliPayParamVo.class);
        final String orderInfo = aliPayParamVo.getContent();
        if (StringUtils.isEmpty(orderInfo)) {
            ToastUtil.showSortToast(this, "请稍后重试9");
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayPrivateDoctorActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = FLAG_PAY_ALISDK;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Status "9000" is success and leads to the Spay dialog or the success page; "8000" means the
     * result is still being confirmed, so no failure toast is shown; every other status shows the
     * failure toast.
     */
    private void aliPayResult(String result) {
        Log.i(TAG, "---aliPayResult result:" + result);
        AliPayResult payResult = new AliPayResult(result);
        payResult.getResult();// 同步返回需要验证的信息
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为"9000"则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtil.showSortToast(this, "支付成功");
            if (mAction != null && mAction.equals("Spay")) {
                mDialogKnow(paySuccess_title, paySuccess_content);
            } else {
                complete();
            }

        } else if (!TextUtils.equals(resultStatus, "8000")) {
            // "8000"为支付结果确认中，不提示失败
            ToastUtil.showSortToast(this, "支付宝支付失败");
        }
    }

    /**
     * Shows the success dialog. Window attributes and content are set after show(), sized to two
     * thirds of the screen width and 11/20 of its height; for example, a 1080×1920 screen gives
     * 720×1056. The title and text are replaced only when both are non-empty, and the button is
     * handled in onClick.
     */
    private void mDialogKnow(String title, String text) {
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

        TextView textView_title = (TextView) window.findViewById(R.id.aldog_textView_title);
        TextView textView_pay_ok = (TextView) window.findViewById(R.id.aldog_textView_pay_ok);

        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
            textView_title.setText(title);
            textView_pay_ok.setText(text);
        }
    }

    /**
     * 支付成功后跳转
     **/
    private void complete() {
        // Opens the success page with the amounts from the last price calculation, then closes
        // this screen. It reads doctorInfo and jobtitle, so the order details must have loaded.
        // The card total is only added for card-backed orders.
        Intent intent = new Intent(PayPrivateDoctorActivity.this, PaySuccessActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("paymentAmount", mPaymentAmount);//实付金额
        intent.putExtra("balanceAmount", mBalanceAmount);//抵扣
        if (isMultipleCharacter) {//视频卡

            intent.putExtra("isMultipleCharacter", isMultipleCharacter);
        } else intent.putExtra("isMultipleCharacter", false);
        intent.putExtra("name", doctorInfo.getRealname() + " " + jobtitle.getName());
        intent.putExtra("time", sucTime);
        intent.putExtra("docPrc", "" + doctorInfo.getPrice().doubleValue());
        intent.putExtra("duoCardPrc", duoCardPrc);//视频卡用金额
        if (orderCard != null) {
            intent.putExtra("orderCardTotalPrice", orderCard.getTotalPrice());
        }
        startActivity(intent);
        finish();
    }

    /**
     * Registers the app with WeChat using the given app id, or the default one when none is given,
     * and returns the API only when the installed WeChat reports a supported API level at least
     * the fixed threshold; otherwise it shows the update toast and returns null.
     */
    private IWXAPI getWXApi(String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(),
                "YOUR_WECHAT_APP_ID");
        api.registerApp(StringUtils.isEmpty(appId) ? "YOUR_WECHAT_APP_ID" : appId);

        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            ToastUtil.showSortToast(this, "请更新微信版本用来支付");
            return null;
        } else {
            return api;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Progress is cleared on return from WeChat, Alipay or other screens. Outside Spay mode,
        // every resume checks the order's card status again, and that check reloads all order
        // data.
        Log.i(TAG, "onResume");
        super.onResume();
        MobclickAgent.onResume(this);
        cancelProgress();
        if (mAction == null || (!mAction.equals("Spay"))) {
            orderForOrderCard();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates the deadline text after the screen is gone.
        if (timeCount != null) timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-to-refresh reloads the order details; the refresh animation ends in that request's
        // callbacks.
        getOrderAllData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 微信分享回调方法
     **/
    @Override
    public void onCallback(BaseResp baseResp) {
        // Share result: errCode 0 marks the order as shared and recalculates, so the share
        // discount is applied; any other code only shows the failure toast.
        cancelProgress();
        //分享是否成功，获取服务返回值
        if (baseResp.errCode == 0) {
            ToastUtil.showLongToast(this, "分享成功");
            isUserShare = "Y";
            calculateOrderPrice();
        } else {
            ToastUtil.showLongToast(this, "分享失败");
        }
    }

    /**
     * 微信支付回调方法
     ***/
    @Override
    public void onResp(BaseResp resp) {
        // Pay result: 0 is success, -2 is the user cancelling in WeChat, and any other code is a
        // failure. Success leads to the Spay dialog or the success page.
        cancelProgress();
        switch (resp.errCode) {
            case 0:
                ToastUtil.showLongToast(this, "支付成功");
                if (mAction != null && mAction.equals("Spay")) {
                    mDialogKnow(paySuccess_title, paySuccess_content);
                } else {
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
     * 用户可选的卡
     **/
    private void userCardForDoc(String docId) {
        // Loads the cards the user can buy for this doctor. The grid list always starts with a
        // selected single-visit entry, followed by the server's cards, and their non-empty hints
        // are joined one per line; for example, hints "A" and "" give "A\n". With no server cards
        // the grid, title and hint are hidden; a null parse result shows an empty-data toast.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("docId", docId);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.post("http://203.0.113.10:8280/warmdoc/app/usercard/userCardForDoc.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showLongToast(PayPrivateDoctorActivity.this, "获取数据错误");
                            return;
                        }

                        List<DuoCiCardEntity> cardList = new ArrayList<>();
                        DuoCiCardEntity duoCiCardEntity = new DuoCiCardEntity();
                        duoCiCardEntity.setCardContent("单次");
                        duoCiCardEntity.setSelected(true);
                        cardList.add(duoCiCardEntity);
                        List<DuoCiCardEntity> duoCiCardEntityList = JSONObject.parseArray(response, DuoCiCardEntity.class);
                        if (duoCiCardEntityList != null) {
                            cardList.addAll(duoCiCardEntityList);
                            String hint = "";
                            for (DuoCiCardEntity dc : duoCiCardEntityList
                                    ) {
                                String hitxt = dc.getHint();
                                if (!TextUtils.isEmpty(hitxt)) {
                                    hint += hitxt + "\n";
                                }
                            }
                            PayPrivateDoctorActivity.this.hint.setText(hint);
                            if (duoCiCardEntityList.size() <= 0) {
                                mJkCiGridViewTitle.setVisibility(View.GONE);
                                mJkCiGridView.setVisibility(View.GONE);
                                PayPrivateDoctorActivity.this.hint.setVisibility(View.GONE);
                            } else {
                                moreCardAdapter.replaceAll(cardList);
                                PayPrivateDoctorActivity.this.hint.setVisibility(View.VISIBLE);
                                mJkCiGridViewTitle.setVisibility(View.VISIBLE);
                                mJkCiGridView.setVisibility(View.VISIBLE);
                                // The server list can still arrive for a card-backed order, so the
                                // grid stays hidden in that case.
                                if (card) {
                                    mJkCiGridView.setVisibility(View.GONE);//隐藏多次选择
                                }
                            }
                        } else {
                            ToastUtil.showLongToast(PayPrivateDoctorActivity.this, "获取数据为空");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                Log.i(TAG, "userCardForDoc-->" + volleyError.getMessage());
            }
        }
        );
    }


    /**
     * Shows the single-visit entry and the purchasable cards as radio buttons; items is the same
     * list handed to SuperAdapter, so selection flags set here are what onBind reads.
     */
    public class MoreCardAdapter extends SuperAdapter<DuoCiCardEntity> {
        List<DuoCiCardEntity> items;

        public MoreCardAdapter(Context context, List<DuoCiCardEntity> items, int layoutResId) {
            super(context, items, layoutResId);
            this.items = items;
        }

        /**
         * Selects one entry and clears the rest; selecting the entry that is already selected
         * changes nothing.
         */
        public void select(int idx) {
            if (!items.get(idx).isSelected()) {
                items.get(idx).setSelected(true);
                for (int i = 0; i < items.size(); i++) {
                    if (i != idx) {
                        items.get(i).setSelected(false);
                    }
                }
            }
        }

        /**
         * Each tap on an entry selects it and redraws the list. Index 0 puts back the original
         * order and reloads it; a higher index shows the pay methods, moves a non-family zero
         * method back to WeChat, hides the coupon and share rows, and creates a card order at that
         * card's price.
         */
        @Override
        public void onBind(SuperViewHolder superViewHolder, int i, final int position, DuoCiCardEntity duoCiCardEntity) {
            superViewHolder.setText(R.id.mDuoCiCard, duoCiCardEntity.getCardContent());
            RadioButton radioButton = (RadioButton) superViewHolder.findViewById(R.id.mDuoCiCard);
            radioButton.setChecked(duoCiCardEntity.isSelected());
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(position);
                    moreCardAdapter.replaceAll(items);
                    if (position == 0) {
                        orderId = orderIdTemp;
                        isMultipleCharacter = false;
                        getOrderAllData();
                    } else if (position > 0) {
                        if (pay_linear_payType.getVisibility() == View.GONE) {
                            pay_linear_payType.setVisibility(View.VISIBLE);
                        }
                        if (!isFly && mPayMethod == PAY_METHOD_ZERO) {
                            mPayMethod = PAY_METHOD_WX;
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
     * Creates a multi-visit card order. The new order id arrives in the response's message field
     * and replaces orderId, and the price rows are set to the card total with every deduction at
     * zero. isMultipleCharacter makes the next continue pay this order directly; duoCardPrc goes
     * to the success page.
     */
    private void createOrderCard(String cardId, final String totalPrice) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        params.put("cardId", cardId);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.post("http://203.0.113.10:8280/warmdoc/app/usercard/createOrderCard.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        Log.i(TAG, "createOrderCard-->" + response);
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showLongToast(PayPrivateDoctorActivity.this, "获取数据错误");
                            return;
                        }
                        VolumeOrderEntity volumeOrderEntity = JSONObject.parseObject(response, VolumeOrderEntity.class);
                        if (volumeOrderEntity != null) {
                            isMultipleCharacter = true;
                            orderId = volumeOrderEntity.getMessage();
                            Log.i(TAG, "createOrderCard-->orderId:" + response);
                            pay_tv_paymentAmount.setText("¥" + totalPrice);
                            pay_tv_orderPrice.setText("¥" + totalPrice);
                            pay_tv_payPrice.setText("¥" + totalPrice);
                            pay_tv_minusCoupon.setText("-¥0.0");
                            pay_tv_minusPrice.setText("-¥0.0");
                            pay_tv_minusBalance.setText("-¥0.0");
                            mHjLinear4.setVisibility(View.GONE);
                            duoCardPrc = totalPrice;
                        } else {
                            ToastUtil.showLongToast(PayPrivateDoctorActivity.this, "获取数据为空");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                Log.i(TAG, "createOrderCard-->" + volleyError.getMessage());
            }
        }
        );
    }

    /**
     * Stores the full display size in pixels for the Spay header and the success dialog.
     */
    private void getscreen() {
        Point outPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(outPoint);
        this.screenWidthDip = outPoint.x;
        this.screenHeightDip = outPoint.y;
    }

    /**
     * 检查订单是否使用卡
     ***/
    private void orderForOrderCard() {
        // Asks the server whether the order is bound to a prepaid card. No card means a
        // single-visit order; a card switches to the card-backed layout. Both cases then reload
        // the order details. An empty body shows a toast, and network errors are only logged, so
        // the screen keeps its previous state.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.post("http://203.0.113.10:8280/warmdoc/app/usercard/orderForOrderCard.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showLongToast(PayPrivateDoctorActivity.this, "请求ok，但数据有误");
                            return;
                        }
                        OrderForOrderCard orderForOrderCard = JSONObject.parseObject(response, OrderForOrderCard.class);
                        OrderCard orderCard = orderForOrderCard.getOrderCardBean();
                        if (orderCard == null) {
                            card = false;//单次
                            getOrderAllData();
                        } else {
                            card = true;
                            mJkCiGridView.setVisibility(View.GONE);//隐藏多次选择
                            ViewCollections.run(jkLinearViews, VIEW_GONE);
                            ViewCollections.run(relativeViews, VIEW_GONE);
                            findViewById(R.id.linear_pay_tip).setVisibility(View.GONE);//小提示隐藏
                            setPayBottomVisibility(View.VISIBLE);
                            pay_tv_price.setVisibility(View.VISIBLE);
                            oldPayLinear.setVisibility(View.VISIBLE);
                            switchNormal.setVisibility(View.GONE);
                            linearSwitch.setVisibility(View.GONE);
                            tvSjTip.setVisibility(View.GONE);
                            payLinearPayTypeC.setVisibility(View.GONE);
                            pay_textView_continue.setEnabled(true);
                            pay_textView_continue.setText("继续");
                            Log.i(TAG, "--orderCardJson:" + orderCardJson);
                            getOrderAllData();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "orderForOrderCard-->Error" + volleyError.getMessage());
            }
        }
        );
    }

    /**
     * Extras read in Spay mode: the header image, the footer hint, the success dialog text and the
     * card list JSON.
     */
    private String free_headImage;
    private String free_hint;
    private String paySuccess_title;
    private String paySuccess_content;
    private String cardEntityJson;


    //视频卡与会员卡选择
    public void changeSelectedStatus(int status) {
        if (cardOrVipSelectedStatus == status) return;
        Drawable checkedImg = getResources().getDrawable(R.drawable.ic_cb_gender_true);
        checkedImg.setBounds(0, 0, checkedImg.getMinimumWidth(), checkedImg.getMinimumHeight());
        Drawable unCheckedImg = getResources().getDrawable(R.drawable.ic_cb_gender_false);
        unCheckedImg.setBounds(0, 0, unCheckedImg.getMinimumWidth(), unCheckedImg.getMinimumHeight());

        // Both tab icons are drawn at 20 dip whatever the size of their images.
        int tabIconDimension = AppUtil.dip2px(this, 20);
        Drawable secondTabIcon = getResources().getDrawable(R.drawable.video_card);
        secondTabIcon.setBounds(0, 0, tabIconDimension, tabIconDimension);

        Drawable firstTabIcon = getResources().getDrawable(R.drawable.vip_card);
        firstTabIcon.setBounds(0, 0, tabIconDimension, tabIconDimension);


        switch (status) {
            case SELECTED_STATUS_CARD:
                layout_card_selected.setVisibility(View.VISIBLE);
                layout_vip_selected.setVisibility(View.GONE);
                tv_choose_card.setCompoundDrawables(secondTabIcon, null, checkedImg, null);
                tv_choose_vip.setCompoundDrawables(firstTabIcon, null, unCheckedImg, null);
                // The first selection from initView skips this, so the screen does not start a
                // price request before the order is loaded.
                if (SELECTED_STATUS_UNKNOWN != cardOrVipSelectedStatus) {
                    calculateOrderPrice(new OnCalculateSuccessListener() {
                        @Override
                        public void onCalculateSuccess() {
                            passWard.setFocusable(true);
                            passWard.setFocusableInTouchMode(true);
                            passWard.requestFocus();
                            passWard.requestFocusFromTouch();
                        }
                    });
                    setPayBottomVisibility(View.GONE);
                }
                cardOrVipSelectedStatus = SELECTED_STATUS_CARD;
                break;
            case SELECTED_STATUS_VIP:
                layout_vip_selected.setVisibility(View.VISIBLE);
                layout_card_selected.setVisibility(View.GONE);
                tv_choose_vip.setCompoundDrawables(firstTabIcon, null, checkedImg, null);
                tv_choose_card.setCompoundDrawables(secondTabIcon, null, unCheckedImg, null);
                et_vip_code.setFocusable(true);
                et_vip_code.setFocusableInTouchMode(true);
                et_vip_code.requestFocus();
                et_vip_code.requestFocusFromTouch();
                cardOrVipSelectedStatus = SELECTED_STATUS_VIP;
                break;
        }

    }

    /**
     * 初始化pop窗口
     **/
    private void initVipCodePopup() {
        // Builds a new pay-method popup and its listeners. The checkboxes only react when they
        // become checked, and the final changePayMethod call checks WeChat, so each new popup
        // starts with WeChat selected.
        View popupView = View.inflate(this, R.layout.popu_window, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        mIsShowing = false;
        popupView.findViewById(R.id.cancel_popu).setOnClickListener(this);
        appAliaCheckBox = (CheckBox) popupView.findViewById(R.id.aliba_pay_checkbox);
        appAliaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    changePayMethod(PAY_METHOD_ALIPAY);
            }
        });
        appWxCheckBox = (CheckBox) popupView.findViewById(R.id.aliba_wx_checkbox);
        appWxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    changePayMethod(PAY_METHOD_WX);
            }
        });
        popupView.findViewById(R.id.pay_queding).setOnClickListener(this);
        changePayMethod(PAY_METHOD_WX);
    }

    /**
     * One-shot flag: when set, the next calculateOrderPrice call clears it and returns without
     * touching the member state.
     */
    private boolean keepVIPOnCancelFlag = false;

    /**
     * The popup is rebuilt unless it is on screen, and shown at the bottom of the root layout only
     * when mIsShowing says it is not already shown.
     */
    private void popup() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            initVipCodePopup();
        }
        if (!mIsShowing) {
            popupWindow.showAtLocation((View) findViewById(R.id.layout_pay_private_doctor), Gravity.BOTTOM, 0, 0);
            mIsShowing = true;
        }
    }

    /**
     * Hides the price, switch and method sections, shows the bottom bar and list price, and puts
     * the message in the grid title, centred at size 30. A zero-amount order, a member benefit and
     * a card-backed order all use it.
     */
    private void setJkCiGridViewTitleAndShow(String title) {
        ViewCollections.run(jkLinearViews, VIEW_GONE);
        ViewCollections.run(relativeViews, VIEW_GONE);
        findViewById(R.id.linear_pay_tip).setVisibility(View.GONE);//小提示隐藏
        switchNormal.setVisibility(View.GONE);
        linearSwitch.setVisibility(View.GONE);
        tvSjTip.setVisibility(View.GONE);
        payLinearPayTypeC.setVisibility(View.GONE);
        layout_vip_checkbox.setVisibility(View.GONE);
        setPayBottomVisibility(View.VISIBLE);
        pay_tv_price.setVisibility(View.VISIBLE);
        oldPayLinear.setVisibility(View.VISIBLE);
        if (mJkCiGridViewTitle.getVisibility() == View.GONE) {
            mJkCiGridViewTitle.setVisibility(View.VISIBLE);
        }
        mJkCiGridViewTitle.setText(title);
        mJkCiGridViewTitle.setTextSize(30);
        mJkCiGridViewTitle.setGravity(Gravity.CENTER);
    }

    /**
     * When the member hint is shown, the amount gives up layout weight (8 instead of 10) and moves
     * to the top so the hint fits beside it; hiding the hint restores weight 10 and vertical
     * centring.
     */
    private void setVipHintVisibility(int visibility) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pay_tv_paymentAmount.getLayoutParams();
        params.weight = visibility == View.VISIBLE ? 8 : 10;
        pay_tv_paymentAmount.setLayoutParams(params);
        pay_tv_paymentAmount.setGravity(visibility == View.VISIBLE ? Gravity.TOP : Gravity.CENTER_VERTICAL);
        tv_vip_hint.setVisibility(visibility);
    }

}
