/*
 * Loads a coupon web page whose URL needs the stored user id plus WeChat ids fetched from the
 * server, and lets the page start a card purchase. onCreate posts the user id, fills the URL
 * template from the reply, and uses the text "null" for missing ids. It does the same after a
 * parse failure or an error reply, so each branch still loads a page. A script bridge is
 * registered right after the request is queued. Its purchase call fetches discount data and passes
 * it, with the lucky id from the page, to BuyVideoCardActivity before this screen closes.
 */
package com.branobex.patient.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.activity.rong.BuyVideoCardActivity;
import com.branobex.patient.utils.BaseDWebViewActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

public class CouponWebActivity extends BaseDWebViewActivity {
	private final String baseUrl = "https://wx.patient-app.example/myCoupon.html?userId=%s&openId=%s&unionid=%s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Map<String, String> params = new HashMap<>();
		final String uid = new SharePreferenceUtil(this, "users").getString("userid");
		params.put("userId", uid);

		shouldChangeTitleFromWeb = true;
		String url = "http://203.0.113.10:8280/patient-api/app/accredit/getUserAcreditByUserId.ap";
		VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(s);
					String wxUid = jsonObject.getString("wxUid");
					String wxOpenId = jsonObject.getString("wxOpenId");
					if (TextUtils.isEmpty(wxUid)) {
						wxUid = "null";
					}
					if (TextUtils.isEmpty(wxOpenId)) {
						wxOpenId = "null";
					}
					// Argument order matters: wxOpenId fills the openId slot and wxUid fills
					// unionid, e.g. uid 42, empty wxOpenId and wxUid "u9" give
					// userId=42&openId=null&unionid=u9.
					String connectUrl = String.format(baseUrl, uid, wxOpenId, wxUid);
					getWebView().loadUrl(connectUrl);
				} catch (Exception e) {
					// A body that fails to parse or yields no object throws above and lands here,
					// still loading the page with both WeChat ids set to the text null.
					String connectUrl = String.format(baseUrl, uid, "null", "null");
					getWebView().loadUrl(connectUrl);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				String connectUrl = String.format(baseUrl, uid, "null", "null");
				getWebView().loadUrl(connectUrl);
			}
		});

		getWebView().addJavascriptObject(new JsInterface(), null);
	}


	private class JsInterface {
		private String luckyId = "";

		@JavascriptInterface
		public String html_buy_card_lucky_id(Object msg) {
			Log.e("testTag", "on html buy card lucky id");
			if (msg instanceof String) {
				luckyId = (String) msg;
			}
			// Progress is shown through runOnUiThread because JavascriptInterface methods are
			// invoked off the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showProgress();
				}
			});
			Map<String, String> params = new HashMap<>();
			VolleyHttpClient.getInstance(getApplicationContext()).getJson(
					"http://203.0.113.10:8280/patient-api/app/usercard/getProxyCardDiscount.ap",
					params, null, new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							if (TextUtils.isEmpty(s)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showLongToast(CouponWebActivity.this, "获取数据错误");
										cancelProgress();
									}
								});
								return;
							}

							// A non-empty reply is passed unparsed as the "res" extra, with the
							// user id re-read from preferences and the lucky id. The activity
							// finishes after starting the purchase screen.
							Intent intent = new Intent(CouponWebActivity.this, BuyVideoCardActivity.class);
							intent.putExtra("userId",
									new SharePreferenceUtil(CouponWebActivity.this, "users")
											.getString("userid"));
							intent.putExtra("res", s);
							intent.putExtra("luckfalse", false);
							intent.putExtra("luckId", luckyId);

							startActivity(intent);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									cancelProgress();
									finish();
								}
							});
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showLongToast(CouponWebActivity.this, "获取数据错误");
									cancelProgress();
								}
							});
						}
					});
			return "";
		}

		@JavascriptInterface
		public String html_share_lucky_id(Object msg) {
			return "";
		}
	}
}
