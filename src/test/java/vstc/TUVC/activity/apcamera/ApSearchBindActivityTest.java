/*
 * Tests the bind step, which joins a camera's hotspot, gives the camera the home Wi-Fi details,
 * rejoins the home network and announces the camera with a broadcast. phoneAtHome puts the phone
 * on the home network with the hotspot in range and empties the stored camera list.
 * bindUntilTheCameraHasTheWifi then runs the step until the server's camera holds the home SSID
 * and password. Each test carries on from that point: a successful announcement, a camera that is
 * already added, a rejected home password, or leaving with back.
 */
package vstc.TUVC.activity.apcamera;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Pair;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import vstc.TUVC.TestEnv;
import vstc.TUVC.TestWifi;
import vstc.TUVC.apconnection.NewWifiReceiver;
import vstc.TUVC.apconnection.WifiReceiver;
import vstc.TUVC.client.R;
import vstc.TUVC.data.LocalCameraData;
import vstc.TUVC.net.common.NewApiTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApSearchBindActivityTest {

    /**
     * Action of the broadcast that announces a camera; the step sends it, and one test also sends
     * it first to register a camera.
     */
    private static final String ADDED = "object.ipcam.client.camerainforeceiver";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
    /**
     * The server's camera object, from which wifi_ssid and wifi_psk are read.
     */
    private JsonObject camera;

    @Before
    public void phoneAtHome() {
        camera = TestEnv.api().state.getAsJsonObject("camera");
        // A static list, cleared so the names stored by one test do not change the next test's
        // naming.
        LocalCameraData.listItems.clear();
        TestWifi.scan(TestWifi.ap("Home Net", "[WPA2-PSK-CCMP][ESS]", 2437), TestWifi.ap("IPC-8F21", "[WPA2-PSK-CCMP][ESS]", 2462));
        TestWifi.join("Home Net", 2437);
    }

    private static Map<String, Object> stored(String name, String did) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("camera_name", name);
        item.put("cameraid", did);
        return item;
    }

    private WifiConfiguration lastJoined() {
        Pair<Integer, Boolean> last = wifi.getLastEnabledNetwork();
        // The shadow remembers the last network id enabled, and its configuration shows which
        // network the step asked to join, or null if it asked for none.
        return last == null ? null : wifi.getWifiConfiguration(last.first);
    }

    /** Starts the bind step as the hotspot list does, until the camera has the home Wi-Fi. */
    private ActivityController<ApSearchBindActivity> bindUntilTheCameraHasTheWifi(String homePwd) {
        Intent start = new Intent(app, ApSearchBindActivity.class).putExtra("IPCSSID", "IPC-8F21")
                .putExtra("IPCSSIDPwd", "01234567").putExtra("SSID", "Home Net").putExtra("SSIDPwd", homePwd);
        ActivityController<ApSearchBindActivity> bind = Robolectric.buildActivity(ApSearchBindActivity.class, start).setup();
        // The SSID and the key come back wrapped in double quotes, as WifiConfiguration holds
        // them.
        assertEquals("\"IPC-8F21\"", lastJoined().SSID);
        assertEquals("\"01234567\"", lastJoined().preSharedKey);
        // The phone now reports being on the hotspot, which is what the step waits for before it
        // talks to the camera.
        TestWifi.join("IPC-8F21", 2462);
        // Waits up to 15 seconds for the step to switch the phone back to the home network.
        TestWifi.awaitTicking(() -> "\"Home Net\"".equals(lastJoined().SSID), 15000);
        assertEquals("\"" + homePwd + "\"", lastJoined().preSharedKey);
        // The server's camera has received the home network name and password.
        assertEquals("Home Net", camera.get("wifi_ssid").getAsString());
        assertEquals(homePwd, camera.get("wifi_psk").getAsString());
        return bind;
    }

    @Test
    public void cameraJoinsTheHomeWifiAndIsAnnouncedUnderTheNextFreeName() {
        // A stored camera already uses the default name with suffix 1, so the new camera should
        // get suffix 2.
        LocalCameraData.listItems.add(stored(app.getString(R.string.net_carema) + 1, "VSTB000001AAAAA"));
        ApSearchBindActivity bind = bindUntilTheCameraHasTheWifi("homepass1").get();
        // Reporting the home network as joined lets the step send the announcement and finish.
        TestWifi.join("Home Net", 2437);
        TestEnv.await(bind::isFinishing, 5000);

        Intent added = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Keeps the last matching broadcast, since other broadcasts may also be in the list.
            added = ADDED.equals(sent.getAction()) ? sent : added;
        }
        assertEquals(1, added.getIntExtra("camera_option", 0));
        assertEquals(app.getString(R.string.net_carema) + 2, added.getStringExtra("camera_name"));
        assertEquals("VSTC100001ABCDE", added.getStringExtra("cameraid"));
        assertEquals("admin", added.getStringExtra("camera_user"));
        assertEquals("888888", added.getStringExtra("camera_pwd"));
    }

    @Test
    public void cameraAlreadyAddedIsRefused() {
        // Announces the same camera id first, so the step finds it already added.
        app.sendBroadcast(new Intent(ADDED).putExtra("camera_option", 1).putExtra("cameraid", "VSTC100001ABCDE"));
        ApSearchBindActivity bind = bindUntilTheCameraHasTheWifi("homepass2").get();
        TestWifi.join("Home Net", 2437);
        assertEquals(app.getString(R.string.add_netcamera_isexists), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void homeWifiRefusingThePasswordEndsTheStep() {
        ApSearchBindActivity bind = bindUntilTheCameraHasTheWifi("wrongpass").get();
        // Reports an authentication error, as the home network would on a wrong password.
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        TestEnv.await(bind::isFinishing, 2000);
        assertEquals(app.getString(R.string.wifi_pwd_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWhileTheHomeWifiIsAwaitedLetsGoOfTheWifiTheSearchAndTheCameraConnection() {
        // Socket count before binding; after leaving, it must drop back to this number or less.
        final int sockets = NewApiTest.sockets();
        ActivityController<ApSearchBindActivity> bind = bindUntilTheCameraHasTheWifi("homepass3");
        bind.get().findViewById(R.id.aasb_back_ib).performClick();
        // After destroy, the test checks that no NewWifiReceiver is registered and that the shared
        // WifiReceiver has no listener.
        bind.pause().stop().destroy();
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(registered.broadcastReceiver instanceof NewWifiReceiver);
        }
        assertNull(ReflectionHelpers.getField(WifiReceiver.getInstance(app), "listener"));
        TestEnv.await(() -> NewApiTest.sockets() <= sockets, 5000);
    }
}
