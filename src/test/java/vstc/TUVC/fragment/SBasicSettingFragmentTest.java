/*
 * Robolectric tests for the camera settings screen hosted by SCameraSettingMainActivity, which is
 * started with a camera id, name, password and connection status in its intent. Before each test,
 * a logged-in user and one camera row are stored in the cameras database. start() builds the
 * activity and keeps it in host, which the helpers text, shown, click and confirm then read. The
 * tests check which rows show and are enabled once the password is accepted or rejected, which
 * screen each row opens and with which extras, the result codes set on reboot and delete, and that
 * the service binding is released when the screen is destroyed early.
 */
package vstc.TUVC.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;

import vstc.TUVC.TestEnv;
import vstc.TUVC.activity.CDeviceWeakPwdSettingActivity;
import vstc.TUVC.activity.SCameraNameActivity;
import vstc.TUVC.activity.SCameraSettingMainActivity;
import vstc.TUVC.activity.SCryingSettingActivity;
import vstc.TUVC.activity.SFirmWareUpgradeActivity;
import vstc.TUVC.activity.SWifiSettingActivity;
import vstc.TUVC.activity.ipc.IPClistActivity;
import vstc.TUVC.activity.ipc.IpcCloseActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.data.LocalCameraData;
import vstc.TUVC.data.LoginData;
import vstc.TUVC.service.BridgeService;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utilss.DatabaseUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in camera (NativeCaller) is VSTC100001ABCDE with password 888888. */
@RunWith(RobolectricTestRunner.class)
public class SBasicSettingFragmentTest {

    /**
     * The same id goes into every intent and into the inserted row, so the screen finds its own
     * database entry.
     */
    private static final String CAMERA = "VSTC100001ABCDE";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by start(), so the helpers below must run after it.
     */
    private SCameraSettingMainActivity host;

    @Before
    public void loggedInWithTheCameraStored() {
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "authkey1";
        MySharedPreferenceUtil.putString(app, "userid", "u1");
        TestEnv.bindable(BridgeService.class);
        // Opening and closing DatabaseUtil once makes sure camera.db and its cameralist table
        // exist before the raw INSERT below.
        new DatabaseUtil(app).open().close();
        SQLiteDatabase db = app.openOrCreateDatabase("camera.db", 0, null);
        // The push2 and cameramac values are read back later: the MAC on the settings page, and
        // push2 in the rename broadcast.
        db.execSQL("INSERT INTO cameralist (did, name, pwd, push2, cameramac) VALUES (?, ?, ?, ?, ?)",
                new Object[]{CAMERA, "Door", "888888", "push-on", "00:11:22:33:44:55"});
        db.close();
    }

    @Test
    public void rightPasswordGoesOnlineAndTheRowsOpenTheirScreens() throws Exception {
        // The stored time carries a trailing fraction, and the screen is expected to show it
        // without that part.
        MySharedPreferenceUtil.putString(app, CAMERA + "_activation_time", "2024-05-01 10:00:00.0");
        // A JPEG named after the camera under external storage; with it the background image gets
        // a drawable, while the zh-rCN test writes none and expects null.
        File snapshot = new File(Environment.getExternalStorageDirectory(), "TUVC/snapshot/" + CAMERA + ".jpg");
        snapshot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Status 0 together with the right password: the screen first shows the offline hint, then
        // switches to the full list once the password is accepted.
        start(CAMERA, "888888", 0);
        assertNotNull(((ImageView) host.findViewById(R.id.csvs_bg_iv)).getDrawable());
        assertEquals(app.getString(R.string.cameraset_camera_offline), text(R.id.csvs_gone_hint_tv));
        // Polls for up to 5 s until the item list is visible and r5 is enabled.
        TestEnv.await(() -> shown(R.id.csvs_itemwhole_linear) && host.r5.isEnabled(), 5000);
        assertFalse(shown(R.id.csvs_gone_hint_tv));
        assertEquals("00:11:22:33:44:55", text(R.id.csvs_mac_tv));
        assertEquals("2024-05-01 10:00:00", text(R.id.csvs_activation_tv));
        // Reads the dbUtil field of the fragment in scsm_page, then that object's db field, to
        // check that the database was closed after the row was read.
        Object cameras = ReflectionHelpers.getField(host.getSupportFragmentManager().findFragmentById(R.id.scsm_page), "dbUtil");
        assertFalse(((SQLiteDatabase) ReflectionHelpers.getField(cameras, "db")).isOpen());

        assertEquals(CAMERA, click(R.id.csvs_wifi_relative, SWifiSettingActivity.class).getStringExtra("cameraid"));
        assertEquals("888888", click(R.id.csvs_pwd_relative, CDeviceWeakPwdSettingActivity.class).getStringExtra("camera_pwd"));
        click(R.id.csvs_upgrade_relative, SFirmWareUpgradeActivity.class);

        // listItems is static and shared, so it is cleared and seeded with one entry for this
        // camera; the rename result should then update that entry.
        LocalCameraData.listItems.clear();
        LocalCameraData.listItems.add(new HashMap<String, Object>(Collections.singletonMap("cameraid", CAMERA)));
        Intent rename = click(R.id.csvs_right_arrow_iv, SCameraNameActivity.class);
        assertEquals("Door", rename.getStringExtra("camera_name"));
        // Answers request 1004 with the new name. The label updates, and a camerainforeceiver
        // broadcast carries the name, camera_option 2 and the row's push2 value.
        shadowOf(host).receiveResult(rename, 1004, new Intent().putExtra("camera_name", "Hall"));
        assertEquals("Hall", text(R.id.csvs_cameraname_tv));
        Intent changed = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "object.ipcam.client.camerainforeceiver".equals(i.getAction())).findFirst().get();
        assertEquals("Hall", changed.getStringExtra("camera_name"));
        assertEquals(2, changed.getIntExtra("camera_option", 0));
        assertEquals("push-on", changed.getStringExtra("camera_push2"));
        // The list entry only shows the new name after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hall", LocalCameraData.listItems.get(0).get("camera_name"));

