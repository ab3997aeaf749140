package vstc.TUVC.activity.alarmnotice;

import android.app.Activity;

/**
 * Alarm notices pushed to the app. Its screen is not part of this client yet.
 */
public class ClientNoticeActivity extends Activity {
}
