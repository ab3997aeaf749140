/*
 * Confirms adding a doorbell that another user shared, using the sender's user id, device uid and
 * bell name passed in the launching Intent. initValues parses the uid into mac, type and version,
 * fills a OneDev and reads the login token. The add button first checks for a local duplicate and,
 * if there is none, posts an add-device request. The HTTP callback turns the response code into a
 * message for rHandler. On success rHandler stores the device, the sender mapping and an insert
 * time, shows a result dialog and closes after a delay. initValues must run before any click,
 * because onClick and uploadToService read the fields it fills.
 */
package vstc.TUVC.smart.bellshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import elle.home.database.OneDev;

import java.text.SimpleDateFormat;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.TUVC.bean.db.DbInsertbean;
import vstc.TUVC.client.R;
import vstc.TUVC.db.LoginTokenDB;
import vstc.TUVC.net.okhttp.BaseCallback;
import vstc.TUVC.net.okhttp.OkHttpHelper;
import vstc.TUVC.net.okhttp.ParamsForm;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utils.StringUtils;
import vstc.TUVC.utils.ToastUtils;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.ResultDialog;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

/**
 * 添加分享门铃界面
 */

public class TakePicDoorBellAddActivity extends Activity implements View.OnClickListener {

	private final String TAG = "shareAdd";
	/**
	 * Message codes from the network callback to rHandler: HTTP 200 becomes SUCCESS, 403 becomes
	 * EXISTS, and any other code or a transport error becomes FAILURE.
	 */
	private final int ADD_SHARE_BELL_FAILURE = 0x3e8;
	private final int ADD_SHARE_BELL_SUCCESS = 0x3e9;
	private final int ADD_SHARE_BELL_EXISTS = 0x3ea;

	private TextView atda_close_tv;
	private TextView atda_hint;
	private Button atda_add_btn;
	private Context mContext;

	/**
	 * Both are read from shared preferences in initValues; userid is sent as the owner in the add
	 * request and is the key under which device_mark is saved.
	 */
	private String userid;private String accountName;
	private String authkey;
	private LoginTokenDB loginDB;

	/* 要分享的门铃userid，以及从uid里面解析出来的mac、type、ver各值 */
	private String from_userid;
	private String from_uid;
	private String from_bellName;
	/**
	 * The mac, type and version parsed from from_uid are the identity used for the local duplicate
	 * check and, for the mac, as the key of the insert-time record.
	 */
	private long from_mac;
	private byte from_type;
	private byte from_ver;

	//用于分享门铃
	private OneDev oneDev;
	private ResultDialog resultDialog;

