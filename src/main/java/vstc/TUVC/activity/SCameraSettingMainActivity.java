package vstc.TUVC.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import vstc.TUVC.GlobalFragmentActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.fragment.SBasicSettingFragment;

/**
 * A camera's settings (extras cameraid, camera_name, camera_pwd, pppp_status): its basic settings
 * page under tabs; the other tabs (r2..r5) work only while the camera is online. Ends with 1010
 * when the camera reboots and 20 when the user deletes it.
 */
public class SCameraSettingMainActivity extends GlobalFragmentActivity {

    public RadioButton r2, r3, r4, r5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting_main);
        Intent intent = getIntent();
        // A missing extra gives 0.
        int status = intent.getIntExtra("pppp_status", 0);
        r2 = (RadioButton) findViewById(R.id.scsm_r2);
        r3 = (RadioButton) findViewById(R.id.scsm_r3);
        r4 = (RadioButton) findViewById(R.id.scsm_r4);
        r5 = (RadioButton) findViewById(R.id.scsm_r5);
        for (RadioButton tab : new RadioButton[]{r2, r3, r4, r5}) {
            // Only status 2 enables the other tabs; any other value, including a missing extra,
            // leaves r2..r5 disabled.
            tab.setEnabled(status == 2);
        }
        // The page gets the camera's values and this activity through its constructor.
        SBasicSettingFragment basic = new SBasicSettingFragment(intent.getStringExtra("cameraid"),
                intent.getStringExtra("camera_name"), intent.getStringExtra("camera_pwd"), status, this);
        getSupportFragmentManager().beginTransaction().replace(R.id.scsm_page, basic).commit();
    }
}
