package vstc.TUVC.activity.wirelessConfiguration;

import android.app.Activity;

/**
 * Wi-Fi wizard: sends the network to the camera and searches for it; hosts InputWifiDialog and
 * BindCameraDialog. Not part of this client yet.
 */
public class WirelessSearchActivity extends Activity {
}
