/*
 * Opens the customer list screen through one lazily created shared instance and reports the launch
 * to an optional listener. Calling start stores the context and listener, then serviceList
 * launches the screen. It also holds a received flag, true by default, for callers to read and
 * set.
 */
package com.branobex.patient.utils.rong;

import android.content.Context;
import android.content.Intent;

import com.branobex.patient.utils.SharePreferenceUtil;

public class ServiceCtrl {
	private static final String TAG = "ServiceCtrl";

	/**
	 * 服务正常开启
	 */
	public static final int RESULT_CODE_SUCCESS = 1;
	/**
	 * 服务开启错误
	 */
	public static final int RESULT_CODE_ERROR = 2;

	private static ServiceCtrl mServiceCtrl = null;
	private Context mContext;
	private boolean isReceived = true;
	private OnServiceStartResultListener mResultListener;
	private SharePreferenceUtil sharePreferenceUtil;

	/**
	 * The null check runs twice, outside and inside the class lock, so that concurrent first calls
	 * create only one instance.
	 */
	public static ServiceCtrl getInstance() {
		if (mServiceCtrl == null) {
			synchronized (ServiceCtrl.class) {
				if (mServiceCtrl == null) {
					mServiceCtrl = new ServiceCtrl();
				}
			}
		}
		return mServiceCtrl;
	}

	public void start(Context context, String from, OnServiceStartResultListener resultListener) {
		mContext = context;
		mResultListener = resultListener;
		sharePreferenceUtil = new SharePreferenceUtil(context, "users");
		serviceList();
	}
	private void serviceList() {
		Intent intent = new Intent();
		intent.setClassName(mContext, "com.branobex.patient.activity.CustomerList");
		// This flag lets startActivity work from a context that is not an activity, such as the
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		// Success is reported as soon as startActivity returns. It does not wait for the screen to
		// appear, and the call is skipped when no listener was given.
		if (mResultListener != null)
			mResultListener.onStartResult(RESULT_CODE_SUCCESS);
	}

	public boolean isReceived() {
		return isReceived;
	}

	public void setReceived(boolean isReceived) {
		this.isReceived = isReceived;
	}

	public interface OnServiceStartResultListener {
		void onStartResult(int code);
	}
}
