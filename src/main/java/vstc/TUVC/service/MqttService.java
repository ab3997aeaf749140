/*
 * Keeps one MQTT client connected to a broker in a sticky Android service, subscribes to one
 * topic, and turns arriving JSON messages into notifications, file log lines and broadcasts.
 * Commands arrive as intents: the static helpers and the keepalive alarm send actions to
 * onStartCommand, which dispatches to start, stop, keepAlive or reconnectIfNecessary. Connect and
 * disconnect run on a private handler thread, while mStarted, mbLostConnect and mClient are shared
 * with the Paho callback thread and the main thread. A successful connect schedules a 30-second
 * keepalive alarm, and a lost connection or a connectivity change triggers a new connect.
 */
package vstc.TUVC.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONObject;

import vstc.TUVC.bean.AlarmMessage;
import vstc.TUVC.push.PushMessage;
import vstc.TUVC.receiver.MessageReceiver;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.utilss.MyAccountNameSharedPreferenceUtil;

public class MqttService extends Service implements MqttCallback {
    private static final String ACTION_START = "MqttService.START";
    private static final String ACTION_STOP = "MqttService.STOP";
    private static final String ACTION_KEEPALIVE = "MqttService.KEEPALIVE";
    private static final String ACTION_RECONNECT = "MqttService.RECONNECT";

	/** 打印, 用于调试 **/
	public static final String DEBUG_TAG = "MqttService";
	/** 配置, MQTT 服务器在 Broker */
	private String MQTT_BROKER = "iot.broker.example";

	/** 配置, MQTT 服务监听端口 */
	private int MQTT_PORT = 1883;

	/** 常量, MQTT's QOS:最多发送一次 */
	public static final int MQTT_QOS_0 = 0;
	/** 常量, MQTT's QOS:至少发送一次 */
	public static final int MQTT_QOS_1 = 1;
	/** 常量, MQTT's QOS:确保只发送一次 */
	public static final int MQTT_QOS_2 = 2;

	/** 配置, MQTT's Client id */
	private static final String DEVICE_ID_FORMAT = "ad_%s";
	/** 配置, MQTT's Client id */
	private String mDeviceId;

	/** 配置, MQTT 的 keepalive 主题格式 */
	private static final String MQTT_KEEP_ALIVE_TOPIC_FORAMT = "/users/%s/keepalive";
	/** 配置, MQTT 的 keepalive 消息内容 */
	private static final byte[] MQTT_KEEP_ALIVE_MESSAGE = { 0 };
	/** 配置, MQTT 的 keepalive 消息传递切服务质量 */
	private static final int MQTT_KEEP_ALIVE_QOS = MQTT_QOS_0;

	/** 配置, 发送 keepalive 的定时间隔（毫秒） */
	private static final int MQTT_KEEP_ALIVE = 30 * 1000;

	/** 配置, MQTT 的遗嘱消息内容 */
	private static final byte[] MQTT_WILL_WORD_MESSAGE ={0};
	/**
	 * QoS for the last-will message that connect registers on "Android/offline", sent without the
	 * retained flag.
	 */
	private static final int MQTT_WILL_WORD_QOS = MQTT_QOS_0;

    
	/** 配置, MQTT 是否保存 Session */
	private static final boolean MQTT_CLEAN_SESSION = true;

	/** 配置, MQTT's URL 格式 */
	private static final String MQTT_URL_FORMAT = "tcp://%s:%d";

	/** 常量, 网络连接处理消息线程名称 */
	private static final String MQTT_THREAD_NAME = "MqttService[MqttService]";

	/** MQTT 网络连接所需的类 */
	private MqttClient mClient;

	/**
	 * Built once in onCreate with a clean session; each connect attempt sets the timeout, the
	 * keepalive interval and the will again.
	 */
	private MqttConnectOptions mOpts;
	/**
	 * File persistence in the cache directory. If its constructor throws, this stays null and
	 * mMemStore is created instead, so exactly one of the two is non-null when connect picks one.
	 */
	private MqttDefaultFilePersistence mDataStore;
	private MemoryPersistence mMemStore;
	/**
	 * Handler on the MQTT_THREAD_NAME thread; the blocking connect, subscribe and disconnect calls
	 * are posted here so they stay off the main thread.
	 */
	private Handler mConnHandler;
	private MqttTopic mKeepAliveTopic;
	private MqttTopic mSendPublishTopic;
	private AlarmManager mAlarmManager;
	private ConnectivityManager mConnectivityManager;

