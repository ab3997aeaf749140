/*
 * The constructor builds the whole dialog. It loads the layout, puts the end date in place of each
 * "******" in the date text, and wires the buy and close buttons.
 */
package vstc.TUVC.widgets.recordsliderview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vstc.TUVC.client.R;

/**
 * The automatic renewal offer with the date the service ends ("******" in the text); buying goes
 * on (onFinish), closing cancels (onCancle).
 */
public class CloudAutoBuyDialog extends Dialog {

    public CloudAutoBuyDialog(Context context, int theme, String date, final DialogListenner listenner) {
        super(context, theme);
        setContentView(R.layout.dialog_cloud_buy_auto);
        TextView text = (TextView) findViewById(R.id.tv_renew_date);
        // If the layout text has no placeholder, the date does not appear.
        text.setText(text.getText().toString().replace("******", date));
        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Both buttons pass the same empty tag and flag 0, so the listener tells them
                // apart only by which method is called.
                listenner.onFinish("", 0);
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listenner.onCancle("", 0);
            }
        });
    }
}
