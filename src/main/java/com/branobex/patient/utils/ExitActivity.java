/*
 * Provides a bare activity with no title bar, locked to portrait, whose only behavior is to finish
 * itself when the intent carries the boolean EXIST extra as true. It checks both the intent that
 * starts it and any later intent delivered to the running instance; a missing or false extra
 * leaves it open.
 */
package com.branobex.patient.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

/**
 * 启动或重新收到Intent时，若携带的EXIST参数为true，则结束自身
 */

public class ExitActivity extends Activity {
    /**
     * Intent extra key read by both callbacks; a missing value is treated as false.
     */
    public static final String EXIST="exist";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            // onNewIntent does not replace what getIntent() returns, so the new intent's extra is
            // read from the parameter directly.
            boolean shouldExitApp=intent.getBooleanExtra(EXIST,false);
            Log.e("onNewIntent","onNewINtent执行了"+shouldExitApp);

            if(shouldExitApp){
                ExitActivity.this.finish();
                Log.e("onNewIntent","onNewINtent执行了");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(getIntent()!=null){
            boolean shouldExitApp=getIntent().getBooleanExtra(EXIST,false);
            Log.e("onCreate","onNewINtent执行了"+shouldExitApp);

            if(shouldExitApp){
                ExitActivity.this.finish();
                Log.e("onCreate","onNewINtent执行了");
            }
        }
    }
}
