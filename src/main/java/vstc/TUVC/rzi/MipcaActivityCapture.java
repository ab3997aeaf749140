package vstc.TUVC.rzi;

import android.app.Activity;

/**
 * The scanner for a ZigBee device's code; not part of this client yet.
 */
public class MipcaActivityCapture extends Activity {
}
