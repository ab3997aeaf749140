/*
 * Builds a WifiConfiguration for a WPA or WPA2 network that is protected by a pre-shared key.
 */
package vstc.TUVC.apconnection;

import android.net.wifi.WifiConfiguration;

/**
 * Builds the Wi-Fi configurations the app joins networks with.
 */
public class WifiConfig {

    /** A WPA/WPA2 personal network with this name and password. */
    public static WifiConfiguration createWifiWpaInfo(String ssid, String pwd) {
        WifiConfiguration config = new WifiConfiguration();
        // The framework expects a plain-text SSID and key wrapped in double quotes, so ssid Home
        // becomes "Home" with the quotes.
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + pwd + "\"";
        // Enabling both WPA and RSN, each with TKIP or CCMP, lets one configuration fit either
        // kind of access point.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        return config;
    }
}
