package com.branobex.patient.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.branobex.patient.R;

/**
 * Same resend countdown as MyCount, but styled through BaseLoginActivity: disabled while ticking,
 * re-enabled when done.
 */
public class MyloginCount extends CountDownTimer{
    private Button button;
    private BaseLoginActivity baseActivity;
    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()}
     *                       until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public MyloginCount(long millisInFuture, long countDownInterval, Button button,
                   BaseLoginActivity baseActivity) {
        super(millisInFuture, countDownInterval);
        this.button=button;
        this.baseActivity=baseActivity;
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setClickable(true);// 可以重复点击
        button.setTextColor(Color.WHITE);
        baseActivity.setViewBackground(button, R.drawable.selector_btn_bg_login);//设置按钮样式
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setTextColor(Color.GRAY);
        baseActivity.setViewBackground(button, R.drawable.ic_btn_bg_checked);// 设置按钮样式
        button.setClickable(false);
        button.setText("请等待("+millisUntilFinished / 1000+")秒");
    }
}
