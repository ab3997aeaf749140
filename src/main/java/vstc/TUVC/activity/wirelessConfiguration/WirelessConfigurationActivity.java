package vstc.TUVC.activity.wirelessConfiguration;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.WifiUtils;

/**
 * The Wi-Fi wizard's start: asks for the password of the phone's current Wi-Fi in InputWifiDialog,
 * whose Sure leads on to the instructions. Next shows the dialog again after a cancel.
 */
public class WirelessConfigurationActivity extends GlobalActivity implements View.OnClickListener {

	private Context mContext;

	private RelativeLayout awc_back_relative;
	private Button awc_next_btn;

	private InputWifiDialog inputWifiDialog;
	private int cameratype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wireless_configuration);
		mContext = this;

		// Order matters: views first, then values (which opens the dialog), then listeners on
		// those views.
		initViews();

		initValues();

		initListener();
	}

	private void initViews() {
		awc_back_relative = (RelativeLayout) findViewById(R.id.awc_back_relative);
		awc_next_btn = (Button) findViewById(R.id.awc_next_btn);
	}

	private void initValues() {
		// A missing extra gives 0.
		cameratype = getIntent().getIntExtra("camera_type", 0);
		inputWifiDialog = new InputWifiDialog(mContext);
		// The dialog opens as soon as the screen is created.
		showInputWifi();
	}

	private void initListener() {
		awc_back_relative.setOnClickListener(this);
		awc_next_btn.setOnClickListener(this);
	}

	/** The router's MAC (BSSID) of the network the phone is on goes along as sendMac and currentBssid. */
	private void showInputWifi() {
		String bssid = WifiUtils.getBSSID(mContext);
		inputWifiDialog.showDialog(bssid, bssid, cameratype);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog does not outlive the screen's window.
		inputWifiDialog.cancelDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.awc_back_relative:
			finish();
			break;
		case R.id.awc_next_btn:
			// Reads the BSSID again, so a change of network since the first dialog is picked up.
			showInputWifi();
			break;
		default:
			break;
		}
	}
}
