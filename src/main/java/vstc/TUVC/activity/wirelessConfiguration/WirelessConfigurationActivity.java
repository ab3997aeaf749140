package vstc.TUVC.activity.wirelessConfiguration;

import android.app.Activity;

/**
 * The Wi-Fi wizard's start; hosts InputWifiDialog. Reads camera_type. Not part of this client yet.
 */
public class WirelessConfigurationActivity extends Activity {
}
