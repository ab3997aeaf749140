/*
 * Full-screen dialog that lists camera hotspots by SSID and starts the AP bind screen for the one
 * tapped. showDialog must run before any tap, because it stores the camera list and host activity
 * that onItemClick reads. It also fills in the phone's current Wi-Fi name and the password saved
 * for it, and builds the rows. A tap packs the chosen hotspot SSID, the typed hotspot password,
 * the current SSID and the typed Wi-Fi password into an Intent, then closes the dialog and
 * replaces the host activity.
 */
package vstc.TUVC.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vstc.TUVC.activity.apcamera.ApSearchBindActivity;
import vstc.TUVC.bean.IPCBean;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utils.WifiUtils;

/**
 * Lists the camera hotspots found; the user gives the hotspot's password and the password of
 * the phone's Wi-Fi, then picks a hotspot: the bind screen joins it and hands the camera that
 * Wi-Fi.
 */
public class ApIpcListDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final Context mContext;
    private final ListView dail_list;
    private final TextView dail_wifi_name_tv;
    private final EditText dail_ipc_pwd_et;
    private final EditText dail_wifi_pwd_et;
    /**
     * ipcLists, host and ssid stay null until showDialog sets them. A row position indexes
     * ipcLists directly, because the adapter's names are built in the list's order.
     */
    private List<IPCBean> ipcLists;
    private Activity host;
    private String ssid;

    public ApIpcListDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        setContentView(R.layout.dialog_ap_ipc_list);
        dail_list = (ListView) findViewById(R.id.dail_list);
        dail_wifi_name_tv = (TextView) findViewById(R.id.dail_wifi_name_tv);
        dail_ipc_pwd_et = (EditText) findViewById(R.id.dail_ipc_pwd_et);
        dail_wifi_pwd_et = (EditText) findViewById(R.id.dail_wifi_pwd_et);
        dail_list.setOnItemClickListener(this);
        findViewById(R.id.dail_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog(ArrayList<IPCBean> list, Activity activity) {
        ipcLists = list;
        host = activity;
        ssid = WifiUtils.getCurrentSSID(mContext);
        dail_wifi_name_tv.setText(ssid);
        // Prefills whatever MySharedPreferenceUtil holds for the current SSID; the user can edit
        // it before tapping a hotspot.
        dail_wifi_pwd_et.setText(MySharedPreferenceUtil.getD1Info(mContext, ssid));
        List<String> names = new ArrayList<String>();
        for (IPCBean bean : list) {
            names.add(bean.getSSID());
        }
        dail_list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, ApSearchBindActivity.class);
        intent.putExtra("IPCSSID", ipcLists.get(position).getSSID());
        intent.putExtra("IPCSSIDPwd", dail_ipc_pwd_et.getText().toString());
        intent.putExtra("SSID", ssid);
        intent.putExtra("SSIDPwd", dail_wifi_pwd_et.getText().toString());
        // The dialog is dismissed before the host finishes, so it is not left attached to the
        // window of a finishing activity.
        dismiss();
        host.startActivity(intent);
        host.finish();
    }
}
