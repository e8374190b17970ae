package com.branobex.patient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one named SharedPreferences file. The static getValue/putValue use the app's default
 * preferences file ("<package>_preferences").
 */
public class SharePreferenceUtil {
    private final SharedPreferences sp;

    public SharePreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Null when the key is absent. */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public SharedPreferences.Editor getEditor() {
        return sp.edit();
    }

    private static SharedPreferences defaultSp(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        return defaultSp(context).getString(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return defaultSp(context).getBoolean(key, defValue);
    }

    public static void putValue(Context context, String key, String value) {
        defaultSp(context).edit().putString(key, value).commit();
    }

    public static void putValue(Context context, String key, boolean value) {
        defaultSp(context).edit().putBoolean(key, value).commit();
    }
}
