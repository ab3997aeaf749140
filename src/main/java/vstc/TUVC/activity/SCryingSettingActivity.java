package vstc.TUVC.activity;

import android.app.Activity;

/**
 * A camera's baby-cry detection settings (extras cameraid, camera_pwd); not part of this client yet.
 */
public class SCryingSettingActivity extends Activity {
}
