package vstc.TUVC.activity;

import android.app.Activity;

/**
 * A camera's firmware upgrade (extra cameraid); not part of this client yet.
 */
public class SFirmWareUpgradeActivity extends Activity {
}
