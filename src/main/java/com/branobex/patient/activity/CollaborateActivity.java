/*
 * Shows a web page chosen by the "key" extra: the key is matched against a list of server
 * parameters, and the matching value is loaded as the page URL. That list lives in the static
 * AppUtil.basicParams, so it is fetched from the server once and reused by later opens. setValue
 * runs only after the list is present. The title is set for two known keys. Both the hardware back
 * key and the back button step back through the web history before leaving, and a chrome client
 * drives a progress bar from load progress.
 */
package com.branobex.patient.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.SystemBarTintManager;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.utils.Constants;
import com.meizu.flyme.reflect.StatusBarProxy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class CollaborateActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton about_imageButton_back;
	private WebView about_webView_content;
	private ProgressBar webview_bar_proBar;
	private TextView about_textView_title;
	
	/**
	 * URL of the page to show, taken from the matching parameter's value. It stays null if no
	 * parameter matches.
	 */
	private String contentUri;
	/**
	 * Extra that selects both the title and the parameter whose value becomes the URL.
	 */
	private String mKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so the window flags are in place when the layout is
		// attached.
		initSystemBar();
		setContentView(R.layout.activity_about);
		initViews();
		initAction();
		loadBasicParamsData();
	}

	private void initAction() {
		// Any other key leaves the layout's default title.
		mKey = getIntent().getStringExtra("key");
		if ("media_url".equals(mKey)) {
			about_textView_title.setText("媒体与合作");
		} else if ("app_about_help".equals(mKey)) {
			about_textView_title.setText("使用帮助");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While the page has history, Back steps back in it instead of closing the activity.
			if (about_webView_content.canGoBack()) {
				about_webView_content.goBack();
				return false;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		about_textView_title = (TextView) findViewById(R.id.about_textView_title);
		about_webView_content = (WebView) findViewById(R.id.about_webView_content);
		// The back button uses the coupon_imageButton_back id from this layout, and the click
		// handler matches the same id.
		about_imageButton_back = (ImageButton) findViewById(R.id.coupon_imageButton_back);
		about_imageButton_back.setOnClickListener(this);
		webview_bar_proBar = (ProgressBar) findViewById(R.id.webview_bar_proBar);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initSystemBar() {
		// The translucent status flag exists only from KitKat on. Older versions get only the tint
		// manager settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.drawable.bg_shape_gradual_statusbar);
		tintManager.setStatusBarDarkMode(true, this);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			// Clearing uses the inverted mask, so the other window flags are kept.
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
		// Requests dark status bar icons so they stay visible against the light tinted bar.
		StatusBarProxy.setStatusBarDarkIcon(win, true);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.coupon_imageButton_back:
			if (about_webView_content.canGoBack()) {
				about_webView_content.goBack();
			}else {
				finish();
			}
			break;
		}
	}
	
	// 配置内容
	private void setValue() {
		// Without a key there is nothing to look up, so no page is loaded.
		if(mKey == null) {
			return;
		}
		// The loop does not stop at a match, so if several parameters share the key, the last one
		// wins.
		for (BasicParam param : AppUtil.basicParams) {
			if (mKey.equals(param.getOkey())) {
				contentUri = param.getOvalue();
			}
		}
		Log.i("Tag", "-------contentUrl" + contentUri);
		about_webView_content.getSettings().setJavaScriptEnabled(true);  
		about_webView_content.getSettings().setDefaultTextEncodingName("UTF-8");  
		// Cache-first mode is set, but clearCache just below drops existing entries first, so
		// stored copies are not reused on this load.
		about_webView_content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
		about_webView_content.getSettings().setUseWideViewPort(true);
		about_webView_content.getSettings().setAppCacheEnabled(true);      
		about_webView_content.getSettings().setLoadWithOverviewMode(true);   
		about_webView_content.getSettings().setDomStorageEnabled(true);   
		about_webView_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		about_webView_content.clearCache(true);//清除之前的缓存  
		about_webView_content.loadUrl(contentUri);
		about_webView_content.setWebViewClient(new BaseWebViewClient());
		about_webView_content.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value shows it again if it was hidden, so a
				// new navigation shows progress again.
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
	
	private void loadBasicParamsData() {
		// The server is asked only when the static list is empty. Otherwise the stored list is
		// used at once.
		if (AppUtil.basicParams == null) {
			showProgress();
			Map<String, String> paramsMap = new HashMap<String, String>();
			String v = "0.1";
			paramsMap.put("v", v);
			paramsMap.put("okey", "");
			paramsMap.put("type", "2");
			String url = "http://203.0.113.10:8280/warmdoc/app/opera/get.ap";
			VolleyHttpClient.getInstance(getApplicationContext()).getJson(url, paramsMap,
					null, new Response.Listener<String>() {
						@Override
						public void onResponse(String responseStr) {
							MoreParamVo moreParamVo = JSONObject.parseObject(responseStr, MoreParamVo.class);
							cancelProgress();
							// Only a success code fills the static list and loads the page. Any
							// other code leaves the page blank and the list null, so the next open
							// tries again.
							if (moreParamVo.getCode() == Constants.CODE_BASE2VO_OK) {
								AppUtil.basicParams = moreParamVo.getMessage();
								setValue();
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the progress is hidden and nothing loads. The static list
							// stays null.
							cancelProgress();
							Log.i("CollaborateActivity", "-->" + error.getMessage());
						}
					});
		}else {
			setValue();
		}
	}
	
	/**
	 * Keeps every link inside this WebView: it loads the URL itself and returns true so no other
	 * app handles it.
	 */
	class BaseWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
