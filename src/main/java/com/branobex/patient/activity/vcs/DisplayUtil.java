/*
 * Stateless singleton that reads the screen size in pixels from the context's display metrics.
 */
package com.branobex.patient.activity.vcs;

import android.content.Context;

public class DisplayUtil {
    private static final DisplayUtil INSTANCE = new DisplayUtil();

    public static DisplayUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Screen width in pixels in the current orientation.
     */
    public int getMobileWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height counterpart, also for the current orientation.
     */
    public int getMobileHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
