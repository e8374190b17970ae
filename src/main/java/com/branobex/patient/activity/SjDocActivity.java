/*
 * Shows a fixed web page in a WebView with a load progress bar, and wires the screen's buttons to
 * other screens or to a ServiceCtrl session. onCreate copies the cardId, userId, totalPrice and
 * cardEntityJson extras into fields, and the click handlers and the two Volley requests forward
 * them later. createOrderCard posts the user and card ids, then opens SjPayActivity with the
 * returned order id. getMyCardList fetches the user's cards and hands them to showData, which
 * either opens the booking search or shows a no-card dialog. That dialog is sized from the screen
 * dimensions that getscreen records during onCreate.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.HealthCard;
import com.branobex.patient.entity.VolumeOrderEntity;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base3Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.rong.ServiceCtrl;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SjDocActivity extends Base3Activity
{
    /***** 当前界面名 **********/
    private static String TAG = "SjDocActivity";

    /**
     * setValue loads this page; the field is set only here, so its null check always passes.
     */
    private String webUrl = "http://pages.example/familydocdetail.html";


    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mBack)
    ImageButton mBack;
    /**
     * 添加预约
     */
    @BindView(R.id.mButton_yu_sj)
    ConstraintLayout mButton_yu_sj;
    /**
     * 立即购买
     */
    @BindView(R.id.mToGouM)
    ConstraintLayout mToGouM;

    @BindView(R.id.mKeFu)
    ConstraintLayout mKeFu;

    @BindView(R.id.mDetailWebView)
    WebView mDetailWebView;
    @BindView(R.id.webview_bar_proBar)
    ProgressBar webview_bar_proBar;

    /**
     * 添加预约
     */
    @OnClick(R.id.mButton_yu_sj)
    public void mButton_yu_sj() {
        // The booking search gets an empty "param" extra, the title and the cardId read in
        // onCreate, which is null when the launching intent had no "cardId" extra.
        Intent intent=new Intent(SjDocActivity.this,SearchActivity.class);
        intent.setAction("si_jia_doc");
        intent.putExtra("param","")
                .putExtra("title","私家医生预约")
                .putExtra("cardId",cardId);

       startActivity(intent);
    }
    /**
     * 立即购买
     */
    @OnClick(R.id.mToGouM)
    public void mToGouM() {
        // Only the action is set here; createOrderCard opens the same screen but also passes
        // cardEntityJson, orderId and totalPrice.
        Intent intent =new Intent(SjDocActivity.this,SjPayActivity.class);
        intent.setAction("Spay");

        this.startActivity(intent);
    }


    @OnClick(R.id.mKeFu)
    public void mKeFu() {
        // The user id comes from the "users" preferences here, while the tv_keFu branch of onClick
        // uses the "userId" intent extra.
        String userId= new SharePreferenceUtil(SjDocActivity.this, "users").getString("userid");
        showProgress();
        ServiceCtrl.getInstance().start(SjDocActivity.this, userId, new ServiceCtrl.OnServiceStartResultListener() {
            public void onStartResult(int code) {
                // The result code is not inspected, so the progress indicator closes on every
                // outcome.
                cancelProgress();
            }
        });
    }
    /**
     * 返回
     */
    @OnClick(R.id.mBack)
    public void mBack() {
        finish();
    }


    /**
     * Copied from the launching intent and passed on only to SjPayActivity by createOrderCard.
     */
    private String totalPrice;
    private String cardEntityJson;
    private String cardId;
    /**
     * id holds the intent's "userId" extra and is sent as userId by both requests and to
     * BingActivity; orderId is filled from the create-order response.
     */
    private String id,orderId;
    private AlertDialog dialog;

    @Override
    protected int getContentViewId() {
        return R.layout.detail_sy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound views are used right after super.onCreate, so the layout from getContentViewId
        // must already be bound by then.
        mTitle.setText("私家医生");
        // noCard derives its dialog size from the fields set here, so this must run before any
        // no-card dialog can appear.
        getscreen();
        cardId = getIntent().getStringExtra("cardId");
        id=getIntent().getStringExtra("userId");
        totalPrice=getIntent().getStringExtra("totalPrice");
        cardEntityJson=getIntent().getStringExtra("cardEntityJson");
        setValue();
    }
    /**
     * Parses the response into a VolumeOrderEntity with fastjson and uses its message as the order
     * id. An empty body and a null parse give different toasts, and a network error is only
     * logged.
     */
    private void createOrderCard(){
        showProgress();
        Map<String,String> map=new HashMap<>();
        map.put("userId",id);
        map.put("cardId",cardId);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/clinic/app/usercard/createOrderCard.ap", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                // The progress indicator is closed first in both callbacks, so it never stays open
                // after a reply or a failure.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(SjDocActivity.this, "获取数据错误");
                } else {
                    VolumeOrderEntity volumeOrderEntity = JSONObject.parseObject(response, VolumeOrderEntity.class);
                    if (volumeOrderEntity != null) {
                        orderId = volumeOrderEntity.getMessage();
                        Intent intent = new Intent(SjDocActivity.this, SjPayActivity.class);
                        intent.setAction("Spay");
                        intent.putExtra("cardEntityJson",  cardEntityJson);
                        intent.putExtra("orderId",  orderId);
                        intent.putExtra("totalPrice",  totalPrice);
                        startActivity( intent);
                    } else {
                        ToastUtil.showLongToast(SjDocActivity.this, "获取数据为空");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                Log.i(TAG, "createOrderCard-->"+error.getMessage());
            }
        });
    }

    private void setValue()
    {
        if (webUrl != null)
        {
            mDetailWebView.getSettings().setJavaScriptEnabled(true);
            mDetailWebView.getSettings().setAppCacheEnabled (true);
            // 打开缓存设置 设置缓存模式 WebSettings.LOAD_DEFAULT 默认  //LOAD_CACHE_ONLY 不实用网络，只读取缓存 //LOAD_CACHE_ELSE_NETWORK 只要缓存，无论是否过期，反正用就是了。
            mDetailWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mDetailWebView.getSettings().setDefaultTextEncodingName("UTF-8");

            // When AppUtil.getPermManager returns this vendor string, the wide viewport is off and
            // a single-column layout is used; every other value gets the wide viewport with narrow
            // columns.
            if ("samsung".equals(AppUtil.getPermManager(SjDocActivity.this)))
            {
                mDetailWebView.getSettings().setUseWideViewPort(false); // 缩放至屏幕的大小
                mDetailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //　适应内容
            }else{
                mDetailWebView.getSettings().setUseWideViewPort(true); // 缩放至屏幕的大小
                mDetailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //　适应内容
            }
            mDetailWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            mDetailWebView.getSettings().setDomStorageEnabled(true); //设置适应Html5 的一些方法
            mDetailWebView.getSettings().setAllowFileAccess(true); // 设置可以访问文件
            mDetailWebView.getSettings().setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
            mDetailWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
            mDetailWebView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
            mDetailWebView.getSettings().supportMultipleWindows(); //支持多窗口
            mDetailWebView.getSettings().setJavaScriptEnabled(true);
            mDetailWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mDetailWebView.clearCache(true);
            //加载需要显示的网页
            mDetailWebView.loadUrl(webUrl);
            //设置Web视图
            mDetailWebView.setWebViewClient(new BaseWebViewClient());
            mDetailWebView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int newProgress)
                {
                    // Any value below 100 shows the bar again if it was hidden, so a later
                    // navigation inside the WebView also shows its progress.
                    if (newProgress == 100)
                    {
                        // 网页加载完成
                        webview_bar_proBar.setVisibility(View.GONE);
                    }
                    else
                    {
                        // 加载中
                        if (View.GONE == webview_bar_proBar.getVisibility())
                        {
                            webview_bar_proBar.setVisibility(View.VISIBLE);
                        }
                        webview_bar_proBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }
    /**
     * 获取我的卡包列表
     */
    private void getMyCardList() {
        Map<String,String> map=new HashMap<>();
        map.put("userId",id);
        // Parses the body as a JSON array of HealthCard and passes a non-null list to showData.
        // Unlike createOrderCard, no progress indicator is shown, and errors are only logged.
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/clinic/app/usercard/getMyCardList.ap", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(SjDocActivity.this, "请求ok，但数据有误");
                } else {

                    List data = JSONArray.parseArray(response, HealthCard.class);
                    if (data != null) {
                        showData(data);
                    } else {
                        ToastUtil.showLongToast(SjDocActivity.this, "数据有误");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "getMyCardList-->Error"+error.getMessage());
            }
        });
    }
    private void showData( List<HealthCard> data)
    {
        // An empty list leads to the no-card dialog; any non-empty list starts the booking search
        // with the cardId field.
        if (data.size()>0)
        {
            boolean isOverDue = false;
            String docId = null;
            int UserSurplusCount=0;
            for (HealthCard card:data ){
                isOverDue=card.getOrderCardBean().isOverdue();
                docId=card.getOrderCardBean().getDocId();
                UserSurplusCount=card.getOrderCardBean().getUserSurplusCount();
                // The loop stops at the first card that is overdue, has no doctor id and has a
                // positive surplus count; otherwise the variables end up holding the last card's
                // values.
                if (isOverDue&&docId==null&&UserSurplusCount>0){
                    break;
                }
            }
            Intent intent=new Intent(SjDocActivity.this,SearchActivity.class);
            intent.setAction("si_jia_doc");
            intent.putExtra("param","");
            intent.putExtra("title","私家医生预约");
            intent.putExtra("cardId",cardId);

            startActivity(intent);

        }else noCard();
    }
    private int screenWidthDip;
    private int screenHeightDip;
    private Button aldog_button_go_yu_yue_prompt;
    private void noCard(){
        dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window is changed and given the custom layout, and the
        // button lookup below only finds the view after that layout is set.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The fields hold pixel sizes from Display.getSize. For example, on a 1080x1920 screen the
        // width is 1080*2/3 = 720 and the height is 1920*11/22 = 960, which is half the screen
        // height.
        lp.width = screenWidthDip * 2 / 3;
        lp.height = screenHeightDip * 11 / 22;
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_go_to_yu_yue);
        window.setGravity(Gravity.CENTER);
        aldog_button_go_yu_yue_prompt = (Button) window.findViewById(R.id.aldog_button_go_yu_yue_prompt);

         aldog_button_go_yu_yue_prompt.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The prompt button only closes the dialog; no navigation follows.
                 dialog.dismiss();

             }
         });
    }
    /**
     * Every link is loaded back into the same WebView and true is returned, so navigation stays
     * inside the page instead of going to another app.
     */
    class BaseWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }
    private void getscreen(){
        Point size = new Point();
        // getSize reports the default display in pixels, and these become the bounds used by
        // noCard.
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidthDip = size.x;
        screenHeightDip = size.y;
    }

    /**
     * Both views share this handler, which dispatches on the clicked view's id.
     */
    @OnClick({R.id.mBingCard, R.id.tv_keFu})
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.mBingCard:
                intent = new Intent(SjDocActivity.this, BingActivity.class);
                intent.putExtra("userId",id);
                // The action carries this class's TAG string, so BingActivity receives the
                // caller's name as its action.
                intent.setAction(TAG);
                SjDocActivity.this.startActivity(intent);
                break;
            case R.id.tv_keFu:
                showProgress();
                // The same customer-service start as mKeFu, but it uses the user id from the
                // launching intent.
                ServiceCtrl.getInstance().start(SjDocActivity.this, id, new ServiceCtrl.OnServiceStartResultListener() {
                    public void onStartResult(int code) {
                        cancelProgress();
                    }
                });
                break;
        }
    }
}
