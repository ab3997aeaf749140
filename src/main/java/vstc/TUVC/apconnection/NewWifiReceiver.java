package vstc.TUVC.apconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * Watches the phone join a Wi-Fi network and tells the handler: 110 when Wi-Fi is connected,
 * 103 when the network refused the password. The sticky state delivered at registration (the
 * network the phone was on before) is not reported.
 */
public class NewWifiReceiver extends BroadcastReceiver {

    public static final int WIFI_CONNECTED = 110;
    public static final int WIFI_AUTH_ERROR = 103;

    private final Handler handler;

    public NewWifiReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast sent at registration describes the network the phone was already
        // on. Reporting it would look as if the new network had just connected.
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null && info.isConnected()) {
                handler.sendEmptyMessage(WIFI_CONNECTED);
            }
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // An absent error extra reads as 0, so only a refused password is reported. Other
            // supplicant changes are ignored.
            if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                handler.sendEmptyMessage(WIFI_AUTH_ERROR);
            }
        }
    }
}
