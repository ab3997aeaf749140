package vstc.TUVC.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base activity of the plain screens: sets the layout, finds the views, sets the listeners, then
 * loads the data.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must exist before views are found, views before listeners
        // are set on them, and data last, so it fills views already wired.
        setContentView();
        initView();
        setListenner();
        initData();
    }

    public abstract void setContentView();

    public abstract void initView();

    public abstract void setListenner();

    public abstract void initData();
}
