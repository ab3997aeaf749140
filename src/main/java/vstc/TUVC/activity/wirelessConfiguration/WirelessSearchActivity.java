package vstc.TUVC.activity.wirelessConfiguration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.able.BindCameraCallBack;
import vstc.TUVC.able.InputWifiCallBack;
import vstc.TUVC.client.R;
import vstc.TUVC.data.LANCamera;
import vstc.TUVC.data.LocalCameraData;
import vstc.TUVC.utils.StringUtils;
import vstc.TUVC.utils.ToastUtils;
import vstc2.nativecaller.NativeCaller;

/**
 * Wi-Fi wizard: hands the network (ssidName, ssidPwd) to the camera through the camera SDK's
 * sound-wave setup, then searches the LAN and shows the cameras that answer in BindCameraDialog;
 * the one bound is broadcast as a new camera. When none answers in SEARCH_TIME, InputWifiDialog
 * asks for the password again (Sure sends again, Cancel leaves).
 */
public class WirelessSearchActivity extends GlobalActivity implements View.OnClickListener,
		InputWifiCallBack, BindCameraCallBack {

	/**
	 * 60 * 1000 = 60,000 ms, one minute.
	 */
	private static final int SEARCH_TIME = 60 * 1000;

	private Context mContext;

	private RelativeLayout aws_back_relative;

	private InputWifiDialog inputWifiDialog;
	private BindCameraDialog bindCameraDialog;

	private String ssidName;
	private String ssidPwd;

	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	/**
	 * Created with the activity on the main thread, so both runnables run on the UI thread.
	 */
	private Handler searchHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wireless_search);
		mContext = this;

		initViews();

		initValues();

		initListener();
	}

	private void initViews() {
		aws_back_relative = (RelativeLayout) findViewById(R.id.aws_back_relative);
	}

	private void initValues() {
		Intent intent = getIntent();
		ssidName = intent.getStringExtra("ssidName");
		ssidPwd = intent.getStringExtra("ssidPwd");
		inputWifiDialog = new InputWifiDialog(mContext);
		bindCameraDialog = new BindCameraDialog(mContext);
		sendWifi();
	}

	private void initListener() {
		aws_back_relative.setOnClickListener(this);
		inputWifiDialog.setInputWifiCallback(this);
		bindCameraDialog.setBindCameraCallback(this);
	}

	/** Plays the network for the camera and searches until SEARCH_TIME has passed. */
	private void sendWifi() {
		// Copied into finals for the thread; a later change to ssidPwd does not affect a send
		// already running.
		final String ssid = ssidName;
		final String pwd = ssidPwd;
		// Runs on its own thread, so the UI thread is not held while the sound plays.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NativeCaller.SendWifiBySound(ssid, pwd);
			}
		}).start();
		LANCamera.startSearchLANCamera();
		// First check after one second; the timeout cancels both runnables after a minute.
		searchHandler.postDelayed(searchRun, 1000);
		searchHandler.postDelayed(timeoutRun, SEARCH_TIME);
	}

	/**
	 * Removing callbacks that are not pending does nothing, so this may run several times on the
	 * way out.
	 */
	private void stopSearch() {
		LANCamera.stopSearchLanCamera();
		searchHandler.removeCallbacks(searchRun);
		searchHandler.removeCallbacks(timeoutRun);
	}

	/** Once a second: shows the cameras found so far, the list growing as more answer. */
	private Runnable searchRun = new Runnable() {
		@Override
		public void run() {
			// Compares only counts: the dialog changes only when more cameras are known than are
			// shown.
			if (LANCamera.localCameraIp.size() > listItems.size()) {
				// The first non-empty result opens the dialog; later ones refresh it.
				boolean first = listItems.isEmpty();
				listItems.clear();
				listItems.addAll(LANCamera.localCameraIp);
				if (first) {
					bindCameraDialog.showDialog(listItems);
				} else {
					bindCameraDialog.refreshDialog(listItems);
				}
			}
			// Reschedules itself every second until stopSearch removes it.
			searchHandler.postDelayed(searchRun, 1000);
		}
	};

	private Runnable timeoutRun = new Runnable() {
		@Override
		public void run() {
			stopSearch();
			// The password dialog appears only if nothing answered and the screen is not closing.
			if (listItems.isEmpty() && !isFinishing()) {
				inputWifiDialog.showDialog();
			}
		}
	};

	/** 2: send again with the password typed now; 1: leave. */
	@Override
	public void inputWifi(int code, String pwd) {
		if (code == 2) {
			ssidPwd = pwd;
			// Restarts the sound, the search and the one-minute timer.
			sendWifi();
		} else if (code == 1) {
			finish();
		}
	}

	/** 1: adds the camera (as the AP mode does, under the first free name); 2: leaves. */
	@Override
	public void bindCamera(int position, String did, String ip, int port, int action) {
		if (action == 2) {
			stopSearch();
			finish();
		} else if (action == 1) {
			// At most 64 cameras in the local list.
			if (LocalCameraData.listItems.size() >= 64) {
				ToastUtils.showToast(mContext, getString(R.string.add_camera_more64));
			} else if (!StringUtils.uidFormat(did)) {
				ToastUtils.showToast(mContext, getString(R.string.uid_format_error));
			} else {
				String cameraName = getString(R.string.net_carema);
				// Takes the first unused name from net_carema1 to net_carema99; with 1 and 2 taken
				// it picks 3. If all 99 are taken, the bare name without a number is used.
				for (int a = 1; a < 100; a++) {
					if (!LocalCameraData.getCameraSameName(getString(R.string.net_carema) + a)) {
						cameraName = getString(R.string.net_carema) + a;
						break;
					}
				}
				Intent in = new Intent("object.ipcam.client.camerainforeceiver");
				in.putExtra("camera_option", 1);
				in.putExtra("camera_name", cameraName);
				in.putExtra("cameraid", StringUtils.getUID(did));
				in.putExtra("camera_user", "admin");
				in.putExtra("camera_pwd", "888888");
				sendBroadcast(in);
				stopSearch();
				bindCameraDialog.cancelDialog();
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the search and its runnables once the screen is gone.
		stopSearch();
		inputWifiDialog.cancelDialog();
		bindCameraDialog.cancelDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aws_back_relative:
			finish();
			break;
		default:
			break;
		}
	}
}
