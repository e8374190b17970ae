/*
 * Shows a server-chosen web page for the proxy program and drives an activation button from a
 * status code. onResume calls proxyInfoIsTrue; its response stores code, loads the returned
 * message as the page URL through setValue and puts the reason on the button. onClick then
 * dispatches on code to share, open SjPayActivity or activate, and activation queries the status
 * again. Pages can call app.toShare through the HtmlJs bridge, which acts only while the current
 * page's host equals the host of the URL setValue loaded. pageHost and currentPageUrl are volatile
 * because bridge calls run on a background thread while WebViewClient callbacks write them on the
 * UI thread.
 */
package com.branobex.patient.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.entity.ProxyInfoIsTrue;
import com.branobex.patient.entity.ProxyShareUrl;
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

@SuppressLint({ "SetJavaScriptEnabled", "ResourceAsColor" })
public class ProxyWebActivity extends Base2Activity implements View.OnClickListener {
	final static String TAG="ProxyWebActivity";
	private String userId;
	private String title;
	private String url;
	private String action;
	private ImageButton about_imageButton_back; // 返回
	private TextView about_textView_title; // 标题
	private WebView about_webView_content; // 加载内容
	private Intent intent;
	private ImageView abuot_imgView_menu;
	private ProgressBar webview_bar_proBar;// 加载条
	private boolean isShareD = false;
	// Request code shared by proxyShareUrl and onActivityResult, so only share results are shown
	// in the dialog.
	private static final int SHARE_CODE = 1114;
	private String shareUrl;
	// Status code from the last parsed proxyInfoIsTrue response; it stays null until the first
	// reply, and onClick ignores the activation button until then.
	private String code;
	private String wait;
	private Button bt_activation;
	// Host of the URL last passed to setValue; the bridge compares the current page against it.
	private volatile String pageHost;
	// Written by onPageStarted and onPageFinished, read by isCurrentPageFromPageHost on the bridge
	// thread.
	private volatile String currentPageUrl;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_proxy_web);
		// getValue must run before initViews, because initViews reads action to decide whether the
		// share menu is shown.
		getValue();
		initViews();
		SharePreferenceUtil sp=new SharePreferenceUtil(this, "users");
		// Replaces the userId taken from the intent extra with the one stored under "userid" in
		// the "users" preferences; every request below sends this value.
		userId=sp.getString("userid");
		about_textView_title.setText("");
		
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 后退按键
			// Back first walks the WebView history; super handles the key only when there is no
			// page to go back to.
			if (about_webView_content.canGoBack()) { // 判断webview是否可以后退
				about_webView_content.goBack();
				return false;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initViews(){
		bt_activation=(Button) findViewById(R.id.bt_activation);
		bt_activation.setOnClickListener(this);
		about_textView_title = (TextView) findViewById(R.id.about_textView_title);
		about_webView_content = (WebView) findViewById(R.id.about_webView_content);
		about_imageButton_back = (ImageButton) findViewById(R.id.coupon_imageButton_back);
		about_imageButton_back.setOnClickListener(this);
		abuot_imgView_menu = (ImageView) findViewById(R.id.abuot_imgView_menu);
		abuot_imgView_menu.setOnClickListener(this);
		webview_bar_proBar = (ProgressBar) findViewById(R.id.webview_bar_proBar);
		
		
		if (action != null) {
			abuot_imgView_menu.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_activation://激活按钮
			// No status has arrived yet, so a tap does nothing rather than switching on null,
			// which would throw.
			if(code==null){
				// 状态尚未返回
				break;
			}
			// "200" shares, "202" closes this screen and opens SjPayActivity with action "Spay",
			// "404" activates; "400" and any other code do nothing.
			switch(code){
			//已激活，分享
			case "200":
				proxyShareUrl();
				break;
			//完善信息
			case "202":
				finish();
				Intent intent=new Intent(this, SjPayActivity.class);
				intent.setAction("Spay");
				startActivity(intent);
				break;
			//激活
			case"404":
				activateProxyInfo();
				break;
			case"400":
				break;
			}
			break;
			
		case R.id.coupon_imageButton_back:
			// 点击监听 返回
			if (about_webView_content.canGoBack()) {
				about_webView_content.goBack();
			} else {
				finish();
			}
			break;
		// Only reachable when the activity was started with an action, since initViews shows the
		// menu icon only then; it shares the intent's shareUrl and passes the action as "okey".
		case R.id.abuot_imgView_menu:
			SharePreferenceUtil sp = new SharePreferenceUtil(this,
					"users");
			sp.getString("userid");
			startActivity(new Intent(ProxyWebActivity.this,ShareActivity.class).putExtra("link", shareUrl).putExtra("title", title).putExtra("okey", action));
			break;
		default:
			break;
		}
	}
	
	// Every value comes from the launching intent, so each is null when that extra or the action
	// is absent.
	private void getValue() {
		userId = getIntent().getStringExtra("userId");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		shareUrl = getIntent().getStringExtra("shareUrl");
		action = getIntent().getAction();
	}
	private void setValue(String url) {
		// A null URL changes nothing, so a status reply without a message leaves the current page
		// and settings as they were.
		if (url != null) {
			// pageHost is set before loading so the bridge host check already matches the page
			// about to open.
			pageHost = Uri.parse(url).getHost();
			// 允许使用js
			about_webView_content.getSettings().setJavaScriptEnabled(true);
			// 优先使用缓存
			about_webView_content.getSettings().setAppCacheEnabled(true);
			// Cache is preferred, but clearCache(true) just before loadUrl empties it, so each
			// setValue load fetches the page again.
			about_webView_content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// 指定编码
			about_webView_content.getSettings().setDefaultTextEncodingName("UTF-8");
			// 手机网页自适应
			if ("samsung".equals(AppUtil.getPermManager(this))) {
				about_webView_content.getSettings().setUseWideViewPort(false);
				about_webView_content.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			} else {
				about_webView_content.getSettings().setUseWideViewPort(true);
				about_webView_content.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			}
			// webview支持放大缩小
			about_webView_content.getSettings().setSupportZoom(true);
			about_webView_content.getSettings().setBuiltInZoomControls(true);
			about_webView_content.getSettings().setDisplayZoomControls(false);
			about_webView_content.getSettings().setLoadWithOverviewMode(true);
			about_webView_content.getSettings().setDomStorageEnabled(true);
			about_webView_content.getSettings().setAllowFileAccess(true);
			about_webView_content.getSettings().setNeedInitialFocus(true);

			// 允许JS弹出窗口
			about_webView_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			about_webView_content.getSettings().setLoadsImagesAutomatically(true);
			about_webView_content.getSettings().supportMultipleWindows();
			about_webView_content.getSettings().setJavaScriptEnabled(true);

			// 添加js交互接口类
			about_webView_content.addJavascriptInterface(new HtmlJs(), "app");
			about_webView_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			about_webView_content.clearCache(true);
			about_webView_content.loadUrl(url);
			about_webView_content.setWebViewClient(new BaseWebViewClient());
			about_webView_content.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					Log.d("ANDROID_LAB", "TITLE=" + title);
					if (!TextUtils.isEmpty(title)) {
						about_textView_title.setText("" + title);
					} else {
						about_textView_title.setText("无标题");
					}
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The bar hides at 100 and shows again as soon as a later load reports less
					// than 100.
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
	
	// Object exposed to page scripts as "app"; its method runs on a WebView background thread, not
	// the UI thread.
	public class HtmlJs {

		@JavascriptInterface
		public void toShare() {
			// Calls from a page whose host differs from pageHost, or made before any page has
			// started, are ignored.
			if (!isCurrentPageFromPageHost()) {
				return;
			}
			isShareD = true;
			int scaleY = about_webView_content.getScrollY();
			// The scroll offset is saved in preferences and restored once a share link arrives, so
			// the page returns to where the user tapped.
			SharePreferenceUtil.putValue(ProxyWebActivity.this, "scaleY", String.valueOf(scaleY));
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			VolleyHttpClient.getInstance(getApplicationContext()).post(
					"http://203.0.113.1:8280/warmdoc/app/share/getShareUrl.ap", params, null,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String res) {

							if (!TextUtils.isEmpty(res)) {
								try {
									org.json.JSONObject jsonObject = new org.json.JSONObject(
											res);
									// The "message" field holds the share link; a parse failure
									// sets res to null so it falls through to the error toast.
									res = jsonObject.getString("message");
								} catch (JSONException e) {
									e.printStackTrace();
									res = null;
								}
								if (!TextUtils.isEmpty(res)) {
									// Defaults to "0", so a missing saved offset scrolls to the
									// top.
									int toY = Integer
											.parseInt(SharePreferenceUtil
													.getValue(
															ProxyWebActivity.this,
															"scaleY", "0"));
									about_webView_content.scrollTo(0, toY);
									// Share title and image come from preferences under
									// "share_invite_title_url" and "share_invite_img_url", empty
									// when not stored.
									String title = SharePreferenceUtil.getValue(
											ProxyWebActivity.this,
											"share_invite_title_url",
											"");
									String imgUrl = SharePreferenceUtil.getValue(
											ProxyWebActivity.this,
											"share_invite_img_url",
											"");
									Intent masterShare = new Intent(
											ProxyWebActivity.this,
											ShareActivity.class).putExtra(
											"link", res)
											.putExtra("title", title)
											.putExtra("image", imgUrl)
											.putExtra("okey", "").setAction(
													"MasterShareActivity");
									startActivity(masterShare);

								} else {
									ToastUtil.showLongToast(
											ProxyWebActivity.this,
											"暂无分享地址或解析错误！");
								}
							} else {
								ToastUtil.showLongToast(ProxyWebActivity.this,
										"暂无分享地址！");
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError err) {
							Log.i("CollaborateActivity", "-->"
									+ err.getMessage());
						}
					});

		}
	}
	
	// Each volatile field is read once into a local so the null check and the comparison see the
	// same values.
	private boolean isCurrentPageFromPageHost() {
		String host = pageHost;
		String current = currentPageUrl;
		if (host == null || current == null) {
			return false;
		}
		// Comparison ignores case; a URL without a host gives null here, which equalsIgnoreCase
		// treats as unequal, so the call is refused.
		return host.equalsIgnoreCase(Uri.parse(current).getHost());
	}

	// Keeps every navigation inside this WebView and records the page URL the bridge checks
	// against.
	class BaseWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading each link here and returning true keeps navigation out of other apps, and
			// every new page passes through onPageStarted.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Updated at start as well as at finish, so the bridge check follows the page being
			// loaded, not the one being left.
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			currentPageUrl = url;
			super.onPageFinished(view, url);
			// Overwrites the title set by onReceivedTitle with the one the finished page reports.
			about_textView_title.setText("" + view.getTitle());
		}
	}
	
	/** 弹出登录对话框 */
	private void login() {
		// Confirming starts LoginActivity for result with request code 0, which onActivityResult
		// does not handle.
		showSelectPrompt("请登录",
				"您还没有登录\n注册或登录温暖医生账户，即可分享。", "登录", "取消",
				new BaseActivity.OnDialogCertianClickListener() {
					@Override
					public void OnDialogCertianClick(AlertDialog dialog,
							View btnCertain) {
						Intent intent = new Intent(ProxyWebActivity.this,
								LoginActivity.class);
						startActivityForResult(intent, 0);
					}

				}, null, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only SHARE_CODE results with RESULT_OK are handled; the "result" extra from the share
		// screen is shown in a dialog.
		if (resultCode == RESULT_OK) {
			String result;
			switch (requestCode) {
			case SHARE_CODE:
				result = data.getStringExtra("result");
				showNormalDialog(result);
				break;
			}
		}
	}
	
	private void showNormalDialog(String content) {
		final TextView tv = new TextView(this);
		tv.setText(content);
		tv.setPadding(10, 10, 10, 10);// 设置边距
		tv.setGravity( Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		tv.setTextSize(18);
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
		normalDialog.setView(tv);
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog mAlertDialog = normalDialog.create();
		mAlertDialog.show();
		// Button color is set after show(), when the dialog's buttons exist.
		mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
				Color.BLUE);

	}
	
	@Override
	protected void onPause() {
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
		// The status is fetched each time the screen returns to the foreground, including after
		// coming back from sharing or activation.
		proxyInfoIsTrue();
	}
	
	
	 private void proxyInfoIsTrue() {
	    	// cancelProgress runs in both the success and the error listener, so the progress
	    	// shown here is always dismissed.
	    	showProgress();
	    	Map<String, String>params=new HashMap<String, String>();
	    	params.put("userId", userId);
	    	VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.1:8280/warmdoc/app/proxyinfo/proxyInfoIsTrue.ap",
	    			params, null, new Response.Listener<String>() {
						@Override
						public void onResponse(String res) {
							cancelProgress();
							if(!TextUtils.isEmpty(res)){
								ProxyInfoIsTrue proxyInfoIsTrue;
								try {
									proxyInfoIsTrue= JSONObject.parseObject(res, ProxyInfoIsTrue.class);
								} catch (com.alibaba.fastjson.JSONException e) {
									proxyInfoIsTrue = null;
								}
								// A body that fails to parse gets the same toast as an empty one,
								// and code keeps its earlier value.
								if (proxyInfoIsTrue == null) {
									ToastUtil.showLongToast(ProxyWebActivity.this, "请求ok，但数据有误");
									return;
								}
								code=proxyInfoIsTrue.getCode();
								String reason=proxyInfoIsTrue.getReason();
								String message=proxyInfoIsTrue.getMessage();
								// The response's message is the URL to display and its reason is
								// the button label.
								setValue(message);
								bt_activation.setText(""+reason);
							}else{
								ToastUtil.showLongToast(ProxyWebActivity.this, "请求ok，但数据有误");
							}
						}
			       	},new Response.ErrorListener() {
			    		@Override
			    		public void onErrorResponse(VolleyError err) {
			    			cancelProgress();
			    			Log.i("proxyInfoIsTrue", "getProxyInfo-->Error" + err.getMessage());
			    		}
			    	});
	    }


