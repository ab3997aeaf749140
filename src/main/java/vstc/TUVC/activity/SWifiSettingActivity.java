package vstc.TUVC.activity;

import android.app.Activity;

/**
 * A camera's Wi-Fi settings (extras cameraid, camera_pwd); not part of this client yet.
 */
public class SWifiSettingActivity extends Activity {
}
