package com.branobex.patient.view;

import android.content.Context;
import android.content.Intent;

public class AndroidAppUtil {
	/** Whether some installed activity answers this intent. */
	public static boolean hasActivityForIntent(Context context, Intent intent) {
		return intent != null && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
