package vstc.TUVC.activity;

import android.app.Activity;

/**
 * The start (login) screen; the splash and the guide lead here. Its login is not part of this
 * client yet.
 */
public class BStartActivity extends Activity {
}
