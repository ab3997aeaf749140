/*
 * A non-cancelable dialog from layout dialog_set_progress; setProgress keeps its bar and its
 * percent label showing the same value.
 */
package vstc.TUVC.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import vstc.TUVC.client.R;

/**
 * A download progress dialog: a bar and the percentage.
 */
public class CustomSetProgressDialog extends Dialog {

    private final ProgressBar bar;
    private final TextView percent;

    public CustomSetProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_set_progress);
        setCancelable(false);
        bar = (ProgressBar) findViewById(R.id.pb_set_progress);
        percent = (TextView) findViewById(R.id.tv_set_progress);
    }

    /** 0 to 100. */
    public void setProgress(int progress) {
        // Both views take the same number, so 42 sets the bar to 42 and the label to "42%".
        bar.setProgress(progress);
        percent.setText(progress + "%");
    }
}
