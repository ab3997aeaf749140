package vstc.TUVC.activity.apcamera;

import android.app.Activity;

/**
 * The AP-mode start: how to put the camera in hotspot mode; leads to the hotspot search. Not part
 * of this client yet.
 */
public class ApSwitchActivity extends Activity {
}
