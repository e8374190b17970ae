/*
 * Exposes methods that a WebView page can call from JavaScript. Two of them open
 * PayVideoCardActivity in one of two modes, and the third activates a card by code. Each bridge
 * method acts only on a String argument, catches any exception, and returns an empty string to the
 * page. Activation chains two POST requests: the first activates the code, and only on success the
 * second fetches the user's record list, which is handed to MyVideoCardActivity before the host
 * activity finishes. Progress is shown before each request and cancelled in every callback, each
 * time through runOnUiThread.
 */
package com.branobex.patient.activity.webJsApi;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.activity.MyVideoCardActivity;
import com.branobex.patient.activity.PayVideoCardActivity;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.Log;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线医疗 = 试用卡
 */
public class BuyVideoCardWebViewJsApi {
    /**
     * The host activity is the Context for intents and requests, and it is the target for
     * progress, toasts and finish.
     */
    private Base2Activity mActivity;

    public BuyVideoCardWebViewJsApi(Base2Activity activity) {
        mActivity = activity;
    }

    /**
     * 赠送家人
     */
    @JavascriptInterface
    public String html_buyCard(Object proxyCardId) {
        Log.e("testTag","on html buyCard");
        try {
            // Non-String arguments, including null, skip the intent, and the page still receives
            // an empty string.
            if (proxyCardId instanceof String) {
                Intent intent = new Intent(mActivity,
                        PayVideoCardActivity.class);
                // giveOroOnly is "1" here and "0" in html_shareCard, and that flag is the only
                // difference between the two intents sent to PayVideoCardActivity.
                intent.putExtra("giveOroOnly","1");
                intent.putExtra("payCardId",proxyCardId.toString());
                mActivity.startActivity(intent);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // The return value carries no result: the page gets an empty string whether the activity
        // was started, skipped or failed with an exception.
        return "";
    }

    /**
     * 分享朋友
     */
    @JavascriptInterface
    public String html_shareCard(Object proxyCardId) {
        Log.e("testTag","on html shareCard");
        try {
            if (proxyCardId instanceof String) {
                Intent intent = new Intent(mActivity,
                        PayVideoCardActivity.class);
                intent.putExtra("giveOroOnly","0");
                intent.putExtra("payCardId",proxyCardId.toString());
                mActivity.startActivity(intent);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 体验卡激活
     */
    @JavascriptInterface
    public String html_toActiveVideoCard(Object proxyCardCode) {
        Log.e("testTag","on html activeVideoCard");
        try {
            if (proxyCardCode instanceof String) {
               String proxyCardId = (String)proxyCardCode;
               // An empty code only shows a toast asking for input and sends no request.
               if(TextUtils.isEmpty(proxyCardId)){
                   ToastUtil.showLongToast(mActivity,"请输入激活码");
               }else {
                   activateProxyCard(proxyCardId);
               }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * JavaScript bridge calls run off the UI thread, so changes to the progress dialog are posted
     * to it.
     */
    private void showProgress(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showProgress();
            }
        });
    }

    private void cancelProgress(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.cancelProgress();
            }
        });
    }

    /**
     * The activation flow posts userId and cardpwd. On failure it shows the body's message, or a
     * fallback if the body can't be parsed. On success it posts again for the record list, opens
     * MyVideoCardActivity with it, and then finishes the host.
     */
    private void activateProxyCard(final String cardpwd){
        showProgress();
        Map<String,String> params = new HashMap<String,String>();
        params.put("userId", AppUtil.getUserId(mActivity));
        params.put("cardpwd",cardpwd);
        VolleyHttpClient.getInstance(mActivity).post("http://203.0.113.10:8280/warmdoc/app/usercard/activateProxyCard.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                // isBasicResponseSuccess judges the body, so a body that reports failure arrives
                // here in onResponse rather than in the error listener.
                if (!VolleyHttpClient.isBasicResponseSuccess(response)) {
                    //失败
                    String msg;
                    try{
                        // If the body is not JSON, parseObject throws, and the catch below
                        // substitutes a fixed retry message.
                        msg = JSONObject.parseObject(response).getString("message");
                    }catch (Exception e){
                        e.printStackTrace();
                        msg = "连接失败，请重试";
                    }
                    ToastUtil.showLongToast(mActivity,msg);
                    return;
                }
                //成功
                showProgress();
                Map<String,String> params = new HashMap<String,String>();
                params.put("userId", AppUtil.getUserId(mActivity));
                VolleyHttpClient.getInstance(mActivity).post("http://203.0.113.10:8280/warmdoc/app/usercard/getMyLuckRecord.ap", params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        // An empty or null body becomes "" so the extra is never null, and the
                        // body is passed on unparsed.
                        String cardList = TextUtils.isEmpty(response)?"":response;
                        Intent intent = new Intent(mActivity, MyVideoCardActivity.class);
                        intent.putExtra("userId", AppUtil.getUserId(mActivity));
                        intent.putExtra("myCounponList",cardList);
                        mActivity.startActivity(intent);
                        // Finishing removes the host from the back stack, so pressing back from
                        // MyVideoCardActivity does not return to it.
                        mActivity.finish();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        ToastUtil.showLongToast(mActivity,"连接失败，请重试");
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                // Network or HTTP-level failures of the activation request land here with their
                // own message instead of in onResponse.
                ToastUtil.showLongToast(mActivity,"错误请稍后重试");
            }
        });
    }
}
