/*
 * Bridges a WebView page to native screens. The buy action opens BuyVideoCardWebActivity, the
 * doctor-list action fetches the user's card list and opens SearchActivity with its first card,
 * and the share action opens VieoCardShareActivity with the fudaiCard text. getCardsInfo fires two
 * independent requests and stores their bodies in cardInfo and fudaiCard. score1 and score2 mark
 * that each request has finished, and checkStopProgress hides the dialog once both are set.
 * html_shareCard sends whatever fudaiCard holds at that moment, which stays the empty string until
 * getCardsInfo's second request has answered.
 */
package com.branobex.patient.activity.webJsApi;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.activity.SearchActivity;
import com.branobex.patient.activity.VieoCardShareActivity;
import com.branobex.patient.activity.rong.BuyVideoCardWebActivity;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.Log;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.List;

/**
 * 在线医疗 = 购买卡
 */
public class MyVideoCardWebViewJsApi {
    private BaseActivity mActivity;
    /**
     * Set by the constructor and forwarded unchanged in the share and search intents.
     */
    private String userId = "";
    private String cardInfo = "";
    private String fudaiCard = "";
    /**
     * score1 marks the discount request as finished and score2 the calculation request; each is
     * set on success and on error alike, so the dialog can close even when a request fails.
     */
    private boolean score1 = false;
    private boolean score2 = false;

    public MyVideoCardWebViewJsApi(BaseActivity activity,String userId) {
        mActivity = activity;
        this.userId = userId;
    }

    @JavascriptInterface
    public String html_buyCard(Object courtesyActivity) {
        Log.e("testTag","on html buyCard");
        Intent intent = new Intent(mActivity,
                BuyVideoCardWebActivity.class);
        mActivity.startActivity(intent);
        return "";
    }

    @JavascriptInterface
    public String html_faimlyDoctorList(Object courtesyActivity) {
        Log.e("testTag","on html family doctor list");
        // Returns at once; navigation happens later, in the request callback.
        getUserCardList();
        return "";
    }

    @JavascriptInterface
    public String html_shareCard(Object courtesyActivity) {
        Log.e("testTag","on html shareCard1");
        // A String argument becomes the cardId extra, and this screen finishes after starting the
        // share screen; any other argument does nothing.
        if (courtesyActivity instanceof String) {
            Intent intent = new Intent(mActivity,
                    VieoCardShareActivity.class);
            intent.putExtra("userId",userId);
            intent.putExtra("fudaiCard", fudaiCard);
            intent.putExtra("cardId",courtesyActivity.toString());
            mActivity.startActivity(intent);
            mActivity.finish();
        }
        return "";
    }

    private void getUserCardList(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showProgress();
            }
        });
        // The parameter map is empty, so this class adds no userId to the request.
        HashMap<String, String> params = new HashMap<String,String>();
        VolleyHttpClient.getInstance(mActivity.getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/usercard/getUserCardList.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is cancelled before any check, so every exit below, including the
                // error toasts, leaves no spinner behind.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.cancelProgress();
                    }
                });
                if(TextUtils.isEmpty(response)){
                    ToastUtil.showLongToast(mActivity, "获取数据错误");
                    return;
                }
                List<CardEntity> list;
                try {
                    // The body must be a JSON array of CardEntity objects; a parse failure shows
                    // the same toast as an empty body.
                    list = JSONArray.parseArray(response,CardEntity.class);
                } catch (Exception e) {
                    ToastUtil.showLongToast(mActivity, "获取数据错误");
                    return;
                }
                String cardId = "";
                String totalPrice = "";
                // Only the first card supplies cardId and totalPrice. For example, a body with
                // three cards sends the first card's id and price, plus all three unparsed as
                // cardEntityJson.
                if(list != null && !list.isEmpty()){
                    cardId = list.get(0).getId();
                    totalPrice = list.get(0).getTotalPrice();
                }

                // Covers both an empty or null list and a first card whose id is null or empty.
                if(TextUtils.isEmpty(cardId)){
                    ToastUtil.showLongToast(mActivity, "获取数据为空");
                    return;
                }

                Intent intent = new Intent(mActivity, SearchActivity.class);
                intent.putExtra("cardId", cardId);
                intent.putExtra("userId", userId);
                intent.putExtra("cardEntityJson", response);
                intent.putExtra("totalPrice", totalPrice);
                intent.setAction(
                        "si_jia_doc");
                intent.putExtra("param", "");
                intent.putExtra("title", "私家医生预约");
                mActivity.startActivity(intent);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only cancel the dialog: no toast is shown and no screen is opened.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.cancelProgress();
                    }
                });
            }
        });
    }

    /**
     * 获取卡信息
     */
    public void getCardsInfo() {
        // One dialog covers both requests below, and only checkStopProgress hides it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showProgress();
            }
        });
        HashMap<String, String> params = new HashMap<String,String>();
        VolleyHttpClient.getInstance(mActivity.getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/usercard/getProxyCardDiscount.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body still marks the request as finished so the dialog can close, but
                // it leaves cardInfo unchanged.
                if(TextUtils.isEmpty(response)){
                    score1 = true;
                    checkStopProgress();
                    ToastUtil.showLongToast(mActivity, "获取数据错误");
                    return;
                }
                cardInfo = response;
                score1 = true;
                checkStopProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              score1 = true;
                checkStopProgress();
            }
        });

        // This request is sent right after the first without waiting for it, with null params, and
        // its body is stored without any check.
        VolleyHttpClient.getInstance(mActivity.getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/usercard/calculatePayProxyCardDiscount.ap", null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body still overwrites fudaiCard, so html_shareCard would then send it
                // empty.
                fudaiCard = response;
                score2 = true;
                checkStopProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                score2 = true;
                checkStopProgress();
            }
        });
    }

    /**
     * Called from all four callbacks. For example, if the calculation request answers first,
     * score2 is true but score1 is still false, so nothing happens until the discount request
     * finishes and sets score1.
     */
    private void checkStopProgress(){
        if(score1 && score2){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.cancelProgress();
                }
            });
        }
    }
}
