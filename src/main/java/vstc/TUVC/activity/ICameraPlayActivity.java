package vstc.TUVC.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The camera's live-view screen. While it runs, {@link #instance} holds it; the fisheye renderer
 * draws only then.
 */
public class ICameraPlayActivity extends Activity {

    public static ICameraPlayActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer screen created before this onDestroy
        // keeps its place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
