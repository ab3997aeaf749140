package vstc.TUVC.activity;

import android.app.Activity;

/**
 * Renames a camera; returns 1004 with the new camera_name. Its form is not part of this client yet.
 */
public class SCameraNameActivity extends Activity {
}
