package vstc.TUVC.widgets.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import vstc.TUVC.client.R;

/**
 * Asks the user to confirm an operation, its text chosen by type (1: the account's data changed,
 * sign out); the confirm button runs the caller's listener, cancel just closes.
 */
public class SwitchOperateDialog extends AlertDialog {

    private final Context context;

    public SwitchOperateDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void showDialog(int type, final View.OnClickListener onConfirm) {
        switch (type) {
            case 1:
                setMessage(context.getString(R.string.switch_operate_account_changed));
                break;
        }
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(R.string.sure), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirm.onClick(getButton(BUTTON_POSITIVE));
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
        show();
    }
}
