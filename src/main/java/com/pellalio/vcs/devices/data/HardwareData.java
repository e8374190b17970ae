/*
 * Collects device facts from Build, the runtime, a sysfs file and the app's display metrics. Field
 * initialisers run first, including the frequency read, and then the constructor fills the three
 * screen fields.
 */
package com.pellalio.vcs.devices.data;

import android.os.Build;
import android.util.DisplayMetrics;

import com.pellalio.vcs.util.DeviceInfoUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device, CPU, OS and screen facts, read when constructed.
 */
public class HardwareData {
    public String brand = Build.BRAND;
    public String deviceName = Build.DEVICE;
    public String model = Build.MODEL;
    /**
     * Joins the ABIs with commas, for example "arm64-v8a,armeabi-v7a".
     */
    public String abis = String.join(",", Build.SUPPORTED_ABIS);
    public int cores = Runtime.getRuntime().availableProcessors();
    /**
     * Current frequency of cpu0 in GHz, "" when the system does not expose it.
     */
    public String cpu_cur = readCpuGhz();
    public String osName = "Android " + Build.VERSION.RELEASE;
    public int sdk_version_code = Build.VERSION.SDK_INT;
    public int screen_width;
    public int screen_height;
    public float screen_density;

    public HardwareData() {
        // Width and height are pixels in the current orientation, so rotating the device swaps
        // them; density is the scale factor, where 2.0 means two pixels per dp.
        DisplayMetrics dm = DeviceInfoUtil.getApp().getResources().getDisplayMetrics();
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
        screen_density = dm.density;
    }

    private static String readCpuGhz() {
        // Dividing kHz by 1,000,000 gives GHz, so 1804800 becomes "1.8048"; a missing file, an
        // empty file (null line) or non-numeric text all end in the catch.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            // The file holds kHz.
            return String.valueOf(Long.parseLong(reader.readLine().trim()) / 1000000f);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
