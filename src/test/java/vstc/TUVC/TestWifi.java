/*
 * Helpers that stage the phone's Wi-Fi through Robolectric shadows of WifiManager and
 * ConnectivityManager. ap builds scan results, and scan replaces the list the next scan returns.
 * join sets the connection info and the Wi-Fi network state together, then broadcasts the change
 * and idles the looper so receivers have run on return. awaitTicking polls a condition while
 * advancing the app's clock.
 */
package vstc.TUVC;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The phone's Wi-Fi as a test sets it up: what the scan sees, and joining or leaving a network. */
public class TestWifi {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ScanResult ap(String ssid, String caps, int frequency) {
        // The BSSID's last part comes from the SSID's hash and lies between 0 and 99. If the hash
        // were 95, then 95 % 90 + 10 gives 15. The same SSID always gets the same BSSID, though
        // different SSIDs can share one. Signal strength is fixed at -50.
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:" + Math.abs(ssid.hashCode() % 90 + 10), caps, -50, frequency);
    }

    public static void scan(ScanResult... results) {
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(results));
    }

    /** The phone is on this network now (null: on none), and Android says so. */
    public static void join(String ssid, int frequency) {
        // A fresh info object on each call; for a null SSID its defaults stand for no network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setFrequency(frequency);
        }
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo.State state = ssid == null ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
        NetworkInfo net = ShadowNetworkInfo.newInstance(ssid == null ? NetworkInfo.DetailedState.DISCONNECTED
                : NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        // ConnectivityManager is set to the same state as the broadcast, so code that queries the
        // network afterwards agrees with what receivers were told.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like TestEnv.await, but the app's clock runs too (200 ms a step), so its timers fire. */
    public static void awaitTicking(BooleanSupplier condition, long millis) {
        // The condition is checked before the first tick, so one that already holds returns
        // without moving the clock.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each pass runs the tasks due within the next 200 ms of app time. An app timer of one
            // second fires after five passes, about 250 ms of real time. The timeout counts real
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
