/*
 * Acts as the launch screen. It chooses between the first-run guide and the start screen, sets up
 * the push SDK with storage and phone-state permission handling, and starts the MQTT service. The
 * route is chosen in init() and posted to mHandler, so the jump happens only after onCreate has
 * finished the push and MQTT setup. MQTT needs a token kept in account preferences. When none is
 * stored, one is fetched from the server first, and the service starts once the reply is saved.
 */
package vstc.TUVC.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.TUVC.client.R;
import vstc.TUVC.content.Custom;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.net.okhttp.BaseCallback;
import vstc.TUVC.net.okhttp.HttpConstants;
import vstc.TUVC.net.okhttp.OkHttpHelper;
import vstc.TUVC.net.okhttp.ParamsForm;
import vstc.TUVC.service.MqttService;
import vstc.TUVC.utilss.LanguageUtil;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.utilss.MyAccountNameSharedPreferenceUtil;

public class BSplashActivity extends Activity {

    /**
     * BGuideActivity writes isFirstIn = false to this same file.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    private static final int REQUEST_PERMISSION = 0;
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;

    boolean isFirstIn = false;
    private Class userPushService = DemoPushService.class;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This branch only logs; it does not change what loads.
        if (LanguageUtil.isLunarSetting() && Custom.oemid.equals("VSTC")) {
            LogTools.LogWe("中文或者中文繁体。加载云测");
        }

        setContentView(R.layout.activity_start);
        init();
        //获取权限
        PackageManager pkgManager = getPackageManager();
        // 读写 sd card 权限
        boolean sdCardWritePermission = pkgManager.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // 读取手机状态权限
        boolean phoneSatePermission = pkgManager.checkPermission(
                Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // && binds tighter than ||, so this reads as (API M or later and no storage permission) or
        // (no phone-state permission). A missing phone-state permission asks even below M. Below
        // M, a missing storage permission alone goes straight to initialize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
        // These calls run on both branches, before any permission answer arrives.
        PushManager.getInstance().turnOnPush(getApplicationContext());
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);

        // A missing token reads as the default "0", which triggers a fetch. Any stored token
        // starts the service directly without being refreshed.
        if (MyAccountNameSharedPreferenceUtil.getString(this,"mqtt_token","0").equals("0")) {
            MqttInit();
        } else {
            MqttService.actionStart(this);
        }
    }

    /**
     * Runs on the main looper. init() posts GO_HOME or GO_GUIDE here, so navigation happens after
     * onCreate has returned. Any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    private void init() {

        SharedPreferences mSharedPreferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);//私有数据
        // Defaults to true when the key has never been written: the first start. BGuideActivity
        // writes false.
        isFirstIn = mSharedPreferences.getBoolean("isFirstIn", true);//读取SharedPreferences中需要的数据,使用isFirstIn区分用户, 相当于获取某key对应的值

        // The guide appears only when isLunarSetting() is true on a first start. In every other
        // case GO_HOME is sent. For example, a first start with the setting false goes home, and
        // isFirstIn stays true because this class never clears it.
        boolean isLunarSetting = LanguageUtil.isLunarSetting();
        if (isLunarSetting) {
            if (!isFirstIn) {
                mHandler.sendEmptyMessage(GO_HOME);
            } else {
                mHandler.sendEmptyMessage(GO_GUIDE);
            }
        } else {
            mHandler.sendEmptyMessage(GO_HOME);
        }

    }


    private void goHome() {
        Intent intent = new Intent(BSplashActivity.this, BStartActivity.class);

        // Only a true openMsg flag is forwarded to BStartActivity; a missing or false extra adds
        // nothing.
        boolean openMsg = getIntent().getBooleanExtra("openMsg", false);
        if (openMsg) {
            intent.putExtra("openMsg", true);
        }
        startActivity(intent);
        // finish() keeps the splash screen out of the back stack.
        finish();
    }

    private void goGuide() {
        Intent intent = new Intent(BSplashActivity.this, BGuideActivity.class);
        startActivity(intent);
        finish();

    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Both branches make the same call, so push is initialized whether or not the
            // permissions were granted. The length check also covers the empty array an
            // interrupted request can deliver.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            } else {
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
            }
        }
    }


    private void MqttInit() {
        // The device UUID, the package name and the device model identify this install to the MQTT
        // init endpoint.
        String rParams = ParamsForm.MqttInit(LoginData.getDeviceUUID(this), "vstc.TUVC.client", LoginData.getDeviceModel(this));
        OkHttpHelper.getInstance().post(HttpConstants.MQTT_INIT, rParams, new BaseCallback() {


            // Nothing is stored on failure, so the token still reads "0" and the next launch
            // fetches again.
            @Override
            public void onFailure(Request request, Exception e) {

            }


            @Override
            public void onResponse(int code, String json) {
                switch (code) {
                    case 200:
                        LogTools.api("mqtt" + json);
                        try {
                            // The reply must hold token, ip and port. A missing key throws and is
                            // caught, so nothing after it is written and the service does not
                            // start. Keys written before the failure remain. For example, a reply
                            // without port still stores token and ip, so later launches skip the
                            // fetch.
                            JSONObject jsonObject = new JSONObject(json);
                            MyAccountNameSharedPreferenceUtil.putString(BSplashActivity.this, "mqtt_token", jsonObject.getString("token"));
                            MyAccountNameSharedPreferenceUtil.putString(BSplashActivity.this, "mqtt_ip", jsonObject.getString("ip"));
                            MyAccountNameSharedPreferenceUtil.putInt(BSplashActivity.this, "mqtt_port", jsonObject.getInt("port"));
                            MqttService.actionStart(BSplashActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds an ongoing status-bar notification whose tap reopens this activity as a launcher
     * entry. It is posted with id 1, so a repeat call replaces it rather than adding a second one.
     */
    private void InitSysIcon() {
        //获取通知管理器对象
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        //系统状态栏的图标
        builder.setSmallIcon(R.drawable.eye4);
        //系统状态栏显示的信息
        builder.setTicker("Eye4MQ APP");
        //下拉的标题内容
        builder.setContentTitle("Eye4");
        //上面的标题之下有一小行内容
        builder.setContentText("Eye4" + getResources().getString(R.string.app_running));
        //当推送过来时显示时间
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(false);

        Intent intent = new Intent(this, BSplashActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(this, BSplashActivity.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // ONGOING_EVENT and NO_CLEAR keep the notification from being cleared. Assigning defaults
        // = DEFAULT_LIGHTS below replaces the DEFAULT_ALL set on the builder, which drops the
        // default sound and vibration.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000; //闪光时间，毫秒
        //通过builder.build()方法生成Notification对象,并发送通知,id=1

        manager.notify(1, notification);
    }


}
