package vstc.TUVC.activity.alarmnotice;

import android.app.Activity;

/**
 * Alarm notices by phone call (extras bindtel, Relation_tel, tel_num, tel_open).
 */
public class TelNoticeActivity extends Activity {
}
