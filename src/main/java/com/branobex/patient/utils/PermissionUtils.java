package com.branobex.patient.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identification.
 */
public class PermissionUtils {

    /**
     * ANDROID_ID, or when the system has none a random id generated once and kept in the default
     * preferences (not in "users", which logout clears), so the value stays the same.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SharePreferenceUtil.getValue(context, Constants.SP_KEY_USER_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharePreferenceUtil.putValue(context, Constants.SP_KEY_USER_DEVICE_ID, id);
        }
        return id;
    }
}
