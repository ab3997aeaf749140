package vstc.TUVC.activity.alarmnotice;

import android.app.Activity;

/**
 * Alarm notices pushed to the app.
 */
public class ClientNoticeActivity extends Activity {
}
