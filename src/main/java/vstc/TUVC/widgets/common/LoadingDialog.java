package vstc.TUVC.widgets.common;

import android.app.ProgressDialog;
import android.content.Context;

import vstc.TUVC.client.R;

/**
 * A spinner with the "loading" text while a screen waits for the server.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
        setMessage(context.getString(R.string.loading));
    }

    public void showDialog() {
        show();
    }

    /**
     * Uses dismiss, not cancel, so no cancel listener fires. Calling it while hidden does nothing.
     */
    public void cancelDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
