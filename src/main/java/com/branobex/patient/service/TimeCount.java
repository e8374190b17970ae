/*
 * Counts down on a TextView, showing startText, then mm:ss, then endText on each tick, and a fixed
 * timeout message when it finishes.
 */
package com.branobex.patient.service;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

public class TimeCount extends CountDownTimer {
	private TextView textViewDS;
	private String startText, endText;

	public TimeCount(long millisInFuture, long countDownInterval, TextView textView, String startText, String endText) {
		super(millisInFuture, countDownInterval);
		this.textViewDS = textView;
		this.startText = startText;
		this.endText = endText;
	}

	@Override
	public void onFinish() {
		textViewDS.setText("您的预约单已超时！");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Minutes are not capped at 59: 3,725,000 ms shows 62:05.
		String time = String.format(Locale.CANADA, "%02d:%02d", millisUntilFinished / 60000, (millisUntilFinished / 1000) % 60);
		textViewDS.setText(startText + time + endText);
	}
}
