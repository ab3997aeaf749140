/*
 * A ProgressDialog subclass that adds nothing; its one constructor passes the context straight to
 * the superclass.
 */
package vstc.TUVC.widgets.waterwave_progress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog of a download.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }
}
