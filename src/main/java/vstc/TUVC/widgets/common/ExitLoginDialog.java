package vstc.TUVC.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vstc.TUVC.able.ExitLoginCallBack;
import vstc.TUVC.client.R;

/**
 * A question with two answers; the callback gets 1 for the left (exit/cancel) answer and 2 for
 * the right one (retry/confirm). The type chooses the question: 2 = no camera found by the AP
 * search, exit or try again.
 */
public class ExitLoginDialog extends Dialog implements View.OnClickListener {

    private final TextView del_title_tv;
    private final Button del_cancel_btn;
    private final Button del_sure_btn;
    private ExitLoginCallBack exitLoginCallBack;

    public ExitLoginDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_exit_login);
        setCanceledOnTouchOutside(false);
        del_title_tv = (TextView) findViewById(R.id.del_title_tv);
        del_cancel_btn = (Button) findViewById(R.id.del_cancel_btn);
        del_sure_btn = (Button) findViewById(R.id.del_sure_btn);
        del_cancel_btn.setOnClickListener(this);
        del_sure_btn.setOnClickListener(this);
    }

    public void setExitLoginCallback(ExitLoginCallBack exitLoginCallBack) {
        this.exitLoginCallBack = exitLoginCallBack;
    }

    public void showDialog(int type) {
        if (type == 2) {
            del_title_tv.setText(R.string.ap_search_fail);
            del_cancel_btn.setText(R.string.ap_search_exit);
            del_sure_btn.setText(R.string.ap_search_retry);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (exitLoginCallBack != null) {
            exitLoginCallBack.exitLogin(v.getId() == R.id.del_sure_btn ? 2 : 1);
        }
    }
}
