/*
 * Menu of ways to add a network camera: Wi-Fi configuration, LAN search, manual add, AP mode and a
 * tutorial video, each opening its own screen. The "camera_type" extra decides through the static
 * type whether the AP option and its divider are shown. A "startTask" extra of 1 makes the screen
 * return result 201 and close at once.
 */
package vstc.TUVC.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.activity.apcamera.ApSwitchActivity;
import vstc.TUVC.activity.wirelessConfiguration.WirelessConfigurationActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.utilss.LogTools;

public class AAddNetCameraActivity extends GlobalActivity implements
		View.OnClickListener {
	private final String TAG = "AAddNetCameraActivity";
	private RelativeLayout aac_back_relative;
	private RelativeLayout adc_wificonfig_relative;
	private RelativeLayout adc_search_relative;
	private RelativeLayout aac_video_relative;
	private RelativeLayout adc_scan_relative;
	private Context mContext;
	private RelativeLayout adc_ap_relative;
	private int startTask = 0;
	/**
	 * Static, so it outlives each instance: when camera_type is neither 0 nor 1, the previous
	 * value stays. Example: a first launch with camera_type 1 hides AP, and a later launch without
	 * the extra (-1) still hides it.
	 */
	private static int type;
	private int cameratype;
	private View line;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addnetcamera);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}
	private void initViews() {
		aac_back_relative = (RelativeLayout) findViewById(R.id.aac_back_relative);
		adc_wificonfig_relative = (RelativeLayout) findViewById(R.id.adc_wificonfig_relative);
		adc_search_relative = (RelativeLayout) findViewById(R.id.adc_search_relative);
		adc_scan_relative = (RelativeLayout) findViewById(R.id.adc_scan_relative);
		adc_ap_relative = (RelativeLayout) findViewById(R.id.adc_ap_relative);
		aac_video_relative = (RelativeLayout) findViewById(R.id.aac_video_relative);
		line = findViewById(R.id.line);
	}

	private void initValues() {
		startTask = getIntent().getIntExtra("startTask", 0);
		// Defaults to -1 when the caller passes no camera_type.
		cameratype=getIntent().getIntExtra("camera_type", -1);
		LogTools.d(TAG, "cameratype:"+cameratype);
		if(cameratype==1){
			type=1;//添加摄像机界面不显示ap
		}else if(cameratype==0){
			type=0;
		}
		LogTools.d(TAG, "cameratype:"+cameratype+",type:"+type);
		// Type 1 hides the AP row and the divider; type 0 shows the divider and leaves the AP row
		// as the layout defines it.
		if(type==1){
			adc_ap_relative.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else if(type==0){
			line.setVisibility(View.VISIBLE);
		}
		// Runs after the views are set up; the caller gets result code 201 and this screen closes
		// before it is used.
		if (startTask == 1) {
			setResult(201);
			finish();
		}
	}

	private void initListener() {
		aac_back_relative.setOnClickListener(this);
		adc_wificonfig_relative.setOnClickListener(this);
		adc_search_relative.setOnClickListener(this);
		adc_scan_relative.setOnClickListener(this);
		adc_ap_relative.setOnClickListener(this);
		aac_video_relative.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aac_back_relative:
			finish();
			break;
		case R.id.aac_video_relative:
			Intent videoTeachIntent = new Intent(mContext,
					AAddCameraVideoTeachActivity.class);
			startActivity(videoTeachIntent);
			break;
		case R.id.adc_wificonfig_relative:
			Intent intentWireless = new Intent(mContext,
					WirelessConfigurationActivity.class);
			// Forwards cameratype unchanged, including -1 when none was given.
			intentWireless.putExtra("camera_type", cameratype);
			startActivity(intentWireless);
			break;
		case R.id.adc_search_relative:
			Intent intentLanSearch = new Intent(mContext,
					ALanNetSearchCameraActivity.class);
			startActivity(intentLanSearch);
			break;
		case R.id.adc_scan_relative:
			Intent intent = new Intent(this, AHandAddCameraActivity.class);
			startActivity(intent);
			break;
		case R.id.adc_ap_relative:
			Intent intentAp = new Intent(this, ApSwitchActivity.class);
			startActivity(intentAp);
			// The AP entry also closes this menu, then falls into default, which only breaks.
			finish();
		default:
			break;
		}
	}
}
