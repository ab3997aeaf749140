package vstc.TUVC.widgets;

import android.app.Dialog;
import android.content.Context;

import vstc.TUVC.client.R;

/**
 * Short dialog telling the result of an action.
 */
public class ResultDialog extends Dialog {

    public ResultDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
    }
}
