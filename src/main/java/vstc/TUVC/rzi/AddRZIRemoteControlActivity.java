/*
 * Screen where the user picks a kind of device to add to the device given by the did and pwd
 * extras, showing one of three panels chosen by the int extra type. Each tapped item builds an
 * Intent for the next setup screen (RomoteControlMListActivity, MipcaActivityCapture or
 * SensorStartCodeActivity) and starts it for a result with request code 2001. The child's result
 * code then decides whether this screen finishes and what result it passes back to its own caller.
 * onCreate must run initView before initValues and initListener, because both use the views it
 * looks up.
 */
package vstc.TUVC.rzi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.client.camerset.SensorStartCodeActivity;
import vstc.TUVC.utilss.LogTools;

public class AddRZIRemoteControlActivity extends GlobalActivity {

    private ImageButton back;
    private TextView title_tv;
    /**
     * Device id and password from the launching Intent, passed unchanged to every child screen.
     */
    private String did, pwd;
    private String deviceType;
    /**
     * Read from the sensornum extra (0 when absent) and passed on as num to each sensor pairing
     * screen.
     */
    private int sensonNum = 0;
    /**
     * Result code from a child screen that makes this screen finish without setting a result of
     * its own.
     */
    private static final int TIMEOUT = 107;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rzi_remotecontroy);
        initView();
        initValues();
        initListener();
        backdata = new Intent();

    }

    /**
     * Looks up every view used later; an id missing from activity_rzi_remotecontroy would give
     * null and make initValues or initListener throw.
     */
    private void initView() {
        back = (ImageButton) findViewById(R.id.title_btn_left);
        title_tv = (TextView) findViewById(R.id.title_tv);
        add_infrared = (LinearLayout) findViewById(R.id.add_infrared);
        infrared_title = (LinearLayout) findViewById(R.id.infrared_title);
        tv = (LinearLayout) findViewById(R.id.click_tv);
        air = (LinearLayout) findViewById(R.id.click_ac);
        projector = (LinearLayout) findViewById(R.id.click_projector);
        stb = (LinearLayout) findViewById(R.id.click_stb);
        box = (LinearLayout) findViewById(R.id.click_box);
        fan = (LinearLayout) findViewById(R.id.click_fan);
        m_switch = (LinearLayout) findViewById(R.id.click_switch);
        add_zigbee = (LinearLayout) findViewById(R.id.add_zigbee);
        zigbee_title = (LinearLayout) findViewById(R.id.zigbee_title);
        bulb = (LinearLayout) findViewById(R.id.click_bulb);
        socket = (LinearLayout) findViewById(R.id.click_socket);
        curtain = (LinearLayout) findViewById(R.id.click_curtain);
        detector = (LinearLayout) findViewById(R.id.click_detector);

        add_rf = (LinearLayout) findViewById(R.id.add_rf);
        rf_title = (LinearLayout) findViewById(R.id.rf_title);
        rf_remote = (LinearLayout) findViewById(R.id.click_remote);
        rf_ma = (LinearLayout) findViewById(R.id.click_ma);
        rf_ir = (LinearLayout) findViewById(R.id.click_alarm_infrared);
        rf_smoke = (LinearLayout) findViewById(R.id.click_smoke);
        rf_siren = (LinearLayout) findViewById(R.id.click_Siren);
        rf_gas = (LinearLayout) findViewById(R.id.click_eeling);
        rf_shake = (LinearLayout) findViewById(R.id.click_shake);
        rf_curtains = (LinearLayout) findViewById(R.id.click_alam_curtains);
    }

    private void initValues() {
        did = getIntent().getStringExtra("did");
        pwd = getIntent().getStringExtra("pwd");
        deviceType = getIntent().getStringExtra("deviceType");
        sensonNum = getIntent().getIntExtra("sensornum", 0);
        // type is -1 when the extra is absent; only 0, 1 and 2 reveal a panel and set the title,
        // so any other value leaves the views as the layout defines them.
        type = getIntent().getIntExtra("type", -1);

        if (type == 0) {
            add_infrared.setVisibility(View.VISIBLE);
            title_tv.setText(R.string.rzi_red_remote);
        } else if (type == 1) {
            add_zigbee.setVisibility(View.VISIBLE);
            title_tv.setText(R.string.zigbee_device);
        } else if (type == 2) {
            add_rf.setVisibility(View.VISIBLE);
            title_tv.setText(R.string.rzi_r_device);
        }

    }


    /**
     * Container panels for the three device groups; initValues makes only the one that matches
     * type visible.
     */
    private LinearLayout add_infrared;
    private LinearLayout infrared_title;
    private LinearLayout add_zigbee;
    private LinearLayout zigbee_title;

    private LinearLayout tv, air, projector, stb, box, fan, m_switch, bulb, socket, curtain, detector;
    private LinearLayout add_rf, rf_title, rf_remote, rf_ma, rf_ir, rf_smoke, rf_siren, rf_gas, rf_shake, rf_curtains;
    /**
     * Group selector from the launching Intent, 0, 1 or 2 for the panels and -1 when missing.
     */
    private int type;
    private Intent backdata = null;

    /**
     * Every clickable item uses the same onClick handler class, which dispatches on the view id;
     * each view gets its own instance, but none of them keeps state.
     */
    private void initListener() {
        back.setOnClickListener(new onClick());
        tv.setOnClickListener(new onClick());
        air.setOnClickListener(new onClick());
        projector.setOnClickListener(new onClick());
        stb.setOnClickListener(new onClick());
        box.setOnClickListener(new onClick());
        bulb.setOnClickListener(new onClick());
        fan.setOnClickListener(new onClick());
        // curtain gets the listener, but onClick has no case for click_curtain, so a tap falls to
        // the default branch and shows the not-supported toast.
        curtain.setOnClickListener(new onClick());
        socket.setOnClickListener(new onClick());
        detector.setOnClickListener(new onClick());
        fan.setOnClickListener(new onClick());
        m_switch.setOnClickListener(new onClick());

        rf_remote.setOnClickListener(new onClick());
        rf_ma.setOnClickListener(new onClick());
        rf_ir.setOnClickListener(new onClick());
        rf_smoke.setOnClickListener(new onClick());
        rf_siren.setOnClickListener(new onClick());
        rf_gas.setOnClickListener(new onClick());
        rf_shake.setOnClickListener(new onClick());
        rf_curtains.setOnClickListener(new onClick());
    }

    /**
     * Turns the tapped view id into an Intent for the next setup step; each launching case copies
     * did and pwd and differs only in the target class and the extras that identify the kind of
     * device.
     */
    class onClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Intent intent = new Intent();
            switch (id) {
                // The title back button reports 2001 and finishes without launching anything,
                // which is why it returns instead of breaking to the shared start call.
                case R.id.title_btn_left:
                    setResult(2001);
                    finish();
                    return;
                // Appliance items open RomoteControlMListActivity with the appliance name as a
                // String type extra.
                case R.id.click_tv:
                    intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
                    intent.putExtra("type", "Tv");
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    break;
                case R.id.click_ac:
                    intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
                    intent.putExtra("type", "Air");
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    break;
                case R.id.click_projector:
                    intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
                    intent.putExtra("type", "Projector");
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    break;
                case R.id.click_stb:
                    intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
                    intent.putExtra("type", "STB");
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    break;
                case R.id.click_box:
                    intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
                    intent.putExtra("type", "Box");
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    break;
                case R.id.click_fan:
                    intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
                    intent.putExtra("type", "Fan");
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    break;
                case R.id.click_switch:
                    intent.setClass(AddRZIRemoteControlActivity.this, RomoteControlMListActivity.class);
                    intent.putExtra("type", "Switch");
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    break;
                // Bulb, socket and detector open MipcaActivityCapture with a numeric code carried
                // as a String type extra, not an int.
                case R.id.click_bulb:
                    intent.setClass(AddRZIRemoteControlActivity.this, MipcaActivityCapture.class);
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("type", "80");
                    break;
                case R.id.click_socket:
                    intent.setClass(AddRZIRemoteControlActivity.this, MipcaActivityCapture.class);
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("type", "71");
                    break;
                case R.id.click_detector:
                    intent.setClass(AddRZIRemoteControlActivity.this, MipcaActivityCapture.class);
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("type", "42");
                    break;
                // RF items open SensorStartCodeActivity with the code from getSensortype plus num;
                // the argument is not the item's order on screen, for example click_Siren passes 5
                // and gets "8", while click_eeling passes 4 and gets "4".
                case R.id.click_remote:
                    intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
                    intent.putExtra("type", getSensortype(0));
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("num", sensonNum);
                    break;
                case R.id.click_ma:
                    intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
                    intent.putExtra("type", getSensortype(1));
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("num", sensonNum);
                    break;
                case R.id.click_alarm_infrared:
                    intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
                    intent.putExtra("type", getSensortype(2));
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("num", sensonNum);
                    break;
                case R.id.click_smoke:
                    intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
                    intent.putExtra("type", getSensortype(3));
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("num", sensonNum);
                    break;
                case R.id.click_Siren:
                    intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
                    intent.putExtra("type", getSensortype(5));
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("num", sensonNum);
                    break;
                case R.id.click_eeling:
                    intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
                    intent.putExtra("type", getSensortype(4));
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("num", sensonNum);
                    break;
                case R.id.click_shake:
                    intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
                    intent.putExtra("type", getSensortype(6));
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("num", sensonNum);
                    break;
                case R.id.click_alam_curtains:
                    intent.setClass(AddRZIRemoteControlActivity.this, SensorStartCodeActivity.class);
                    intent.putExtra("type", getSensortype(7));
                    intent.putExtra("did", did);
                    intent.putExtra("pwd", pwd);
                    intent.putExtra("num", sensonNum);
                    break;
                // Any id without a case, such as click_curtain, only shows a toast and returns
                // before an activity is started.
                default:
                    Toast.makeText(AddRZIRemoteControlActivity.this, R.string.camera_function_notsupport, Toast.LENGTH_SHORT).show();
                    return;
            }
            // Every launch uses request code 2001; onActivityResult does not check it, so results
            // are handled by result code alone.
            startActivityForResult(intent, 2001);
        }
    }

    /**
     * The back key sets result 2001 just as the title button does, then leaves the key to the
     * superclass handling.
     */
    @Override
    public boolean onKeyDown(int keyCpde, KeyEvent event) {
        if (keyCpde == KeyEvent.KEYCODE_BACK) {
            setResult(2001);
        }
        return super.onKeyDown(keyCpde, event);
    }


    /**
     * Reacts to the child's result code: 2000 finishes with 2001, 2005 finishes with 100, TIMEOUT
     * (107) finishes with no result set here, and any other code keeps this screen open so the
     * user can pick again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogTools.e("requestCode****" + requestCode);
        if (resultCode == 2000) {
            setResult(2001);
            finish();
        } else if (resultCode == 2005) {
            setResult(100);
            finish();
            return;
        } else if (resultCode == TIMEOUT) {
            finish();
        }
    }

    // Maps the RF item position to the sensor type code sent to the device
    public String getSensortype(int type) {
        // Starts from "1", so any argument outside 0 to 7 yields "1"; for example 0 gives "7", 7
        // gives "11", and both 1 and -1 give "1".
        String Sensortype = "1";
        if (type == 0) {
            Sensortype = "7";
        } else if (type == 1) {
            Sensortype = "1";
        } else if (type == 2) {
            Sensortype = "2";
        } else if (type == 3) {
            Sensortype = "3";
        } else if (type == 4) {
            Sensortype = "4";
        } else if (type == 5) {
            Sensortype = "8";
        } else if (type == 6) {
            Sensortype = "9";
        } else if (type == 7) {
            Sensortype = "11";
        }
        return Sensortype;
    }

    private String getSystemVer(String did) {
        SharedPreferences sp = getSharedPreferences("system_firm", Context.MODE_PRIVATE);
        return sp.getString(did, "0");
    }
}
