package vstc.TUVC.activity;

import android.widget.ImageView;

import vstc.TUVC.GlobalFragmentActivity;

/**
 * The home screen after login; the lock screen opens it with the login extras.
 */
public class IHomeMainActivity extends GlobalFragmentActivity {

    /** The toolbar's add button; hidden while a device is being added. */
    public static ImageView ihmtb_add_iv;
}
