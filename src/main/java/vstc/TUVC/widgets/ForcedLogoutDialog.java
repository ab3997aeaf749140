package vstc.TUVC.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vstc.TUVC.client.R;

/**
 * Tells the user the account was signed in on another phone, when and on which; its button hands
 * over to the listener.
 */
public class ForcedLogoutDialog {

    /** The dialog's button was pressed. */
    public interface onButtonClickListenner {
        void onClick();
    }

    private final Context context;
    private Dialog dialog;
    private onButtonClickListenner listenner;

    public ForcedLogoutDialog(Context context) {
        this.context = context;
    }

    public void showDialog(String lastTime, String clientName) {
        dialog = new Dialog(context, R.style.MyAlertDialog);
        dialog.setContentView(R.layout.dialog_forced_logout);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_forced_logout)).setText(
                context.getString(R.string.forced_logout_text, lastTime, clientName));
        ((Button) dialog.findViewById(R.id.btn_forced_logout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listenner != null) {
                    listenner.onClick();
                }
            }
        });
        dialog.show();
    }

    public void setOnButtonClickListenner(onButtonClickListenner listenner) {
        this.listenner = listenner;
    }
}
