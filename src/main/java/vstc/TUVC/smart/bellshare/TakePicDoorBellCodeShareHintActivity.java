/*
 * Hint screen shown before sharing a doorbell by QR code. Back closes it; Next opens
 * TakePicDoorBellCodeShareScanActivity and finishes this screen.
 */
package vstc.TUVC.smart.bellshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;

/**
 * @param 分享门铃-提示二维码分享界面
 */

public class TakePicDoorBellCodeShareHintActivity extends GlobalActivity implements View.OnClickListener{

    private final String TAG = "TakePicDoorBellCodeShareHintActivity";

    private RelativeLayout atdcsh_back_relative;
    private Button atdcsh_btn_next;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or findViewById returns nothing to bind
        // listeners to.
        setContentView(R.layout.activity_takepic_doorbell_codeshare_hint);
        mContext = this;

        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        atdcsh_back_relative = (RelativeLayout) findViewById(R.id.atdcsh_back_relative);
        atdcsh_btn_next = (Button) findViewById(R.id.atdcsh_btn_next);
    }

    private void initValues() {

    }

    private void initListener() {
        atdcsh_back_relative.setOnClickListener(this);
        atdcsh_btn_next.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atdcsh_back_relative:
                finish();
                break;

            case R.id.atdcsh_btn_next:
                Intent intentScan = new Intent(mContext,TakePicDoorBellCodeShareScanActivity.class);
                startActivity(intentScan);
                // Finishing right after starting the scan screen removes this hint from the back
                // stack, so pressing back from the scanner skips it.
                finish();
                break;
            default:
                break;
        }
    }
}
