package vstc.TUVC.activity;

import android.app.Activity;

/**
 * Searches the LAN for cameras to add. Not part of this client yet.
 */
public class ALanNetSearchCameraActivity extends Activity {
}
