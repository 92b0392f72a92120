package com.landalia.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.torvelix.ui.app.MyApplication;

public class WifiUtils {
    private static WifiUtils manager;

    private WifiUtils() {
    }

    public static synchronized WifiUtils getInstance() {
        if (manager == null) {
            manager = new WifiUtils();
        }
        return manager;
    }

    /**
     * The SSID of the connected Wi-Fi as the system gives it (often in quotes); "" when there is
     * none.
     */
    public String getConnectWifiName() {
        WifiManager wifiManager = (WifiManager) MyApplication.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        return info.getSSID();
    }
}
