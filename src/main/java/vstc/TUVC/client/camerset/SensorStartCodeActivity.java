package vstc.TUVC.client.camerset;

import android.app.Activity;

/**
 * Pairs an RF sensor with the camera; not part of this client yet.
 */
public class SensorStartCodeActivity extends Activity {
}
