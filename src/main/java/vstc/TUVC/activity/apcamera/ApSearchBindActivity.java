/*
 * Joins the phone to a camera's own hotspot, finds that camera on the LAN, and sends it
 * set_wifi.cgi with the home network's name and password. It then moves the phone back to the home
 * network and broadcasts the camera's details so it is added. The steps chain through callbacks:
 * networkConnected starts the LAN search, and searchRun polls LANCamera.localCameraIp. rHandler
 * sends the CGI on a worker thread and then reconnects, and wifiHandler reacts to the reconnect by
 * calling jumpHome. A 2-minute timer started in initValues ends the search; it uses listItems and
 * sendCgiFailure, which are filled in by the search and the CGI threads.
 */
package vstc.TUVC.activity.apcamera;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.smartlife.util.ConnectAp;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import vstc.TUVC.GlobalActivity;
import vstc.TUVC.able.ExitLoginCallBack;
import vstc.TUVC.apconnection.NewWifiReceiver;
import vstc.TUVC.apconnection.WifiConfig;
import vstc.TUVC.apconnection.WifiReceiver;
import vstc.TUVC.client.R;
import vstc.TUVC.data.LANCamera;
import vstc.TUVC.data.LocalCameraData;
import vstc.TUVC.utils.StringUtils;
import vstc.TUVC.utils.ToastUtils;
import vstc.TUVC.utils.WifiUtils;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.ResultDialog;
import vstc.TUVC.widgets.common.ExitLoginDialog;

/**
 * 连接ipc热点后搜索局域网的摄像头，发送cgi让ipc连接手机的wifi，成功后手机切换回该wifi并添加摄像机。
 */
public class ApSearchBindActivity extends GlobalActivity implements View.OnClickListener ,WifiReceiver.WifiBroadcastDao {

    private Context mContext;
    private final String TAG = "api";

    private ImageButton aasb_back_ib;
    private ImageView aasb_search_btn;

    private String IpcSSID;//发送过来的名称
    private String IpcSsidPwd;//发送过来的密码

    private String SSID;//已连接过来的名称
    private String SSIDPwd;//已连接过来的密码
    private String wifiType;//wifi加密类型，no,wep,wpa

    /**
     * Taken from the found camera's "cameraid" in SEARCH_SUCCESS and upper-cased in jumpHome
     * before it is checked and sent.
     */
    private String cameraUid;
    /**
     * Kept only when every numbered name from 1 to 99 is already in use.
     */
    private String cameraName = "IPcam";
    private String caremaPwd = "888888";
    private AnimationDrawable animationDrawable;
    private WifiUtils wifiUtils;//wifi切换工具类
    private WifiConfiguration cWifiConfig;
    /**
     * Set from each map the poll copies, so with several entries the last one wins. wifiHandler
     * checks it against the stored cameras.
     */
    private String did;
    private ConnectAp connectAp;
    private ResultDialog resultDialog;
    private ExitLoginDialog exitLoginDialog;

