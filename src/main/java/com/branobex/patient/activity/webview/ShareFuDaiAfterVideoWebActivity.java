/*
 * Replaces the parent's page-loading step. Instead of filling a URL template, it posts the user id
 * and loads whatever link the server returns in its "message" field. It keeps the parent's script
 * bridge, so the share flow works the same.
 */
package com.branobex.patient.activity.webview;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频结束后的福袋分享
 */
public final class ShareFuDaiAfterVideoWebActivity extends ShareFuDaiWebActivity {
	@Override
	protected void doOnCreate() {
		final Map<String, String> params = new HashMap<>();
		final String uid = new SharePreferenceUtil(this, "users").getString("userid");
		params.put("userId", uid);

		shouldChangeTitleFromWeb = true;
		String url = "http://203.0.113.10:8280/patient-api/lucky/getVideoExitShareLucky.ap";
		VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(s);
					String connectUrl = jsonObject.getString("message");
					getWebView().loadUrl(connectUrl);
				} catch (Exception e) {
					// On a parse failure or an error reply, only a toast is shown and the web view
					// is given no page.
					ToastUtil.showLongToast(ShareFuDaiAfterVideoWebActivity.this, "加载失败，请重试");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showLongToast(ShareFuDaiAfterVideoWebActivity.this, "加载失败，请重试");
			}
		});

		// Same bridge as the parent, built with this user id.
		getWebView().addJavascriptObject(new JsInterface(uid), null);
	}

	@Override
	protected String getBaseUrl() {
		// 该界面不需要该方法，使用网络返回的链接
		return "";
	}

}
