package vstc.TUVC.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import vstc.TUVC.client.R;

/**
 * Small confirm dialog; the kind picks its text (4: no alarm type chosen, 5: no camera chosen,
 * 6: neither). OK closes it and runs the listener, Cancel only closes it.
 */
public class SwitchOperateDialog extends Dialog {

    public SwitchOperateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_switch_operate);
    }

    public void showDialog(int kind, final View.OnClickListener onConfirm) {
        int text;
        switch (kind) {
            case 4:
                text = R.string.filtrate_no_type;
                break;
            case 5:
                text = R.string.filtrate_no_camera;
                break;
            default:
                text = R.string.filtrate_no_choice;
                break;
        }
        ((TextView) findViewById(R.id.tv_switch_msg)).setText(text);
        findViewById(R.id.btn_switch_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm.onClick(v);
            }
        });
        findViewById(R.id.btn_switch_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
