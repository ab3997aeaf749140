/*
 * Builds a new AlertDialog on each showDialog call, using the context kept at construction. The
 * type picks the message and, for type 2, the button texts. Both buttons get listeners from one
 * factory, which dismisses the dialog and reports a fixed code to whatever callback is set when
 * the click happens.
 */
package vstc.TUVC.widgets.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import vstc.TUVC.able.ExitLoginCallBack;
import vstc.TUVC.client.R;

/**
 * A yes/no question; the callback gets 1 for no (cancel, exit) and 2 for yes (OK, try again).
 * Type 2: the AP search found no camera, exit or try again; type 4: reboot the device?
 */
public class ExitLoginDialog {

    private final Context context;
    private ExitLoginCallBack callBack;

    public ExitLoginDialog(Context context) {
        this.context = context;
    }

    public void setExitLoginCallback(ExitLoginCallBack callBack) {
        this.callBack = callBack;
    }

    public void showDialog(int type) {
        int message;
        int yes = R.string.str_ok;
        int no = R.string.str_cancel;
        switch (type) {
        case 2:
            message = R.string.ap_search_fail;
            yes = R.string.ap_search_retry;
            no = R.string.ap_search_exit;
            break;
        case 4:
            message = R.string.reboot_device_ask;
            break;
        // Types other than 2 and 4 show nothing and never reach the callback.
        default:
            return;
        }
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(yes, answer(2))
                .setNegativeButton(no, answer(1)).show();
    }

    /**
     * clickType is final so that each listener keeps its own fixed code: 2 for the positive button
     * and 1 for the negative one. With no callback set, a click only closes the dialog.
     */
    private DialogInterface.OnClickListener answer(final int clickType) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.exitLogin(clickType);
                }
            }
        };
    }
}
