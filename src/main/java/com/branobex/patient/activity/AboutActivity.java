/*
 * Shows a web page, passed in by intent extras, inside a WebView with a title bar, back navigation
 * through the page history, and a menu that opens ShareActivity. onCreate reads the extras into
 * fields, binds the views, and then configures and loads the page. The page can call back through
 * the "app" JavaScript bridge to start a share. That share needs a stored user id. Without one,
 * the request is kept in wait, a login screen is launched, and onActivityResult resumes the share
 * once a user id exists. With one, the server is asked for a share link, which is handed to
 * ShareActivity.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Base2Activity implements View.OnClickListener {

	static final String TAG = "AboutActivity";
	
	private ImageButton about_imageButton_back;
	private ImageView abuot_imgView_menu;

	private TextView about_textView_title;

	private WebView about_webView_content;

	/**
	 * Most of these come from the launching intent in getValue. wait instead holds the share
	 * request left pending while the login screen runs, and toShare refreshes userId from
	 * preferences.
	 */
	private String url, title, wait, shareUrl, userId,action;
	private ProgressBar webview_bar_proBar;

	private boolean isShareD = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar(R.color.bg_black_69, false);
		setContentView(R.layout.activity_about);
		// getValue must run first, because initViews reads action to decide on the menu and
		// setValue needs url and title.
		getValue();
		initViews();
		setValue();
	}

	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks the page history first. Returning without calling super keeps the
		// activity open until the WebView has no earlier page; after that the key falls through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(about_webView_content.canGoBack()){
				about_webView_content.goBack();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getValue() {
		userId = getIntent().getStringExtra("userId");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		shareUrl = getIntent().getStringExtra("shareUrl");
		action = getIntent().getAction();
	}

	private void initViews() {
		about_textView_title = (TextView) findViewById(R.id.about_textView_title);
		about_webView_content = (WebView) findViewById(R.id.about_webView_content);
		about_imageButton_back = (ImageButton) findViewById(R.id.coupon_imageButton_back);
		about_imageButton_back.setOnClickListener(this);
		abuot_imgView_menu = (ImageView) findViewById(R.id.abuot_imgView_menu);
		 
		abuot_imgView_menu.setOnClickListener(this); 
		webview_bar_proBar = (ProgressBar) findViewById(R.id.webview_bar_proBar);
		// The share menu is made visible only when the launching intent carried an action, and
		// that action is also forwarded to ShareActivity as "okey".
		if(action!=null) abuot_imgView_menu.setVisibility(View.VISIBLE);
	}

	private void setValue() {
		// A missing title extra falls back to a fixed placeholder text.
		if (title != null)
			about_textView_title.setText(title);
		else
			about_textView_title.setText("标题");

		// With no url extra, the WebView is left unconfigured, nothing is loaded, and the progress
		// bar never receives updates.
		if (url != null) {
			about_webView_content.getSettings().setJavaScriptEnabled(true);
			about_webView_content.getSettings().setAppCacheEnabled(true);
			// Mode 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK, which prefers cached copies. The
			// cache is still cleared just before loading.
			about_webView_content.getSettings().setCacheMode(1);
			about_webView_content.getSettings().setDefaultTextEncodingName(
					"UTF-8");
			
			// Layout depends on what AppUtil.getPermManager reports. For "samsung" the page is
			// laid out in a single column without a wide viewport; otherwise it uses a wide
			// viewport and narrow columns.
			if("samsung".equals(AppUtil.getPermManager(this))){
				about_webView_content.getSettings().setUseWideViewPort(false);
				about_webView_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}else{
				about_webView_content.getSettings().setUseWideViewPort(true);
				about_webView_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			}

			about_webView_content.getSettings().setLoadWithOverviewMode(true);
			about_webView_content.getSettings().setDomStorageEnabled(true);

			about_webView_content.getSettings().setAllowFileAccess(true);
			about_webView_content.getSettings().setNeedInitialFocus(true);
			about_webView_content.getSettings()
					.setJavaScriptCanOpenWindowsAutomatically(true);
			about_webView_content.getSettings().setLoadsImagesAutomatically(
					true);
			about_webView_content.getSettings().supportMultipleWindows();
			about_webView_content.getSettings().setJavaScriptEnabled(true);
			// Exposes HtmlJs to page scripts as window.app, so the page can call app.toShare().
			about_webView_content.addJavascriptInterface(new HtmlJs(), "app");
			about_webView_content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			about_webView_content.clearCache(true);
			about_webView_content.loadUrl(url);
			about_webView_content
					.setWebViewClient(new BaseWebViewClient());
			// The progress bar tracks loading. It is hidden at 100 percent; below that it is made
			// visible again if hidden and set to the current value, so each new navigation shows
			// it again.
			about_webView_content.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {
						webview_bar_proBar.setVisibility(View.GONE);
					} else {
						if (View.GONE == webview_bar_proBar.getVisibility()) {
							webview_bar_proBar.setVisibility(View.VISIBLE);
						}
						webview_bar_proBar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}
			});

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_imageButton_back:
			// The back button mirrors the back key: it steps back through the page history and
			// finishes the activity only when there is none.
			if(about_webView_content.canGoBack()) {
				about_webView_content.goBack();
			}
			else finish();
			break;
		case R.id.abuot_imgView_menu:
			SharePreferenceUtil sUtil = new SharePreferenceUtil(this , "users");
			String userid = sUtil.getString("userid");
			// The menu shares shareUrl, not the loaded url, together with the current title and
			// the intent action.
			Intent intent = new Intent(this, ShareActivity.class).putExtra("link", shareUrl).putExtra("title", title).putExtra("okey", action);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the user to log in before sharing. Confirming starts LoginActivity for a result with
	 * request code 0, and its return is handled in onActivityResult.
	 */
	private void login() {
		showSelectPrompt("请登录", "您还没有登录\n注册或登录温暖医生账户，即可分享。",
				"登录", "取消",
				 new BaseActivity.OnDialogCertianClickListener() {

					@Override
					public void OnDialogCertianClick(AlertDialog dialog,
							View view) {
						Intent intent = new Intent(AboutActivity.this,
								LoginActivity.class);
						startActivityForResult(intent, 0);
					}
				}, null,null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a share left pending by toShare is resumed. wait is cleared before the login check,
		// so a login that was cancelled or failed drops the request instead of replaying it on a
		// later result.
		if (wait == null)
			return;
		String pending = wait;
		wait = null;
		if (TextUtils.isEmpty(new SharePreferenceUtil(this, "users").getString("userid")))
			return;
		// The resumed share sends the page url itself as the link and does not ask the server for
		// one.
		switch (pending) {
		case "share":
			startActivity(new Intent(this, ShareActivity.class).putExtra("link",
					url).putExtra("title", title).putExtra("okey", action));
			break;
		}
	}

	/**
	 * Page JavaScript calls these methods off the main thread, so UI work such as the login dialog
	 * is posted with runOnUiThread.
	 */
	public class HtmlJs {

		@JavascriptInterface
		public void toShare() {
			userId = new SharePreferenceUtil(AboutActivity.this, "users").getString("userid");
			if (TextUtils.isEmpty(userId)) {
				wait = "share";
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						login();
					}
				});
				return;
			}
			isShareD = true;
			// The scroll position is saved under "scaleY" in preferences and restored once the
			// server answers, so the page returns to where share was tapped.
			int scale_y = about_webView_content.getScrollY();
			SharePreferenceUtil.putValue(AboutActivity.this, "scaleY",
					String.valueOf(scale_y));
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			VolleyHttpClient
					.getInstance(getApplicationContext())
					.post("http://203.0.113.10:8280/warmdoc/app/share/getShareUrl.ap",
							map,
							null,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String arg0) {
									// The response must be JSON whose "message" holds the link. A
									// parse failure or an empty message shows an error toast and
									// stops; an empty response body shows a different toast.
									if (!TextUtils.isEmpty(arg0)) {

										try {
											arg0 = new JSONObject(arg0)
													.getString("message");
										} catch (JSONException e) {
											e.printStackTrace();
											arg0 = null;
										}
										if (TextUtils.isEmpty(arg0)) {
											ToastUtil.showLongToast(
													AboutActivity.this,
													"暂无分享地址或解析错误！");
											return;
										}
										// The default "0" keeps parseInt from failing when no
										// position was saved. For example, a saved "840" scrolls
										// the page back to y = 840.
										int scale_y = Integer
												.parseInt(SharePreferenceUtil
														.getValue(
																AboutActivity.this,
																"scaleY", "0"));
										about_webView_content.scrollTo(0,
												scale_y);
										// Title and image come from preferences, defaulting to
										// empty strings. This launch carries the action
										// "MasterShareActivity" and an empty "okey", unlike the
										// menu share, which passes the intent's action.
										String share_title = SharePreferenceUtil
												.getValue(AboutActivity.this,
														"share_invite_title_url",
														"");
										String share_img = SharePreferenceUtil
												.getValue(AboutActivity.this,
														"share_invite_img_url",
														"");
										startActivity(new Intent(
												AboutActivity.this,
												ShareActivity.class)
												.putExtra("link", arg0)
												.putExtra("title", share_title)
												.putExtra("image", share_img)
												.putExtra("okey", "")
												.setAction("MasterShareActivity"));
									} else {
										ToastUtil.showLongToast(
												AboutActivity.this, "暂无分享地址！");
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
									// Network errors are only logged, and the user sees no
									// message.
									Log.i("CollaborateActivity",
											"-->" + arg0.getMessage());
								}
							});
		}
	}
	
	/**
	 * Keeps navigation inside this WebView. Links that AppUtil.openedOutside handles are left to
	 * it, and every other link is loaded here. Returning true in both cases stops the WebView's
	 * default handling.
	 */
	class BaseWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (AppUtil.openedOutside(AboutActivity.this, view, Uri.parse(url))) {
				return true;
			}
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onPause() {
		// Pause and resume are reported to the Umeng analytics agent so it can time the page, with
		// this call paired with the one in onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
