package vstc.TUVC.activity.alarmnotice;

import android.app.Activity;

/**
 * Alarm notices by email (extras email_open, Relation_mail1..5, Relation_mail_type_1..5).
 */
public class EmailNoticeActivity extends Activity {
}
