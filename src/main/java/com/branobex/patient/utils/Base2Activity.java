package com.branobex.patient.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * BaseActivity plus a coloured status bar.
 */
public class Base2Activity extends BaseActivity {

    /**
     * The big landscape mode runs full screen, so only the normal mode colours the status bar.
     */
    protected boolean shouldInitSystemBar() {
        return Constants.MODE == Constants.MODE_NORMAL;
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorRes  状态栏颜色
     * @param darkIcons true 时状态栏图标为深色 (API 23+)
     */
    public void initSystemBar(int colorRes, boolean darkIcons) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(colorRes));
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
