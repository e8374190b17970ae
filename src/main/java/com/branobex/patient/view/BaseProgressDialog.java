/*
 * A progress dialog that cannot be dismissed by touching outside it and that, once created, swaps
 * the platform layout for the app's own progress layout, sized to wrap its content and centred in
 * the window.
 */
package com.branobex.patient.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branobex.patient.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 对话框
 */
public class BaseProgressDialog extends ProgressDialog {
	public BaseProgressDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	public BaseProgressDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
	}

	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with a null root, so the window's setLayout call below is what sizes the
		// dialog.
		contentView = getWindow().getLayoutInflater().inflate(R.layout.layout_progress, null);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setContentView(contentView);
		getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Does nothing before onCreate has run, since contentView is still null; a null or empty
	 * message keeps the current text.
	 */
	public void setContent(String msg) {
		if (contentView != null && !StringUtils.isEmpty(msg)) {
			((TextView) contentView.findViewById(R.id.pro_message)).setText(msg);
		}
	}
}
