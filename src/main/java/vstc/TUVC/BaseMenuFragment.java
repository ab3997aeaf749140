package vstc.TUVC;

import android.support.v4.app.Fragment;

/**
 * Base of the menu and settings pages: a page fills in its values, then sets its listeners.
 */
public class BaseMenuFragment extends Fragment {

    /**
     * Runs before initListener; empty here, so a page overrides only what it needs.
     */
    public void initValues() {
    }

    public void initListener() {
    }
}
