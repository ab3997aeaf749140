package vstc.TUVC.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import vstc.TUVC.client.R;

/**
 * Tells the user the account was logged in elsewhere (when, on what); its button closes it and
 * tells the listener.
 */
public class ForcedLogoutDialog extends Dialog {

    public interface onButtonClickListenner {
        void onClick();
    }

    private onButtonClickListenner listenner;

    public ForcedLogoutDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forced_logout);
        setCancelable(false);
        findViewById(R.id.btn_forced_logout_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listenner != null) {
                    listenner.onClick();
                }
            }
        });
    }

    public void showDialog(String lastTime, String clientName) {
        ((TextView) findViewById(R.id.tv_forced_logout_msg)).setText(
                getContext().getString(R.string.forced_logout_msg, lastTime, clientName));
        show();
    }

    public void setOnButtonClickListenner(onButtonClickListenner listenner) {
        this.listenner = listenner;
    }
}