//激活请求账号
	 private void activateProxyInfo() {
	    	showProgress();
	    	Map<String, String>params=new HashMap<String, String>();
	    	params.put("userId", userId);
	    	VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.1:8280/warmdoc/app/proxyinfo/activateProxyInfo.ap",
	    			params, null, new Response.Listener<String>() {
						@Override
						public void onResponse(String res) {
							cancelProgress();
							if(!TextUtils.isEmpty(res)){
								ProxyInfoIsTrue proxyInfoIsTrue= JSONObject.parseObject(res, ProxyInfoIsTrue.class);
								// The toast appears only for "200", but any non-empty reply
								// triggers a fresh status query so code and the button follow the
								// server.
								if("200".equals(proxyInfoIsTrue.getCode())){
									
									ToastUtil.showSortToast(ProxyWebActivity.this, "激活成功");
								}
								
								proxyInfoIsTrue();
								
							}else{
								ToastUtil.showLongToast(ProxyWebActivity.this, "请求ok，但数据有误");
							}
						}
			       	},new Response.ErrorListener() {
			    		@Override
			    		public void onErrorResponse(VolleyError err) {
			    			cancelProgress();
			    			Log.i("proxyInfoIsTrue", "getProxyInfo-->Error" + err.getMessage());
			    		}
			    	});
	    }
	 
	//入口分享	
	 public void proxyShareUrl() {
	    
	    	Map<String, String>params=new HashMap<String, String>();
	    	params.put("userId", userId);
	    	// Besides userId the request sends a fixed "," as title.
	    	params.put("title", ",");
	    	VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.1:8280/warmdoc/app/proxyshare/proxyShareUrl.ap",
	    			params, null, new Response.Listener<String>() {
						@Override
						public void onResponse(String res) {
							if(TextUtils.isEmpty(res)){
								ToastUtil.showLongToast(ProxyWebActivity.this, "暂无分享地址或数据错误！");
								return;
							}
							if(!TextUtils.isEmpty(res)){
								// Fields map as message to link, v to image, reason to title and
								// phone to content.
								ProxyShareUrl proxyShareUrl= JSONObject.parseObject(res, ProxyShareUrl.class);
								if(proxyShareUrl!=null){
									String link=proxyShareUrl.getMessage();
									String value=proxyShareUrl.getV();
									String title=proxyShareUrl.getReason();
									String conent=proxyShareUrl.getPhone();
									// Started for result with SHARE_CODE so the share screen's
									// answer returns through onActivityResult.
									startActivityForResult(new Intent(ProxyWebActivity.this,ShareActivity.class).putExtra("link",""+link).
											putExtra("title", ""+title).putExtra("image",""+value).putExtra("okey", "").putExtra("content", ""+conent).setAction("MasterShareActivity"), SHARE_CODE);
											
								}else{
									return;
								}
							}else{
								ToastUtil.showLongToast(ProxyWebActivity.this, "暂无分享地址！");
							}
						}
			       	},new Response.ErrorListener() {
			    		@Override
			    		public void onErrorResponse(VolleyError err) {
			    			Log.i("CollaborateActivity", "-->" + err.getMessage());
			    		}
			    	});
	    }
}
