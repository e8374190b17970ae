// Stand-in for UMeng analytics (not served here): only the members this app calls.
package com.umeng.analytics;

import android.content.Context;

/** There is no statistics service here: nothing is recorded or sent. */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void reportError(Context context, Throwable error) {
    }
}
