package vstc.TUVC.activity;

import android.app.Activity;

/**
 * Binding a phone number to the account (extra "type"); it sets RESULT_OK once the phone is
 * bound. Its screen is not part of this client yet.
 */
public class UBindPhoneSendCodeActivity extends Activity {
}
