package vstc.TUVC.widgets.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import vstc.TUVC.client.R;

/**
 * Asks the user to confirm an operation, its text chosen by type (1: the account's data changed,
 * sign out; 4, 5, 6: the message filter has no alarm type, no camera, neither chosen); the confirm
 * button runs the caller's listener, cancel just closes.
 */
public class SwitchOperateDialog extends AlertDialog {

    private final Context context;

    public SwitchOperateDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void showDialog(int type, final View.OnClickListener onConfirm) {
        // Other types set no message and leave whatever an earlier call on this instance set.
        switch (type) {
            case 1:
                setMessage(context.getString(R.string.switch_operate_account_changed));
                break;
            case 4:
                setMessage(context.getString(R.string.filtrate_no_type));
                break;
            case 5:
                setMessage(context.getString(R.string.filtrate_no_camera));
                break;
            case 6:
                setMessage(context.getString(R.string.filtrate_no_choice));
                break;
        }
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(R.string.sure), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // onConfirm gets the confirm button as its view, and the dialog closes after it
                // runs.
                onConfirm.onClick(getButton(BUTTON_POSITIVE));
            }
        });
        // The cast selects the listener overload of setButton, since a bare null would be
        // ambiguous. Cancel only closes.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
        show();
    }
}
