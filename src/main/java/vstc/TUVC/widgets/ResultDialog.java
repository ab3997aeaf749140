/*
 * Full-screen dialog with one line of text chosen from the type and success flag. It is shown at
 * once and then closed by a task posted to the main thread's handler.
 */
package vstc.TUVC.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import vstc.TUVC.client.R;

/**
 * Short dialog telling the result of an action (type 2: saving a picture, 3: adding a device);
 * it closes itself after 1.5 s.
 */
public class ResultDialog extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView dr_text_tv;

    public ResultDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_result);
        dr_text_tv = (TextView) findViewById(R.id.dr_text_tv);
    }

    public void showDialog(int type, boolean ok) {
        // Any type other than 2 gets the add-device texts. For example, type 3 with ok false shows
        // result_add_failed, and so does type 7.
        int text = type == 2 ? (ok ? R.string.result_saved : R.string.result_save_failed)
                : (ok ? R.string.result_added : R.string.result_add_failed);
        dr_text_tv.setText(text);
        show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips the dismiss if the dialog was already closed within the 1.5 s.
                // Each call posts its own task, so if showDialog is called again within that time,
                // the earlier task can close the newer message early.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 1500);
    }
}
