/*
 * Walks the user through adding a Wi-Fi doorbell. It lists nearby access points whose SSID starts
 * with "DoorBell" or, ignoring case, "ELLE.DB", and joins the one picked in a dialog. It then
 * finds the device over UDP and sends it the home network's SSID and password from the launching
 * intent. Finally it rejoins the home network and registers the device with the server and the
 * local database. wifiHandler reacts to Wi-Fi receiver events and rHandler to search, packet and
 * progress events, and the serachSuccess flag tells them whether the device has been configured
 * yet. Packets go out through the AutoService binder bound in initValues.
 */
package vstc.TUVC.smart;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.smartlife.util.ConnectAp;

import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.hal.sdk.CheckNewDevice;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.able.BindSmartCallBack;
import vstc.TUVC.activity.IHomeMainActivity;
import vstc.TUVC.apconnection.NewWifiReceiver;
import vstc.TUVC.bean.BindSmartBean;
import vstc.TUVC.bean.db.DbInsertbean;
import vstc.TUVC.client.R;
import vstc.TUVC.db.LoginTokenDB;
import vstc.TUVC.dialog.CustomProgressDialog;
import vstc.TUVC.net.okhttp.BaseCallback;
import vstc.TUVC.net.okhttp.OkHttpHelper;
import vstc.TUVC.net.okhttp.ParamsForm;
import vstc.TUVC.service.AutoService;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utils.StringUtils;
import vstc.TUVC.utils.ToastUtils;
import vstc.TUVC.utils.WifiUtils;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.BindSmartDialog;
import vstc.TUVC.widgets.BindWifiDialog;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

