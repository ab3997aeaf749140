/*
 * Shows a camera's basic settings page (snapshot, name, UID, MAC and activation time) and opens a
 * separate activity for each setting row. onCreateView runs initViews, initValues and initListener
 * in that order: initValues needs the views, and initListener needs the reboot dialog that
 * initValues creates. initValues binds to BridgeService, and once it connects this fragment is
 * registered as its CameraSettingStatusDao. Status pushes for this device then come in through
 * setPPPPMsgNotifyData and updateStatusHandler, which switch the page between the online and
 * wrong-password layouts. Name edits come back through onActivityResult and are broadcast, and
 * onDestroy unbinds from the service.
 */
package vstc.TUVC.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import vstc.TUVC.BaseMenuFragment;
import vstc.TUVC.able.ExitLoginCallBack;
import vstc.TUVC.activity.CDeviceWeakPwdSettingActivity;
import vstc.TUVC.activity.SCameraNameActivity;
import vstc.TUVC.activity.SCameraSettingMainActivity;
import vstc.TUVC.activity.SCryingSettingActivity;
import vstc.TUVC.activity.SFirmWareUpgradeActivity;
import vstc.TUVC.activity.SWifiSettingActivity;
import vstc.TUVC.activity.ipc.IPClistActivity;
import vstc.TUVC.activity.ipc.IpcCloseActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.service.BridgeService;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utilss.DatabaseUtil;
import vstc.TUVC.utilss.DisplayStatusUtil;
import vstc.TUVC.utilss.GetSnapshotImage;
import vstc.TUVC.utilss.LanguageUtil;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.utilss.SystemVer;
import vstc.TUVC.widgets.common.ExitLoginDialog;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

public class SBasicSettingFragment extends BaseMenuFragment implements View.OnClickListener, CameraSettingStatusDao {
	private Context mContext;
	private static final String TAG = "SBasicSettingFragment";
	private String did;
	private String name;
	private String pwd;
	/**
	 * Connection status given at construction. initValues treats 2 as online, 8, 9 and 10 as a
	 * wrong password, and any other value as offline.
	 */
	public int status;
	private String push2;
	private String rCameraName;
	/**
	 * Only set at its declaration, so the rename broadcast always carries oldpwd.
	 */
	private boolean isPwdSuessce = true;
	private DatabaseUtil dbUtil = null;
	private SCameraSettingMainActivity sCameraSettingMainActivity;
	/**
	 * Stays -1 until a push with param 2 arrives and then stays 2, because nothing here resets it.
	 * From then on the password and firmware rows open even if status was not 2.
	 */
	private int pushedStatus =-1;
	/**
	 * When false, the next toggleSBind call binds. Binding never sets it to true, so onDestroy
	 * sets it itself to force the unbind branch.
	 */
	protected boolean isBindCService = false;


