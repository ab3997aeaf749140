/*
 * Full-screen dialog with a single-choice list of doorbell hotspot SSIDs and fields for a password
 * and a name. setBindSmartCallback must be called before any button press, because onClick calls
 * the callback directly. showDialog refills the adapter and checks row 0. Confirm reads the
 * checked row, closes the dialog and reports the choice; cancel reports nulls and false.
 */
package vstc.TUVC.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import vstc.TUVC.able.BindSmartCallBack;
import vstc.TUVC.bean.BindSmartBean;
import vstc.TUVC.client.R;

/**
 * Lists the doorbell hotspots found and asks which one to add, with the hotspot's password and
 * a name for the bell. The callback gets (hotspot, its password, name, the choice as an Intent,
 * true), or false when the user gives up.
 */
public class BindSmartDialog extends Dialog implements View.OnClickListener {

    private final ListView dbs_list;
    private final EditText dbs_pwd_et;
    private final EditText dbs_name_et;
    private final ArrayAdapter<String> adapter;
    private BindSmartCallBack callBack;

    public BindSmartDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.dialog_bind_smart);
        dbs_list = (ListView) findViewById(R.id.dbs_list);
        dbs_pwd_et = (EditText) findViewById(R.id.dbs_pwd_et);
        dbs_name_et = (EditText) findViewById(R.id.dbs_name_et);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice);
        dbs_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dbs_list.setAdapter(adapter);
        findViewById(R.id.dbs_sure_btn).setOnClickListener(this);
        findViewById(R.id.dbs_cancel_btn).setOnClickListener(this);
    }

    public void setBindSmartCallback(BindSmartCallBack callBack) {
        this.callBack = callBack;
    }

    /** Shows the hotspots, the first one chosen. */
    public void showDialog(ArrayList<BindSmartBean> list) {
        adapter.clear();
        for (BindSmartBean bean : list) {
            adapter.add(bean.getSSID());
        }
        // Row 0 is checked even when the list is empty. In that case onClick gets position 0
        // against a count of 0 and ignores the confirm.
        dbs_list.setItemChecked(0, true);
        show();
    }

    public void cancelDialog() {
        if (isShowing()) {
            cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dbs_cancel_btn) {
            callBack.bindSmart(null, null, null, null, false);
            return;
        }
        int position = dbs_list.getCheckedItemPosition();
        // Without a valid checked row the press is ignored and the dialog stays open. For example,
        // an empty list gives position 0 and count 0, so 0 >= 0 returns early.
        if (position == ListView.INVALID_POSITION || position >= adapter.getCount()) {
            return;
        }
        String ssid = adapter.getItem(position);
        String pwd = dbs_pwd_et.getText().toString();
        // Only the name is trimmed; the password is passed exactly as typed, spaces included.
        String name = dbs_name_et.getText().toString().trim();
        dismiss();
        // The Intent carries only the SSID and the name, as the extras ssid and name; the password
        // reaches the caller only through the callback's arguments.
        callBack.bindSmart(ssid, pwd, name, new Intent().putExtra("ssid", ssid).putExtra("name", name), true);
    }
}
