/*
 * Chooses one of two fixed agreement pages from the integer "type" extra, sets the title bar text
 * and loads that page into the inherited web view.
 */
package com.branobex.patient.activity.webview;

import android.content.Intent;
import android.os.Bundle;

import com.branobex.patient.utils.BaseDWebViewActivity;

/**
 * 用户协议 / 隐私政策
 */
public class AgreementWebActivity extends BaseDWebViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageType = "agreement";
		
		Intent intent = getIntent();
		int agreementType = intent.getIntExtra("type", 0);
		String url;
		if (agreementType == 0) {
			url = "http://html.patient-app.example/fuwutiaokuan.html";
			defaultName = "用户协议";
		} else if (agreementType == 1) {
			url = "http://html.patient-app.example/yinsibaohu.html";
			defaultName = "隐私政策";
		} else {
			// Any type other than 0 or 1 loads the terms page but leaves defaultName as the base
			// class set it.
			url = "http://html.patient-app.example/fuwutiaokuan.html";
		}

		tv_title.setText(defaultName);
		webView.loadUrl(url);
	}


}
