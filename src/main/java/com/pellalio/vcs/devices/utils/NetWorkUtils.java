/*
 * Answers three questions about connectivity from system services: the transport of the default
 * network, the current Wi-Fi SSID, and whether the default network is a VPN. The two network
 * checks share activeCapabilities.
 */
package com.pellalio.vcs.devices.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

import com.pellalio.vcs.util.DeviceInfoUtil;

/**
 * Facts about the active network.
 */
public class NetWorkUtils {

    /**
     * "wifi", "mobile", "ethernet", "other" or "none".
     */
    public static String getNetWorkType() {
        NetworkCapabilities caps = activeCapabilities();
        if (caps == null) return "none";
        // The checks run in this order, so a network that reports both Wi-Fi and cellular
        // transports is called "wifi".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "mobile";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
        return "other";
    }

    /**
     * SSID of the connected Wi-Fi without quotes.
     */
    public static String getWifiName() {
        WifiManager wm = (WifiManager) DeviceInfoUtil.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The system returns the SSID wrapped in double quotes, so "\"office\"" becomes office;
        // the name is read even when the active network is not Wi-Fi.
        String ssid = wm.getConnectionInfo().getSSID();
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    public static boolean checkVPN() {
        NetworkCapabilities caps = activeCapabilities();
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    private static NetworkCapabilities activeCapabilities() {
        ConnectivityManager cm = (ConnectivityManager) DeviceInfoUtil.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network; the capabilities can also be null for a
        // network that has just gone away, and both callers treat either case as no network.
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }
}
