package com.branobex.patient.activity.vcs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Meeting settings of this device (the MeetingActivity keys such as FPS or AGC).
 */
public class UserConfig {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("vcs_user_config", Context.MODE_PRIVATE);
        }
    }
}
