/*
 * Receives the results WeChat delivers to the app and routes each by type. A result that is not a
 * login goes to the share listener held in WXCallbackListener, and the activity closes. A
 * successful login starts two chained Volley GETs: first the code for an access token and openid,
 * then the token and openid for the user profile. The profile's fields are passed to
 * WXBindActivity. A cancelled or failed login, a reply without a token, or a network error at
 * either step shows a toast and finishes the activity.
 */
package com.branobex.patient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.activity.login.WXBindActivity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat hands the result of a WeChat login here. The code is exchanged for the user's openid, unionid,
 * nickname and head image, which go on to WXBindActivity (bind a phone number); a share result goes to the
 * screen waiting for it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.WX_APPID, false);
		// handleIntent returns false when the intent is not a WeChat callback; the activity then
		// has nothing to handle and closes.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when a callback reaches an activity that already
		// exists.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests started from WeChat are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any response that is not a login answer is treated as a share result; it is dropped if
		// no screen has registered a share listener.
		if (!(resp instanceof SendAuth.Resp)) {
			WXCallbackListener.OnWXShareCallbackListener listener = WXCallbackListener.getInstance().getOnWXShareCallbackListener();
			if (listener != null) {
				listener.onCallback(resp);
			}
			finish();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// Only a successful login carries a usable code; the activity stays open until the
			// token chain finishes.
			getAccessToken(((SendAuth.Resp) resp).code);
		} else {
			// A user cancel gets its own toast; every other error code gets the generic failure
			// toast.
			ToastUtil.showSortToast(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消微信登录" : "微信登录失败");
			finish();
		}
	}

	/**
	 * Exchanges the one-time code for an access token and openid at the OAuth token endpoint, then
	 * chains the profile request inside the success callback.
	 */
	private void getAccessToken(String code) {
		Map<String, String> params = new HashMap<>();
		params.put("appid", Constants.WX_APPID);
		params.put("secret", Constants.WX_APPSECRET);
		params.put("code", code);
		params.put("grant_type", "authorization_code");
		VolleyHttpClient.getInstance(this).getJson("https://api.weixin.qq.com/sns/oauth2/access_token", params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject token = JSONObject.parseObject(response);
				// A reply without access_token, such as an error JSON, ends the chain here.
				if (token == null || token.getString("access_token") == null) {
					ToastUtil.showSortToast(WXEntryActivity.this, "微信登录失败");
					finish();
					return;
				}
				// The second request needs both the token and the openid from the first reply.
				Map<String, String> params = new HashMap<>();
				params.put("access_token", token.getString("access_token"));
				params.put("openid", token.getString("openid"));
				VolleyHttpClient.getInstance(WXEntryActivity.this).getJson("https://api.weixin.qq.com/sns/userinfo", params, null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject user = JSONObject.parseObject(response);
						// The four profile fields travel as extras; a field missing from the reply
						// arrives as a null extra.
						startActivity(new Intent(WXEntryActivity.this, WXBindActivity.class)
								.putExtra("openid", user.getString("openid"))
								.putExtra("unionid", user.getString("unionid"))
								.putExtra("nickname", user.getString("nickname"))
								.putExtra("headimgurl", user.getString("headimgurl")));
						finish();
					}
				}, errorListener);
			}
		}, errorListener);
	}

	/**
	 * Shared by both requests, so a network error at either step ends the same way.
	 */
	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtil.showSortToast(WXEntryActivity.this, "微信登录失败");
			finish();
		}
	};
}
