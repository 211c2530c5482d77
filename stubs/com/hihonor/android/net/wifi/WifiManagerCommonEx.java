/*
 * Stands in for the vendor platform class com.hihonor.android.net.wifi.WifiManagerCommonEx (reached
 * by reflection): whether the connected Wi-Fi is metered, e.g. a phone's hotspot, from the hidden
 * WifiInfo.getMeteredHint of the current connection.
 */
package com.hihonor.android.net.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiManagerCommonEx {
    public boolean getHwMeteredHint(Context context) {
        WifiManager wifiManager = context.getSystemService(WifiManager.class);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return wifiInfo != null && wifiInfo.getMeteredHint();
    }
}
