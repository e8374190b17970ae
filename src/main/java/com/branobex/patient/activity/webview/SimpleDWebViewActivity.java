/*
 * Loads the page named by the "url" extra and lets the page set the title. With no intent or an
 * empty url, it only shows a toast and loads nothing.
 */
package com.branobex.patient.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.branobex.patient.utils.BaseDWebViewActivity;
import com.branobex.patient.utils.ToastUtil;

/**
 * 简单的DWebViewActivity，加载intent中传入的url
 */
public class SimpleDWebViewActivity extends BaseDWebViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			shouldChangeTitleFromWeb = true;
			String url = intent.getStringExtra("url");
			if (!TextUtils.isEmpty(url)) {
				getWebView().loadUrl(url);
				return;
			}
		}

		ToastUtil.showLongToast(SimpleDWebViewActivity.this, "加载失败，请退出重试");
	}
}
