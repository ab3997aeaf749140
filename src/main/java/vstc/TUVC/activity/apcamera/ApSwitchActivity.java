/*
 * The activity is its own click listener for both controls, and onClick picks the action by view
 * id. Views must be found before initListener attaches the listeners.
 */
package vstc.TUVC.activity.apcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;

/**
 * The AP-mode start: how to put the camera in hotspot mode; Next opens the hotspot search.
 */
public class ApSwitchActivity extends GlobalActivity implements View.OnClickListener {

    private Context mContext;

    private RelativeLayout aasw_back_relative;
    private Button aasw_next_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_switch);

        mContext = this;
        // initViews has to run before initListener, which would otherwise call setOnClickListener
        // on null fields.
        initViews();
        initListener();
    }

    private void initViews() {
        aasw_back_relative = (RelativeLayout) findViewById(R.id.aasw_back_relative);
        aasw_next_btn = (Button) findViewById(R.id.aasw_next_btn);
    }

    private void initListener() {
        aasw_back_relative.setOnClickListener(this);
        aasw_next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aasw_back_relative:
                finish();
                break;
            case R.id.aasw_next_btn:
                startActivity(new Intent(mContext, ApSearchActivity.class));
                // Finishing after the start takes this screen off the back stack, so Back on the
                // search screen skips the instructions.
                finish();
                break;
        }
    }
}
