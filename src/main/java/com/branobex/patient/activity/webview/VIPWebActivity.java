/*
 * Shows membership-card web pages inside a bridge-enabled WebView and lets those pages call back
 * into native code through VIPWebViewJsApi. The page can activate cards, copy text, open native
 * card screens or open a bottom payment popup. Payment runs from pay(), which creates a server
 * order, stores its id in orderId, then calls payOfAliPay or payOfWXPay according to mPayMethod.
 * Alipay reports back through mHandler on the main thread, and WeChat reports through onResp once
 * this activity is registered as the callback listener. Both success paths end in complete(),
 * which closes the popup and reloads the card info page; mIsShowing tracks whether the popup is
 * visible.
 */
package com.branobex.patient.activity.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.MyVideoCardActivity;
import com.branobex.patient.activity.PayVideoCardActivity;
import com.branobex.patient.activity.SearchActivity;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.entity.WXparam;
import com.branobex.patient.utils.AliPayResult;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseDWebViewActivity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.AliPayParamVo;
import com.branobex.patient.vo.WXparamVo;
import com.branobex.patient.volly.Log;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class VIPWebActivity extends BaseDWebViewActivity implements View.OnClickListener, WXCallbackListener.OnWXPayCallbackListener {
    /**
     * Values of the "active" intent extra that doAfterOnCreate switches on. -1 is also the default
     * for a missing extra, so an intent without it opens the info page. ACTIVE_BUY and
     * ACTIVE_ACTIVE are also written into URL_BUY_ACTIVE as its numeric query value.
     */
    public static final int ACTIVE_INFO = -1;
    public static final int ACTIVE_ACTIVE = 1;
    public static final int ACTIVE_VIDEO_CARD_ACTIVE = 2;
    public static final int ACTIVE_BUY = 0;
    public static final int ACTIVE_CARD_BUY = 3;

    private final static String TOAST_HINT_GET_CARD_INFO_FAILED = "获取数据失败，请重新尝试。";
    private final static String TOAST_HINT_GET_ORDER_FAILED = "创建订单失败，请重新尝试。";

    /**
     * Each page address takes the user id for %s; URL_BUY_ACTIVE also takes the mode for %d. All
     * of them are filled with String.format using the default locale.
     */
    private final static String URL_INFO = "http://cards.example/mycard/dist/#/vipCardInfo?userId=%s";
    private final static String URL_BUY_ACTIVE = "http://cards.example/mycard/dist/#/choosecardsVip?userId=%s&active=%d";
    private final static String URL_ACTIVE_CARD = "http://cards.example/mycard/dist/#/activeCards?userId=%s";
    private final static String URL_BUY_CARD = "http://cards.example/mycard/dist/#/buyCards?userId=%s";

    private PopupWindow popupWindow;

    /**
     * changePayMethod compares against the literals 0 and 1, so those literals must stay equal to
     * these two constants.
     */
    private final static int PAY_METHOD_ALIPAY = 0;
    private final static int PAY_METHOD_WX = 1;
    /**
     * Set by the checkbox listeners and by changePayMethod, and read only once pay() has an order
     * id, so the choice made just before pressing confirm is the one used.
     */
    private int mPayMethod = PAY_METHOD_ALIPAY;

    private CheckBox appAliaCheckBox;
    private CheckBox appWxCheckBox;
    /**
     * Message.what tag that the Alipay worker thread uses to post its result to mHandler.
     */
    private static final int FLAG_PAY_ALISDK = 104;
    /**
     * Filled from the orderId of the WeChat pay-parameter response in payOfWXPay.
     */
    private String WXALorserId;
    /**
     * Order id returned by the create-order call in pay(). payOfAliPay and payOfWXPay both send
     * it, so pay() must set it before either of them runs.
     */
    private String orderId;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, here the main
     * thread. As a result, aliPayResult runs on the UI thread even though PayTask runs on a worker
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLAG_PAY_ALISDK)
                aliPayResult((String) msg.obj);
        }
    };

    @Override
    protected void doAfterOnCreate() {
        super.doAfterOnCreate();
        shouldChangeTitleFromWeb = true;

        String url = "";
        // A value that matches none of the five constants leaves url at its initial value, and
        // loadUrl is still called with it.
        int active = getIntent().getIntExtra("active", -1);

        switch (active) {
            case ACTIVE_INFO:
                url = String.format(Locale.getDefault(), URL_INFO, AppUtil.getUserId(this));
                break;
            case ACTIVE_BUY:
                url = String.format(Locale.getDefault(), URL_BUY_ACTIVE, AppUtil.getUserId(this), ACTIVE_BUY);
                break;
            case ACTIVE_ACTIVE:
                url = String.format(Locale.getDefault(), URL_BUY_ACTIVE, AppUtil.getUserId(this), ACTIVE_ACTIVE);
                break;
            case ACTIVE_VIDEO_CARD_ACTIVE:
                url = String.format(Locale.getDefault(), URL_ACTIVE_CARD, AppUtil.getUserId(this));
                break;
            case ACTIVE_CARD_BUY:
                url = String.format(Locale.getDefault(), URL_BUY_CARD, AppUtil.getUserId(this));
                break;
        }

        // The bridge object is registered before loadUrl, so it is already attached when the page
        // starts running.
        getWebView().addJavascriptObject(new VIPWebViewJsApi(), null);
        getWebView().loadUrl(url);

        // html_buyVipCard reaches popupWindow through a runnable posted to the UI thread. That
        // runnable cannot run before this method, which is itself on the UI thread, returns.
        initPopupWindow();
    }

    /**
     * Builds the payment chooser. Its two checkboxes behave as an exclusive pair, its cancel
     * button closes the window and its confirm button starts pay().
     */
    private void initPopupWindow() {
        View vContent = View.inflate(this, R.layout.popu_window, null);
        popupWindow = new PopupWindow(vContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Touches outside the window do not close it, so it closes only through the cancel button
        // or complete(). Both of those also reset mIsShowing.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        // The flag stops html_buyVipCard from calling showAtLocation a second time while the
        // window is open.
        mIsShowing = false;

        vContent.findViewById(R.id.cancel_popu).setOnClickListener(this);
        appAliaCheckBox = vContent.findViewById(R.id.aliba_pay_checkbox);
        // Only a change to checked is handled. Unchecking the selected box leaves both boxes
        // unchecked, while mPayMethod keeps its last value.
        appAliaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPayMethod = PAY_METHOD_ALIPAY;
                    // Unchecking the other box fires that box's listener with false, which it
                    // ignores, so the two listeners never call each other in a loop.
                    appWxCheckBox.setChecked(false);
                }
            }
        });
        appWxCheckBox = vContent.findViewById(R.id.aliba_wx_checkbox);
        appWxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPayMethod = PAY_METHOD_WX;
                    appAliaCheckBox.setChecked(false);
                }
            }
        });
        vContent.findViewById(R.id.pay_queding).setOnClickListener(this);

        // Makes Alipay the default. This must run after both checkboxes are assigned, because
        // changePayMethod calls setChecked on each of them.
        changePayMethod(0);
    }

    /**
     * Any value other than 0 or 1 is stored in mPayMethod but leaves both checkboxes as they were.
     * Checking a box here also fires its listener, which stores the same value again.
     */
    private void changePayMethod(int aliPay) {
        mPayMethod = aliPay;
        if (aliPay == 0) {
            appAliaCheckBox.setChecked(true);
            appWxCheckBox.setChecked(false);
        } else if (aliPay == 1) {
            appAliaCheckBox.setChecked(false);
            appWxCheckBox.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_popu:
                // Checking mIsShowing means dismiss is only called on a window that this class has
                // shown.
                if (popupWindow != null && mIsShowing) {
                    popupWindow.dismiss();
                    mIsShowing = false;
                }
                break;
            // The popup stays open while payment runs; on success complete() closes it.
            case R.id.pay_queding:
                pay();
                break;
        }
    }

    /**
     * Bridge handlers call these from a non-UI thread, so the base-class progress UI is posted to
     * the UI thread. On the UI thread, runOnUiThread runs the runnable at once.
     * VIPWebActivity.super reaches the base implementation from inside the anonymous class.
     */
    @Override
    public void showProgress() {
        VIPWebActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VIPWebActivity.super.showProgress();
            }
        });
    }

    @Override
    public void cancelProgress() {
        VIPWebActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VIPWebActivity.super.cancelProgress();
            }
        });
    }

    /**
     * Every write to this flag happens on the UI thread: in initPopupWindow, in onClick, and
     * inside runnables posted with runOnUiThread.
     */
    private boolean mIsShowing = false;

    private class VIPWebViewJsApi {
        @JavascriptInterface
        public String html_toActiveVideoCard(Object msg) {
            Log.e("testTag", "on html_toActiveVideoCard, msg:" + msg.toString());
            try {
                // An argument that is not a String, such as a number, is ignored without feedback.
                // An empty String shows a prompt asking for a code instead of making a request.
                if (msg instanceof String) {
                    String value = (String) msg;
                    if (TextUtils.isEmpty(value))
                        ToastUtil.showLongToast(VIPWebActivity.this, "请输入激活码");
                    else
                        activateProxyCard(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @JavascriptInterface
        public String html_toActiveVip(Object msg) {
            Log.e("testTag", "on html_toActiveVip, msg:" + msg.toString());
            // Any argument type is accepted here and turned into text with toString, then sent as
            // the "pwd" parameter.
            String code = msg.toString();

            Map<String, String> params = new HashMap<>();
            params.put("userId", AppUtil.getUserId(VIPWebActivity.this));
            params.put("pwd", code);

            VolleyHttpClient.getInstance(VIPWebActivity.this).post("http://203.0.113.10:8280/clinic/membercard/activateProxyUserMemberCard.ap", params, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (VolleyHttpClient.isBasicResponseSuccess(response, true, true, VIPWebActivity.this)) {
                            // When activation succeeds, the WebView switches to the card info page
                            // for the same user.
                            getWebView().loadUrl(String.format(Locale.getDefault(), URL_INFO, AppUtil.getUserId(VIPWebActivity.this)));
                        }
                    } catch (Exception e) {
                        // Any exception while checking the response is reported with the same
                        // toast as a failed request.
                        VolleyHttpClient.toastNetworkError(VIPWebActivity.this);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyHttpClient.toastNetworkError(VIPWebActivity.this);
                }
            });

            return null;
        }

        @JavascriptInterface
        public String html_buyVipCard(Object msg) {
            Log.e("testTag", "on html_buyVipCard, msg:" + msg.toString());

            // PopupWindow must be shown from the UI thread. The mIsShowing check keeps repeated
            // page calls from stacking show requests.
            VIPWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!mIsShowing) {
                        // The base layout view only supplies the window; Gravity.BOTTOM with
                        // offsets 0,0 pins the popup to the bottom edge of the screen.
                        popupWindow.showAtLocation((View) findViewById(R.id.layout_base_dweb_view), Gravity.BOTTOM, 0, 0);
                        mIsShowing = true;
                    }
                }
            });
            return null;
        }

        @JavascriptInterface
        public String html_lookForVipCard(Object msg) {
            Log.e("testTag", "on html_lookForVipCard, msg:" + msg.toString());
            Log.e("testTag", "url:" + String.format(Locale.getDefault(), URL_INFO, AppUtil.getUserId(VIPWebActivity.this)));
            // The page argument is only logged. The info page URL is rebuilt on each call from the
            // current user id.
            VIPWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWebView().loadUrl(String.format(Locale.getDefault(), URL_INFO, AppUtil.getUserId(VIPWebActivity.this)));
                }
            });
            return null;
        }

        @JavascriptInterface
        public String html_copyMemberNo(Object msg) {
            Log.e("testTag", "on html_copyMemberNo, msg:" + msg.toString());
            String code = msg.toString();

            // An empty value returns before the clipboard is touched. An exception from the
            // clipboard service shows the same failure toast as the empty case.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showLongToast(VIPWebActivity.this, "复制失败，请重试");
                return null;
            } else {
                try {
                    ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The copied text also serves as the clip's label.
                    ClipData mClipData = ClipData.newPlainText(code, code);
                    mClipboardManager.setPrimaryClip(mClipData);
                    ToastUtil.showLongToast(VIPWebActivity.this, "复制成功");
                } catch (Exception e) {
                    ToastUtil.showLongToast(VIPWebActivity.this, "复制失败，请重试");
                }
            }

            return null;
        }

        @JavascriptInterface
        public String html_faimlyDoctorList(Object msg) {
            Log.e("testTag", "on html_faimlyDoctorList, msg:" + msg.toString());

            showProgress();

            Map<String, String> param = new HashMap<>();
            VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/clinic/app/usercard/getUserCardList.ap", param, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    cancelProgress();
                    if (TextUtils.isEmpty(response)) {
                        ToastUtil.showLongToast(VIPWebActivity.this, "获取数据错误");
                        return;
                    }

                    // Example: if the first card in the list has id 7 and total price 99, the
                    // extras are cardId=7 and totalPrice=99. The other cards reach SearchActivity
                    // only inside cardEntityJson.
                    List<CardEntity> list = JSONArray.parseArray(response, CardEntity.class);
                    String id = "";
                    String price = "";
                    if (list != null && !list.isEmpty()) {
                        id = list.get(0).getId();
                        price = list.get(0).getTotalPrice();
                    }

                    // An empty or unparsed list leaves id empty, and the "data empty" toast is
                    // shown instead of opening the screen.
                    if (!TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(VIPWebActivity.this, SearchActivity.class);
                        intent.putExtra("cardId", id);
                        intent.putExtra("userId", AppUtil.getUserId(VIPWebActivity.this));
                        intent.putExtra("cardEntityJson", response);
                        intent.putExtra("totalPrice", price);
                        intent.setAction("si_jia_doc");
                        intent.putExtra("param", "");
                        intent.putExtra("title", "问问专家更放心");
                        startActivity(intent);
                    } else {
                        ToastUtil.showLongToast(VIPWebActivity.this, "获取数据为空");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cancelProgress();
                }
            });

            return null;
        }

        @JavascriptInterface
        public String html_buyCard(Object msg) {
            Log.e("testTag", "on html buyCard");
            try {
                if (msg instanceof String) {
                    Intent intent = new Intent(VIPWebActivity.this, PayVideoCardActivity.class);
                    intent.putExtra("giveOroOnly", "1");
                    intent.putExtra("payCardId", msg.toString());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @JavascriptInterface
        public String html_shareCard(Object msg) {
            Log.e("testTag", "on html shareCard");
            try {
                if (msg instanceof String) {
                    Intent intent = new Intent(VIPWebActivity.this, PayVideoCardActivity.class);
                    intent.putExtra("giveOroOnly", "0");
                    intent.putExtra("payCardId", msg.toString());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * 创建订单
     */
    public void pay() {
        // Creates the order for the current user, then pays it with the method chosen in the
        // popup. Progress is cancelled as soon as the order response arrives, and each payment
        // path manages progress on its own after that.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppUtil.getUserId(VIPWebActivity.this));
        VolleyHttpClient.getInstance(VIPWebActivity.this).post("http://203.0.113.10:8280/clinic/ordermember/createOrderMemberCard.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                if (VolleyHttpClient.isBasicResponseSuccess(response)) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        // The server returns the new order id in the "message" field. An empty
                        // value is treated like a failed request and no payment starts.
                        String orderId = jsonObject.getString("message");
                        if (!TextUtils.isEmpty(orderId)) {
                            VIPWebActivity.this.orderId = orderId;
                            if (mPayMethod == PAY_METHOD_ALIPAY) {
                                payOfAliPay();
                            } else if (mPayMethod == PAY_METHOD_WX) {
                                // A missing WeChat package throws NameNotFoundException, which
                                // shows a toast and sends no pay request. The
                                // GET_UNINSTALLED_PACKAGES flag also matches packages that were
                                // removed but still have data kept.
                                try {
                                    // 检查微信是否已安装
                                    getPackageManager().getApplicationInfo("com.tencent.mm",
                                            PackageManager.GET_UNINSTALLED_PACKAGES);
                                    payOfWXPay();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    ToastUtil.showLongToast(VIPWebActivity.this, "微信没有安装，请换个支付方式");
                                }
                            }
                        } else {
                            VolleyHttpClient.toastNetworkError(VIPWebActivity.this);
                        }
                    } catch (Exception e) {
                        VolleyHttpClient.toastNetworkError(VIPWebActivity.this);
                    }
                } else {
                    VolleyHttpClient.toastNetworkError(VIPWebActivity.this);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                VolleyHttpClient.toastNetworkError(VIPWebActivity.this);
            }
        });
    }

    /**
     * 微信支付
     */
    private void payOfWXPay() {
        // Asks the server for WeChat pay parameters for orderId. The response is parsed twice:
        // once as WXparamVo for the status flag and order id, and once as a raw object whose
        // "wXparam" field, itself JSON text, becomes the WXparam passed to sendPayReq. A false
        // status or a failed request stops here and hides progress.
        Map<String, String> param = new HashMap<>();
        param.put("orderId", orderId);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/clinicapp/mobile/pay/weixinpay", param, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                WXparamVo wXparamVo = JSONObject.parseObject(response, WXparamVo.class);//支付对象
                WXALorserId = wXparamVo.getOrderId();
                if (!wXparamVo.isStatus()) {
                    cancelProgress();
                    ToastUtil.showSortToast(VIPWebActivity.this, "获取支付订单失败!请重新获取");
                    return;
                }

                WXparam wXparam = JSONObject.parseObject(jsonObject.getString("wXparam"), WXparam.class);
                String appid = wXparam.getAppid();
                String partnerid = wXparam.getPartnerid();
                String prepayid = wXparam.getPrepayid();
                String noncestr = wXparam.getNoncestr();
                // The timestamp arrives as a number and is turned into text only when the PayReq
                // is filled.
                long timestamp = wXparam.getTimestamp();
                String sign = wXparam.getSign();

                sendPayReq(appid, partnerid, prepayid, noncestr, timestamp, sign);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
            }
        });
    }

    /**
     * 发送请求
     */
    private void sendPayReq(String appid, String partnerid, String prepayid, String noncestr, long timestamp, String sign) {
        IWXAPI api = getWXApi(appid);
        // getWXApi returns null when the installed WeChat cannot pay and has already shown a
        // toast, so no request is sent.
        if (api == null) return;
        // This activity is registered as the callback target before sendReq, so the result WeChat
        // sends back reaches onResp.
        WXCallbackListener.getInstance().setOnWXPayCallbackListener(this);
        PayReq req = new PayReq();
        req.appId = appid;// 应用APPID
        req.partnerId = partnerid;// 商户号
        req.prepayId = prepayid;// 支付交易会话ID
        req.packageValue = "Sign=WXPay";// 固定值Sign=WXPay
        req.nonceStr = noncestr;// 随机字符串
        req.timeStamp = timestamp + "";// 时间戳
        req.sign = sign;// 签名
        api.sendReq(req);//发送调起微信的请求
    }

    private IWXAPI getWXApi(String appId) {
        // The app id sent by the server is registered when present, and the class constant is used
        // otherwise. Payment is allowed only when WeChat's reported API level is at least
        // Build.PAY_SUPPORTED_SDK_INT.
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID");
        //第一步：将该app注册到微信
        api.registerApp(StringUtils.isEmpty(appId) ? "YOUR_WX_APP_ID" : appId);
        //第二步：获取当前微信版本对开放接口的支持
        int wxSdkVersion = api.getWXAppSupportAPI();
        //第三步：判断微信是否支持支付
        boolean isSupportPay = wxSdkVersion >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isSupportPay) {
            ToastUtil.showSortToast(VIPWebActivity.this, "请更新微信版本用来支付");
            return null;
        }
        return api;
    }

    /**
     * 支付宝支付
     */
    private void payOfAliPay() {
        // Asks the server for the signed Alipay order string for orderId and passes the raw
        // response to sendAliPay. A failed request shows a retry toast.
        Map<String, String> param = new HashMap<>();
        param.put("orderId", orderId);

        showProgress();
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/clinic/app/order/alipay.ap", param, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                sendAliPay(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                ToastUtil.showSortToast(VIPWebActivity.this, "请稍后重试7");
            }
        });
    }

    /**
     * Stops with a toast if the response is empty or its content field is empty. PayTask.pay
     * returns its result only after the payment screen finishes, so the call runs on a new thread
     * and the result goes back through mHandler.
     */
    private void sendAliPay(String response) {
        if (StringUtils.isEmpty(response)) {
            ToastUtil.showSortToast(VIPWebActivity.this, "请稍后重试8");
            return;
        }
        AliPayParamVo alipayParamVo = JSONObject.parseObject(response, AliPayParamVo.class);
        //商家服务器拼接好的支付宝订单信息串
        final String payInfo = alipayParamVo.getContent();
        if (StringUtils.isEmpty(payInfo)) {
            ToastUtil.showSortToast(VIPWebActivity.this, "请稍后重试9");
            return;
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VIPWebActivity.this);
                //调用支付宝支付页面
                String result = alipay.pay(payInfo, true);

                // The result text travels in obj, tagged with FLAG_PAY_ALISDK, which is the only
                // tag mHandler acts on.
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
     * The resultStatus string decides the outcome. 9000 closes the popup and reloads the info page
     * through complete(). 8000 does nothing at all, so the popup stays open with no message. Any
     * other status, including a missing one, shows a failure toast.
     */
    private void aliPayResult(String result) {
        AliPayResult aliPayResult = new AliPayResult(result);

        aliPayResult.getResult();
        String resultStatus = aliPayResult.getResultStatus();

        if (TextUtils.equals(resultStatus, "9000")) {//交易成功
            ToastUtil.showSortToast(VIPWebActivity.this, "支付成功");
            complete();
        } else if (TextUtils.equals(resultStatus, "8000")) {//支付结果确认中

        } else {
            ToastUtil.showSortToast(VIPWebActivity.this, "支付宝支付失败");
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        cancelProgress();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://支付成功
                ToastUtil.showLongToast(VIPWebActivity.this, "支付成功");
                complete();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户中途取消
                ToastUtil.showLongToast(VIPWebActivity.this, "已取消");
                break;
            default://支付失败
                ToastUtil.showLongToast(VIPWebActivity.this, "微信支付失败");
                break;
        }
    }

    /**
     * Closes the payment popup if it is open and shows the card info page. The flag is read before
     * the dismiss is posted and reset inside the posted runnable, so it stays true until the UI
     * thread has dismissed the window.
     */
    public void complete() {
        if (mIsShowing && popupWindow != null) {
            VIPWebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mIsShowing = false;
                }
            });
        }

        // The reload happens whether or not the popup was showing.
        getWebView().loadUrl(String.format(Locale.getDefault(), URL_INFO, AppUtil.getUserId(VIPWebActivity.this)));
    }

    /**
     * Chains two requests. First it activates the card with userId and cardpwd. On success it
     * fetches the user's record list, opens MyVideoCardActivity with the raw response, and
     * finishes this activity, so Back does not return to the web page. On an unsuccessful
     * activation it toasts the server's "message" field, falling back to a fixed text when the
     * response cannot be parsed.
     */
    private void activateProxyCard(String code) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppUtil.getUserId(this));
        params.put("cardpwd", code);
        VolleyHttpClient.getInstance(this).post("http://203.0.113.10:8280/clinic/app/usercard/activateProxyCard.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                if (VolleyHttpClient.isBasicResponseSuccess(response)) {
                    // Progress is hidden and shown again between the two requests, so the
                    // indicator stays up through the second call.
                    showProgress();

                    Map<String, String> param = new HashMap<>();
                    param.put("userId", AppUtil.getUserId(VIPWebActivity.this));
                    VolleyHttpClient.getInstance(VIPWebActivity.this).post("http://203.0.113.10:8280/clinic/app/usercard/getMyLuckRecord.ap", param, null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            cancelProgress();
                            // TextUtils.isEmpty is true for null, so a null response becomes an
                            // empty string and the extra is always a String.
                            if (TextUtils.isEmpty(response)) {
                                response = "";
                            }

                            Intent intent = new Intent(VIPWebActivity.this, MyVideoCardActivity.class);
                            intent.putExtra("userId", AppUtil.getUserId(VIPWebActivity.this));
                            intent.putExtra("myCounponList", response);
                            startActivity(intent);
                            VIPWebActivity.this.finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            cancelProgress();
                            ToastUtil.showLongToast(VIPWebActivity.this, "连接失败，请重试");
                        }
                    });

                } else {
                    String message = "连接失败，请重试";
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        message = jsonObject.getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.showLongToast(VIPWebActivity.this, message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                ToastUtil.showLongToast(VIPWebActivity.this, "错误请稍后重试");
            }
        });
    }
}
