package vstc.TUVC.smart.bellshare;

import android.app.Activity;

/**
 * The scanner for a shared doorbell's QR code; not part of this client yet.
 */
public class TakePicDoorBellCodeShareScanActivity extends Activity {
}
