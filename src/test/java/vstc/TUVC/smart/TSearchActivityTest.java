/*
 * Exercises TSearchActivity, which adds a doorbell by having the phone join the bell's open
 * hotspot, pass it the home network's name and password, and rejoin home. The shadow WifiManager
 * supplies scan results and connection info, join() fakes Android's connection broadcast, and
 * DoorBellDevice and the TestEnv API server answer the app's network calls. setUp logs in user
 * 20001, hands the shadow application a real AutoService binder so the activity's bind resolves
 * in-process, and plants the static add icon the activity shows again. logIn and users are public
 * static helpers that the bell-share tests reuse.
 */
package vstc.TUVC.smart;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import elle.home.database.OneDev;
import stub.ApiServer;
import stub.DoorBellDevice;
import vstc.TUVC.TestEnv;
import vstc.TUVC.activity.IHomeMainActivity;
import vstc.TUVC.bean.db.DbInsertbean;
import vstc.TUVC.client.R;
import vstc.TUVC.service.AutoService;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.widgets.BindWifiDialog;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TSearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * The home network is WPA2-protected; the bell's hotspot is open and named with the DoorBell-
     * prefix, and only it appears in the hotspot list.
     */
    private final ScanResult home = ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412);
    private final ScanResult bellAp = ShadowScanResult.newInstance("DoorBell-2B7CD", "02:00:00:00:00:02", "[ESS]", -50, 2437);

    /** The state the (missing) login leaves, for the account "user" + userid. */
    public static void logIn(Context app, String userid, String authkey) {
        // The account name is built from the id, e.g. "user20001" for 20001.
        TestEnv.logIn(app, userid, authkey, "user" + userid);
    }

    /** The bell's users on the API stand-in, as JSON text; null when it has no such bell. */
    public static String users(String uid) {
        // Walks doorbells.devices in the server's JSON state and returns the users array of the
        // first device whose uid matches, e.g. ["20001"]; tests compare this text exactly, so
        // order counts.
        for (JsonElement device : TestEnv.api().state.getAsJsonObject("doorbells").getAsJsonArray("devices")) {
            if (device.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return device.getAsJsonObject().get("users").toString();
            }
        }
        return null;
    }

    @Before
    public void setUp() {
        TestEnv.api();
        logIn(app, "20001", "ak-d1-ann");
        // A real AutoService is created so its onBind binder can be registered; without it the
        // activity's bindService would find nothing.
        AutoService service = Robolectric.buildService(AutoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AutoService.class), service.onBind(null));
        IHomeMainActivity.ihmtb_add_iv = new ImageView(app);
        // Set to GONE here so the end of the add test can see the activity make it VISIBLE.
        IHomeMainActivity.ihmtb_add_iv.setVisibility(View.GONE);
    }

    private ActivityController<TSearchActivity> start() {
        // These extras are the home credentials the bell must receive, checked later on the
        // DoorBellDevice.
        Intent intent = new Intent(app, TSearchActivity.class).putExtra("wifiName", "HomeNet").putExtra("wifiPwd", "home-pass-1");
        return Robolectric.buildActivity(TSearchActivity.class, intent).setup();
    }

    /** The network the app last asked the phone to join. */
    private String asked() {
        // getLastEnabledNetwork().first is the network id; the SSID is read from its stored
        // configuration, which carries quotes, hence the quoted names in assertions.
        return shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first).SSID;
    }

    /** Android joins the network and says so. */
    private void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        // Idling the main looper lets the activity's receiver run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsABellThroughItsHotspot() throws Exception {
        DoorBellDevice bell = DoorBellDevice.start();
        shadowOf(wifi).setScanResults(Arrays.asList(home, bellAp));
        TSearchActivity search = start().get();

        Dialog pick = ShadowDialog.getLatestDialog();
        ListView hotspots = (ListView) pick.findViewById(R.id.dbs_list);
        // Of the two scan results only the bell's hotspot is offered.
        assertEquals(1, hotspots.getCount());
        assertEquals("DoorBell-2B7CD", hotspots.getItemAtPosition(0));
        ((EditText) pick.findViewById(R.id.dbs_name_et)).setText("Gate");
        pick.findViewById(R.id.dbs_sure_btn).performClick();
        // Confirming with a name makes the app ask the phone to join the bell's hotspot.
        assertEquals("\"DoorBell-2B7CD\"", asked());

        join("DoorBell-2B7CD");
        // Once on the hotspot the app sends the home credentials, the bell restarts, and the app
        // asks to rejoin HomeNet; up to 20 s is allowed for this.
        TestEnv.await(() -> bell.restarted && "\"HomeNet\"".equals(asked()), 20000);
        assertEquals("HomeNet", bell.ssid);
        assertEquals("home-pass-1", bell.pwd);

        join("HomeNet");
        // 2.5 s of main-looper time lets delayed steps after rejoining run, ending in the upload
        // and the screen closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        TestEnv.await(search::isFinishing, 10000);
        assertEquals(app.getString(R.string.userset_binding_suecss), ShadowToast.getTextOfLatestToast());
        // The uid is MAC, type and version joined by '#', matching the 67 and 1 byte arguments
        // below.
        String uid = DoorBellDevice.MAC + "#67#1";
        assertTrue(new OneDev().checkSameSmartBell(app, DoorBellDevice.MAC, (byte) 67, (byte) 1));
        assertTrue(new OneDev().checkSameName(app, "Gate"));
        // A preference keyed by the uid records the owner's user id.
        assertEquals("20001", MySharedPreferenceUtil.getString(app, uid, ""));
        // The database row is keyed by the MAC alone, without type and version.
        assertNotNull(MyDBUtils.getDbUtils(app).findSingleBean(DbInsertbean.class, "uid", "" + DoorBellDevice.MAC));
        assertEquals("[\"20001\"]", users(uid));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, IHomeMainActivity.ihmtb_add_iv.getVisibility());
    }

    @Test
    public void anUploadThatFailsIsNotRetriedOnceTheScreenIsClosed() throws Exception {
        ApiServer api = TestEnv.api();
        // The original /device/add handler is read out by reflection so the finally block can put
        // it back for later tests.
        Map<String, ApiServer.Endpoint> routes = ReflectionHelpers.getField(api, "endpoints");
        ApiServer.Endpoint add = routes.get("/device/add");
        final AtomicInteger adds = new AtomicInteger();
        // the connection drops before any answer, as on a network failure
        api.route("/device/add", (body, exchange) -> {
            adds.incrementAndGet();
            // Closing the exchange without writing a reply makes the app's request fail.
            exchange.close();
            return null;
        });
        try {
            shadowOf(wifi).setScanResults(Arrays.asList(home));
            ActivityController<TSearchActivity> search = start();
            // Calls the private upload directly with name, MAC 5004, type 67 and version 1,
            // skipping the hotspot steps.
            ReflectionHelpers.callInstanceMethod(search.get(), "uploadToService", ClassParameter.from(String.class, "Gate"),
                    ClassParameter.from(long.class, 5004L), ClassParameter.from(byte.class, (byte) 67), ClassParameter.from(byte.class, (byte) 1));
            TestEnv.await(() -> adds.get() > 0, 10000);
            // The sleep and idle let the failed reply come back and any retry be queued while the
            // screen is still open.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            search.get().findViewById(R.id.as_back_ib).performClick();
            // Back button, then the full lifecycle down to destroy, so the screen is closed for
            // certain.
            search.pause().stop().destroy();
            int tried = adds.get();
            for (int i = 0; i < 10; i++) {
                // Ten rounds of 3 s looper time with short real sleeps give 30 s in which a
                // delayed retry would fire; the count must stay as it was at close.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                Thread.sleep(100);
            }
            assertEquals(tried, adds.get());
        } finally {
            api.route("/device/add", add);
        }
    }

    @Test
    public void noHotspotOffersTheWifiSettingsAndAJoinThatNeverCompletesTimesOut() {
        shadowOf(wifi).setScanResults(Arrays.asList(home));
        ActivityController<TSearchActivity> search = start();
        // With only the home network in range, 15 s of looper time pass before the help dialog is
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof BindWifiDialog && help.isShowing());
        help.findViewById(R.id.dbw_settings_btn).performClick();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(app).getNextStartedActivity().getAction());

        // back from the settings with the bell's hotspot in range; the phone never gets onto it
        shadowOf(wifi).setScanResults(Arrays.asList(home, bellAp));
        // Pausing and resuming rescans and now finds the bell, bringing back the hotspot picker.
        search.pause().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.dbs_sure_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // join() is never called, so after 150 s of looper time the join times out with a toast
        // and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertEquals(app.getString(R.string.apmode_time_out), ShadowToast.getTextOfLatestToast());
        assertTrue(search.get().isFinishing());
    }
}
