/*
 * Builds a web page screen around a DWebView with a title bar, back button and load progress bar.
 * onCreate inflates the layout from getContentViewId, wires the views and clients in initViews,
 * then calls the doAfterOnCreate hook. The WebViewClient decides where navigations open and turns
 * main-page load failures into a retry dialog. On each finished page it runs script that hands
 * document.title to JSInterFace.getTitle, which sets the title text only when
 * shouldChangeTitleFromWeb is true. The back key walks back through the web history before it
 * leaves the activity.
 */
package com.branobex.patient.utils;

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

import wendu.dsbridge.DWebView;

/**
 * Web界面基类，支持原生JSbridge
 **/

public abstract class BaseDWebViewActivity extends Base2Activity {
	public String pageType; // 页面类型

	public TextView tv_title; // 标题

	private ProgressBar pgb_web_view;

	public DWebView webView;

	protected boolean shouldChangeTitleFromWeb = false; // 为true时web设置的title生效
	public String defaultName = ""; // 默认标题
	private boolean isDialogShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A layout returned by an overriding getContentViewId must still contain d_web_view,
		// tv_web_title and img_button_back, because initViews calls methods on those views without
		// null checks.
		setContentView(getContentViewId());

		initViews();

		// Runs after initViews, so a subclass can already use webView and getWebView here.
		doAfterOnCreate();
	}

	// 加入js获取标题
	public class JSInterFace {
		/**
		 * Called from page script through the bridge name "jsGetTitle". The web title is applied
		 * only when shouldChangeTitleFromWeb is true and the title is non-empty; otherwise the
		 * default title stays. The bridge calls in on its own thread, so the text is set on the
		 * main thread.
		 */
		@JavascriptInterface
		public void getTitle(final String title) {
			if (shouldChangeTitleFromWeb && !TextUtils.isEmpty(title)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_title = (TextView) findViewById(R.id.tv_web_title);
						tv_title.setText(title);
					}
				});
			}
		}
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	protected void initViews() {
		webView = this.findViewById(R.id.d_web_view);
		tv_title = (TextView) findViewById(R.id.tv_web_title);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Below API 21 only this overload is used: any non-empty URL is loaded into this
				// same WebView and consumed, and an empty one returns false and is left to the
				// WebView.
				if (Build.VERSION.SDK_INT < 21) {
					if (!TextUtils.isEmpty(url)) {
						view.loadUrl(url);
						return true;
					}
				}
				return false;
			}

			@TargetApi(21)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// From API 21 this overload receives every navigation: one on the page's own host is
				// kept inside this WebView, one to another host opens in the browser.
				if (Build.VERSION.SDK_INT >= 21) {
					// AppUtil.openedOutside is asked first, and when it returns true the
					// navigation is consumed without loading anything here.
					if (AppUtil.openedOutside(BaseDWebViewActivity.this, view, request.getUrl())) {
						return true;
					}
					view.loadUrl(request.getUrl().toString());
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, request);
				}
			}

			@TargetApi(23)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// From API 23 only main-frame failures prompt a retry, so a failed image or script
				// inside a page shows no dialog.
				if (Build.VERSION.SDK_INT >= 23) {
					if (request.isForMainFrame()) {
						showReloadDialog(view);
					}
				} else {
					super.onReceivedError(view, request, error);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Older platforms report errors through this overload, which has no frame flag, so
				// every reported error shows the dialog.
				if (Build.VERSION.SDK_INT < 23) {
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
				// Calls back into the bridge object registered as jsGetTitle. Below API 17 no such
				// object is added, so the title stays as it is.
				view.loadUrl("javascript:window.jsGetTitle.getTitle(document.title)");
				super.onPageFinished(view, url);
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (pgb_web_view != null) {
				// Values 1 to 99 show the bar at that value, for example 40 shows it at 40; 0 and
				// 100 hide it and reset it to 0.
				if (newProgress < 100&&newProgress>0) {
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

		this.findViewById(R.id.img_button_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Fetched after the clients are installed. Their callbacks null-check it, so a layout
		// without this bar still loads pages.
		pgb_web_view = (ProgressBar) findViewById(R.id.pgb_web_view);
		if (Build.VERSION.SDK_INT >= 17) {
			webView.addJavascriptInterface(new JSInterFace(), "jsGetTitle");
		}
	}

	/**
	 * The flag keeps repeated load errors from stacking dialogs; it clears however the dialog goes.
	 */
	private void showReloadDialog(final WebView webView) {
		if (isDialogShowing) {
			return;
		} else
			isDialogShowing = true;

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("加载失败，是否重试").setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isDialogShowing = false;
				// The flag is cleared before the reload, so a failure of the reloaded page can
				// raise a new dialog.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (webView != null) {
			// Only the back key with web history goes back a page and consumes the event. Any
			// other key, or back with no history, goes to the default handling, so back then
			// leaves the activity.
			if (!(webView == null || webView.canGoBack()) || KeyEvent.KEYCODE_BACK != keyCode) {
				return super.onKeyDown(keyCode, event);
			} else {
				webView.goBack();
				return true;
			}
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 用于子类复写。
	 */
	protected void doAfterOnCreate() {
	}

	protected DWebView getWebView() {
		return webView;
	}

	/**
	 * 获取布局文件ID
	 */
	protected int getContentViewId() {
		return R.layout.activity_base_dweb_view;
	}

}
