package vstc.TUVC;

import android.support.v4.app.Fragment;

/**
 * A page of a screen's menu: it fills its values and, where it has any, sets its listeners.
 */
public abstract class BaseMenuFragment extends Fragment {

    public abstract void initValues();

    public void initListener() {
    }
}
