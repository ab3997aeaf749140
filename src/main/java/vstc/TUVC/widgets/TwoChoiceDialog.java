/*
 * Full-screen dialog with two buttons. Either button closes it, and only the confirm button calls
 * twoChoiceSure, and only when a callback is set.
 */
package vstc.TUVC.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import vstc.TUVC.able.TwoChoiceCallBack;
import vstc.TUVC.client.R;

/**
 * Asks whether to save the picture; "Save" tells the callback.
 */
public class TwoChoiceDialog extends Dialog implements View.OnClickListener {

    private TwoChoiceCallBack callBack;

    public TwoChoiceDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_two_choice);
        findViewById(R.id.dtc_sure_btn).setOnClickListener(this);
        findViewById(R.id.dtc_cancel_btn).setOnClickListener(this);
    }

    public void setTwoChoiceCallBack(TwoChoiceCallBack callBack) {
        this.callBack = callBack;
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already gone when the callback runs, so anything
        // the callback opens does not appear beneath it.
        dismiss();
        if (v.getId() == R.id.dtc_sure_btn && callBack != null) {
            callBack.twoChoiceSure();
        }
    }
}
