/*
 * Holds one receiver per application context for scan-result and network-state broadcasts and
 * forwards them to a single listener. Setting a new listener replaces the old one. getInstance
 * registers the receiver on the application context when it creates it. addNewNetWork asks
 * WifiManager to add a configuration and switch to it. The outcome arrives later through onReceive
 * as networkConnecting, networkConnected or networkDisconnected, each with the current SSID.
 */
package vstc.TUVC.apconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import vstc.TUVC.utils.WifiUtils;

/**
 * Joins networks and tells one listener about the phone's Wi-Fi: scans done, and the network
 * connecting, connected and disconnected. One instance per application, registered when made.
 */
public class WifiReceiver extends BroadcastReceiver {

    /**
     * These callbacks run on the thread that delivers broadcasts, which is the main thread for a
     * receiver registered without a handler.
     */
    public interface WifiBroadcastDao {
        void scanResultAvailable();

        void networkConnected(String wifiName);

        void networkConnecting(String wifiName);

        void networkDisconnected(String wifiName);
    }

    private static WifiReceiver instance;

    private final Context context;
    private final WifiManager wifiManager;
    private WifiBroadcastDao listener;

    private WifiReceiver(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiReceiver getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A receiver is created and registered only on first use or when the application context
        // differs from the stored one, so repeated calls do not register it twice.
        if (instance == null || instance.context != app) {
            instance = new WifiReceiver(app);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            app.registerReceiver(instance, filter);
        }
        return instance;
    }

    public void setWifiBroadcastListenner(WifiBroadcastDao listener) {
        this.listener = listener;
    }

    /** Adds the network and switches the phone to it. */
    public void addNewNetWork(WifiConfiguration config) {
        // enableNetwork with true disables the other saved networks so that the phone tries this
        // one, and reconnect then starts the attempt.
        int id = wifiManager.addNetwork(config);
        wifiManager.enableNetwork(id, true);
        wifiManager.reconnect();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is set are dropped, not queued.
        if (listener == null) {
            return;
        }
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            listener.scanResultAvailable();
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return;
            }
            // The name is read through WifiUtils when the broadcast is handled, not taken from the
            // broadcast itself.
            String name = WifiUtils.getSSID(context);
            // Only these three states reach the listener; states such as SUSPENDED or UNKNOWN are
            // ignored.
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                listener.networkConnected(name);
            } else if (info.getState() == NetworkInfo.State.CONNECTING) {
                listener.networkConnecting(name);
            } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                listener.networkDisconnected(name);
            }
        }
    }
}
