/*
 * Framework-fragment version of the router: it gives each launch its own request code, keeps the
 * callback under it, and passes the result to that callback once. The fragment must be attached to
 * an activity before a launch.
 */
package com.pellalio.vcs.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import android.app.Fragment;

/**
 * Headless framework fragment that starts activities for ActivityLauncher and hands each result to
 * the callback of its request.
 */
public class RouterFragmentApp extends Fragment {
    private final SparseArray<ActivityLauncher.Callback> callbacks = new SparseArray<>();
    /**
     * Starts at 1 and is incremented per launch, so no two pending launches share a code.
     */
    private int nextRequestCode = 1;

    public static RouterFragmentApp newInstance() {
        return new RouterFragmentApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callbacks map alive across rotation and other
        // configuration changes.
        setRetainInstance(true);
    }

    public void startActivityForResult(Intent intent, ActivityLauncher.Callback callback) {
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLauncher.Callback callback = callbacks.get(requestCode);
        // The entry is removed first, so a callback fires at most once and the map does not grow;
        // results for unknown codes are dropped.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }
}
