/*
 * Stand-in for the smart-home partner code's ConnectAp (not served by any registry here): the
 * security of a Wi-Fi network, read from the phone's scan.
 */
package com.example.smartlife.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class ConnectAp {

    public ConnectAp(Activity activity) {
    }

    /**
     * "wpa", "wep" or "no" (open) from the network's scan capabilities; "wpa", the usual kind,
     * when the network is not in the scan. Never null.
     */
    public String getCipherType(Context context, String ssid) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifi.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (r.SSID != null && r.SSID.equals(ssid)) {
                    String caps = r.capabilities == null ? "" : r.capabilities.toUpperCase();
                    if (caps.contains("WPA") || caps.contains("RSN") || caps.contains("SAE")) {
                        return "wpa";
                    }
                    return caps.contains("WEP") ? "wep" : "no";
                }
            }
        }
        return "wpa";
    }
}