    /**
     * Created on first use by wifiReceiverOp and reused for both registering and unregistering.
     */
    protected NewWifiReceiver wifiReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_search_bind);

        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews(){
        aasb_back_ib=(ImageButton)findViewById(R.id.aasb_back_ib);
        aasb_search_btn=(ImageView)findViewById(R.id.aasb_search_btn);
    }

    private void initValues(){
        wifiUtils =new WifiUtils(mContext);
        resultDialog=new ResultDialog(mContext);
        exitLoginDialog=new ExitLoginDialog(mContext);
        // Cleared so that the timeout starts from no recorded CGI failure.
        sendCgiFailure=false;
        //获取连接的ap和获取连接的wifi名称
        Intent it = getIntent();
        IpcSSID = it.getStringExtra("IPCSSID");
        IpcSsidPwd = it.getStringExtra("IPCSSIDPwd");
        SSID = it.getStringExtra("SSID");
        SSIDPwd = it.getStringExtra("SSIDPwd");
        LogTools.d(TAG, "IPCSSID:"+IpcSSID+",SSID:"+ SSID);

        // Takes the first free numbered name. Example: if names ending in 1 and 2 already exist, a
        // is 3 when the check passes and the loop stops.
        for (int a = 1; a < 100; a++) {
            if (!LocalCameraData.getCameraSameName(getString(R.string.net_carema) + a)) {
                cameraName = getString(R.string.net_carema) + a;
                break;
            }
        }

        connectAp =new ConnectAp(this);
        // SWITCH_UPLOAD compares this against "no", "wep" and "wpa". Any other value leaves the
        // reconnect call unmade.
        wifiType = connectAp.getCipherType(mContext, SSID);

        animationDrawable=(AnimationDrawable)aasb_search_btn.getBackground();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(animationDrawable!=null){
                    animationDrawable.start();
                }
            }
        });
        //2分钟后停止搜索，未成功则弹出提示框
        searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(animationDrawable!=null){
                            animationDrawable.stop();
                        }
                    }
                });
                stopSearch();
                LogTools.d(TAG,"initValues-- 搜索出来的摄像机数量："+listItems.size()+",sendCgiFailure:"+ sendCgiFailure);
                if(listItems!=null&&listItems.size()!=0&&listItems.size()<=1&& !sendCgiFailure){
                    finish();
                }else{
                    if(!ApSearchBindActivity.this.isFinishing()){
                        exitLoginDialog.showDialog(2);
                    }
                }
            }
        },2*60*1000);
        // The listener is set before the hotspot is added, so the connection callback arrives at
        // networkConnected.
        WifiReceiver.getInstance(this).setWifiBroadcastListenner(this);
        // Adds the camera's hotspot as a WPA network built from the name and password passed in.
        WifiReceiver.getInstance(mContext).addNewNetWork(WifiConfig.createWifiWpaInfo(IpcSSID, IpcSsidPwd));
        LogTools.d(TAG,"要切换的ap："+IpcSSID);
    }

    private void initListener(){
        aasb_back_ib.setOnClickListener(this);
        exitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {
            @Override
            public void exitLogin(int clickType) {
                if(clickType==1){

                    finish();
                }else if(clickType==2){
                    Intent intentAp=new Intent(mContext,ApSwitchActivity.class);
                    startActivity(intentAp);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aasb_back_ib:
                finish();
                break;
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Wi-Fi listeners, the LAN search and its timers (the 2-minute one too) end with the screen.
		WifiReceiver.getInstance(this).setWifiBroadcastListenner(null);
		// If the receiver was never registered, the unregister call throws, and wifiReceiverOp
		// swallows the exception.
		wifiReceiverOp(false);
		stopSearch();
		searchHandler.removeCallbacksAndMessages(null);
	}

    @Override
    public void scanResultAvailable() {

    }

    @Override
    public void networkConnected(String wifiName) {
		LogTools.d(TAG,"networkConnected:"+wifiName);

        // Uses a fresh SSID read rather than wifiName, so only a connection to the camera's
        // hotspot starts the search.
        String currentSSID=WifiUtils.getSSID(mContext);//获取现在已连接的wifi名称
		LogTools.d(TAG,"networkConnected == currentSSID:"+currentSSID+",IpcSSID:"+ IpcSSID);
        if(currentSSID!=null&&currentSSID.equals(IpcSSID)){//当手机已连接ipc，则搜索局域网的摄像头
            LogTools.d(TAG, "相同开始搜索");
            LANCamera.startSearchLANCamera();
            // The first poll comes SEARCH_TIME (200 ms) after the search starts; later polls come
            // every second.
            searchHandler.postDelayed(searchRun,SEARCH_TIME);
        }
    }

    @Override
    public void networkConnecting(String wifiName) {

    }

    @Override
    public void networkDisconnected(String wifiName) {

    }

    /**
     * Returns the SSID without its surrounding quotes, e.g. "\"Home\"" becomes "Home"; it strips
     * the first and last characters whenever any quote is present. It returns "" when Wi-Fi is not
     * connected, and in that case it also switches Wi-Fi on.
     */
    public String getCurrentSSID() {
        WifiAdmin wifiadmin = new WifiAdmin(mContext);
        String conssid = "";
        if (PublicDefine.isWiFiConnect(mContext)) {
            conssid = wifiadmin.getWifiInfo().getSSID();
            if (conssid != null) {
                if (conssid.contains("\"")) {
                    conssid = conssid.substring(1, conssid.length() - 1);
                }
            }
        } else {
            PublicDefine.toggleWiFi(mContext, true);
        }

        return conssid;
    }

    private static final int SEARCH_TIME=200;
    /**
     * Holds the cameras the poll found. The timeout reads it, and SEARCH_SUCCESS reads each
     * entry's "camera_addr", "camera_port" and "cameraid".
     */
    private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    /**
     * Created with the activity on the main thread, so both the poll and the 2-minute timeout run
     * there.
     */
    private Handler searchHandler=new Handler();
    Runnable searchRun=new Runnable() {
        @Override
        public void run() {
            LogTools.d(TAG, "localCameraIp--执行了:" + LANCamera.localCameraIp);
            // Polls until the search has found anything. It then stops the search and copies each
            // distinct map; the contains check uses map equality, so repeated entries are dropped.
            // Only a result of exactly one camera goes on; with two, nothing more happens until
            // the timeout shows its dialog.
            if(LANCamera.localCameraIp!=null&&LANCamera.localCameraIp.size()>0){
                LogTools.d(TAG, "停止搜索===========-----------=========");
                stopSearch();
                if(listItems!=null)listItems.clear();
                Iterator<Map<String, Object>> iterator = LANCamera.localCameraIp.iterator();
                while(iterator.hasNext()){
                    Map<String, Object> map = iterator.next();
                    did=(String) map.get("cameraid");
                    if(!listItems.contains(map)){
                        listItems.add(map);
                    }
                }
                LogTools.d(TAG, "listItems长度:" + listItems.size()+"=="+listItems.toString());
                if(listItems!=null&&listItems.size()==1){
                    rHandler.sendEmptyMessage(SEARCH_SUCCESS);
                }
            }else{
                searchHandler.postDelayed(searchRun, 1*1000);
            }
        }
    };

    private final int SEARCH_SUCCESS = 1000;
    private final int SWITCH_UPLOAD=1002;
    private final int SEND_CGI_FAILURE=1003;
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case SEARCH_SUCCESS:
                    // Only reached when listItems holds one entry, so one CGI thread starts. The
                    // request runs off the main thread because Android forbids network I/O there.
                    for (int i = 0; i < listItems.size(); i++) {
                        final String ip = (String) listItems.get(i).get("camera_addr");
                        final int port = (Integer) listItems.get(i).get("camera_port");
                        cameraUid = (String) listItems.get(i).get("cameraid");
                        LogTools.d(TAG, "搜索到了 == ip：" + ip + ",port:" + port + ",did:" + cameraUid);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendCgi(ip,port);
                            }
                        }).start();
                    }
                    break;
                case SWITCH_UPLOAD:
                    LogTools.d(TAG, "开始切换wifi:" + SSID);
                    try {
                        // Maps the cipher type to the mode passed to quickConnWifi: "no" is 0,
                        // "wep" is 1, "wpa" is 2.
                        if (wifiType.equals("no")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, SSID, SSIDPwd, 0);
                        } else if (wifiType.equals("wep")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, SSID, SSIDPwd, 1);
                        } else if (wifiType.equals("wpa")) {
                            cWifiConfig = wifiUtils.quickConnWifi(mContext, SSID, SSIDPwd, 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogTools.d(TAG, "崩溃了========================" + e.toString());
                    }
                    // The receiver is registered after the reconnect starts, so its WIFI_CONNECTED
                    // or WIFI_AUTH_ERROR reaches wifiHandler.
                    wifiReceiverOp(true);
                    break;
                case SEND_CGI_FAILURE:
                    ToastUtils.showToast(mContext,getString(R.string.userset_binding_fail));
                    finish();
                    break;
            }
        }
    };

    /**
     * Set by the CGI worker thread and read by the 2-minute timeout on the main thread.
     */
    private boolean sendCgiFailure=false;
    /**
     * 根据cgi命令,给摄像头发切换wifi指令
     */
    private void sendCgi(String ip,int port) {
        LogTools.d(TAG,"开始发送--sendCgi");

        HttpClient httpclient = new DefaultHttpClient();
        String baseCgiUrl ="http://"+ip+ ":" + port;
        // The two %s slots are filled with the encoded SSID and wpa_psk. Example: SSID "My Home"
        // encodes to "My+Home" and is sent as "My%20Home".
        String cgiUrl = baseCgiUrl
                + "/set_wifi.cgi?enable=1&ssid=%s&encrypt=0&defkey=0&key1=&key2=&key3=&key4=&authtype=2&keyformat=0&key1_bits=0&key2_bits=0&key3_bits=0&key4_bits=0&channel=13&mode=0&wpa_psk=%s&loginuse=admin&loginpas=888888";
        try {
            // The camera takes a "+" as it is, so a space goes as %20.
            HttpGet httpRequest=new HttpGet(String.format(cgiUrl, URLEncoder.encode(SSID, "UTF-8").replace("+", "%20"),
                    URLEncoder.encode(SSIDPwd, "UTF-8").replace("+", "%20")));
            LogTools.d(TAG, "网址：" + baseCgiUrl);
            HttpResponse httpResponse = httpclient
                    .execute(httpRequest);
            // An HTTP 200 reply containing "ok" moves on to SWITCH_UPLOAD, and one containing
            // "Auth Failed" marks failure. A 200 reply with neither word does nothing. A non-200
            // status or any exception also marks failure.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());//先封装为HttpEntity对象，再用EntityUtils.toString()这个静态方法将其转换为String
                LogTools.d(TAG, "发送CGI请求结果：" + strResult);
                if(strResult==null){
                    sendCgiFailure=true;
                }else{
                    if(strResult.contains("ok")){
                        rHandler.sendEmptyMessage(SWITCH_UPLOAD);
                    }else if(strResult.contains("Auth Failed")){
                        sendCgiFailure=true;
                    }
                }
            }else {
                LogTools.d(TAG, "code:"+httpResponse.getStatusLine().getStatusCode());
                sendCgiFailure=true;
            }

        } catch (Exception e) {
            sendCgiFailure=true;
            LogTools.d(TAG, "发送CGI请求异常：" + e.toString());
            e.printStackTrace();
        } finally {
            // Each call uses its own client, which is shut down here whatever the outcome.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Called from the poll, the timeout and onDestroy. It stops the LAN search and drops any
     * pending poll.
     */
    private void stopSearch() {
        LANCamera.stopSearchLanCamera();
        searchHandler.removeCallbacks(searchRun);
    }

    /**
     * 0xffff marks "not set"; jumpHome replaces it with 1 before sending.
     */
    private int option=0xffff;

    /**
     * 返回主界面
     */
    private void jumpHome() {
        // Runs on the delayed worker thread. It refuses to add a camera once 64 are stored or when
        // the UID fails StringUtils.uidFormat. Otherwise it broadcasts the camera's option, name,
        // UID, user and password, then closes.
        if (cameraUid != null) {
            cameraUid = cameraUid.toUpperCase();
        }
        if (LocalCameraData.listItems.size() >= 64) {//最多添加64个摄像机
            ToastUtils.showToast(mContext, getString(R.string.add_camera_more64));
        } else if (!StringUtils.uidFormat(cameraUid)) {
            ToastUtils.showToast(mContext, getString(R.string.uid_format_error));
        } else {
            Intent in = new Intent();
            in.setAction("object.ipcam.client.camerainforeceiver");
            if (option == 0xffff) {
                option = 1;
            }
            in.putExtra("camera_option", option);
            in.putExtra("camera_name", cameraName);
            in.putExtra("cameraid", StringUtils.getUID(cameraUid));
            in.putExtra("camera_user", "admin");
            in.putExtra("camera_pwd", caremaPwd);

            sendBroadcast(in);
            LogTools.d(TAG, "成功情况下的跳转");
            finish();
        }
    }

    protected Handler wifiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // The receiver is removed on the first result, so later network changes do not
                // repeat this. A false result from CheckCameraInfo(did) is shown as "already
                // exists" and the screen closes.
                case NewWifiReceiver.WIFI_CONNECTED://wifi连接成功
                    Log.d(TAG, "wifi连接成功");
                    wifiReceiverOp(false);

                    if(!LocalCameraData.CheckCameraInfo(did)){
                        ToastUtils.showToast(mContext,getString(R.string.add_netcamera_isexists));
                        finish();
                        break;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits 1800 ms after the reconnect before the camera's details
                                // are broadcast.
                                Thread.sleep(1800);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        	jumpHome();
                        }
                    }).start();

                    break;
                case NewWifiReceiver.WIFI_AUTH_ERROR:
                    Log.d(TAG, "wifi认证错误");
                    wifiReceiverOp(false);
                    ToastUtils.showToast(mContext,getString(R.string.wifi_pwd_wrong));
                    finish();
                    break;
            }
        }
    };

    /**
     * 通过isOp,控制是否销毁，或注册广播
     *
     * @param isOp
     */
    public void wifiReceiverOp(boolean isOp) {
        if (wifiHandler != null) {
            try {
                if (wifiReceiver == null) {
                    wifiReceiver = new NewWifiReceiver(wifiHandler);
                }
                if (isOp) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                    filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                    filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                    filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    mContext.registerReceiver(wifiReceiver, filter);
                } else {
                    mContext.unregisterReceiver(wifiReceiver);
                }
            } catch (Exception e) {
            }
        }
    }
}
