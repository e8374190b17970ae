/*
 * Shows the user's card page as a web page in a DWebView, with a JavaScript bridge object built
 * for the userId passed in the Intent. The page address comes from the "app_cards_url" entry in
 * the shared AppUtil.basicParams list. When that list is still null, it is first fetched from the
 * server and cached there. DEFAULT_URL is used whenever no usable entry is found or the request
 * fails, and the userId is always appended to the chosen address. Page progress drives the
 * progress bar, load failures raise a single retry dialog, and each resume after the first
 * refreshes card status and reloads the page.
 */
package com.branobex.patient.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.webJsApi.MyVideoCardWebViewJsApi;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.DWebView;

/**
 * 我的卡片
 */
public class MyVideoCardActivity extends BaseActivity {

    /**
     * Fallback base address; it ends in "userId=" so the user id can be concatenated directly.
     */
    private static final String DEFAULT_URL = "http://cards.app.example/mycard/dist/#/cards?userId=";
    private static final String PLATFORM_EXTRA = "";

    /**
     * Bridge object exposed to page scripts; onResume also calls it to re-query card status.
     */
    private MyVideoCardWebViewJsApi jsApi;
    private ProgressBar pgb_web_view;

    private String userId = "";
    private DWebView webView;
    /**
     * Set in onCreate and cleared by the first onResume, so that resume, which directly follows
     * the initial load, does not reload the page.
     */
    private boolean isResumeAfterCreate = false;
    private boolean isRefreshedUrl = false;
    /**
     * Guards showReloadDialog so repeated errors while a dialog is open do not stack more dialogs;
     * either button and any dismissal clear it.
     */
    private boolean isDialogShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_card);
        // Must be set before the first onResume, which runs after onCreate returns.
        isResumeAfterCreate = true;

        webView = (DWebView) findViewById(R.id.my_video_card_web_view);
        userId = getIntent().getStringExtra("userId");

        jsApi = new MyVideoCardWebViewJsApi(MyVideoCardActivity.this, userId);
        // Registering before any loadUrl call makes the bridge available to the first page loaded.
        webView.addJavascriptObject(jsApi, null);

        webView.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Before Lollipop the link is loaded into this same WebView and consumed; from
                // Lollipop on this variant returns false, leaving navigation to the WebView
                // itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(url)) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // AppUtil.openedOutside decides whether the URL is handed off elsewhere; when
                    // it returns true, the WebView does not load it.
                    if (AppUtil.openedOutside(MyVideoCardActivity.this, view, request.getUrl())) {
                        return true;
                    }
                    // Every other link is loaded in place, keeping navigation inside this screen.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // From Marshmallow on, only main-frame failures raise the retry dialog, so a
                // failing image or script in a subframe does not interrupt the page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (request.isForMainFrame()) {
                        showReloadDialog(view);
                    }
                } else {
                    super.onReceivedError(view, request, error);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Before Marshmallow only this legacy callback reports errors and it carries no
                // frame information, so every failure raises the dialog; on newer systems the
                // request-based callback handles it instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showReloadDialog(view);
                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar field is only assigned at the end of onCreate, after loading
                // has been started, hence the null check.
                if (pgb_web_view != null) {
                    pgb_web_view.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pgb_web_view != null) {
                    // Values strictly between 0 and 100 show the bar; 0 or 100 hide it and reset
                    // it, e.g. 45 shows 45 percent while 100 hides it.
                    if (newProgress < 100 && newProgress > 0) {
                        pgb_web_view.setVisibility(View.VISIBLE);
                        pgb_web_view.setProgress(newProgress);
                    } else {
                        pgb_web_view.setVisibility(View.GONE);
                        pgb_web_view.setProgress(0);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        // Without a user id no page address can be built, so the screen closes right after the
        // toast.
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.showLongToast(this, "无法获取用户信息，请重新尝试");
            finish();
        } else {
            if (AppUtil.basicParams != null) {
                boolean found = false;
                // Every entry whose key matches triggers a loadUrl, so with duplicate keys the
                // last matching entry is the page that stays; a matching entry with an empty value
                // falls back to DEFAULT_URL.
                for (BasicParam basicParam : AppUtil.basicParams) {
                    if ("app_cards_url".equals(basicParam.getOkey())) {
                        String url = basicParam.getOvalue();
                        if (TextUtils.isEmpty(url)) {
                            url = DEFAULT_URL;
                        }
                        found = true;
                        webView.loadUrl(url + userId);
                    }
                }
                // No "app_cards_url" entry at all: the default address is loaded.
                if (!found) {
                    webView.loadUrl(DEFAULT_URL + userId);
                }
            } else {
                // 获取运营参数
                Map<String, String> map = new HashMap<>();
                map.put("v", "0.1");
                map.put("okey", "");
                map.put("type", "2");
                VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
                volleyHttpClient.getJson("http://203.0.113.10:8280/svc/app/opera/get.ap", map, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MoreParamVo moreParamVo = JSONObject.parseObject(response, MoreParamVo.class);
                        boolean found = false;
                        // The response is cached into AppUtil.basicParams only when it parses,
                        // carries the success code and has a non-null message list, so later
                        // openings skip this request; otherwise the default address is loaded.
                        if (moreParamVo != null && moreParamVo.getCode() == Constants.CODE_BASE2VO_OK && moreParamVo.getMessage() != null) {
                            AppUtil.basicParams = moreParamVo.getMessage();
                            for (BasicParam basicParam : AppUtil.basicParams) {
                                if ("app_cards_url".equals(basicParam.getOkey())) {
                                    String url = basicParam.getOvalue();
                                    if (TextUtils.isEmpty(url)) {
                                        url = DEFAULT_URL;
                                    }
                                    String uId = userId;
                                    found = true;
                                    webView.loadUrl(url + userId);
                                }
                            }
                        }
                        if (!found) {
                            webView.loadUrl(DEFAULT_URL + userId);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String uId = userId;
                        // On a network failure the page still opens, using the default address.
                        webView.loadUrl(DEFAULT_URL + userId);
                    }
                });
            }
        }
        findViewById(R.id.img_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pgb_web_view = (ProgressBar) findViewById(R.id.pgb_web_view);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so card purchase state is re-queried whenever
        // the screen becomes visible.
        if (jsApi != null) {
            // 每次可见都重新查询购卡状态
            jsApi.getCardsInfo();
        }
        // First resume after onCreate: the initial load is already under way, so the reload is
        // skipped once.
        if (isResumeAfterCreate) {
            isResumeAfterCreate = false;
            return;
        }
        if (webView != null) {
            // 非创建后的resume时刷新H5界面
            webView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when the WebView cannot go back does the
        // default handling close the screen.
        if (null != webView && KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 显示重新加载弹出框
     */
    private void showReloadDialog(final WebView view) {
        // Only one retry dialog is shown at a time.
        if (isDialogShowing) {
            return;
        }
        isDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(MyVideoCardActivity.this);
        builder.setMessage("加载失败，是否重试")
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isDialogShowing = false;
                        // Retry reloads the WebView that reported the error.
                        view.reload();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isDialogShowing = false;
                    }
                });
        AlertDialog reloadDialog = builder.create();
        // Also clears the flag when the dialog is dismissed without a button, such as by the back
        // key, so later errors can show it again.
        reloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogShowing = false;
            }
        });
        reloadDialog.show();
    }
}