public class TSearchActivity extends GlobalActivity implements View.OnClickListener,CustomProgressDialog.OnTimeOutListener {
    /**
     * Gives the local time to the second that is stored for the device's mac after a successful
     * upload.
     */
    private SimpleDateFormat formatInsertTime;
	private final String TAG = "taketakepicpic";
	private WifiUtils wifiUtils;
    private OneDev onedev;
    private String wifiName;
    private String wifiPwd;
	private Context mContext;
	private WifiConfiguration cWifiConfig = null;
	private BindSmartDialog bindSmartDialog;
    /**
     * Holds one bean per matching SSID. initWiFiLists clears it on each scan, so repeated searches
     * do not pile up duplicate entries before the dialog shows them.
     */
    private ArrayList<BindSmartBean> doorBellLists = new ArrayList<>();
	private ConnectAp connectAp;
	private String wifiType;
	private BindWifiDialog bindWifiDialog;
    protected NewWifiReceiver wifiReceiver = null;
    private String conssid;
    /**
     * Marks the phase of the flow. It is false while joining the doorbell network, searching and
     * sending settings. It is set true once the device accepts the settings. From then on, a Wi-Fi
     * connection means the phone is back on the home network and leads to the upload, and an
     * authentication error means the home password was wrong.
     */
    private boolean serachSuccess = false;
	private Intent intent;
	private AnimationDrawable animationDrawable;
	private ImageView as_search_btn;
	private LoginTokenDB loginDB;
	private ArrayList<OneDev> devs;
	/**
	 * Message codes handled by rHandler: SEARCH_DEVICE is sent by the UDP finder callback, and
	 * WIFI_CONNECT_BACK by the settings reply listener.
	 */
	final private int SEARCH_DEVICE = 100;
	final private int WIFI_CONNECT_BACK = 101;
	private AutoService.AutoBinder autoBinder;
	/**
	 * Created on the first Wi-Fi connection before configuration. Its newdevs list is read on
	 * every SEARCH_DEVICE message. It is stopped after the settings are accepted, on stopSearch,
	 * and in onDestroy.
	 */
	CheckNewDevice udpchecknew;
	private ImageButton as_back_ib;
	/**
	 * Set back to null when dismissed, so the next startProgressDialog builds a new dialog with a
	 * fresh 150-second timeout.
	 */
	private CustomProgressDialog cProgressDialog;
    private static final int HIDE_PROGRESS = 102;
    private static final int SHOW_PROGRESS = 103;
    private static final int ABNORMAL_CONDITION = 104;
	private static final int stopSearch = 105;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
        mContext = this;
		// initViews must run before initValues, which reads the search button's background as the
		// animation. initListener runs last because it attaches to the dialogs that initValues
		// creates.
		initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        as_back_ib = (ImageButton) findViewById(R.id.as_back_ib);
        as_search_btn = (ImageView) findViewById(R.id.as_search_btn);

    }

    private void initValues() {
        formatInsertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        serachSuccess = false;
        LogTools.d(TAG, "serachSuccess -------------------------- false = 143");
        wifiUtils = new WifiUtils(mContext);
        // 绑定服务,发送数据
        userBindService();
        loginDB = new LoginTokenDB(getApplicationContext());
        Intent intent = getIntent();
        wifiName = intent.getStringExtra("wifiName");
        wifiPwd = intent.getStringExtra("wifiPwd");
        LogTools.d(TAG, "传递过来的的wifiName:" + wifiName);
        connectAp = new ConnectAp(this);
        // The home network's cipher type as a string. WIFI_CONNECT_BACK reuses it to choose the
        // connection mode when switching back.
        wifiType = connectAp.getCipherType(mContext, wifiName);
        conssid = WifiUtils.getCurrentSSID(mContext);
        bindSmartDialog = new BindSmartDialog(mContext);
        onedev = new OneDev();
        bindWifiDialog = new BindWifiDialog(mContext);
        // The layout must give as_search_btn an AnimationDrawable background, or this cast throws.
        animationDrawable = (AnimationDrawable) as_search_btn.getBackground();

    }

    /**
     * Requests a scan and logs matching SSIDs. startScan does not block, so getScanResults returns
     * whatever the last finished scan holds.
     */
    private void scanWifi() {
        //扫描wifi
        final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        //系统wifi服务
        wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (int i = 0; i < scanResults.size(); i++) {
            if (scanResults.get(i).SSID.startsWith("DoorBell")
                    || scanResults.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
                LogTools.d(TAG, "SSID --- :" + scanResults.get(i).SSID);
            }
        }
    }

    /**
     * Runs on every onResume and whenever the user asks to search again. It keeps the access
     * points whose names match the doorbell prefixes. The "DoorBell" test is case-sensitive while
     * "ELLE.DB" is checked after uppercasing, so "elle.db_1" matches but "doorbell_1" does not.
     */
    private void initWiFiLists() {
        WifiAdmin wifiAdmin = new WifiAdmin(mContext);
        List<ScanResult> wifiList = wifiAdmin.getWifiList();
        int size = wifiList.size();
        LogTools.d(TAG, "wifi:" + size);
        doorBellLists.clear();
        for (int i = 0; i < size; i++) {
            if (wifiList.get(i).SSID.startsWith("DoorBell")
                    || wifiList.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
                BindSmartBean bindSmartBean = new BindSmartBean();
                bindSmartBean.setSSID(wifiList.get(i).SSID);
                doorBellLists.add(bindSmartBean);
                LogTools.d(TAG, "SSID === :" + wifiList.get(i).SSID);
            }
        }
        // With matches, the animation stops and the list dialog shows at once. With none, the
        // animation keeps running for 15 seconds, and then the Wi-Fi dialog offers the system
        // settings or another search, unless the screen is already finishing.
        if (doorBellLists.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null)
                        animationDrawable.stop();
                }
            });
            LogTools.d(TAG, "doorBellLists:" + doorBellLists.size());
            bindSmartDialog.showDialog(doorBellLists);
        } else {
            //开启等待
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (animationDrawable != null)
                                animationDrawable.stop();
                        }
                    });
                    if (!isFinishing())
                        bindWifiDialog.show();
                }
            }, 15000);

        }
    }

    private void initListener() {
        as_back_ib.setOnClickListener(this);
        bindSmartDialog.setBindSmartCallback(new BindSmartCallBack() {
            @Override
            public void bindSmart(String ssid, String ssidPwd, String name, Intent it, boolean flag) {
                // A true flag with an intent starts joining the chosen access point. A false flag
                // ends the flow the same way cancelling the dialog does.
                if (flag) {
                    if(it!=null){
                        // The progress dialog is shown first, so its 150-second timeout covers the
                        // whole join, search, configure and upload sequence.
                        rHandler.sendEmptyMessage(SHOW_PROGRESS);
                        intent = it;
                        onedev.devname = name;
                        LogTools.d("deviceName - 2:", name + ",onedev.devname:" + onedev.devname);
                        // Maps the cipher string to the connection mode: "no" to 0, "wep" to 1,
                        // "wpa" to 2. Any other string leaves cWifiConfig unchanged and starts no
                        // connection.
                        String ssidType = connectAp.getCipherType(mContext, ssid);
                        if (ssidType.equals("no")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid, ssidPwd, 0);
                        } else if (ssidType.equals("wep")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid, ssidPwd, 1);
                        } else if (ssidType.equals("wpa")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid, ssidPwd, 2);
                        }
                        LogTools.d(TAG, "要切换的ap:" + ssid + ",类型：" + ssidType);
                        // The receiver is registered only once the join has started. The
                        // WIFI_CONNECTED event from joining the doorbell network is what starts
                        // the UDP search.
                        wifiReceiverOp(true);
                        LogTools.d(TAG, "--------开启广播---------");
                    }
                } else {
                    if (bindSmartDialog.isShowing())
                        bindSmartDialog.cancelDialog();
                    MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                    finish();
                }
            }
        });
        bindWifiDialog.setOnSelectListenner(new BindWifiDialog.onSelectListennner() {
            @Override
            public void onFinsh(boolean flag) {
                // A true flag opens the system Wi-Fi picker; coming back from it triggers
                // onResume, which searches again. A false flag restarts the animation and searches
                // immediately.
                bindWifiDialog.dismiss();
                if (flag) {
                    // 跳转设置
                    Intent intent = new Intent();
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (animationDrawable != null)
                                animationDrawable.start();
                        }
                    });
                    // 重新搜索
                    initWiFiLists();
                }
            }
        });
        bindWifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null)
                            animationDrawable.start();
                    }
                });
                // 重新搜索
                initWiFiLists();
            }
        });
        // Cancelling the doorbell list clears the "add_smart" preference and closes the screen,
        // the same as the false branch of the bind callback.
        bindSmartDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (bindSmartDialog.isShowing())
                    bindSmartDialog.cancelDialog();
                MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A retry of the upload still waiting goes with the screen.
        rHandler.removeCallbacksAndMessages(null);
        userUnbindService();
        // The finder is stopped on a separate thread, as in every other place this class stops it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (udpchecknew != null) {
                    LogTools.d(TAG, "停止查找设备信息=======------onDestroy ----===============");
                    udpchecknew.stopCheck();
                }
            }
        }).start();
        serachSuccess = false;
        LogTools.d(TAG, "serachSuccess-----------------false = 372");
        // wifiReceiverOp swallows the exception Android throws when a receiver that was never
        // registered is unregistered, so this is harmless if no doorbell was picked.
        wifiReceiverOp(false);
        LogTools.d(TAG, "--------关闭广播---------");
        if (bindSmartDialog != null) {
            if (bindSmartDialog.isShowing())
                bindSmartDialog.cancelDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.as_back_ib:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (animationDrawable != null)
                            animationDrawable.stop();
                    }
                });
                // Each exit path clears "add_smart" before finishing.
                MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                finish();
                break;
        }
    }


    /**
     * Handles the reply to the settings packet. A reply whose first payload byte is 4 counts as
     * accepted: a restart packet is sent to the device and WIFI_CONNECT_BACK is posted. A null
     * packetcheck, which recvListener treats as a timeout, sends the settings again through
     * getSSidAndPassWord. Only the progress dialog's timeout limits these retries.
     */
    OnRecvListener configRecvListener = new OnRecvListener() {
        public void OnRecvData(PacketCheck packetcheck) {
            if (packetcheck != null) {
                LogTools.d("taketakepicpic", "packetcheck不为空执行了");
                // The length check comes before reading xdata[0], so an empty payload is ignored
                // rather than indexed.
                if (packetcheck.xdata != null && packetcheck.xdata.length > 0 && packetcheck.xdata[0] == 4) {
                    LogTools.d("taketakepicpic", "packetcheck不为空进来了");
                    try {
                        // Uses the same broadcast address and port as the settings packet, so the
                        // device is reached without knowing its IP.
                        BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
                        packet.setImportance(2);
                        packet.setPacketRemote(onedev.getDevRemote());
                        packet.setListener(recvListener);
                        packet.packWifiConfigRestart(onedev);
                        if (autoBinder == null) {
                            LogTools.d("taketakepicpic", "---------- autoBinder为空了 --------------");
                        }
                        autoBinder.addPacketToSend(packet);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        LogTools.d("taketakepicpic", "崩溃了 ==============  configRecvListener");
                    }
                    // Posted to rHandler so the switch back to the home network runs in rHandler's
                    // handleMessage, not inside this packet callback.
                    Message msg = new Message();
                    msg.what = WIFI_CONNECT_BACK;
                    Bundle bundle = new Bundle();
                    bundle.putString("text", getResources().getString(R.string.sensor_add_sucess));
                    msg.setData(bundle);
                    rHandler.sendMessage(msg);
                    LogTools.d("taketakepicpic", "添加成功--->mac:" + onedev.mac + " type:" + onedev.type + " ver:" + onedev.ver + " locatname:" + onedev.locateNmae + " shownum:" + onedev.shownum);
                }
            } else {
                LogTools.d("taketakepicpic", "packetcheck为空了");
                getSSidAndPassWord();
            }
        }
    };
    /**
     * Resends the home network credentials taken from the launching intent. Nothing is sent when
     * wifiName is null or empty.
     */
    public void getSSidAndPassWord(){
        LogTools.d(TAG, "getSSidAndPassWord -- wifiName:"+wifiName);
        String ssid = wifiName;
        String password = wifiPwd;
        if(ssid!=null&&ssid.length()>0){
            onDoneClick(ssid, password);
        }
    }

    /**
     * Handles the reply to the restart packet. A payload with first byte 2 is laid out as [2, ssid
     * length, ssid bytes, password length, password bytes].
     */
    OnRecvListener recvListener = new OnRecvListener() {
        public void OnRecvData(PacketCheck packetcheck) {
            if (packetcheck != null) {
                LogTools.d("taketakepicpic", "收到wifi配置的回应");

                if (packetcheck.xdata != null && packetcheck.xdata.length > 1 && packetcheck.xdata[0] == 2) {
                    // The mask reads the length byte as 0 to 255 instead of a negative signed
                    // value.
                    int ssidlen = packetcheck.xdata[1] & 0xff;
                    // Worked example: xdata {2, 3, 'a', 'b', 'c', 2, 'x', 'y'} has length 8.
                    // ssidlen is 3, and 3 + 2 = 5 < 8, so the password length is read from index 5
                    // as 2. Then 3 + 3 + 2 = 8 <= 8, so both copies stay in bounds.
                    if (ssidlen + 2 < packetcheck.xdata.length) {
                        int passwordlen = packetcheck.xdata[ssidlen + 2] & 0xff;
                        if (ssidlen + 3 + passwordlen <= packetcheck.xdata.length) {
                            byte[] ssidtmp = new byte[ssidlen];
                            byte[] passwordtmp = new byte[passwordlen];
                            System.arraycopy(packetcheck.xdata, 2, ssidtmp, 0, ssidlen);
                            System.arraycopy(packetcheck.xdata, ssidlen + 3, passwordtmp, 0, passwordlen);
                        }
                    }
                }
            } else {
                // 超时，没收到回应。
                LogTools.d("taketakepicpic", "wifi配置超时");
            }
        }
    };

    /**
     * Builds the settings packet for onedev, whose mac, type and ver come from dealDevs. It queues
     * the packet on the AutoService binder, and the reply goes to configRecvListener.
     */
    public void onDoneClick(String ssid, String password) {
        LogTools.d(TAG, "ssid:" + ssid);
        if (ssid.length() > 0) {
            try {
                BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
                packet.setImportance(2);
                packet.setPacketRemote(false);
                packet.setListener(configRecvListener);
                LogTools.d(TAG,"mac:"+onedev.mac+"type:"+onedev.type+"ver:"+onedev.ver);
                packet.packWifiConfigSet(onedev, ssid, password);
                if (autoBinder == null) {
                    LogTools.d("taketakepicpic", "---------- autoBinder为空了 --------------");
                }
                autoBinder.addPacketToSend(packet);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                LogTools.d("taketakepicpic", "崩溃了 ==============  onDoneClick");
            }
        } else {
            LogTools.d("taketakepicpic", "---------- ssid长度小于0 --------------");
        }
    }

    /**
     * autoBinder is only non-null between onServiceConnected and onServiceDisconnected. Both
     * packet senders call it directly.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            autoBinder = (AutoService.AutoBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            autoBinder = null;
        }
    };

    private void userBindService() {
        Intent bindIntent = new Intent(this, AutoService.class);
        bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
    }

    private void userUnbindService() {
        unbindService(connection);
    }


    /**
     * Only the first call creates and starts the finder; later calls do nothing while udpchecknew
     * is set. Each single found device posts SEARCH_DEVICE, and the batch callback is ignored.
     */
    private void startUdpCheckNewDevice() {
        if (udpchecknew == null) {
            udpchecknew = new CheckNewDevice(this, new CheckNewDevice.OnDeviceListener() {
                @Override
                public void onDeviceFound(List<OneDev> newdevs) {

                }

                @Override
                public void onOneDeviceFound(OneDev newdev) {
                    Message msg = new Message();
                    msg.what = SEARCH_DEVICE;
                    rHandler.sendMessage(msg);
                }
            });
            udpchecknew.startCheck();
        }
    }

    //设备上传到服务器
    private void uploadToService(final String deviceName, final long mac, final byte type, final byte ver) {
        // Uploads nothing when mac or type is 0, so a device that dealDevs never filled in is not
        // registered. The uid joins the three values, for example mac 123456, type 67 and ver 3
        // give "123456#67#3".
        if (!("" + mac).equals("0") && !(("" + type).equals("0"))) {
            String accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
            // The login database is opened only for the token read and closed straight after.
            loginDB.open();
            final String authkey = loginDB.getLastLoginToken("vstarcam", accountName);
            loginDB.close();
            final String userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
            final String uid = mac + "#" + type + "#" + ver;
            String rParams = ParamsForm.getAddDeviceSmartBellParams(authkey,
                    userid,
                    deviceName,
                    uid, "abcdef", "D1", userid);
            Log.d(TAG, "添加单品参数 -- uid：" + uid);
            OkHttpHelper.getInstance().post("https://api.doorbell.example/device/add", rParams, new BaseCallback() {
                @Override
                public void onFailure(Request request, Exception e) {
                    LogTools.d(TAG, "添加单品 -- onFailure");
                    // Network failures retry after 6 seconds (3000 * 2) with the same arguments
                    // and no limit, until the screen finishes (the progress dialog timeout, back).
                    rHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing())
                                uploadToService(deviceName, mac, type, ver);
                        }
                    }, 3000 * 2);
                }

                @Override
                public void onResponse(int code, String json) {
                    LogTools.d(TAG, "添加单品  -- code:" + code + ",json:" + json);
                    // Only 200 completes the add. 403 closes the screen without a message. 400,
                    // 404, 500 and any other code hide the progress and show an error, leave the
                    // screen open, and do not retry.
                    switch (code) {
                        case 200:
                            try {
                                // A missing or unparsable device_mark is skipped, and the rest of
                                // the success path still runs.
                                String device_mark = new JSONObject(json).getString("device_mark");
                                MySharedPreferenceUtil.saveDeviceMark(mContext, userid, device_mark);
                                LogTools.d(TAG, "保存device_mark：" + device_mark);
                            } catch (Exception e) {
                                e.toString();
                            }
                            // Tells the finder it no longer needs to check, because the device is
                            // now registered.
                            udpchecknew.isneedcheck = false;
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            // Names an unnamed device after the first free entry among
                            // sensor_Doorbell plus 1 to 14. For example, if suffixes 1 and 2 are
                            // taken the name ends in 3; if all 14 are taken the name stays empty.
                            if (StringUtils.isEmpty(onedev.devname)) {
                                String name = "";
                                for (int i = 1; i < 15; i++) {
                                    if (!(new OneDev().checkSameName(mContext, mContext.getString(R.string.sensor_Doorbell) + i))) {
                                        name = mContext.getString(R.string.sensor_Doorbell) + i;
                                        break;
                                    }
                                }
                                onedev.devname = name;
                            }
                            onedev.addToDatabase(mContext);
                            LogTools.d(TAG, "添加到数据库 -- onedev" + onedev.toString());
                            // Stores the uploading user id under the device uid.
                            MySharedPreferenceUtil.putString(mContext, uid, userid);
                            LogTools.d(TAG, "保存 from_user -- 设备uid：" + uid + ",from_user:" + userid);
                            String currentTime = formatInsertTime.format(System.currentTimeMillis());
                            LogTools.d(TAG, "当前时间：" + currentTime);
                            LogTools.d(TAG, "上传成功后保存门铃添加时间key:" + mac + ",value时间：" + currentTime);
                            MyDBUtils myDBUtils = MyDBUtils.getDbUtils(mContext);
                            // The insert time is keyed by the mac as a string. An existing row is
                            // updated rather than duplicated, so re-adding the same doorbell keeps
                            // one row with the latest time.
                            DbInsertbean dbInsertbean = myDBUtils.findSingleBean(DbInsertbean.class, "uid", "" + mac);
                            if (dbInsertbean == null) {
                                myDBUtils.save(new DbInsertbean(currentTime, "" + mac));
                            } else {
                                dbInsertbean.setInsertTime(currentTime);
                                myDBUtils.update(dbInsertbean);
                            }
                            // 2秒后让首页的添加按钮重新显示
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (IHomeMainActivity.ihmtb_add_iv.getVisibility() == View.GONE) {
                                        IHomeMainActivity.ihmtb_add_iv.setVisibility(View.VISIBLE);
                                    }

                                }
                            }, 2000);
                            ToastUtils.showToast(mContext, getString(R.string.userset_binding_suecss));
                            MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                            finish();
                            break;
                        case 400:
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                            break;
                        case 403:
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                            finish();
                            break;
                        case 404:
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                            break;
                        case 500:
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                            break;
                        default:
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                            break;
                    }
                }
            });

        }
    }

    private Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SEARCH_DEVICE: // 查找到设备，进行UPD 通讯。

                    // Reads the finder's whole list on every message. dealDevs keeps only the
                    // first matching device, so repeated messages do not change onedev.
                    devs = (ArrayList<OneDev>) udpchecknew.newdevs;
                    LogTools.d("taketakepicpic", "下 ---- onOneDeviceFound -- devs:" + devs.toString());
                    if (devs.size() != 0) {
                        dealDevs(devs);
					}
                    break;
                case WIFI_CONNECT_BACK:
                    LogTools.d(TAG, "WIFI_CONNECT_BACK");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
							if (udpchecknew != null) {
                                LogTools.d(TAG, "停止查找设备信息=======----------===============");
                                udpchecknew.stopCheck();
							}
						}
					}).start();

                    // Set before switching networks, so the WIFI_CONNECTED event that follows
                    // takes the upload branch in wifiHandler instead of starting another search.
                    serachSuccess = true;
                    LogTools.d(TAG, "serachSuccess --------------- true = 599");
                    // Rejoins the home network with the cipher type read when the screen opened.
                    // The same string mapping as in the bind callback applies, and an unknown type
                    // starts no connection.
                    if (wifiType.equals("no")) {
                                cWifiConfig = wifiUtils.quickConnWifi(mContext, wifiName, wifiPwd, 0);
                            } else if (wifiType.equals("wep")) {
                                cWifiConfig = wifiUtils.quickConnWifi(mContext, wifiName, wifiPwd, 1);
                            } else if (wifiType.equals("wpa")) {
                                cWifiConfig = wifiUtils.quickConnWifi(mContext, wifiName, wifiPwd, 2);
                            }
					break;
                case HIDE_PROGRESS:
                    stopProgressDialog();
					break;
                case SHOW_PROGRESS:
                    startProgressDialog();
					break;
                case ABNORMAL_CONDITION:
                    // Hides the progress through its own message, then ends the flow with the
                    // timeout text.
                    rHandler.sendEmptyMessage(HIDE_PROGRESS);
                    ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
                    MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                    finish();
                    break;
                case stopSearch:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (udpchecknew != null)
                                udpchecknew.stopCheck();
                        }
                    }).start();
                    break;
            }
        }

    };

    /**
     * Handles events from NewWifiReceiver. The same event codes mean different things depending on
     * serachSuccess.
     */
    protected Handler wifiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case NewWifiReceiver.WIFI_AUTH_ERROR:// wifi认证错误
                    Log.d(TAG, "wifi认证错误");
                    conssid = WifiUtils.getCurrentSSID(mContext);
                    LogTools.d(TAG, "WIFI_ERROR_AUTHENTICATING--conssid:" + conssid);
                    // Before configuration an authentication error is ignored. After it, the error
                    // refers to the home network, so the home password is reported as wrong and
                    // the screen closes.
                    if (serachSuccess) {
                        rHandler.sendEmptyMessage(HIDE_PROGRESS);
                        ToastUtils.showToast(mContext, getString(R.string.wifi_pwd_wrong));
                        MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                        finish();
                    }
                    break;
                case NewWifiReceiver.WIFI_CONNECTED:// wifi连接成功
                    Log.d(TAG, "wifi连接成功");
                    if (!serachSuccess) {
                        LogTools.d(TAG, "开始查找设备信息==========执行上面");
                        startUdpCheckNewDevice();
                    } else {
                        LogTools.d(TAG, "=======================执行下面");
                        // A doorbell with the same mac, type and ver already stored locally ends
                        // the flow without uploading.
                        if (onedev.checkSameSmartBell(mContext, onedev.mac, onedev.type, onedev.ver)) {
                            rHandler.sendEmptyMessage(HIDE_PROGRESS);
                            ToastUtils.showToast(mContext, getString(R.string.device_exists));
                            MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                            finish();
                        } else {

                            // Waits 2.5 seconds and then uploads. An empty devname is replaced by
                            // the first free numbered doorbell name, using the same rule as the
                            // success branch of uploadToService.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (StringUtils.isEmpty(onedev.devname)) {
                                        String name = "";
                                        for (int i = 1; i < 15; i++) {
                                            if (!(new OneDev().checkSameName(mContext, mContext.getString(R.string.sensor_Doorbell) + i))) {
                                                name = mContext.getString(R.string.sensor_Doorbell) + i;
                                                break;
                                            }
                                        }
                                        uploadToService(name, onedev.mac, onedev.type, onedev.ver);
                                    } else {
                                        uploadToService(onedev.devname, onedev.mac, onedev.type, onedev.ver);
                                    }
                                }
                            }, 2500);

                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Copies mac, type and ver from the first device of type 67 into onedev. For example, with
     * devices of type 5, then 67 with mac A, then 67 with mac B, onedev takes mac A. Later calls
     * leave it unchanged because doFirstFlag is already false.
     */
    private void dealDevs(ArrayList<OneDev> devs) {
        for (int i = 0; i < devs.size(); i++) {
            if (devs.get(i).type == 67) {
                if (doFirstFlag) {
                    onedev.mac = devs.get(i).mac;
                    onedev.type = devs.get(i).type;
                    onedev.ver = devs.get(i).ver;
                    doFirstFlag = false;
                }
            }
        }
        LogTools.d(TAG, "分类后的 -- onedev" + onedev.toString());
        // The settings are sent even when no type-67 device was found; onedev then keeps its
        // earlier values.
        getSSidAndPassWord();
    }


    private int count = 0;
    /**
     * Starts true and is set false by the first type-67 match in dealDevs. Nothing in this class
     * sets it back.
     */
    private boolean doFirstFlag = true;

    private void startProgressDialog() {
        if (cProgressDialog == null) {
            // The 150-second timeout calls onTimeOut on this activity.
            cProgressDialog = CustomProgressDialog.createDialog(mContext, 1000 * 150, this);//150秒后返回超时重试
        }
        if (!isFinishing())
            cProgressDialog.show();
    }

    private void stopProgressDialog() {
        if (cProgressDialog != null && cProgressDialog.isShowing()) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

    /**
     * 超时
     */
    @Override
    public void onTimeOut(Dialog dialog) {
        // Runs when the progress dialog has been showing for 150 seconds. It ends the flow with
        // the timeout message, whatever step was in progress.
        LogTools.d(TAG, "====================onTimeOut=====================");
        if (this != null && !isFinishing()) {
            if (bindSmartDialog.isShowing())
                bindSmartDialog.cancelDialog();
        }
        ToastUtils.showToast(mContext, getString(R.string.apmode_time_out));
        MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the flag and finishes, and the event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Each resume restarts the animation and scans again. Returning from the system Wi-Fi
        // picker therefore starts a fresh search.
        super.onResume();
        LogTools.d(TAG, "onResume---" + getCurrentSSID());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable != null)
                    animationDrawable.start();
            }
        });
		initWiFiLists();
    }



    /**
     * 获取当前SSID
     */
    public String getCurrentSSID() {
        // Returns the connected SSID without the surrounding quotes Android adds, for example
        // "\"Home\"" becomes "Home". When Wi-Fi is not connected it turns Wi-Fi on and returns an
        // empty string.
        final WifiAdmin wifiadmin = new WifiAdmin(this);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(this)) {
            conssid = wifiadmin.getWifiInfo().getSSID();
            if (conssid != null) {
                if (conssid.contains("\""))
                    conssid = conssid.substring(1, conssid.length() - 1);
            }
        } else {
            Log.e("vst", "wifi not connect,auto enable wifi");
            PublicDefine.toggleWiFi(this, true);
        }
        return conssid;
    }

    /**
     * Creates the receiver once and reuses it, so the same instance that was registered is later
     * unregistered. Any exception, such as unregistering a receiver that is not registered, is
     * swallowed.
     */
    public void wifiReceiverOp(boolean isOp) {
        if (wifiHandler != null) {
            try {
                if (wifiReceiver == null) {
                    wifiReceiver = new NewWifiReceiver(wifiHandler);
                }
                if (isOp) {
                    // These scan, signal, network, supplicant and connectivity actions feed
                    // NewWifiReceiver, which reports WIFI_CONNECTED and WIFI_AUTH_ERROR to
                    // wifiHandler.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);// 扫描到热点
                    filter.addAction(WifiManager.RSSI_CHANGED_ACTION);// 当前热点的信号质量变化
                    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);// 热点变化
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// 当前状态改变，如禁用，启用，正在启动，正在禁用
                    filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);// 热点连接状态变化
                    filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);// 当前热点的连接状态，连接，断开。但获取不到是哪个热点
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络连接状态改变--> 用于网络接入和网络断开
                    mContext.registerReceiver(wifiReceiver, filter);
                } else {
                    mContext.unregisterReceiver(wifiReceiver);
                }
            } catch (Exception e) {

            }
        }
    }

}
