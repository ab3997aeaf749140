package vstc.TUVC.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import vstc.TUVC.GlobalFragmentActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.fragment.MeuAllAlamMessageFragment;

/**
 * The home screen after login; the lock screen opens it with the login extras. It shows the
 * alarm messages page under its toolbar; the toolbar and its add button are kept in static
 * fields for the pages that show or hide them.
 */
public class IHomeMainActivity extends GlobalFragmentActivity {

    /**
     * Static and set in onCreate, so these point at the views of the home screen created most
     * recently.
     */
    public static View ahm_toolbar_linear;
    /** The toolbar's add button; hidden while a device is being added. */
    public static ImageView ihmtb_add_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ihome_main);
        ahm_toolbar_linear = findViewById(R.id.ahm_toolbar_linear);
        ihmtb_add_iv = (ImageView) findViewById(R.id.ihmtb_add_iv);
        // Added only on a fresh start. After recreation the fragment manager restores the page,
        // and adding it again would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.ahm_content, new MeuAllAlamMessageFragment()).commit();
        }
    }
}
