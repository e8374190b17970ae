// Stand-in for the Meizu Flyme StatusBarProxy snippet (not served here): only the members this app calls.
package com.meizu.flyme.reflect;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/** Flyme's dark status bar icons, set through Flyme's own window attribute fields. */
public class StatusBarProxy {

    /** False when the system is not Flyme (its fields are missing), as on plain Android. */
    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            window.setAttributes(lp);
            return true;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }
    }
}