        // Reboot asks for confirmation first; confirming sets result 1010 and finishes the
        // activity.
        host.findViewById(R.id.csvs_reboot_relative).performClick();
        confirm();
        assertEquals(1010, shadowOf(host).getResultCode());
        assertTrue(host.isFinishing());
    }

    @Test
    public void wrongPasswordSaysSoAndDeleteReturns20() {
        // A wrong password with status 0: the hint ends on the wrong-password text, and the item
        // list stays hidden.
        start(CAMERA, "bad", 0);
        TestEnv.await(() -> app.getString(R.string.settting_device_wrongpwd).equals(text(R.id.csvs_gone_hint_tv)), 5000);
        assertFalse(shown(R.id.csvs_itemwhole_linear));
        assertFalse(host.r2.isEnabled());
        // While the password is rejected, the password row only toasts a prompt and starts
        // nothing.
        host.findViewById(R.id.csvs_pwd_relative).performClick();
        assertEquals(app.getString(R.string.main_setting_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        host.findViewById(R.id.csvs_delete_linear).performClick();
        confirm();
        assertEquals(20, shadowOf(host).getResultCode());
        assertTrue(host.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void alarmRowFollowsTheAlarmStateAndCryRowTheFirmware() {
        // Alarm support "1" and a firmware string stored under the camera id in system_firm are
        // what make the alarm and cry rows appear.
        MySharedPreferenceUtil.putString(app, CAMERA + "_alarm_support", "1");
        app.getSharedPreferences("system_firm", 0).edit().putString(CAMERA, "48.1.2.3").commit();
        // Status 2 and no snapshot file: the list is shown at once with no waiting, and the
        // background stays empty.
        start(CAMERA, "888888", 2);
        assertNull(((ImageView) host.findViewById(R.id.csvs_bg_iv)).getDrawable());
        assertTrue(shown(R.id.csvs_itemwhole_linear) && host.r2.isEnabled());
        // With no activation time stored, the field holds a single space.
        assertEquals(" ", text(R.id.csvs_activation_tv));
        assertTrue(shown(R.id.csvs_alarm_relative) && shown(R.id.csvs_cry_relative));

        // With no alarm state stored, the alarm row opens IPClistActivity; once the state 3 is
        // stored, the same row opens IpcCloseActivity instead.
        click(R.id.csvs_alarm_relative, IPClistActivity.class);
        app.getSharedPreferences("my_shared_pref", 0).edit().putInt(CAMERA + "_alarm_statue", 3).commit();
        click(R.id.csvs_alarm_relative, IpcCloseActivity.class);
        assertEquals("888888", click(R.id.csvs_cry_relative, SCryingSettingActivity.class).getStringExtra("camera_pwd"));
    }

    @Test
    public void leavingBeforeTheServiceConnectsStillUnbinds() {
        Intent intent = new Intent(app, SCameraSettingMainActivity.class).putExtra("cameraid", CAMERA)
                .putExtra("camera_name", "Door").putExtra("camera_pwd", "888888").putExtra("pppp_status", 0);
        // Only create() and start() run, and the main looper is not idled until after destroy, so
        // teardown happens before the connection callback can run.
        ActivityController<SCameraSettingMainActivity> screen = Robolectric.buildActivity(SCameraSettingMainActivity.class, intent).create().start();
        // The connection object is read before teardown so that the same instance can be looked
        // for among the unbound connections.
        Object connection = ReflectionHelpers.getField(screen.get().getSupportFragmentManager().findFragmentById(R.id.scsm_page), "cameraAIDL");
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
    }

    /**
     * setup() runs the activity through create, start and resume; status goes into pppp_status.
     */
    private void start(String did, String pwd, int status) {
        Intent intent = new Intent(app, SCameraSettingMainActivity.class).putExtra("cameraid", did)
                .putExtra("camera_name", "Door").putExtra("camera_pwd", pwd).putExtra("pppp_status", status);
        host = Robolectric.buildActivity(SCameraSettingMainActivity.class, intent).setup().get();
    }

    /**
     * Clicks the row and takes the next activity the application started. If nothing was started,
     * next is null and the test fails at getComponent. Returns the intent so callers can check its
     * extras.
     */
    private Intent click(int row, Class<?> screen) {
        host.findViewById(row).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private void confirm() {
        // Taps the positive button of the newest dialog, then idles the main looper so work posted
        // by that click runs before the assertions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // Both INVISIBLE and GONE count as not shown.
        return host.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