	private SimpleDateFormat formatInsertTime;//时间格式化

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_takepic_doorbell_add);
		mContext = this;

		// Order matters: initValues writes to atda_hint and initListener registers on the buttons,
		// so initViews must find the views first.
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		atda_close_tv = (TextView) findViewById(R.id.atda_close_tv);
		atda_hint = (TextView) findViewById(R.id.atda_hint);
		atda_add_btn = (Button) findViewById(R.id.atda_add_btn);
	}

	private void initValues() {
		Intent intent = getIntent();
		from_userid = intent.getStringExtra("from_userid");
		from_uid = intent.getStringExtra("from_uid");
		from_bellName = intent.getStringExtra("from_bellName");
		LogTools.d(TAG,"传递过来的数据-from_userid："+from_userid+",from_uid:"+from_uid+",from_bellName:"+ from_bellName);

		userid = MySharedPreferenceUtil.getString(mContext,"userid","");
		accountName = MySharedPreferenceUtil.getString(mContext, "accountname","");
		LogTools.d(TAG, "帐号：" + accountName);
		loginDB = new LoginTokenDB(getApplicationContext());
		loginDB.open();
		// The token is the last one stored for this account name; the database is opened only
		// around this single read.
		authkey = loginDB.getLastLoginToken("vstarcam", accountName);
		loginDB.close();
		
		// The uid is parsed three times by StringUtils helpers, and type and version are narrowed
		// to byte to fit OneDev.
		from_mac = StringUtils.convertUidMac(from_uid);
		from_type = (byte) StringUtils.convertUidType(from_uid);
		from_ver = (byte) StringUtils.convertUidVer(from_uid);
		oneDev = new OneDev();
		oneDev.mac = from_mac;
		oneDev.type = from_type;
		oneDev.ver = from_ver;
		oneDev.devname = from_bellName;
		LogTools.d(TAG,"保存的门铃设备信息-from_mac："+oneDev.mac+",from_type:"+oneDev.type+",from_ver:"+oneDev.ver+",from_bellName:"+oneDev.devname);

		// whether_add is a format resource whose placeholder receives the bell name.
		atda_hint.setText(getString(R.string.whether_add, from_bellName));
		
		resultDialog = new ResultDialog(mContext);

		formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	private void initListener() {
		atda_close_tv.setOnClickListener(this);
		atda_add_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.atda_close_tv:
			finish();
			break;

		case R.id.atda_add_btn:
			// The duplicate check is local and runs before any network call; a match shows a toast
			// and closes the screen without contacting the server.
			if (oneDev.checkSameSmartBell(mContext, from_mac, from_type, from_ver)) {
				ToastUtils.showToast(mContext, getString(R.string.device_exists));
				finish();
				return;
			}
			uploadToService();
			break;

		default:
			break;
		}
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so it runs on
	 * the main looper; the network callback only sends message codes here and never touches views
	 * itself.
	 */
	protected Handler rHandler = new Handler() {

		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// On success the device is written to the local database, and from_userid is stored in
			// preferences under the key from_uid.
			case ADD_SHARE_BELL_SUCCESS:
				/* 保存数据到本地数据库 */
				oneDev.addToDatabase(mContext);
				/* 保存from_user */
				MySharedPreferenceUtil.putString(mContext, from_uid, from_userid);
				LogTools.d(TAG, "保存from_user -- 设备uid：" + from_uid + ",from_user:" + from_userid);

				//保存门铃添加时间
				String currentTime = formatInsertTime.format(System.currentTimeMillis());
				LogTools.d(TAG, "当前时间：" + currentTime);
				MyDBUtils myDBUtils = MyDBUtils.getDbUtils(mContext);
				// The insert-time record is keyed by the mac as a decimal string (mac 1234 gives
				// "1234"); an existing row is updated, so adding the bell again refreshes its time
				// instead of adding a second row.
				DbInsertbean dbInsertbean = myDBUtils.findSingleBean(DbInsertbean.class, "uid", from_mac + "");
				if (dbInsertbean == null) {
					myDBUtils.save(new DbInsertbean(currentTime, from_mac + ""));
				} else {
					dbInsertbean.setInsertTime(currentTime);
					myDBUtils.update(dbInsertbean);
				}
				LogTools.d(TAG, "上传成功后保存门铃添加时间key:"+from_mac+",value时间："+currentTime);

				resultDialog.showDialog(3, true);

				// The close is delayed 2700 ms so the result dialog stays visible before the
				// activity finishes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						TakePicDoorBellAddActivity.this.finish();
					}
				}, 2700);
				break;
			case ADD_SHARE_BELL_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
				break;
			case ADD_SHARE_BELL_EXISTS:
				ToastUtils.showToast(mContext, getString(R.string.device_exists));
				finish();
				break;

			default:
				// Any unexpected code shows the same network-failure toast as FAILURE.
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
				break;
			}
		}
	};

	private void uploadToService() {
		// The bell type is fixed; the other arguments are passed unchanged to ParamsForm to build
		// the request body.
		String bellType = "D1";
		String rParams = ParamsForm.getAddDeviceSmartBellParams(authkey, userid, from_bellName, from_uid, "abcdef", bellType,
				from_userid);
		LogTools.d(TAG, "添加智能门铃");

		OkHttpHelper.getInstance().post("https://api.service.example/device/add", rParams, new BaseCallback() {

			@Override
			public void onFailure(Request request, Exception e) {
				Log.d(TAG, "添加分享门铃 -- onFailure");
				rHandler.sendEmptyMessage(ADD_SHARE_BELL_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.d(TAG, "添加分享门铃  -- code:"+code+",json:"+json);
				switch (code) {
				// device_mark is saved under userid when it can be parsed; a parse failure is only
				// printed, and SUCCESS is still sent.
				case 200:
					try {
						JSONObject jsonObject = new JSONObject(json);
						String device_mark = jsonObject.getString("device_mark");
						MySharedPreferenceUtil.saveDeviceMark(mContext, userid, device_mark);
						LogTools.d(TAG, "保存device_mark："+device_mark);
					} catch (Exception e) {
						e.printStackTrace();
					}
					rHandler.sendEmptyMessage(ADD_SHARE_BELL_SUCCESS);
					break;
				// A 403 response is treated as the device already being added: a toast is shown
				// and the screen closes.
				case 403:
					rHandler.sendEmptyMessage(ADD_SHARE_BELL_EXISTS);
					break;
				default:
					rHandler.sendEmptyMessage(ADD_SHARE_BELL_FAILURE);
					break;
				}
			}
		});
	}

}
