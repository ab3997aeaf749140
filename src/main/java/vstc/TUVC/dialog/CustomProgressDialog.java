/*
 * A non-cancelable spinner dialog with a timer: show() arms a delayed task on the main looper and
 * dismiss() disarms it. If the task fires while the dialog is still showing, it dismisses the
 * dialog and then passes it to the listener.
 */
package vstc.TUVC.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * A spinner shown while a long job runs; if it is still showing when its time is up, it closes
 * and tells its listener.
 */
public class CustomProgressDialog extends Dialog {

    public interface OnTimeOutListener {
        void onTimeOut(Dialog dialog);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int timeoutMs;
    private final OnTimeOutListener listener;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // This check keeps a run that comes after the dialog has closed from calling the
            // listener.
            if (isShowing()) {
                dismiss();
                listener.onTimeOut(CustomProgressDialog.this);
            }
        }
    };

    private CustomProgressDialog(Context context, int timeoutMs, OnTimeOutListener listener) {
        super(context);
        this.timeoutMs = timeoutMs;
        this.listener = listener;
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public static CustomProgressDialog createDialog(Context context, int timeoutMs, OnTimeOutListener listener) {
        return new CustomProgressDialog(context, timeoutMs, listener);
    }

    @Override
    public void show() {
        super.show();
        // Clearing first makes a second show restart the timer instead of queueing a second
        // time-out.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, timeoutMs);
    }

    @Override
    public void dismiss() {
        // Removing the task means a dialog closed before its time never reports a time-out.
        handler.removeCallbacks(timeout);
        super.dismiss();
    }
}
