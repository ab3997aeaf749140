/*
 * Receives the network name, password, BSSID, sendMac and camera type from InputWifiDialog and
 * shows the instruction text. It offers two routes, each passing these five values on unchanged.
 * The next button opens WirelessScanActivity with intentFlag 2. Tapping the hint text opens
 * WirelessConfigurationSendActivity with intentFlag 1.
 */
package vstc.TUVC.activity.wirelessConfiguration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;

public class ScanInstructionActivity extends GlobalActivity implements View.OnClickListener {

	private final String TAG = "ScanInstructionActivity";
	
	private Context mContext;
	
	private RelativeLayout asi_back_relative;
	private TextView asi_hand_add_tv;
	private Button asi_btn_next;
	
	/**
	 * These fields copy the incoming extras; a string is null and camera type is 0 when the extra
	 * is missing.
	 */
	private int cameratype;
	private String ssidName;
	private String ssidPwd;
	private String currentBssid;
	private String sendMac;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_instruction);
		
		mContext = this;
		
		initViews();
		
		initValues();
		
		initListener();
	}
	
	private void initViews(){
		asi_back_relative = (RelativeLayout)findViewById(R.id.asi_back_relative);
		asi_hand_add_tv = (TextView)findViewById(R.id.asi_hand_add_tv);
		asi_btn_next = (Button)findViewById(R.id.asi_btn_next);
	}
	
	private void initValues(){
		Intent intent = getIntent();
		ssidName = intent.getStringExtra("ssidName");
		ssidPwd = intent.getStringExtra("ssidPwd");
		currentBssid = intent.getStringExtra("currentBssid");
		sendMac = intent.getStringExtra("sendMac");

        cameratype = getIntent().getIntExtra("camera_type", 0);

		// Colors the last five characters of the hint; for a 20-character hint that is indices 15
		// to 20. The same view is the tap target for the manual route.
		SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.scan_instruction_hint2));
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#01BCEA")),
				(getResources().getString(R.string.scan_instruction_hint2).toString().length() - 5),
				(getResources().getString(R.string.scan_instruction_hint2).toString().length()),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		asi_hand_add_tv.setText(style);

	}
	
	private void initListener(){
		asi_back_relative.setOnClickListener(this);
		asi_btn_next.setOnClickListener(this);
		asi_hand_add_tv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.asi_back_relative:
			finish();
			break;
		case R.id.asi_btn_next:
			Intent intentScan = new Intent(mContext, WirelessScanActivity.class);
			intentScan.putExtra("ssidName", ssidName);
			intentScan.putExtra("ssidPwd", ssidPwd);
			intentScan.putExtra("currentBssid", currentBssid);
			intentScan.putExtra("sendMac", sendMac);
			intentScan.putExtra("camera_type", cameratype);
			// Flag 2 tells the next screen that the scan route was taken.
			intentScan.putExtra("intentFlag", 2);
			startActivity(intentScan);
			break;
		case R.id.asi_hand_add_tv:
			Intent intent = new Intent (mContext,WirelessConfigurationSendActivity.class);
			intent.putExtra("ssidName", ssidName);
			intent.putExtra("ssidPwd", ssidPwd);
			intent.putExtra("currentBssid", currentBssid);
			intent.putExtra("sendMac", sendMac);
			intent.putExtra("camera_type", cameratype);
			// Flag 1 marks the manual route; WirelessConfigurationSendActivity forwards it to
			// WirelessSearchActivity.
			intent.putExtra("intentFlag", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
