/*
 * Application subclass that exposes itself through a static reference, keeps a list of open
 * activities, caches a number font from assets and starts background data loading. onCreate must
 * run initUtil first, because initUtil assigns the static application that CrashHandler and
 * FileUtils read. Before that happens, getApplication and getIstance return null and the activity
 * list does not exist yet.
 */
package com.branobex.patient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.branobex.patient.service.InitAppDataTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class MyApplication extends MultiDexApplication {
    private static final String TAG = MyApplication.class.getSimpleName();
    /** 用于存放未销毁的activity的集合 */
    private List<Activity> activities = null;

    public static MyApplication application;
    /**
     * Filled lazily by getIstance from application. It is volatile so that the double-checked read
     * sees the assigned value.
     */
    private static volatile MyApplication instance;
    private AssetManager mgr;
    private Typeface tf;

    private String userId;
    public String resp;

    public void setResp(String resp) {
        this.resp = resp;
    }

    public String getResp() {
        return resp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before CrashHandler.init so that the static application passed to it is already
        // set.
        this.initUtil();
        CrashHandler.getInstance().init(application);
        // Fills AppUtil.basicParams and the cached splash and banner images (main process only).
        Executors.newSingleThreadExecutor().submit(InitAppDataTask.getInstance(this));
        Log.i(TAG, "onCreatein MyApplication");
    }

    private void initUtil() {
        application = this;
        activities = new ArrayList<Activity>();
        SharePreferenceUtil userInfo = new SharePreferenceUtil(getApplicationContext(), "users");
        String userId = userInfo.getString("userid");
        // When no user id is stored under "userid", the badge count is reset.
        if (TextUtils.isEmpty(userId)) {
            BadgeUtil.resetBadgeCount(getApplicationContext());
        }
        mgr = getAssets();
        // Loaded once here and shared through getTf.
        tf = Typeface.createFromAsset(mgr, "fonts/number_font.otf");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.w(TAG, "WL_DEBUG onConfigurationChanged");
    }

    /**
     * 用于获取Activity集合
     */
    public List<Activity> getActivities() {
        return this.activities;
    }

    /**
     * 销毁activity的方法，同时将activity从集合中移除
     */
    public void popActivity(Activity activity) {
        // Finishes the activity and removes it from the list; a null activity is ignored.
        if (activity != null) {
            activity.finish();
            activities.remove(activity);
        }
    }

    public Typeface getTf() {
        return tf;
    }

    /**
     * 向集合中添加新的Activity
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void setViewBackground(View target, Drawable background) {
        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            target.setBackground(background);
        }
        else {
            target.setBackgroundDrawable(background);
        }
    }

    /**
     * 根据id设置控件的背景图
     */
    public void setViewBackground(View target, int drawBgId) {
        setViewBackground(target, getResources().getDrawable(drawBgId));
    }

    public static MyApplication getApplication() {
        return application;
    }

    /**
     * Double-checked locking copies the static application into instance once. If this is called
     * before onCreate, both are null and null is returned; a later call tries again.
     */
    public static MyApplication getIstance() {
        if (instance == null) {
            synchronized (MyApplication.class) {
                if (instance == null) {
                    instance = application;
                    return instance;
                }
            }
        }
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "WL_DEBUG onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.w(TAG, "WL_DEBUG onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        Log.w(TAG, "WL_DEBUG onTrimMemory " + level);

        // 界面不可见时清理缓存目录
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            FileUtils.deleteDir();
        }
        super.onTrimMemory(level);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex in attachBaseContext, which runs before onCreate.
        MultiDex.install(this);
    }
}
