/*
 * Full-screen dialog whose two buttons both report to one listener: the settings button passes
 * true and the retry button passes false.
 */
package vstc.TUVC.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import vstc.TUVC.client.R;

/**
 * Tells that no doorbell hotspot was found, and offers the Wi-Fi settings (onFinsh(true)) or
 * another search (onFinsh(false)).
 */
public class BindWifiDialog extends Dialog implements View.OnClickListener {

    public interface onSelectListennner {
        void onFinsh(boolean goSettings);
    }

    private onSelectListennner listener;

    public BindWifiDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_bind_wifi);
        findViewById(R.id.dbw_settings_btn).setOnClickListener(this);
        findViewById(R.id.dbw_retry_btn).setOnClickListener(this);
    }

    public void setOnSelectListenner(onSelectListennner listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the settings button counts as retry. The dialog does not close itself
        // here, and the listener is called directly, so it must be set before a click.
        listener.onFinsh(v.getId() == R.id.dbw_settings_btn);
    }
}
