/*
 * Wraps android.util.Log so that each level from verbose to error, with or without a Throwable,
 * prints only while the static isDebug flag is true. When the flag is false, every call does
 * nothing.
 */
package com.branobex.patient.volly;

public class Log {
	/**
	 * Public and mutable, so setting it to false at runtime silences all ten methods at once.
	 */
	public static boolean isDebug = true;// 是否需要打印日志

	public static void v(String TAG, String msg) {
		if (isDebug)
			android.util.Log.v(TAG, msg);
	}

	public static void v(String TAG, String msg, Throwable tr) {
		if (isDebug)
			android.util.Log.v(TAG, msg, tr);
	}

	public static void d(String TAG, String msg) {
		if (isDebug)
			android.util.Log.d(TAG, msg);
	}

	public static void d(String TAG, String msg, Throwable tr) {
		if (isDebug)
			android.util.Log.d(TAG, msg, tr);
	}

	public static void i(String TAG, String msg) {
		if (isDebug)
			android.util.Log.i(TAG, msg);
	}

	public static void i(String TAG, String msg, Throwable tr) {
		if (isDebug)
			android.util.Log.i(TAG, msg, tr);
	}

	public static void w(String TAG, String msg) {
		if (isDebug)
			android.util.Log.w(TAG, msg);
	}

	public static void w(String TAG, String msg, Throwable tr) {
		if (isDebug)
			android.util.Log.w(TAG, msg, tr);
	}

	public static void e(String TAG, String msg) {
		if (isDebug)
			android.util.Log.e(TAG, msg);
	}

	public static void e(String TAG, String msg, Throwable tr) {
		if (isDebug)
			android.util.Log.e(TAG, msg, tr);
	}
}
