package vstc.TUVC.activity;

import android.os.Bundle;
import android.view.View;

import vstc.TUVC.GlobalFragmentActivity;
import vstc.TUVC.client.R;

/**
 * The home screen after login; the lock screen opens it with the login extras. Its toolbar is
 * kept in a static field for the pages that show or hide it.
 */
public class IHomeMainActivity extends GlobalFragmentActivity {

    public static View ahm_toolbar_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ihome_main);
        ahm_toolbar_linear = findViewById(R.id.ahm_toolbar_linear);
    }
}
