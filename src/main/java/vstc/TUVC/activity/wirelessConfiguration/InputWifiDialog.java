/*
 * Shows a full-screen dialog where the user confirms the phone's current Wi-Fi network and types
 * its password before camera setup goes on. A showDialog call fills in the network name and any
 * stored password, shows a link to the system Wi-Fi settings when WifiUtils judges the network to
 * be 5 GHz, and opens the soft keyboard after a short delay. What the buttons do depends on the
 * class of the hosting Activity. Under WirelessConfigurationActivity a valid password is saved and
 * ScanInstructionActivity is started with the network details. Under WirelessSearchActivity the
 * result goes back through the InputWifiCallBack, with code 1 for cancel and 2 for confirm. The
 * context given to the constructor must be an Activity, because onClick casts it.
 */
package vstc.TUVC.activity.wirelessConfiguration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vstc.TUVC.able.InputWifiCallBack;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.LinkCameraMediaplay;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utils.StringUtils;
import vstc.TUVC.utils.ToastUtils;
import vstc.TUVC.utils.WifiUtils;
import vstc.TUVC.utilss.LogTools;

public class InputWifiDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = "wireless";
	private Context mContext;
	
	/**
	 * Read again from WifiUtils at each showDialog, so it follows the network the phone is on at
	 * that moment.
	 */
	private String currentSSID;
	/**
	 * Set only by the three-argument showDialog and passed on to the next screen unchanged.
	 */
	private String currentBssid;
	
	private TextView diw_wifi_name_tv;
	private EditText diw_wifi_pwd_et;
	private TextView diw_switch_tv;
	
	private Button diw_cancel_btn;
	private Button diw_sure_btn;
	private InputWifiCallBack inputWifiCallBack;
	
	/**
	 * The password stored under currentSSID, used to prefill the field and to place the cursor.
	 */
	private String ssidPwd;
	/**
	 * Set only by the three-argument showDialog; the no-argument overload keeps the previous
	 * value, which is null before the first such call. Non-null is what allows the password to be
	 * saved on confirm.
	 */
	private String sendMac;
	/**
	 * The last trimmed text taken from the password field; cancel under WirelessSearchActivity
	 * passes this value, which is still null if confirm was never pressed.
	 */
	private String wifiPwd;
	private int cameratype;

	/**
	 * Views are found and listeners attached here, but the name and password are filled only by
	 * initValues, so the dialog should be opened through showDialog rather than show().
	 */
	public InputWifiDialog(Context context) {
		super (context,R.style.Theme_Light_FullScreenDialogAct);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_input_wifi);
		Window window = getWindow();
	    window.setGravity(Gravity.CENTER);
	    window.getAttributes().alpha = 1.0f;
	    setCanceledOnTouchOutside(false);
		
	    mContext = context;
	    
	    initViews();
	    
	    initListener();
	}
	
	private void initViews(){
		diw_wifi_name_tv = (TextView) findViewById(R.id.diw_wifi_name_tv);
		diw_wifi_pwd_et = (EditText) findViewById(R.id.diw_wifi_pwd_et);
		diw_switch_tv =(TextView) findViewById(R.id.diw_switch_tv);
		diw_cancel_btn=(Button)findViewById(R.id.diw_cancel_btn);
		diw_sure_btn=(Button)findViewById(R.id.diw_sure_btn);
	}
	
	private void initValues(){
		currentSSID = WifiUtils.getCurrentSSID(mContext);
		diw_wifi_name_tv.setText(currentSSID);
		
		// Stored passwords are keyed by SSID, so each network brings back its own saved password.
		ssidPwd = MySharedPreferenceUtil.getD1Info(mContext,currentSSID);
		if(!StringUtils.isEmpty(ssidPwd)){
			diw_wifi_pwd_et.setText(ssidPwd);
		}
		
		
		if(WifiUtils.is5GWifi(mContext,currentSSID)){
			diw_switch_tv.setVisibility(View.VISIBLE);
			// The grey part is the hint and the blue part reads as a link; tapping the whole view
			// opens the system Wi-Fi settings in onClick.
			String tipsStr = "<font color=\"#939393\">"
							+ mContext.getResources().getString(R.string.config_wifi_hint)
							+ "</font><font color=\"#2ec6f6\">"
							+ mContext.getResources().getString(R.string.switch_wifi) + "</font>";
		    diw_switch_tv.setText(Html.fromHtml(tipsStr));
		}else{
			diw_switch_tv.setVisibility(View.GONE);
		}
		
	}
	
	private void initListener(){
		diw_switch_tv.setOnClickListener(this);
		diw_cancel_btn.setOnClickListener(this);
		diw_sure_btn.setOnClickListener(this);
	}
	
	public void cancelDialog(){
		// The check makes this a no-op when the dialog is already hidden.
		if(InputWifiDialog.this.isShowing()){
			InputWifiDialog.this.cancel();
		}
	}
	
	public void showDialog(String sendMac, String currentBssid, int cameratype){
		// The arguments are stored before showing because onClick forwards them to
		// ScanInstructionActivity.
		this.sendMac = sendMac;
		this.currentBssid = currentBssid;
		this.cameratype = cameratype;
		initValues();
		
		// Puts the cursor after the prefilled password so typing appends to it.
		diw_wifi_pwd_et.setSelection(ssidPwd.length());
		
		// The 150 ms delay lets the dialog window appear first; toggleSoftInput then opens the
		// keyboard if it is closed.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 150);
		
		super.show();
	}
	
	/**
	 * Same as the three-argument overload, but it keeps the sendMac, currentBssid and cameratype
	 * left by an earlier call.
	 */
	public void showDialog(){
		initValues();
		
		diw_wifi_pwd_et.setSelection(ssidPwd.length());
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 150);
		
		super.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.diw_switch_tv:
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			mContext.startActivity(intent);
			break;
		case R.id.diw_cancel_btn:
			cancelDialog();
			// Only WirelessSearchActivity is told about a cancel, with result code 1.
			if(((Activity)mContext).getClass() == WirelessSearchActivity.class){
				if(inputWifiCallBack != null){
					inputWifiCallBack.inputWifi(1,wifiPwd);
				}
			}
			break;
		case R.id.diw_sure_btn:
			if(((Activity)mContext).getClass() == WirelessConfigurationActivity.class){
				LogTools.d(TAG, "无线配置确定");
				wifiPwd = diw_wifi_pwd_et.getText().toString().trim();

				// An empty password is accepted, while 1 to 7 or more than 64 characters is
				// rejected with a toast and the dialog stays open. For example, "abc" (3) is
				// rejected and "abcdefgh" (8) goes on.
				if (wifiPwd.length() > 64) {
					ToastUtils.showToast(mContext,
							mContext.getResources().getString(R.string.sonic_pwd_toolongsixf));
					return;
				} else if(wifiPwd.length() >0 &&  wifiPwd.length() < 8){
					ToastUtils.showToast(mContext,
							mContext.getResources().getString(R.string.apmode_reset_wifipw));
					return;
				}else{
					// Stops any voice prompt that is playing before leaving for the next screen.
					LinkCameraMediaplay.getInstance().stopPlayerMedia();
					cancelDialog();
					// The password is remembered only when sendMac is set, and the SSID is also
					// stored under "save_wireless_ssid".
					if(sendMac!=null){
						MySharedPreferenceUtil.saveD1Info(mContext, currentSSID, wifiPwd);
						MySharedPreferenceUtil.putString(mContext, "save_wireless_ssid", currentSSID);
					}
				}

//				进入无线配置
				Intent intentInstruction = new Intent(mContext,ScanInstructionActivity.class);
				// These extra keys are the ones ScanInstructionActivity reads in its initValues.
				intentInstruction.putExtra("ssidName", currentSSID);
				intentInstruction.putExtra("ssidPwd", wifiPwd);
				intentInstruction.putExtra("currentBssid",currentBssid);
				intentInstruction.putExtra("sendMac",sendMac);
				intentInstruction.putExtra("camera_type",cameratype);
				// The password is masked in the log while the other values are written in full.
				LogTools.d(TAG, "已听到语音提示点击跳转 ==== ssidName:"+currentSSID
						+",ssidPwd:***"
						+",currentBssid:"+currentBssid
						+",sendMac:"+sendMac
						+",cameratype:"+cameratype);
				mContext.startActivity(intentInstruction);
				
			}else if(((Activity)mContext).getClass() == WirelessSearchActivity.class){
				// This path has no length check; without a callback set, tapping confirm neither
				// closes the dialog nor reports anything.
				wifiPwd = diw_wifi_pwd_et.getText().toString().trim();
				if(inputWifiCallBack != null){
					cancelDialog();
					inputWifiCallBack.inputWifi(2,wifiPwd);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The callback is used only when the host is WirelessSearchActivity.
	 */
	public void setInputWifiCallback(InputWifiCallBack inputWifiCallBack){
		this.inputWifiCallBack = inputWifiCallBack;
	}

}
