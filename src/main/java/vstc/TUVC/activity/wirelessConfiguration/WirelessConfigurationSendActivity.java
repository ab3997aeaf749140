/*
 * Screen on the manual route that plays a voice prompt chosen by language and waits for the send
 * button. When pressed, it checks that the phone is on Wi-Fi. If not, it opens
 * NoConnectWifiActivity. Otherwise it opens WirelessSearchActivity and forwards all extras it
 * received, including intentFlag and resultString. The prompt is stopped before leaving and when
 * the activity is destroyed.
 */
package vstc.TUVC.activity.wirelessConfiguration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.LinkCameraMediaplay;
import vstc.TUVC.utils.WifiUtils;
import vstc.TUVC.utilss.LanguageUtil;

public class WirelessConfigurationSendActivity extends GlobalActivity implements View.OnClickListener {

    private static final String TAG = "WirelessConfigurationActivity";

    private Context				mContext;
    private RelativeLayout awcs_back_relative;
    private Button              awcs_send_btn;
    
	private String ssidName;
	private String ssidPwd;
	/**
	 * Read from the "resultString" extra; ScanInstructionActivity does not set it, so on that
	 * route it is null.
	 */
	private String resultString;
	private String currentBssid;
	private int cameratype;
	private String sendMac;
	/**
	 * 0 when the extra is missing, otherwise the route flag from ScanInstructionActivity.
	 */
	private int intentFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wireless_configuration_send);
		mContext = this;
		
		initViews();
		
		initValues();
		
		initListener();
	}
	
	private void initViews(){
		awcs_back_relative=(RelativeLayout)findViewById(R.id.awcs_back_relative);
		awcs_send_btn=(Button)findViewById(R.id.awcs_send_btn);
		
	}
	
	private void initValues(){
        Intent intent = getIntent();
        ssidName = intent.getStringExtra("ssidName");
        ssidPwd = intent.getStringExtra("ssidPwd");
        currentBssid = intent.getStringExtra("currentBssid");
        sendMac = intent.getStringExtra("sendMac");
        resultString = intent.getStringExtra("resultString");
		cameratype = getIntent().getIntExtra("camera_type", 0);
		intentFlag = getIntent().getIntExtra("intentFlag", 0);
		
		// The first match wins: lunar setting, then Russian, then Korean, else English.
		if (LanguageUtil.isLunarSetting()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(mContext, R.raw.phone_close_camera);
		}else if (LanguageUtil.isRueeLanguage()) {
			LinkCameraMediaplay.getInstance().startPlayerMedia(mContext, R.raw.phone_close_camera_ru);
		}else if (LanguageUtil.isKRLanguage()){
			LinkCameraMediaplay.getInstance().startPlayerMedia(mContext,R.raw.phone_close_camera_kr);
		}else{
			LinkCameraMediaplay.getInstance().startPlayerMedia(mContext,R.raw.phone_close_camera_en);
		}
	}
	
	private void initListener(){
		awcs_back_relative.setOnClickListener(this);
		awcs_send_btn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the prompt so it does not keep playing after this screen is gone.
		LinkCameraMediaplay.getInstance().stopPlayerMedia();
	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {
		case R.id.awcs_back_relative:
			finish();
			break;
		case R.id.awcs_send_btn:
			// The prompt is stopped in both branches. Because this activity is not finished and
			// initValues runs only in onCreate, coming back here does not replay the prompt.
			if (!WifiUtils.isWifiConnected(mContext)) {
				LinkCameraMediaplay.getInstance().stopPlayerMedia();
				Intent intentNoWifi = new Intent(mContext, NoConnectWifiActivity.class);
				startActivity(intentNoWifi);
			} else {
				LinkCameraMediaplay.getInstance().stopPlayerMedia();
				Intent intent = new Intent(mContext, WirelessSearchActivity.class);
				intent.putExtra("ssidName", ssidName);
				intent.putExtra("ssidPwd", ssidPwd);
				intent.putExtra("currentBssid", currentBssid);
				intent.putExtra("sendMac", sendMac);
				intent.putExtra("camera_type", cameratype);
				intent.putExtra("intentFlag", intentFlag);
				intent.putExtra("resultString", resultString);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
