/*
 * Hosts a card-buying web page inside a DWebView, with a native back button, progress bar and
 * title bar. The WebViewClient keeps navigation inside the view unless AppUtil.openedOutside takes
 * the URL, and it offers a reload dialog on load errors. After each page load it asks the page to
 * report document.title through the jsGetTitle interface, which sets the native title. Back
 * presses step through web history before the activity closes.
 */
package com.branobex.patient.activity.rong;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.activity.webJsApi.BuyVideoCardWebViewJsApi;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseActionBarActivity;

import wendu.dsbridge.DWebView;

public class BuyVideoCardWebActivity extends BaseActionBarActivity {
  private DWebView webView;
  private ProgressBar pgb_web_view;
  private boolean isDialogShowing = false;
  private static final String DEFAULT_URL = "http://cards.example/mycard/dist/#/chooseCards";

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_buy_video_card_web);
    webView = (DWebView) findViewById(R.id.d_web_view);
    pgb_web_view = (ProgressBar) findViewById(R.id.pgb_web_view);

    //返回按钮
    findViewById(R.id.img_button_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBack();
      }
    });
    //webView配置
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 在API 21以下加载页面
        if (Build.VERSION.SDK_INT < 21 && !TextUtils.isEmpty(url)) {
            view.loadUrl(url);
            return true;
        }
        return false;
      }
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        //在API 21以上加载页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // URLs that AppUtil.openedOutside handles are consumed here; all others are loaded in
            // this view, and returning true stops the WebView from loading them a second time.
            if (AppUtil.openedOutside(BuyVideoCardWebActivity.this, view, request.getUrl())) {
                return true;
            }
            view.loadUrl(request.getUrl().toString());
          return true;
        } else {
          return super.shouldOverrideUrlLoading(view, request);
        }
      }

      @Override
      @TargetApi(Build.VERSION_CODES.M)
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
          // On API 23 and up only main-frame failures show the dialog, so a failing image or
          // script does not interrupt the page.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              if (request.isForMainFrame()) {
                  showReloadDialog(view);
              }
        } else {
          super.onReceivedError(view, request, error);
        }
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          // Before API 23 this overload carries no main-frame information, so any reported error
          // shows the dialog.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
              showReloadDialog(view);
        } else {
          super.onReceivedError(view, errorCode, description, failingUrl);
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
          if (pgb_web_view != null) {
              pgb_web_view.setVisibility(View.GONE);
          }
        // Calls back into JSInterFace.getTitle with the page title; below API 17 that interface is
        // not registered and the title keeps its fixed text.
        view.loadUrl("javascript:window.jsGetTitle.getTitle(document.title)");
        super.onPageFinished(view, url);
      }

    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        if (pgb_web_view != null) {
          // The bar is shown only for progress 1 to 99; both 0 and 100 hide it and reset it to 0.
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
    // Before API 17 no title interface is registered, so a fixed native title is set instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      TextView tvTitle = (TextView) findViewById(R.id.tv_title);
      tvTitle.setText("购买视频卡");
    } else {
      webView.addJavascriptInterface(new JSInterFace(), "jsGetTitle");
    }
    // Registers the page-callable API object with a null namespace, separate from the jsGetTitle
    // interface.
    webView.addJavascriptObject(new BuyVideoCardWebViewJsApi(this), null);
    String url = DEFAULT_URL;
    webView.loadUrl(url);
  }

  /**
   * Returns true after stepping back in web history and false after calling finish; onKeyDown
   * passes this value on as its result.
   */
  private boolean onBack() {
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    } else {
      finish();
    }
    return false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      return onBack();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    onBack();
    super.onBackPressed();
  }

  private void showReloadDialog(final WebView webView) {
    // The flag keeps repeated error callbacks from stacking dialogs; each button and the dismiss
    // listener clear it so a later failure can show the dialog again.
    if (isDialogShowing) {
      return;
    }
    isDialogShowing = true;
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("加载失败，是否重试")
        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            isDialogShowing = false;
            // Reloads the same WebView that reported the error.
            webView.reload();
          }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        isDialogShowing = false;
      }
    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        isDialogShowing = false;
      }
    });
    builder.create().show();
  }

  @SuppressLint("NewApi")
  public class JSInterFace {
    /**
     * Called on a WebView thread, so the TextView is updated through runOnUiThread; an empty title
     * is ignored and the previous title stays.
     */
    @JavascriptInterface
    public void getTitle(final String title) {
      if (!TextUtils.isEmpty(title)) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(title);
          }
        });
      }
    }
  }
}
