package vstc.TUVC.activity;

import android.app.Activity;

/**
 * Changes a camera's password (extras camera_pwd, cameraid, camera_name, pppp_status); not
 * part of this client yet.
 */
public class CDeviceWeakPwdSettingActivity extends Activity {
}
