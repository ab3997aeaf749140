package vstc.TUVC.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import vstc.TUVC.client.R;
import vstc.TUVC.service.BridgeService;

/**
 * Tells the user that the account was signed in on another client, which ended this login; its
 * button signs out to the start screen, then tells the listener, if one is set.
 */
public class ForcedLogoutDialog extends AlertDialog {

    /** The dialog's button was pressed. */
    public interface onButtonClickListenner {
        void onClick();
    }

    private final Context context;
    private onButtonClickListenner listenner;

    public ForcedLogoutDialog(Context context) {
        super(context);
        this.context = context;
    }

    /** lastTime and clientName: when and on what the other login happened. */
    public void showDialog(String lastTime, String clientName) {
        setTitle(R.string.forced_logout_title);
        // The message string takes the client name first and the time second.
        setMessage(context.getString(R.string.forced_logout_msg, clientName, lastTime));
        // Not cancelable, so the only way out is the button, and that always signs out.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, context.getString(R.string.sure), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sign-out runs first, so the listener is called after the session has ended.
                BridgeService.SignOut(context, true);
                if (listenner != null) {
                    listenner.onClick();
                }
            }
        });
        show();
    }

    public void setOnButtonClickListenner(onButtonClickListenner listenner) {
        this.listenner = listenner;
    }
}
