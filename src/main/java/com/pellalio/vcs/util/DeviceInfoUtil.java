/*
 * Holds the first non-null Application passed to init, for process-wide access through getApp.
 */
package com.pellalio.vcs.util;

import android.app.Application;

import java.util.Objects;

public class DeviceInfoUtil {
    private static Application sApp;

    /**
     * 调用该接口在 Application 中进行初始化，只会生效一次
     */
    public static void init(Application app) {
        if (app == null) {
            return;
        }
        if (sApp == null) {
            sApp = app;
        }
    }

    public static Application getApp() {
        if (sApp != null) {
            return sApp;
        }

        // Reached only before init, and then throws NullPointerException.
        Objects.requireNonNull(sApp,"reflect failed.");
        return sApp;
    }
}
