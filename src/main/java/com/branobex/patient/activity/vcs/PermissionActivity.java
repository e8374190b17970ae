/*
 * Base activity that gates a screen on the camera and microphone permissions. Its onCreate asks
 * only for the ones not yet granted and calls the no-argument onCreate hook right away if none are
 * missing. Otherwise the hook runs from the result callback once everything is granted; any
 * denial, or an empty result, finishes the activity instead.
 */
package com.branobex.patient.activity.vcs;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the meeting screen: asks for camera and microphone first and calls onCreate() once
 * both are granted. Refusing closes the screen.
 */
public class PermissionActivity extends Activity {
    /**
     * Tags the request so the result callback can ignore results that belong to other requests.
     */
    private static final int REQUEST_PERMISSIONS = 0x3001;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Collects only the ungranted permissions, so the system dialog asks for just those.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Both permissions are already granted, so the hook runs within this same onCreate
            // call.
            onCreate();
        } else {
            // The answer arrives later in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /**
     * Runs after the permissions are granted.
     */
    public void onCreate() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) return;
        // An empty result means the request was interrupted, so the screen closes without a toast.
        if (grantResults.length == 0) {
            finish();
            return;
        }
        // A single denial fails the whole request: a long toast is shown and the screen closes.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.getInstance().showLongToast(this, "需要摄像头和麦克风权限才能进入视频");
                finish();
                return;
            }
        }
        onCreate();
    }
}