	/**
	 * On connect it takes the BridgeService from the binder and registers this fragment, so status
	 * pushes reach setPPPPMsgNotifyData. Disconnect does nothing, so bridgeService keeps its old
	 * reference.
	 */
	protected ServiceConnection cameraAIDL = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {

		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			BridgeService.ControllerBinder cBinder = (BridgeService.ControllerBinder) service;
			bridgeService = cBinder.getBridgeService();
			bridgeService.setCameraSettingStatusDao(SBasicSettingFragment.this);
		}
	};

	protected BridgeService bridgeService;
	private RelativeLayout csvs_upgrade_relative;
	private ImageView csvs_bg_gone_iv;
	private TextView csvs_gone_hint_tv;
	private LinearLayout csvs_itemwhole_linear;


	/**
	 * Leaves did, name and pwd null and status 0. Status 0 falls into the offline branch of
	 * initValues, and sCameraSettingMainActivity stays null for the handler.
	 */
	public SBasicSettingFragment() {
	}

	/**
	 * sCameraSettingMainActivity must be non-null, because the online branch of
	 * updateStatusHandler enables its tabs.
	 */
	public SBasicSettingFragment(String did, String name, String pwd, int status, SCameraSettingMainActivity sCameraSettingMainActivity) {
		this.did = did;
		this.name = name;
		this.pwd = pwd;
		this.status = status;
		this.sCameraSettingMainActivity = sCameraSettingMainActivity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camerasetting_viewpager_set, null);
		// Set before initValues, which uses it to bind the service, open the database and read
		// preferences. The reboot callback also casts it to Activity.
		mContext = view.getContext();
		initViews(view);
		initValues();
		initListener();
		return view;
	}
	private ImageView csvs_right_arrow_iv, csvs_bg_iv;
	private TextView csvs_cameraname_tv, csvs_uid_tv, csvs_mac_tv, csvs_activation_tv;

	private RelativeLayout csvs_wifi_relative, csvs_pwd_relative;

	private RelativeLayout csvs_reboot_relative;
	private RelativeLayout csvs_alarm_relative;
	private RelativeLayout csvs_cry_relative;
	private LinearLayout csvs_delete_linear;
	private View csvs_view1,csvs_view2;
	private void initViews(View view) {
		csvs_bg_iv = (ImageView) view.findViewById(R.id.csvs_bg_iv);
		csvs_bg_gone_iv = (ImageView) view.findViewById(R.id.csvs_bg_gone_iv);
		csvs_right_arrow_iv = (ImageView) view.findViewById(R.id.csvs_right_arrow_iv);
		csvs_cameraname_tv = (TextView) view.findViewById(R.id.csvs_cameraname_tv);
		csvs_uid_tv = (TextView) view.findViewById(R.id.csvs_uid_tv);
		csvs_mac_tv = (TextView) view.findViewById(R.id.csvs_mac_tv);
		csvs_activation_tv = (TextView) view.findViewById(R.id.csvs_activation_tv);
		csvs_gone_hint_tv = (TextView) view.findViewById(R.id.csvs_gone_hint_tv);
		csvs_itemwhole_linear = (LinearLayout) view.findViewById(R.id.csvs_itemwhole_linear);
		csvs_delete_linear = (LinearLayout) view.findViewById(R.id.csvs_delete_linear);

		csvs_wifi_relative = (RelativeLayout) view.findViewById(R.id.csvs_wifi_relative);
		csvs_pwd_relative = (RelativeLayout) view.findViewById(R.id.csvs_pwd_relative);
		csvs_upgrade_relative = (RelativeLayout)view.findViewById (R.id.csvs_upgrade_relative);
		csvs_view1 = view.findViewById(R.id.csvs_view1);
		csvs_alarm_relative = (RelativeLayout)view.findViewById (R.id.csvs_alarm_relative);
		csvs_view2 = view.findViewById(R.id.csvs_view2);
		csvs_cry_relative = (RelativeLayout)view.findViewById (R.id.csvs_cry_relative);
		csvs_reboot_relative = (RelativeLayout) view.findViewById(R.id.csvs_reboot_relative);

	}

	@Override
	public void initValues() {
		// isBindCService is still false at this point, so this call requests the bind.
		toggleSBind();
		dbUtil = new DatabaseUtil(mContext);
		dbUtil.open();
		// Kept for the camera_push2 extra of the rename broadcast.
		push2 = dbUtil.fetchAllCamerasPush(did);
		dbUtil.close();
		// If a drawable exists but its bitmap is null, neither the snapshot nor the default
		// background is set.
		Drawable drawable = GetSnapshotImage.getDrawableFromPath(did);
		if (drawable != null) {
			BitmapDrawable bd=(BitmapDrawable)drawable;
			Bitmap bit=bd.getBitmap();
			if(bit != null){
				csvs_bg_iv.setImageBitmap(bit);
			}
		} else {
			csvs_bg_iv.setBackgroundResource(R.drawable.snapshot_default_shared);
		}
		csvs_cameraname_tv.setText(name);
		// pushedStatus can only already be 2 here if the view is recreated after an online push;
		// otherwise the constructor status decides the layout.
		if (status == 2 || pushedStatus == 2) {
			csvs_bg_gone_iv.setVisibility(View.GONE);
			csvs_gone_hint_tv.setVisibility(View.GONE);
			csvs_itemwhole_linear.setVisibility(View.VISIBLE);
			csvs_reboot_relative.setVisibility(View.VISIBLE);
		} else {
			if (status == 8 || status == 9 || status == 10) {
				csvs_bg_gone_iv.setVisibility(View.VISIBLE);
				csvs_gone_hint_tv.setVisibility(View.VISIBLE);
				csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
				csvs_itemwhole_linear.setVisibility(View.GONE);
				csvs_reboot_relative.setVisibility(View.GONE);
			} else {
				csvs_bg_gone_iv.setVisibility(View.VISIBLE);
				csvs_gone_hint_tv.setVisibility(View.VISIBLE);
				csvs_gone_hint_tv.setText(R.string.cameraset_camera_offline);
				csvs_itemwhole_linear.setVisibility(View.GONE);
				csvs_reboot_relative.setVisibility(View.GONE);
			}
		}
        csvs_uid_tv.setText(did);
		csvs_mac_tv.setText(getCameraMac(did));
		String time = MySharedPreferenceUtil.getActivationTime(mContext,did);
		// Strips the trailing fraction. For example "15:20:33.0" becomes "15:20:33", and "-1"
		// below is shown as a single space.
		if (time.endsWith(".0")) {
			time = time.replace(".0","");
		}
		if (time.equals("-1")) {
			csvs_activation_tv.setText(" ");
		}else {
			csvs_activation_tv.setText(time);
		}

		// This row is only ever made visible here, never hidden, so otherwise its layout default
		// applies. The divider csvs_view1 follows its visibility.
		if (MySharedPreferenceUtil.getAlarmSupport(mContext,did).equals("1") && LanguageUtil.isZhLunarSetting()) {
			csvs_alarm_relative.setVisibility(View.VISIBLE);
		}

		if (csvs_alarm_relative.getVisibility() == View.VISIBLE) {
			csvs_view1.setVisibility(View.VISIBLE);
		}else {
			csvs_view1.setVisibility(View.GONE);
		}

		// The firmware version comes from the "system_firm" preferences and defaults to "0" for an
		// unknown device.
		if (SystemVer.isBaByVer(did,getSystemVer(did))||SystemVer.isMP3Ver(did,getSystemVer(did))){
			csvs_cry_relative.setVisibility(View.VISIBLE);
		}

		if (csvs_cry_relative.getVisibility() == View.VISIBLE) {
			csvs_view2.setVisibility(View.VISIBLE);
		}else {
			csvs_view2.setVisibility(View.GONE);
		}

		DisplayStatusUtil.connectByService(did, pwd, mContext);

		// Must be created here, before initListener registers the reboot callback on it.
		rebootDailog =new ExitLoginDialog (mContext);
	}

	private ExitLoginDialog rebootDailog;
	@Override
	public void initListener() {
		csvs_right_arrow_iv.setOnClickListener(this);
		csvs_wifi_relative.setOnClickListener(this);
		csvs_pwd_relative.setOnClickListener(this);
		csvs_upgrade_relative.setOnClickListener(this);
		csvs_alarm_relative.setOnClickListener(this);
		csvs_cry_relative.setOnClickListener(this);

		csvs_delete_linear.setOnClickListener(this);
		csvs_reboot_relative.setOnClickListener(this);

		rebootDailog.setExitLoginCallback(new ExitLoginCallBack() {
			@Override
			public void exitLogin(int clickType) {

				// Only clickType 2 acts. It sends the reboot, returns result 1010 to the calling
				// activity and finishes it; all other click types are ignored.
				if (clickType == 2) {
					NativeCaller.PPPPRebootDevice(did);
					((Activity) mContext).setResult(1010);
					((Activity) mContext).finish();
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// rCameraName is set by a rename result and takes precedence over the constructor name
		// when the page resumes.
		if (rCameraName != null) {
			csvs_cameraname_tv.setText(rCameraName);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forces the unbind branch, which first clears the dao registration so the service stops
		// calling this fragment.
		isBindCService = true;
		toggleSBind();
	}

	@Override
	public void onClick(View v) {
		Intent itsetname;
		Intent setwifiIt;
		switch (v.getId()) {
		// The result is matched in onActivityResult by resultCode 1004 alone, not by this request
		// code 2022.
		case R.id.csvs_right_arrow_iv:
			itsetname = new Intent(mContext, SCameraNameActivity.class);

			// A non-empty renamed value takes precedence over the original name.
			if (rCameraName != null && !rCameraName.equals(""))
				itsetname.putExtra("camera_name", rCameraName);

			else
				itsetname.putExtra("camera_name", name);
			itsetname.putExtra("cameraid", did);
			startActivityForResult(itsetname, 2022);
			break;
		case R.id.csvs_wifi_relative:
			setwifiIt = new Intent(mContext, SWifiSettingActivity.class);
			setwifiIt.putExtra("cameraid", did);
			setwifiIt.putExtra("camera_pwd", pwd);
			startActivity(setwifiIt);
			break;
		case R.id.csvs_pwd_relative:
			// Password and firmware settings need the device online: the status from construction
			// or a later online push.
			if (status == 2 || pushedStatus == 2) {
				Intent setpwdIt = new Intent(mContext, CDeviceWeakPwdSettingActivity.class);
				setpwdIt.putExtra("camera_pwd", pwd);
				setpwdIt.putExtra("cameraid", did);
				setpwdIt.putExtra("camera_name", name);
				setpwdIt.putExtra("pppp_status", status);
				startActivity(setpwdIt);
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), 1000).show();
			}
			break;
		case R.id.csvs_upgrade_relative:
			if (status == 2 || pushedStatus == 2) {
				Intent setFireIt = new Intent(mContext, SFirmWareUpgradeActivity.class);
				setFireIt.putExtra("cameraid",did);
				startActivity(setFireIt);
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.main_setting_prompt), 1000).show();
			}
			break;
		case R.id.csvs_alarm_relative:
			LogTools.d("api","alarm_center_id:"+String.valueOf(MySharedPreferenceUtil.getAlarmStatue(mContext,did)));
			// A stored alarm status of -1 opens IPClistActivity; any other value opens
			// IpcCloseActivity with the same extras.
			if (MySharedPreferenceUtil.getAlarmStatue(mContext,did) == -1) {
				Intent ipc = new Intent(mContext,IPClistActivity.class);
				ipc.putExtra("camera_name", name);
				ipc.putExtra("cameraid", did);
				ipc.putExtra("camera_pwd", pwd);
				startActivity(ipc);
			}else {
				Intent ipc = new Intent(mContext,IpcCloseActivity.class);
				ipc.putExtra("camera_name", name);
				ipc.putExtra("cameraid", did);
				ipc.putExtra("camera_pwd", pwd);
				startActivity(ipc);
			}
			break;
		case R.id.csvs_cry_relative:
			Intent i = new Intent(mContext,SCryingSettingActivity.class);
			i.putExtra("cameraid",did);
			i.putExtra("camera_pwd",pwd);
			startActivity(i);
			break;
		case R.id.csvs_reboot_relative:
			// The reboot itself runs only in the callback registered in initListener.
			rebootDailog.showDialog(4);
			break;
		case R.id.csvs_delete_linear:
			new AlertDialog.Builder(mContext).setMessage(getResources().getString(R.string.del_alert))
					.setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only sets result 20 and finishes; the fragment itself deletes
							// nothing.
							getActivity().setResult(20);
							getActivity().finish();
						}
					}).setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

									dialog.dismiss();

						}
					}).show();
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogTools.e("onActivityResult:"+resultCode);
		// data is read without a null check, so a 1004 result must carry the camera_name extra.
		if (resultCode == 1004) {
			String editname = data.getStringExtra("camera_name");
			rCameraName = editname;
			csvs_cameraname_tv.setText(editname);
			// The broadcast is limited to this app's package. camera_old_id equals cameraid
			// because renaming does not change the id.
			Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
			intent.setPackage(getActivity().getPackageName());
			intent.putExtra("camera_name", editname);
			intent.putExtra("cameraid", did);
			intent.putExtra("camera_user", "admin");
			intent.putExtra("camera_pwd", pwd);
			intent.putExtra("camera_old_id", did);
			intent.putExtra("camera_option", 2);
			intent.putExtra("camera_push2", push2);
			intent.putExtra("isPwdSuessce", isPwdSuessce);
			intent.putExtra("modify_device_type", 1);
			if (isPwdSuessce) {
				intent.putExtra("oldpwd", pwd);
			}

			getActivity().sendBroadcast(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Needs dbUtil from initValues. It keeps the last row's cameramac and returns "" when there
	 * are no rows. The database is opened and closed here.
	 */
	private String getCameraMac(String did) {
		String mac = "";
		dbUtil.open();
		Cursor cursor = dbUtil.getCameraMac(did);
		// The loop keeps overwriting mac, so the last row wins.
		while (cursor.moveToNext()) {
			mac = cursor.getString(cursor.getColumnIndex("cameramac"));
		}
		cursor.close();
		dbUtil.close();
		LogTools.LogWe("getmac:"+mac);
		return mac;
	}

	/**
	 * Returns "0" when no firmware version has been stored for the device.
	 */
	private String getSystemVer(String did){
		SharedPreferences sp = mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
		return sp.getString(did,"0");
	}


	/**
	 * Exceptions from binding or unbinding are swallowed. An unbind that runs before the service
	 * connects still unbinds, so the connection never comes.
	 */
	private void toggleSBind() {
		try {
			if (isBindCService) {
				if (bridgeService != null)
					bridgeService.setCameraSettingStatusDao(null);
				mContext.unbindService(cameraAIDL);
				isBindCService = false;
				bridgeService = null;
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, BridgeService.class);
				// Binding does not set isBindCService, so a second call before onDestroy would
				// bind again.
				mContext.bindService(intent, cameraAIDL, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {

		}
	}

	// arg1 carries the connection status reported for this device; 2 means online
	private Handler updateStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A Handler built with no Looper uses the creating thread's looper, so these view
			// updates run on the fragment's thread and not on the thread the service reports from.
			switch (msg.arg1) {
				case 2:
					pushedStatus = 2;
					csvs_bg_gone_iv.setVisibility(View.GONE);
					csvs_gone_hint_tv.setVisibility(View.GONE);
					csvs_itemwhole_linear.setVisibility(View.VISIBLE);
					csvs_reboot_relative.setVisibility(View.VISIBLE);
					// Also enables the activity's tabs r2 to r5. The wrong-password case below
					// leaves them and pushedStatus unchanged.
					sCameraSettingMainActivity.r2.setEnabled(true);
					sCameraSettingMainActivity.r3.setEnabled(true);
					sCameraSettingMainActivity.r4.setEnabled(true);
					sCameraSettingMainActivity.r5.setEnabled(true);
					break;
				case 8:
				case 9:

				case 10:
					csvs_bg_gone_iv.setVisibility(View.VISIBLE);
					csvs_gone_hint_tv.setVisibility(View.VISIBLE);
					csvs_gone_hint_tv.setText(R.string.settting_device_wrongpwd);
					csvs_itemwhole_linear.setVisibility(View.GONE);
					csvs_reboot_relative.setVisibility(View.GONE);
					break;
				// Other statuses, offline included, leave the page as it is.
				default:
					break;
			}
		};
	};

	@Override
	public void setPPPPMsgNotifyData(String dids, int msgType, int param) {
		// Only msgType 0 for this device's id is forwarded, and its param becomes arg1; other
		// message types are dropped.
		if (dids.equals(did)) {
			if (msgType == 0) {
				Message msgPos = new Message();
				msgPos.arg1 = param;
				updateStatusHandler.sendMessage(msgPos);
			}
		}

	}
}
