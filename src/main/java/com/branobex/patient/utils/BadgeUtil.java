package com.branobex.patient.utils;

import android.content.Context;

/**
 * Keeps the unread count shown as the launcher badge.
 */
public class BadgeUtil {
    private static final String KEY_BADGE_COUNT = "badgeCount";

    public static void setBadgeCount(Context context, int count) {
        SharePreferenceUtil.putValue(context, KEY_BADGE_COUNT, String.valueOf(count));
    }

    public static void resetBadgeCount(Context context) {
        setBadgeCount(context, 0);
    }
}
