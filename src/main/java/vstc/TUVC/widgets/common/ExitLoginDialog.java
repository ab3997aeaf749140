package vstc.TUVC.widgets.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import vstc.TUVC.able.ExitLoginCallBack;
import vstc.TUVC.client.R;

/**
 * A yes/no question; the callback gets 1 for no (cancel) and 2 for yes. Type 4 asks whether to
 * reboot the device.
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
        switch (type) {
        case 4:
            message = R.string.reboot_device_ask;
            break;
        default:
            return;
        }
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(R.string.str_ok, answer(2))
                .setNegativeButton(R.string.str_cancel, answer(1)).show();
    }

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
