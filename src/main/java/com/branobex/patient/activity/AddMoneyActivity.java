/*
 * Runs the wallet top-up screen: it loads the available amounts into a grid, creates a recharge
 * order for the chosen amount and pays it through the WeChat or Alipay SDK. Picking a grid cell
 * calls onSelected, which stores the amount id that createRechargeOrder requires before it posts
 * anything. A successful order hands its id to payOfWXPay or payOfAliPay, and each of those posts
 * a second request for the SDK's payment parameters. WeChat results come back through onResp,
 * after this activity registers itself with WXCallbackListener. Alipay runs PayTask on a worker
 * thread and posts the result string through mHandler to aliPayResult on the main thread.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.adapter.MoneyAdapter;
import com.branobex.patient.entity.WXparam;
import com.branobex.patient.utils.AliPayResult;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.view.BaseGridView;
import com.branobex.patient.vo.AliPayParamVo;
import com.branobex.patient.vo.RechargeOrderVo;
import com.branobex.patient.vo.RechargeVo;
import com.branobex.patient.vo.WXparamVo;
import com.branobex.patient.volly.ReqListener;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 充值页面
 */
public class AddMoneyActivity extends Base2Activity implements View.OnClickListener, MoneyAdapter.OnSelectedChangeListener,
        WXCallbackListener.OnWXPayCallbackListener {
    /**
     * Log tag used only by the two pay-request error callbacks; the other callbacks log under the
     * anonymous listener's class name.
     */
    private static final String TAG = "AddMoneyActivity";

    private SharePreferenceUtil mSharePreferenceUtil;
    /**
     * Read once in onCreate from the "users" preferences and sent as userId when the order is
     * created.
     */
    private String mUserId;

    //金额表格
    private BaseGridView money_grid_card;
    /**
     * The adapter holds this same list, so getValue fills the grid by appending here and notifying
     * the adapter; onSelected indexes into it by grid position.
     */
    private List<RechargeVo> mDatas;
    private MoneyAdapter mAdapter;
    /**
     * Stays null until a cell is picked; createRechargeOrder shows a prompt instead of a request
     * while it is empty.
     */
    private String mRechargeId;

    //支付宝支付结果
    private static final int FLAG_PAY_ALISDK = 0x68;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        mSharePreferenceUtil = new SharePreferenceUtil(this, "users");
        mUserId = mSharePreferenceUtil.getString("userid");
        // Must run before getValue, because the list callback uses mDatas and mAdapter, which
        // initViews creates.
        initViews();
        getValue();
    }

    private void initViews() {
        findViewById(R.id.money_imageButton_back).setOnClickListener(this);
        findViewById(R.id.money_tv_wx).setOnClickListener(this);
        findViewById(R.id.money_tv_ali).setOnClickListener(this);
        TextView question = (TextView) findViewById(R.id.money_tv_question);
        // Paint.setFlags replaces the whole flag set, so after this call the paint carries only
        // the underline flag.
        question.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//设置下划线
        question.setOnClickListener(this);

        money_grid_card = (BaseGridView) findViewById(R.id.money_grid_card);
        mDatas = new ArrayList<>();
        // Passing the shared list means later addAll calls on mDatas need only
        // notifyDataSetChanged to appear in the grid.
        mAdapter = new MoneyAdapter(this, mDatas);
        mAdapter.setOnSelectedChangeListener(this);
        money_grid_card.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_imageButton_back://返回
                finish();
                break;
            case R.id.money_tv_wx://微信支付

                // payType 0 selects WeChat and 1 selects Alipay; createRechargeOrder branches on
                // these two values after the order exists.
                createRechargeOrder(0);
                break;
            case R.id.money_tv_ali://支付宝
                createRechargeOrder(1);
                break;
            case R.id.money_tv_question://常见问题
                Intent intent = new Intent(this, AccountQuestionActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取充值金额列表
     */
    private void getValue() {
        HashMap<String, String> map = new HashMap<String, String>();
        String getUrl = "http://203.0.113.1:8280/warmdoc/app/recharge/getAllRecharge.ap";
        // Code 100 is success; any other code takes the error branch, and only on 101 is the
        // VolleyError read.
        appReqToGet(getUrl, map, new ReqListener() {
            @Override
            public void resData(int Falg, String result, VolleyError error) {
                // 100: 成功; 101: 请求出错
                if (Falg == 100) {
                    // parseArray may return null, for example on an empty body, so only a non-null
                    // list is appended; getValue runs once per onCreate, so the items are not
                    // duplicated.
                    List<RechargeVo> caredRecord = JSONArray.parseArray(result, RechargeVo.class);
                    if (null != caredRecord) {
                        mDatas.addAll(caredRecord);
                    }
                    // Runs even when nothing was added, which leaves the grid empty without hiding
                    // it.
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (Falg == 101) {
                        Log.e(this.getClass().getSimpleName(), "-- GETFINDUSERINFO err:" + error.getMessage());
                    }
                    Log.e(this.getClass().getSimpleName(), "-- GETFINDUSERINFO res:" + result);
                    ToastUtil.showSortToast(AddMoneyActivity.this, "请稍后重试");
                }
            }
        });
    }

    /**
     * 创建充值订单
     *
     * @param payType 支持类型
     */
    private void createRechargeOrder(final int payType) {
        // StringUtils.isEmpty treats null and "" alike, so this also covers the case where no cell
        // has been picked.
        if (StringUtils.isEmpty(mRechargeId)) {
            ToastUtil.showSortToast(this, "请选择充值金额");
            return;
        }
        // The progress indicator opened here spans the whole payment chain. Failure branches close
        // it, and so does the Alipay response. On a successful WeChat request it stays open until
        // onResp.
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("userId", mUserId);
        map.put("rechargeId", mRechargeId);
        String getUrl = "http://203.0.113.1:8280/warmdoc/app/recharge/createRechargeOrder.ap";
        appReqToPost(getUrl, map, new ReqListener() {
            @Override
            public void resData(int Falg, String result, VolleyError error) {
                if (Falg == 100) {
                    RechargeOrderVo rechargeOrderVo = JSONObject.parseObject(result, RechargeOrderVo.class);
                    // The order counts as created only if the body parses and its status string
                    // equals "200"; the returned id becomes the orderId for the pay request.
                    if (null != rechargeOrderVo && "200".equals(rechargeOrderVo.getStatus())) {
                        String chargeOrderId = rechargeOrderVo.getId();
                        if (payType == 0) {
                            payOfWXPay(chargeOrderId);
                        } else if (payType == 1) {
                            payOfAliPay(chargeOrderId);
                        }
                    } else {
                        cancelProgress();
                        ToastUtil.showSortToast(AddMoneyActivity.this, "订单创建失败，请稍后重试");
                    }
                } else {
                    if (Falg == 101) {
                        Log.e(this.getClass().getSimpleName(), "-- GETFINDUSERINFO err:" + error.getMessage());
                    }
                    Log.e(this.getClass().getSimpleName(), "-- GETFINDUSERINFO res:" + result);
                    cancelProgress();
                    ToastUtil.showSortToast(AddMoneyActivity.this, "订单创建失败，请稍后重试");
                }
            }
        });
    }


    /**
     * 支付宝支付
     *
     * @param chargeOrderId 订单id
     */
    private void payOfAliPay(String chargeOrderId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", chargeOrderId);
        // Both callbacks close the progress indicator before anything else, so on the Alipay path
        // it is gone before the SDK screen opens.
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.1:8280/warmdoc/app/order/alipay.ap", map, null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        sendAliPay(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        ToastUtil.showSortToast(AddMoneyActivity.this, "支付宝下单失败，请稍后重试");
                        Log.i(TAG, "-->" + error.getMessage());
                    }
                });
    }

    /**
     * 微信支付
     *
     * @param chargeOrderId 订单id
     */
    private void payOfWXPay(String chargeOrderId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", chargeOrderId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(
                "http://203.0.113.1:8080/warmdoctor/mobile/pay/weixinpay", map, null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The body is parsed twice: once into a generic object to pull the nested
                        // "wXparam" string, and once into WXparamVo to read the status flag.
                        JSONObject jb = JSONObject.parseObject(response);
                        WXparamVo wxParam = JSONObject.parseObject(response, WXparamVo.class);
                        if (wxParam.isStatus()) {
                            WXparam wx = JSONObject.parseObject(jb.getString("wXparam"), WXparam.class);
                            String appId = wx.getAppid();
                            String partnerId = wx.getPartnerid();
                            String prepayId = wx.getPrepayid();
                            String nonceStr = wx.getNoncestr();
                            long timeStamp = wx.getTimestamp();
                            String sign = wx.getSign();
                            // Progress stays open here; onResp closes it when WeChat reports back,
                            // and sendPayReq closes it if the installed WeChat is too old.
                            sendPayReq(appId, partnerId, prepayId, nonceStr, timeStamp, sign);
                        } else {
                            cancelProgress();
                            ToastUtil.showSortToast(AddMoneyActivity.this, "微信下单失败，请稍后重试");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        Log.i(TAG, "---->" + error.getMessage());
                        ToastUtil.showSortToast(AddMoneyActivity.this, "微信下单失败，请稍后重试");
                    }
                });
    }

    /**
     * 发起微信支付请求
     */
    private void sendPayReq(String appId, String partnerId, String prepayId,
                            String nonceStr, long timeStamp, String sign) {
        // getWXApi returns null when the installed WeChat reports too low an API level; it has
        // already shown a toast, so only the progress needs closing here.
        IWXAPI mWXApi = getWXApi(appId);
        if (mWXApi == null) {
            cancelProgress();
            return;
        }
        // Registration must happen before sendReq, because WXCallbackListener routes the payment
        // result to onResp on this activity.
        WXCallbackListener.getInstance().setOnWXPayCallbackListener(this);
        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        // PayReq carries the timestamp as a string, so the long is converted by concatenation; for
        // example 42 becomes "42".
        payReq.timeStamp = timeStamp + "";
        payReq.sign = sign;
        mWXApi.sendReq(payReq);
    }

    /**
     * 支付宝支付
     *
     * @param response 一次支付请求后服务器返回的信息
     */
    private void sendAliPay(String response) {
        // The caller has already closed the progress indicator, so an empty body only needs a
        // toast.
        if (StringUtils.isEmpty(response)) {
            ToastUtil.showSortToast(this, "请稍后重试");
            return;
        }

        // Only the content field is used; it is passed unchanged to PayTask as the order string.
        AliPayParamVo aliPayParam = JSONObject.parseObject(response, AliPayParamVo.class);
        final String payInfo = aliPayParam.getContent();
        if (StringUtils.isEmpty(payInfo)) {
            ToastUtil.showSortToast(this, "请稍后重试");
            return;
        }
        // PayTask.pay blocks until the user leaves the Alipay screen, so it runs on a new thread
        // rather than the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(AddMoneyActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // The result is handed to mHandler because aliPayResult shows toasts, and mHandler
                // runs on the thread that created the activity.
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
     * 作用描述：支付宝支付结果
     *
     * @param result String
     */
    private void aliPayResult(String result) {
        // AliPayResult splits the raw SDK string; only resultStatus decides the outcome. 9000
        // shows success, 8000 shows nothing, and every other value shows failure.
        Log.i(TAG, "---aliPayResult result:" + result);
        AliPayResult payResult = new AliPayResult((String) result);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为“9000”则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtil.showSortToast(this, "充值成功，请返回账户查看");
        } else {
            // "8000"时不提示
            if (TextUtils.equals(resultStatus, "8000")) {
            } else {
                // 其他值视为支付失败
                ToastUtil.showSortToast(this, "支付宝支付失败");
            }
        }
    }


    /**
     * Created with the no-argument constructor while the activity is built, so it binds to the
     * main looper; it handles only FLAG_PAY_ALISDK and ignores other codes.
     */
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
     * 微信API
     *
     * @param appId appid
     * @return 微信API
     */
    private IWXAPI getWXApi(String appId) {
        // The server-supplied appId is used for registerApp, and the constant here is used only
        // when that appId is empty.
        IWXAPI mWXApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID");

        // 将该app注册到微信

        mWXApi.registerApp(StringUtils.isEmpty(appId) ? "YOUR_WECHAT_APP_ID" : appId);
        // Payment requires the installed WeChat to report at least this fixed API level; below it
        // the method returns null after a toast asking the user to update.
        boolean isPaySupported = mWXApi.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            ToastUtil.showSortToast(this, "请更新微信版本用来支付");
            return null;
        }
        return mWXApi;
    }

    @Override
    public void onResp(BaseResp resp) {
        // Closes the progress indicator opened in createRechargeOrder. errCode 0 shows success, -2
        // shows cancelled, and any other code shows failure.
        cancelProgress();
        int code = resp.errCode;
        switch (code) {
            case 0:
                ToastUtil.showLongToast(this, "充值成功，请返回账户查看");
                break;
            case -2:
                ToastUtil.showLongToast(this, "微信支付已取消");
                break;
            default:
                ToastUtil.showLongToast(this, "微信支付失败");
                break;
        }
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics library can time each visit to this
        // page.
        MobclickAgent.onPause(this);
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    public void onSelected(int pos) {
        // Each new selection overwrites the previous id; pos is a grid index into mDatas, so it
        // must refer to an item already loaded.
        mRechargeId = mDatas.get(pos).getId();
    }
}
