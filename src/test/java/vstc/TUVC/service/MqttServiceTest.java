/*
 * Drives MqttService under Robolectric against a real MQTT broker on the local machine, with a
 * second, test-side client that publishes events and listens on topics. Each test first writes the
 * token, address and port to preferences, builds and creates the service, and only then delivers a
 * start intent with startCommand; later steps change mqtt_ip to steer where the service connects.
 * Results are read from the shadow notification manager, the shadow alarm manager and the intents
 * the service starts on itself. Every test ends by disconnecting the test client and stopping the
 * service.
 */
package vstc.TUVC.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import vstc.TUVC.TestEnv;
import vstc.TUVC.utilss.MyAccountNameSharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Needs the MQTT broker (mosquitto) on 127.0.0.1:1883, as .ci/run starts it. */
@RunWith(RobolectricTestRunner.class)
public class MqttServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A per-run value from nanoTime, used as the topic suffix, the alarm time field and part of
     * the client ids, so one test's messages don't match another's.
     */
    private final String token = "t" + System.nanoTime();
    private ServiceController<MqttService> service;
    /**
     * The test's own client, not the broker; its id is "test" plus the token so it never takes
     * over the service's connection, which the keepalive test shows uses the bare token as its id.
     */
    private MqttClient broker;

    @Before
    public void connect() throws Exception {
        MyAccountNameSharedPreferenceUtil.putString(app, "mqtt_token", token);
        MyAccountNameSharedPreferenceUtil.putString(app, "mqtt_ip", "127.0.0.1");
        MyAccountNameSharedPreferenceUtil.putInt(app, "mqtt_port", 1883);
        // create() runs only onCreate; the start intent is delivered when each test calls
        // startCommand, so a test can change preferences in between.
        service = Robolectric.buildService(MqttService.class, new Intent().setAction("MqttService.START")).create();
        broker = new MqttClient("tcp://127.0.0.1:1883", "test" + token, new MemoryPersistence());
        broker.connect();
    }

    @After
    public void close() throws Exception {
        // The client is disconnected before the service stops so no publish from this test lands
        // on a later one.
        broker.disconnect();
        service.get().stopSelf();
    }

    @Test
    public void anAlarmShowsOneNotificationEvenWhenSentTwice() throws Exception {
        // The time field is what makes two alarms the same: this text sent again must not add a
        // notification, while the later one with a different time must.
        String alarm = "{\"event\":\"motion\",\"alert\":\"Motion seen\",\"time\":\"" + token + "\"}";
        service.startCommand(0, 1);
        // sendUntil may already have sent this alarm several times before the first notification,
        // so duplicates are covered from the start.
        sendUntil(alarm, () -> notifications().size() == 1);
        send(alarm);
        send("{\"event\":\"motion\",\"alert\":\"Again\",\"time\":\"later" + token + "\"}");
        // At least two must arrive; the short sleep then gives a late duplicate time to show up,
        // so a third notification fails the exact count of two.
        TestEnv.await(() -> notifications().size() >= 2, 10000);
        Thread.sleep(300);
        assertEquals(2, notifications().size());
    }

    @Test
    public void replaceMqttMovesTheServiceToTheNewBroker() throws Exception {
        service.startCommand(0, 1);
        Intent[] restart = new Intent[1];
        // The started-service intent is stored in an array slot because the lambda can only
        // capture effectively final locals; the service reacts to replaceMQTT by saving the new ip
        // and starting itself again.
        sendUntil("{\"event\":\"replaceMQTT\",\"ip\":\"localhost\",\"port\":1883}",
                () -> (restart[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals("localhost", MyAccountNameSharedPreferenceUtil.getString(app, "mqtt_ip", null));

        // Replaying that restart intent, as start id 2, makes the service connect to localhost,
        // which is the same broker, so the ring event still arrives.
        service.withIntent(restart[0]).startCommand(0, 2);
        sendUntil("{\"event\":\"ring\",\"alert\":\"Doorbell\",\"time\":\"" + token + "\"}", () -> notifications().size() == 1);
    }

    @Test
    public void keepalivesGoOnAfterEachOneAndOnTheNextConnection() throws Exception {
        // Paho's callback thread adds to this list while the test thread reads its size, hence a
        // thread-safe list.
        List<String> keepalives = new CopyOnWriteArrayList<>();
        broker.subscribe("/users/" + token + "/keepalive", (topic, message) -> keepalives.add(topic));
        service.startCommand(0, 1);
        sendUntil("{\"event\":\"motion\",\"alert\":\"Motion seen\",\"time\":\"" + token + "\"}", () -> notifications().size() == 1);
        fireKeepalive();
        TestEnv.await(() -> keepalives.size() == 1, 10000);
        // Handling a keepalive leaves the next keepalive alarm scheduled.
        assertNotNull(alarms().peekNextScheduledAlarm());

        // The same client id signing in elsewhere drops this connection; the service connects again.
        new MqttClient("tcp://127.0.0.1:1883", token, new MemoryPersistence()).connect();
        // This notification proves the service reconnected and subscribed again; the keepalive
        // that follows must then go out on the new connection, making two.
        sendUntil("{\"event\":\"motion\",\"alert\":\"Again\",\"time\":\"later" + token + "\"}", () -> notifications().size() == 2);
        fireKeepalive();
        TestEnv.await(() -> keepalives.size() == 2, 10000);
    }

    @Test
    public void aBrokerAddressThatMakesNoClientIsTriedAgainWhenTheNetworkChanges() throws Exception {
        Intent keepalive = new Intent(app, MqttService.class).setAction("MqttService.KEEPALIVE");
        // Request code 2 and the KEEPALIVE action make this PendingIntent equal to one the service
        // would set, so the later null check shows the service cancels it when it can't make a
        // client.
        app.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30000,
                PendingIntent.getService(app, 2, keepalive, 0)); // left by an earlier run of the service
        // An address with a space, from which no client gets made.
        MyAccountNameSharedPreferenceUtil.putString(app, "mqtt_ip", "broker .example");
        service.startCommand(0, 1);
        assertNull(alarms().peekNextScheduledAlarm());

        MyAccountNameSharedPreferenceUtil.putString(app, "mqtt_ip", "127.0.0.1");
        // The connectivity broadcast makes the service try again, now with the valid address.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        sendUntil("{\"event\":\"motion\",\"alert\":\"Motion seen\",\"time\":\"" + token + "\"}", () -> notifications().size() == 1);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** The keepalive alarm goes off and starts the service with its intent. */
    private void fireKeepalive() {
        // Firing the alarm only records its intent as started; the intent is then handed to the
        // service as start id 3.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
    }

    /** What is sent to push/<token> reaches $SYS/<token> through the broker's bridge (stubs/mosquitto.conf). */
    private void send(String json) throws Exception {
        // QoS 0 and not retained, so anything sent before the service subscribes is lost; this is
        // why sendUntil resends.
        broker.publish("push/" + token, json.getBytes("UTF-8"), 0, false);
    }

    /** Sends again until the service, once subscribed, has acted on it. */
    private void sendUntil(String json, BooleanSupplier done) throws Exception {
        // A 15 second deadline; with a 300 ms pause per round that is about 50 sends at most.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the service never acted on " + json);
            }
            send(json);
            TestEnv.await(() -> true, 0);
            Thread.sleep(300);
        }
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
    }
}
