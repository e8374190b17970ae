/*
 * Reads the device's ANDROID_ID string from secure settings through the app's content resolver;
 * the result may be null.
 */
package com.pellalio.vcs.devices.utils;

import android.provider.Settings;

import com.pellalio.vcs.util.DeviceInfoUtil;

public class GeneralUtils {

    public static String getAndroidID() {
        return Settings.Secure.getString(DeviceInfoUtil.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
