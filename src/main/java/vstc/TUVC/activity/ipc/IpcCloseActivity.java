package vstc.TUVC.activity.ipc;

import android.app.Activity;

/**
 * Shows or turns off a camera's alarm center (extras camera_name, cameraid, camera_pwd); not
 * part of this client yet.
 */
public class IpcCloseActivity extends Activity {
}
