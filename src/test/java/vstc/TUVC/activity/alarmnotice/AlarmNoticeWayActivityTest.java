/*
 * Tests one camera's alarm notice settings screen against the notice switches held in the server's
 * state. seed takes the switches object of the first noticeUsers entry, turns app and email on and
 * phone off with no bound number, and stores a value for the camera in the system_firm
 * preferences. Each test signs in with a user id and authkey, then watches both the screen and
 * that same switches object. An authkey the server does not accept ends in a forced logout dialog,
 * and an account the server no longer has ends in a dialog that wipes the local devices.
 */
package vstc.TUVC.activity.alarmnotice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;

import elle.home.database.OneDev;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vstc.TUVC.TestEnv;
import vstc.TUVC.activity.BStartActivity;
import vstc.TUVC.activity.UBindPhoneSendCodeActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.widgets.ForcedLogoutDialog;
import vstc.TUVC.widgets.common.SwitchOperateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmNoticeWayActivityTest {

    /**
     * The camera id sent as the did extra; seed also uses it as the key of the system_firm entry.
     */
    private static final String DID = "VSTC123456ABCDE";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A live part of the server state: the test's changes are what the server reports next, and
     * the server's changes show up here.
     */
    private JsonObject switches;

    @Before
    public void seed() {
        // Each test starts from the same switch values, whatever the previous test left.
        switches = TestEnv.api().state.getAsJsonArray("noticeUsers").get(0).getAsJsonObject().getAsJsonObject("switches");
        switches.addProperty("app_open", "1");
        switches.addProperty("tel_open", "0");
        switches.addProperty("bindtel", "");
        switches.addProperty("email_open", "1");
        // commit writes synchronously, so the value is stored before the test goes on.
        app.getSharedPreferences("system_firm", 0).edit().putString(DID, "48.53.64.30").commit();
    }

    /** Leaves the state the app's login leaves: the user's prefs and the token row. */
    private void login(String userid, String authkey) {
        TestEnv.logIn(app, userid, authkey, "ann@mail.example");
    }

    private ActivityController<AlarmNoticeWayActivity> start() {
        Intent intent = new Intent(app, AlarmNoticeWayActivity.class).putExtra("did", DID);
        return Robolectric.buildActivity(AlarmNoticeWayActivity.class, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "zh")
    public void showsTheSwitchesAndTogglesAppNotices() {
        login("10001", "ak-ann-7");
        switches.addProperty("app_open", "0");
        Intent intent = new Intent(app, AlarmNoticeWayActivity.class).putExtra("did", DID);
        // Only created and started, not resumed, so the toggle can be clicked before the switches
        // have loaded.
        ActivityController<AlarmNoticeWayActivity> controller = Robolectric.buildActivity(AlarmNoticeWayActivity.class, intent).create().start();
        AlarmNoticeWayActivity screen = controller.get();
        ToggleButton toggle = screen.findViewById(R.id.aanw_client_tb);
        toggle.performClick(); // before the switches have loaded: nothing to compare with, nothing sent
        controller.resume().visible();
        // The latest dialog closing is taken as the end of loading.
        TestEnv.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);

        // After loading, the toggle shows app_open 0 despite the earlier click.
        assertFalse(toggle.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.aanw_tel_linear).getVisibility());
        assertEquals(screen.getString(R.string.not_open), text(screen, R.id.aanw_tel_status_tv));
        assertEquals(screen.getString(R.string.already_open), text(screen, R.id.aanw_email_status_tv));
        toggle.performClick();
        // The change goes to the server, so the test waits on the switches object, not on the UI.
        TestEnv.await(() -> switches.get("app_open").getAsString().equals("1"), 10000);
        assertTrue(toggle.isChecked());

        // The account signed in again elsewhere: the server refuses the change, the toggle goes back.
        JsonObject user = TestEnv.api().state.getAsJsonArray("noticeUsers").get(0).getAsJsonObject();
        // A new authkey on the server makes the signed-in key stale, so the next change is
        // refused.
        user.addProperty("authkey", "ak-ann-8");
        try {
            toggle.performClick();
            // The click unchecks the toggle at once, and the refusal later checks it again.
            assertFalse(toggle.isChecked());
            TestEnv.await(toggle::isChecked, 10000);
        } finally {
            // Restored in finally so the server gets its key back even if the wait fails.
            user.addProperty("authkey", "ak-ann-7");
        }
        // The refused change left the server's value at 1.
        assertEquals("1", switches.get("app_open").getAsString());
    }

    @Test
    @Config(qualifiers = "zh")
    public void rowsOpenTheirScreensAndABoundPhoneTurnsCallsOn() {
        login("10001", "ak-ann-7");
        ActivityController<AlarmNoticeWayActivity> controller = start();
        AlarmNoticeWayActivity screen = controller.get();
        ShadowActivity shadow = shadowOf(screen);
        TestEnv.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);

        // The email row opens EmailNoticeActivity with the signed-in account's email as
        // Relation_mail1.
        screen.findViewById(R.id.aanw_email_linear).performClick();
        Intent email = shadow.getNextStartedActivity();
        assertEquals(EmailNoticeActivity.class.getName(), email.getComponent().getClassName());
        assertEquals("ann@mail.example", email.getStringExtra("Relation_mail1"));
        screen.findViewById(R.id.aanw_client_notice_way).performClick();
        assertEquals(ClientNoticeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // With no bound number, the phone row starts the phone binding step for a result, with
        // type 1, instead of the phone settings.
        screen.findViewById(R.id.aanw_tel_notice_relative).performClick();
        ShadowActivity.IntentForResult bind = shadow.getNextStartedActivityForResult();
        assertEquals(UBindPhoneSendCodeActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(1, bind.intent.getIntExtra("type", 0));
        // The server reports a bound number before the OK result is delivered, so the screen's
        // reload finds it.
        switches.addProperty("bindtel", "13800000000");
        shadow.receiveResult(bind.intent, Activity.RESULT_OK, null);
        TestEnv.await(() -> text(screen, R.id.aanw_tel_status_tv).equals(screen.getString(R.string.already_open)), 10000);
        // After the OK result, the screen turns phone notices on at the server.
        assertEquals("1", switches.get("tel_open").getAsString());

        switches.addProperty("email_open", "0");
        // Pausing and resuming reloads the switches and picks up email_open 0.
        controller.pause().resume();
        TestEnv.await(() -> text(screen, R.id.aanw_email_status_tv).equals(screen.getString(R.string.not_open)), 10000);
        // Now that a number is bound, the same row opens TelNoticeActivity with the number and
        // tel_open as extras.
        screen.findViewById(R.id.aanw_tel_notice_relative).performClick();
        Intent tel = shadow.getNextStartedActivity();
        assertEquals(TelNoticeActivity.class.getName(), tel.getComponent().getClassName());
        assertEquals("13800000000", tel.getStringExtra("bindtel"));
        assertEquals("1", tel.getStringExtra("tel_open"));
    }

    @Test
    public void aWrongAuthkeyShowsWhereTheAccountSignedInAndSignsOut() {
        // A different key from ak-ann-7, the key the other tests sign in with.
        login("10001", "ak-ann-6");
        AlarmNoticeWayActivity screen = start().get();
        // Checked straight after setup, when the phone and client rows are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.aanw_tel_linear).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.aanw_client_notice_way).getVisibility());
        TestEnv.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ForcedLogoutDialog, 10000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The message names the device and the time that the server reports for the other sign-in.
        assertTrue(message.contains("iPhone 12") && message.contains("2026-12-01 08:30:00"));
        // Confirming signs out: the stored userid is cleared and the start screen is launched.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MySharedPreferenceUtil.getString(app, "userid", null));
        assertEquals(BStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountGoneFromTheServerWipesTheLocalDevicesOnConfirm() {
        // A user id that the server's state no longer holds.
        login("10009", "ak-ann-7");
        // Empties the onedev table so the row inserted next is the only one.
        new OneDev().delFromDatabaseAll(app);
        // Opened directly so the test can insert a row and count rows afterwards without going
        // through OneDev.
        SQLiteDatabase devices = SQLiteDatabase.openDatabase(app.getDatabasePath("elle_home.db").getPath(), null, 0);
        devices.execSQL("INSERT INTO onedev (mac, devname, type) VALUES ('A1B2', 'Door', 1)");
        start();
        TestEnv.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof SwitchOperateDialog, 10000);

        // Confirming the dialog empties the device table and launches the start screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DatabaseUtils.queryNumEntries(devices, "onedev"));
        devices.close();
        assertEquals(BStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
