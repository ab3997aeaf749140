package vstc.TUVC.activity;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import vstc.TUVC.TestEnv;
import vstc.TUVC.service.MqttService;
import vstc.TUVC.utilss.MyAccountNameSharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BSplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startRegistersForMqttAndGoesToTheStartScreen() {
        TestEnv.api();
        Intent launch = new Intent(app, BSplashActivity.class).putExtra("openMsg", true);
        BSplashActivity splash = Robolectric.buildActivity(BSplashActivity.class, launch).setup().get();
        // The default of "0" stands for no token yet, so the wait ends once registration has
        // stored one.
        TestEnv.await(() -> !MyAccountNameSharedPreferenceUtil.getString(app, "mqtt_token", "0").equals("0"), 10000);

        assertEquals("127.0.0.1", MyAccountNameSharedPreferenceUtil.getString(app, "mqtt_ip", null));
        assertEquals(1883, MyAccountNameSharedPreferenceUtil.getInt(app, "mqtt_port", 0));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(BStartActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("openMsg", false));
        assertTrue(splash.isFinishing());
        boolean mqttStarted = false;
        // Drains every recorded service start; the test passes if any of them is MqttService.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            mqttStarted |= MqttService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(mqttStarted);
    }

    @Test
    @Config(qualifiers = "zh")
    public void firstChineseStartShowsTheGuideOnce() {
        // A token is stored first, as the first test's registration would leave it.
        MyAccountNameSharedPreferenceUtil.putString(app, "mqtt_token", "stored");
        Robolectric.buildActivity(BSplashActivity.class).setup();
        assertEquals(BGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        Robolectric.buildActivity(BSplashActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BStartActivity.class.getName(), next.getComponent().getClassName());
        // The launch intent carried no openMsg, so none must be passed on.
        assertFalse(next.hasExtra("openMsg"));
    }
}
