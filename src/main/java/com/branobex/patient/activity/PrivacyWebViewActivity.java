/*
 * Shows a remote privacy page with exit and enter buttons, and stores the choice under "privacy"
 * in shared preferences. Enter stores "yes" and opens WelcomeActivity; exit stores "no" and only
 * finishes this activity. onResume checks the stored value, so after acceptance the page
 * immediately forwards to WelcomeActivity.
 */
package com.branobex.patient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.branobex.patient.R;
import com.branobex.patient.utils.SharePreferenceUtil;

public class PrivacyWebViewActivity extends Activity {


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_web);
        WebView privacy_webview = (WebView) findViewById(R.id.privacy_webview);
        privacy_webview.loadUrl("http://html.qingchuan.example/yinsibaohu.html");
        Button btnExit = (Button) findViewById(R.id.btn_exit);
        Button btnEnter = (Button) findViewById(R.id.btn_enter);
        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //退出app
                SharePreferenceUtil.putValue(getApplication(), "privacy", "no");
                PrivacyWebViewActivity.this.finish();
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //同意进入APP
                SharePreferenceUtil.putValue(getApplication(), "privacy", "yes");

                Intent intent = new Intent(PrivacyWebViewActivity.this, WelcomeActivity.class);
                startActivity(intent);
                PrivacyWebViewActivity.this.finish();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "one" is the default when nothing is stored, and any value other than "yes", including
        // "no", keeps the page on screen.
        String privacy = SharePreferenceUtil.getValue(this, "privacy", "one");
        if (privacy.equals("yes")) {
            Intent intent = new Intent(PrivacyWebViewActivity.this, WelcomeActivity.class);
            startActivity(intent);
            this.finish();
        }
    }
}
