/*
 * Reuses ShareFuDaiWebActivity's loading and sharing flow with the points page URL template.
 */
package com.branobex.patient.activity.webview;

/**
 * 福袋分享下的积分 界面
 */
public final class FuDaiPointWebActivity extends ShareFuDaiWebActivity {

	@Override
	public String getBaseUrl() {
		return "https://wx.patient-app.example/myIntegral.html?userId=%s&openId=%s&unionid=%s";
	}
}
