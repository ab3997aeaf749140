/*
 * Stand-in for the smart-life partner code's ConnectAp (com.example.smartlife.util; not served by
 * any registry): tells a network's cipher from the Wi-Fi scan.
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
     * "wpa", "wep" or "no" (open) from the scanned network's capabilities; "wpa", the usual
     * home network, when the network is not in the scan.
     */
    public String getCipherType(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (result.SSID != null && result.SSID.equals(ssid)) {
                    String caps = result.capabilities == null ? "" : result.capabilities;
                    if (caps.contains("WPA") || caps.contains("RSN") || caps.contains("SAE")) {
                        return "wpa";
                    } else if (caps.contains("WEP")) {
                        return "wep";
                    }
                    return "no";
                }
            }
        }
        return "wpa";
    }
}