	/** 连接状态 */
	private boolean mStarted = false;
	/**
	 * Set when a connect attempt fails or the connection drops, and cleared after a successful
	 * subscribe; the connectivity receiver only tries to reconnect while it is true.
	 */
	private boolean mbLostConnect = false;
	/**
	 * Private app file that writeData appends one line to for each received message on the
	 * subscribed topic.
	 */
	private String fileName = "test_java.txt";
    
	public void showStrInfo(String tag){
	}
	
	PowerManager.WakeLock wakeLock = null;
    /**
     * Creates and acquires the partial wake lock at most once; the null check keeps a second call
     * from creating and acquiring another lock.
     */
    private void acquireWakeLock(){  
        if(wakeLock == null){
         PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
         wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE|PowerManager.PARTIAL_WAKE_LOCK, MqttService.class.getName());
         
         if(wakeLock!=null){
         	wakeLock.acquire();  
         }
        }
     }

    /**
     * Releases and forgets the lock so that a later acquireWakeLock can create a new one; a null
     * lock is ignored.
     */
    private void releaseWakeLock(){  
        Toast.makeText(this, "releaseWakeLock", Toast.LENGTH_SHORT).show();    	
     if(wakeLock!=null){
         	wakeLock.release();  
	         wakeLock = null;  
	     }  
	 }  
    
	// Static method to start the service
	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, MqttService.class);
		i.setAction(ACTION_START);
		
		// The START intent reaches onStartCommand, and start ignores it while mStarted is true.
		ctx.startService(i);
	}
    /**
     * Set by stop and read on the handler thread after the disconnect. A value of 1 starts the
     * service again (used after a broker change) and any other value only stops it; it is reset to
     * 0 before the restart.
     */
    private int  nStopFlags = 0;
	// Static method to stop the service
	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, MqttService.class);
		i.setAction(ACTION_STOP);
		// STOP also goes through startService, so onStartCommand runs stop, which returns early
		// when mStarted is false.
		ctx.startService(i);
	}

	// Static method to send a keep alive message
	public static void actionKeepalive(Context ctx) {
		Intent i = new Intent(ctx, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		// Same action that the alarm set by startKeepAlives delivers.
		ctx.startService(i);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		acquireWakeLock();
        showStrInfo("onCreate");
		
		// The client id defaults to "ad_" followed by the device's ANDROID_ID; connect replaces it
		// with the stored token when a token is saved.
		mDeviceId = String.format(DEVICE_ID_FORMAT,
				Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID));
		// Dedicated looper thread on which mConnHandler runs the posted connect and disconnect
		// work.
		HandlerThread thread = new HandlerThread(MQTT_THREAD_NAME);
		thread.start();
		mConnHandler = new Handler(thread.getLooper());
		// If file persistence can't be created, memory persistence is used instead, and it keeps
		// nothing across a process restart.
		try {
			mDataStore = new MqttDefaultFilePersistence(getCacheDir()
					.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			mDataStore = null;
			mMemStore = new MemoryPersistence();
		}
		mOpts = new MqttConnectOptions();
		mOpts.setCleanSession(MQTT_CLEAN_SESSION);
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showStrInfo("onStartCommand");

		super.onStartCommand(intent, flags, startId);
		// A null intent arrives when the system recreates this sticky service after killing it;
		// nothing is done then until a command arrives.
		if (intent != null) {
			String action = intent.getAction();
			LogTools.api("DEBUG_TAG" + "," + "Received action of " + action);
			if (action == null) {
				LogTools.api("DEBUG_TAG" + "," + "Starting service with no action\n Probably from a crash");
			} else {
				if (action.equals(ACTION_START)) {
					showStrInfo("onStartCommand ACTION_START");
					
					LogTools.api("DEBUG_TAG" + "," + "Received ACTION_START");
					start();
				} else if (action.equals(ACTION_STOP)) {
					showStrInfo("onStartCommand ACTION_STOP");
					
					LogTools.api("DEBUG_TAG" +  "," + "Received ACTION_STOP");
					stop(0);
				} else if (action.equals(ACTION_KEEPALIVE)) {
					showStrInfo("onStartCommand ACTION_KEEPALIVE");
					
					LogTools.api("DEBUG_TAG" + "," + "Received ACTION_KEEPALIVE");
					keepAlive();
					LogTools.api("DEBUG_TAG" + "," + "keepAlive---444444444444");
					// nKeepAliveSent becomes 1 when a publish succeeds and 0 when it throws, and
					// it keeps its last value when keepAlive skips sending. Only while it is 1 is
					// the one-shot alarm cancelled and set again 30 seconds ahead.
					if (0 != nKeepAliveSent) {
						stopKeepAlives();
						startKeepAlives();
					}
				} else if (action.equals(ACTION_RECONNECT)) {
					showStrInfo("onStartCommand ACTION_RECONNECT");
					
					LogTools.api("DEBUG_TAG" +",Received ACTION_RECONNECT");
					// Reconnects only when a network is up; otherwise the connectivity receiver
					// can try again after the next network change.
					if (isNetworkAvailable()) {
						reconnectIfNecessary();
					}
				}
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, passing a null
		// intent.
		return START_STICKY;

	}
	// Restarts the service with the start action
	private void restartService() {
		// Used by stop's posted runnable after the disconnect. Since mStarted is already false by
		// then, start runs connect again with the newly stored broker.
		Intent i = new Intent(this, MqttService.class);
		i.setAction(ACTION_START);
		startService(i);
	}
	
	/**
	 * Does nothing while mStarted is true and clears any alarm left from an earlier run before
	 * connecting. connect only posts the network work, so the receiver is registered before the
	 * connection exists.
	 */
	private synchronized void start() {
		showStrInfo("start");
		
		LogTools.api("DEBUG_TAG" + "," + "start");
		if (mStarted) {
			LogTools.api("DEBUG_TAG" + "," + "Attempt to start while already started");
			return;
		}
		if (hasScheduledKeepAlives()) {
			stopKeepAlives();
		}
		connect();
		// Watches CONNECTIVITY_ACTION so that a reconnect can be tried when the network comes back
		// after a loss.
		registerReceiver(mConnectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * flags 1 restarts the service after the disconnect and any other value only stops it. Returns
	 * early when mStarted is false, so a stop that comes before a connect attempt has finished
	 * does nothing.
	 */
	private synchronized void stop(final int flags) {
		showStrInfo("stop");
		
		LogTools.api("DEBUG_TAG" + "," + "stop");
		if (!mStarted) {
			LogTools.api("DEBUG_TAG" + "," + "Attemtpign to stop connection that isn't running");
			return;
		}
		if (mClient != null) {
			nStopFlags = flags;
			// Disconnect runs on the handler thread because it can block. Clearing mClient and
			// mStarted afterwards makes reconnectIfNecessary do nothing until start runs again.
			mConnHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mClient.disconnect();
					} catch (MqttException ex) {
						ex.printStackTrace();
					}
					mClient = null;
					mStarted = false;
					stopKeepAlives();
					unregisterReceiver(mConnectivityReceiver);
					// The flag is read from the field because this runnable runs later;
					// messageArrived passes 1 after a replaceMQTT event so that the service
					// reconnects to the new broker.
					if (1 == nStopFlags) {
						nStopFlags = 0;
						restartService();
					}
				}
			});
		} else {
			// There is no client to disconnect, because building it or connecting failed, so only
			// the receiver is removed.
			unregisterReceiver(mConnectivityReceiver);
		}
	}
    @Override
    public void onTrimMemory  (int level){
    	showStrInfo("onTrimMemory");
    }
    
	@Override
	public void onDestroy() {
		// Releases the wake lock taken in onCreate.
		releaseWakeLock();
		showStrInfo("onDestroy");
		super.onDestroy();
	}
	
	/**
	 * When a token other than "0" is saved, reads the broker host, port, topic and client id from
	 * preferences, using the token as both topic and client id. Otherwise the built-in values, or
	 * those from an earlier call, stay in place.
	 */
	private synchronized void connect() {
		showStrInfo("connect");
		
		String strToken = MyAccountNameSharedPreferenceUtil.getString(this,"mqtt_token", "0");
		 if(!strToken.equals("0")){
			 MQTT_BROKER = MyAccountNameSharedPreferenceUtil.getString(this,"mqtt_ip", "0");
			 MQTT_PORT = MyAccountNameSharedPreferenceUtil.getInt(this,"mqtt_port", 1883);
			 topic = MyAccountNameSharedPreferenceUtil.getString(this, "mqtt_token", "0");
			 mDeviceId =  MyAccountNameSharedPreferenceUtil.getString(this, "mqtt_token", "0");
		 }

		String url = String
				.format(Locale.US, MQTT_URL_FORMAT, MQTT_BROKER, MQTT_PORT);
		LogTools.api("DEBUG_TAG" + ",Connecting with URL: " + url);
		try {
			if (mDataStore != null) {
				LogTools.api("DEBUG_TAG" + ",Connecting with DataStore");
				mClient = new MqttClient(url, mDeviceId, mDataStore);
			} else {
				LogTools.api("DEBUG_TAG" + ",Connecting with MemStore");
				mClient = new MqttClient(url, mDeviceId, mMemStore);
			}
		} catch (MqttException | IllegalArgumentException e) {
			// No client to connect: left as after a failed connect, so a network change tries again.
			e.printStackTrace();
			mStarted = true;
			mbLostConnect = true;
			return;
		}
		mKeepAliveTopic = null; // the keepalive topic of an earlier client publishes through that client
		// The blocking connect and subscribe run on the handler thread, so start returns before
		// they finish.
		mConnHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// A connect times out after 10 seconds, and Paho pings every 40 seconds in
					// addition to the 30-second keepalive publishes. The broker publishes the will
					// on "Android/offline" if this client drops without disconnecting.
					mOpts.setConnectionTimeout(10);
					mOpts.setKeepAliveInterval(40);
					mOpts.setWill("Android/offline", MQTT_WILL_WORD_MESSAGE, MQTT_WILL_WORD_QOS, false);
				 
					mClient.connect(mOpts);
					// Adds the "$SYS/" prefix only once; for token "abc" the subscription is
					// "$SYS/abc", and messageArrived compares arriving topics against this
					// prefixed value.
					if (!topic.startsWith("$SYS/")) {
						topic = "$SYS/" + topic;
					}
						mClient.subscribe(topic, MQTT_QOS_0);
					 // Registers this service for connectionLost, messageArrived and
					 // deliveryComplete on the new client.
					 mClient.setCallback(MqttService.this);
					
					mStarted = true; // Service is now connected
					mbLostConnect = false;
					LogTools.api("DEBUG_TAG" + ","+ "Successfully connected and subscribed starting keep alives");
					startKeepAlives();
				} catch (MqttException e) {
					// On failure mStarted still becomes true, with mClient null and mbLostConnect
					// true, which is the state that reconnectIfNecessary and the connectivity
					// receiver look for before trying again.
					mStarted = true; // Service is now disconnected
					mbLostConnect = true;
					mClient=null;
					LogTools.api("DEBUG_TAG" + ",connect------"+ "fail.");
					e.printStackTrace();
				}
			}
		});
	}

	private String topic = "Android_test";

	/**
	 * False when there is no active network.
	 */
	private boolean isNetworkAvailable() {
		showStrInfo("isNetworkAvailable");
		
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		return (info == null) ? false : info.isConnected();
	}

	/**
	 * Connects only in the started-but-no-client state that a failed connect or connectionLost
	 * leaves; a running or stopped service is left alone.
	 */
	private synchronized void reconnectIfNecessary() {
		showStrInfo("reconnectIfNecessary");
		LogTools.api("DEBUG_TAG" + ",reconnectIfNecessary---1.0 "+"mbLostConnect=" + mbLostConnect + " mStarted=" + mStarted);
		if ( mStarted && mClient == null) {
			LogTools.api("DEBUG_TAG" + ",reconnectIfNecessary---1.1");
			connect();
		}
	}

	/**
	 * True only when the service is started and the client reports connected; a started client
	 * that has dropped is only logged here, not repaired.
	 */
	private boolean isConnected() {
		showStrInfo("isConnected");
		
		if (mStarted && mClient != null && !mClient.isConnected()) {
			LogTools.api("DEBUG_TAG" + "," + "Mismatch between what we think is connected and what is connected");
		}
		if (mClient != null) {
			return (mStarted && mClient.isConnected()) ? true : false;
		}
		return false;
	}

	/**
	 * Thrown by sendKeepAlive when not connected, so that keepAlive can tell it apart from Paho
	 * errors and try to reconnect.
	 */
	private class MqttConnectivityException extends Exception {
		private static final long serialVersionUID = -6280490764835372262L;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Runs on a Paho thread. It cancels the keepalive alarm, waits 1.5 seconds, marks the client
	 * lost and connects again if a network is up; otherwise the connectivity receiver retries
	 * later.
	 */
	@Override
	public void connectionLost(Throwable arg0) {
	    showStrInfo("connectionLost");
	    
		LogTools.api("DEBUG_TAG" + "," + "connectionLost---1");
		stopKeepAlives();
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mbLostConnect = true;
		// Dropping the client is what lets reconnectIfNecessary connect again, since it requires
		// mClient to be null.
		mClient = null;
		LogTools.api("DEBUG_TAG" + "," + "connectionLost---2");
		if (isNetworkAvailable()) {
			LogTools.api("DEBUG_TAG" + "," + "connectionLost---2.5");
			reconnectIfNecessary();
		}
		LogTools.api("DEBUG_TAG" + "," + "connectionLost---3");
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken arg0) {
	    showStrInfo("deliveComplete");
	}

	/**
	 * Only messages on the subscribed topic are handled. A JSON event "replaceMQTT" saves the new
	 * ip and port and restarts the connection. Any other event becomes a notification if
	 * PushMessage.Compare accepts its time, and then the message, even an empty or unparsable one,
	 * is timestamped, appended to the file and broadcast. All exceptions are caught here.
	 */
	@Override
	public void messageArrived(String strTopic, MqttMessage message)
			throws Exception {
		try {

		    showStrInfo("messageArrived");

			// Decodes the payload with the platform default charset.
			String msg = new String(message.getPayload());
			LogTools.api("DEBUG_TAG" + "," + "  Topic:\t" + strTopic + "  Message:\t" + msg + "  QoS:\t" + message.getQos());
			LogTools.d("api", "mqtt customContent:" + msg);

			if (!strTopic.equals(topic)) {
				LogTools.d("api", "mqtt !strTopic.equals(topic):");
			} else {
				if (msg == null || msg.length() == 0) {

				} else {
					try {
						String event = "";
						JSONObject object = new JSONObject(msg);
						// A body without "event" gets event "", so it goes to the notification
						// branch.
						if (object.has("event")) {
							event = object.getString("event");
						}
						if (event.equals("replaceMQTT")) {
							// If ip or port is missing, getString or getInt throws, the inner
							// catch skips the restart, and the message is still logged and
							// broadcast.
							String ip = object.getString("ip");
							int port = object.getInt("port");

							MyAccountNameSharedPreferenceUtil.putString(this,
									"mqtt_ip", ip);
							MyAccountNameSharedPreferenceUtil.putInt(this,
									"mqtt_port", port);

							// Disconnects, then starts again on the new broker (restartService).
							stop(1);
							return;
						} else {
							String time = "";
							if (object.has("time")) {
								time = object.getString("time");
							}
							String alert = "";
							if (object.has("alert")) {
								alert = object.getString("alert");
							}

							// Whether MessageReceiver is asked for a notification is decided by
							// PushMessage.Compare on an AlarmMessage that carries only the time.
							AlarmMessage alarmMessage = new AlarmMessage();
							alarmMessage.setTime(time);

							if (PushMessage.Compare(alarmMessage)) {
								MessageReceiver.getXGPushNotification(this, msg, event, alert, time);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 设置日期格式
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss   ");

				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String strDate = formatter.format(curDate);
				String allMsg = "Local: " + strDate + " Msg: " + msg;
				LogTools.api("DEBUG_TAG" + "," + "message" + allMsg);
				writeData(allMsg);
				
				Intent intent = new Intent();
				intent.putExtra("MqttMessage", allMsg);
				// Other components get the timestamped line by registering for this action and
				// reading the "MqttMessage" extra.
				intent.setAction("com.adcode.service.MqttService");
				sendBroadcast(intent);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Appends content plus CRLF to the private file; flushing the buffered writer before closing
	 * the stream is what gets the text into the file. IO errors are only printed.
	 */
	private void writeData(String content) {
		try {
			FileOutputStream outStream = openFileOutput(fileName,
					MODE_APPEND);
			OutputStreamWriter writer = new OutputStreamWriter(outStream);
			BufferedWriter buffwriter = new BufferedWriter(writer);
			buffwriter.write(content);
			buffwriter.write("\r\n");
			buffwriter.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送定时信息，用于保持连接
	 */
	private void startKeepAlives() {
		showStrInfo("startKeepAlives");
		
		LogTools.api("DEBUG_TAG" + "," + "startKeepAlives");
		Intent i = new Intent();
		i.setClass(this, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		// Request code 2 and the same KEEPALIVE intent are also used in stopKeepAlives and
		// hasScheduledKeepAlives, so all three address one PendingIntent and one alarm.
		PendingIntent pi = PendingIntent.getService(this, 2, i, 0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			LogTools.api("DEBUG_TAG" + "," + "startKeepAlives 111"+" SDK="+android.os.Build.VERSION.SDK_INT );

			// From KitKat on, set() may be deferred by the system, so setExact is used there. Both
			// alarms fire once, which is why onStartCommand reschedules while nKeepAliveSent is 1.
			mAlarmManager.setExact(
					AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis()
							+   MQTT_KEEP_ALIVE, pi);
		}
			else{
				LogTools.api("DEBUG_TAG" + "," + "startKeepAlives 222"+" SDK="+android.os.Build.VERSION.SDK_INT );

				mAlarmManager.set(
						AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis()
								+   MQTT_KEEP_ALIVE, pi);
			}
	}

	/**
	 * stop Keep Alives
	 */
	private void stopKeepAlives() {
		
		showStrInfo("stopKeepAlives");
		
		LogTools.api("DEBUG_TAG" + ","+ "stopKeepAlives");
		Intent i = new Intent();
		i.setClass(this, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 2, i, 0);
		mAlarmManager.cancel(pi);
	}

	/**
	 * 1 after the last keepAlive publish succeeded and 0 after it threw; onStartCommand reads it
	 * to decide whether to schedule the next alarm.
	 */
	private int nKeepAliveSent = 0;

	private synchronized void keepAlive() {
		showStrInfo("keepAlive");
		
		// When not connected, nothing is sent and nKeepAliveSent keeps its previous value.
		if (isConnected()) {
			try {
				nKeepAliveSent = 0;
				sendKeepAlive();
				nKeepAliveSent = 1;
			} catch (MqttConnectivityException ex) {
				ex.printStackTrace();
				reconnectIfNecessary();
			} catch (MqttPersistenceException ex) {
				ex.printStackTrace();
				LogTools.api("DEBUG_TAG" + ","+ "stop---11111111111");
			} catch (MqttException ex) {
				ex.printStackTrace();
				LogTools.api("DEBUG_TAG" + "," + "stop---2222222222");
			}
		}
	}

	/**
	 * Publishes a one-byte zero payload at QoS 0 through the cached topic without waiting for
	 * delivery; for client id "abc" the topic is "/users/abc/keepalive".
	 */
	private synchronized MqttDeliveryToken sendKeepAlive()
			throws MqttConnectivityException, MqttPersistenceException,
			MqttException {

		if (!isConnected())
			throw new MqttConnectivityException();
		if (mKeepAliveTopic == null) {
			mKeepAliveTopic = mClient.getTopic(String.format(Locale.US,
					MQTT_KEEP_ALIVE_TOPIC_FORAMT, mDeviceId));
		}
		LogTools.api("DEBUG_TAG" + ","+ "Sending Keepalive to " + MQTT_BROKER);
		MqttMessage message = new MqttMessage(MQTT_KEEP_ALIVE_MESSAGE);
		message.setQos(MQTT_KEEP_ALIVE_QOS);
		 
		return mKeepAliveTopic.publish(message);
	}

	/**
	 * FLAG_NO_CREATE returns null instead of creating the PendingIntent, so a non-null result
	 * means one with request code 2 and this intent already exists.
	 */
	private synchronized boolean hasScheduledKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, MqttService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 2, i,
				PendingIntent.FLAG_NO_CREATE);
		return pi != null;
	}

	/**
	 * Registered in start and removed in stop. It acts only after a loss (mbLostConnect true) and
	 * only when a network is now up, by calling reconnectIfNecessary.
	 */
	private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
		/**
		 * @param context
		 *            接收到消息的 Context
		 * @param intent
		 *            消息的 Intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			LogTools.api("DEBUG_TAG" + ",Connectivity Changed..." + "mbLostConnect="
					+ mbLostConnect);
			showStrInfo("BroadcastReceiver");
			
			if (mbLostConnect) {
				LogTools.api("DEBUG_TAG" + ","+ "Connectivity Changed...1.0");
				if (isNetworkAvailable()) {
					LogTools.api("DEBUG_TAG" + ","+ "Connectivity Changed...1.1");
					reconnectIfNecessary();
				}
			}
		}
	};

}
