package vstc.TUVC.activity;

import android.app.Activity;

/**
 * Adds a camera by its UID, typed or scanned. Not part of this client yet.
 */
public class AHandAddCameraActivity extends Activity {
}
