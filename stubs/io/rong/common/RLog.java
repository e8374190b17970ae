// Stand-in for the RongCloud IM SDK (not served here): only the members this app calls.
package io.rong.common;

import android.util.Log;

/** The SDK's log, written to the Android log. */
public class RLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
