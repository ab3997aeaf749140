package vstc.TUVC.activity.wirelessConfiguration;

import android.app.Activity;

/**
 * Wi-Fi wizard: scans the camera's code, with the network extras (ssidName, ssidPwd, currentBssid,
 * sendMac, camera_type, intentFlag). Not part of this client yet.
 */
public class WirelessScanActivity extends Activity {
}
