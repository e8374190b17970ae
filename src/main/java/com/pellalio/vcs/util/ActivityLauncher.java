/*
 * Starts activities for a result through a headless fragment attached to the calling activity, so
 * each result is passed to a Callback instead of the activity's own onActivityResult. The init
 * overloads choose between the support-library fragment manager (FragmentActivity) and the
 * platform one (plain Activity). Each looks up an existing fragment by TAG and adds one only when
 * none is found, so repeated inits on one activity share a fragment. Each instance sets exactly
 * one of the two fragment fields, and startActivityForResult forwards to whichever is set.
 */
package com.pellalio.vcs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class ActivityLauncher {

    private static final String TAG = "ActivityLauncher";
    private Context mContext;
    private RouterFragment mRouterFragment;
    private RouterFragmentApp mRouterFragmentApp;

    /**
     * Overloads are chosen by static type: a FragmentActivity referenced as Activity takes the
     * platform-fragment path.
     */
    public static ActivityLauncher init(FragmentActivity activity) {
        return new ActivityLauncher(activity);
    }

    public static ActivityLauncher init(Activity activity) {
        return new ActivityLauncher(activity);
    }

    private ActivityLauncher(FragmentActivity activity) {
        mContext = activity;
        mRouterFragment = getRouterFragment(activity);
    }

    private ActivityLauncher(Activity activity) {
        mContext = activity;
        mRouterFragmentApp = getRouterFragment(activity);
    }

    private RouterFragment getRouterFragment(FragmentActivity activity) {
        RouterFragment rf = findRouterFragment(activity);
        if (rf == null) {
            rf = RouterFragment.newInstance();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, where a plain commit would throw.
            fragmentManager
                    .beginTransaction()
                    .add(rf, TAG)
                    .commitAllowingStateLoss();
            //强制立即执行
            fragmentManager.executePendingTransactions();
        }
        return rf;
    }

    private RouterFragmentApp getRouterFragment(Activity activity) {
        RouterFragmentApp rf = findRouterFragment(activity);
        if (rf == null) {
            rf = RouterFragmentApp.newInstance();
            android.app.FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(rf, TAG)
                    .commitAllowingStateLoss();
            //强制立即执行
            fragmentManager.executePendingTransactions();
        }
        return rf;
    }

    private RouterFragment findRouterFragment(FragmentActivity activity) {
        return (RouterFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private RouterFragmentApp findRouterFragment(Activity activity) {
        return (RouterFragmentApp) activity.getFragmentManager().findFragmentByTag(TAG);
    }

    public void startActivityForResult(Class<?> clazz, Callback callback) {
        startActivityForResult(new Intent(mContext, clazz), callback);
    }

    /**
     * The fragment launches the intent and delivers the result to this callback.
     */
    public void startActivityForResult(Intent intent, Callback callback){
        if(mRouterFragment != null){
            mRouterFragment.startActivityForResult(intent,callback);
        }else if(mRouterFragmentApp != null){
            mRouterFragmentApp.startActivityForResult(intent,callback);
        }else{
            throw new RuntimeException("please do init first!");
        }
    }

    public interface Callback{
        void onActivityResult(int resultCode, Intent data);
    }
}
