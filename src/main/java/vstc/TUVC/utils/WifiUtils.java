package vstc.TUVC.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: the network it is on, its band, and switching to another network.
 */
public class WifiUtils {

    private final WifiManager wifiManager;

    public WifiUtils(Context context) {
        // Application context so the manager does not keep an activity alive.
        wifiManager = wifiManager(context);
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Adds the network and switches the phone to it; type 0 open, 1 WEP, 2 WPA/WPA2.
     */
    public WifiConfiguration quickConnWifi(Context context, String ssid, String pwd, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // Android wants a text SSID in double quotes.
        config.SSID = "\"" + ssid + "\"";
        if (type == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 1) {
            // 10 or 26 hex digits are a raw 40- or 104-bit WEP key and go unquoted; any other
            // password is an ASCII key in quotes.
            config.wepKeys[0] = pwd.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}") ? pwd : "\"" + pwd + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        } else {
            // Any type other than 0 or 1 is treated as WPA/WPA2 personal; the passphrase goes in
            // quotes.
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        // addNetwork gives -1 when the system refuses the network; the returned config then holds
        // -1.
        config.networkId = wifiManager.addNetwork(config);
        // true disables the other networks so that the phone moves to this one.
        wifiManager.enableNetwork(config.networkId, true);
        wifiManager.reconnect();
        return config;
    }

    /** The name of the Wi-Fi network the phone is on, without quotes; "" when none. */
    public static String getCurrentSSID(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The system reports UNKNOWN_SSID when it cannot or will not give the name; treated like
        // no network.
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // getSSID quotes names that decode as UTF-8, and these lose their quotes; others come
        // unquoted and stay as they are. length > 1 keeps a lone '"' from being cut with an end
        // before its start.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The BSSID (the router's MAC) of the Wi-Fi network the phone is on; null when none. */
    public static String getBSSID(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        // Null unless a named network is on, even when the info still holds a BSSID.
        return info == null || getCurrentSSID(context).isEmpty() ? null : info.getBSSID();
    }

    public static String getSSID(Context context) {
        return getCurrentSSID(context);
    }

    /**
     * True when the network is on the 5 GHz band: the phone's connection when it is on that
     * network, else the scan.
     */
    public static boolean is5GWifi(Context context, String ssid) {
        WifiManager manager = wifiManager(context);
        WifiInfo info = manager.getConnectionInfo();
        // The connection's frequency is only trusted when positive; else the scan decides. 2.4 GHz
        // channels lie near 2412 to 2484 MHz, 5 GHz ones above 4900: 2437 gives false, 5180 true.
        if (info != null && ssid.equals(getCurrentSSID(context)) && info.getFrequency() > 0) {
            return info.getFrequency() > 4900;
        }
        List<ScanResult> results = manager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Any scanned access point with this name on 5 GHz counts, so a network with the
                // same name on both bands reads true. An empty or old scan gives false.
                if (ssid.equals(result.SSID) && result.frequency > 4900) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null on a phone without Wi-Fi.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }
}
