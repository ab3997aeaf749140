package vstc.TUVC.activity;

import vstc.TUVC.GlobalFragmentActivity;

/**
 * The home screen after login; the lock screen opens it with the login extras.
 */
public class IHomeMainActivity extends GlobalFragmentActivity {
}
