package vstc.TUVC.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base screen: on creation it sets its layout, finds its views, sets their listeners and then
 * fills them, in that order.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
