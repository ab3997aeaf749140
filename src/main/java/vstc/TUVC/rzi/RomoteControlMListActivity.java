package vstc.TUVC.rzi;

import android.app.Activity;

/**
 * The list of infrared remote models for an appliance kind; not part of this client yet.
 */
public class RomoteControlMListActivity extends Activity {
}
