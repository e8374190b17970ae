package com.pellalio.vcs.devices.data;

import android.app.ActivityManager;
import android.content.Context;

import com.pellalio.vcs.util.DeviceInfoUtil;

/**
 * Memory figures in bytes, read when constructed.
 */
public class StorageData {
    public long ramTotalSize;
    /**
     * Memory in use on the whole device.
     */
    public long mem_system;
    /**
     * Java heap in use by this app.
     */
    public long mem_app;

    public StorageData() {
        ActivityManager am = (ActivityManager) DeviceInfoUtil.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        ramTotalSize = info.totalMem;
        mem_system = info.totalMem - info.availMem;
        Runtime runtime = Runtime.getRuntime();
        mem_app = runtime.totalMemory() - runtime.freeMemory();
    }
}
