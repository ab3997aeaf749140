/*
 * Activity base for the MVP screens. onCreate builds the layout, takes the presenter from the
 * subclass, attaches this activity as its view, then runs initData and setListenner in that order;
 * onDestroy detaches the view again. Loading and message calls from the presenter go to one reused
 * ProgressDialog and a short Toast.
 */
package vstc.TUVC.mvp.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Base activity that wires a presenter to itself as the view; subclasses supply the presenter,
 * layout, data and listeners, and what the back key does.
 */
public abstract class BaseMvpActivity<P extends Presenter<V>, V extends BaseMvpView> extends FragmentActivity implements BaseMvpView {

    protected P presenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        presenter = bindPresenter();
        // The cast is unchecked, so a subclass must itself implement V; attaching before initData
        // lets that method already use the presenter.
        presenter.attachView((V) this);
        initData();
        setListenner();
    }

    public abstract P bindPresenter();

    public abstract void setContentView();

    public abstract void initData();

    public abstract void setListenner();

    public abstract void onKeyBack();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyBack();
            // The back key is consumed, so the activity does not finish on its own; onKeyBack
            // decides what happens.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLoding(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideLoding() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
