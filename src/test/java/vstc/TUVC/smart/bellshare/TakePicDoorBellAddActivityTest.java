/*
 * Tests TakePicDoorBellAddActivity, the screen that adds a bell shared by another user, opened
 * with the owner id, bell uid and name as extras. Each test logs in a user, opens the screen and
 * presses add, then checks the local OneDev record, the owner preference, the database row and the
 * server's user list; one test checks both refusal paths, local and server-side, and the last
 * checks the hint screen's hand-off to the scanner.
 */
package vstc.TUVC.smart.bellshare;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import elle.home.database.OneDev;
import vstc.TUVC.TestEnv;
import vstc.TUVC.bean.db.DbInsertbean;
import vstc.TUVC.client.R;
import vstc.TUVC.smart.TSearchActivityTest;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.widgets.ResultDialog;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakePicDoorBellAddActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestEnv.api();
    }

    private TakePicDoorBellAddActivity open(String fromUid, String name) {
        // The sharing owner is fixed as 20001 for every case.
        Intent intent = new Intent(app, TakePicDoorBellAddActivity.class).putExtra("from_userid", "20001")
                .putExtra("from_uid", fromUid).putExtra("from_bellName", name);
        return Robolectric.buildActivity(TakePicDoorBellAddActivity.class, intent).setup().get();
    }

    @Test
    public void addsABellSharedWithTheUser() {
        TSearchActivityTest.logIn(app, "20002", "ak-d1-bob");
        final TakePicDoorBellAddActivity add = open("5002#67#1", "Back door");
        // The hint shows the bell's name inside the whether_add text.
        assertEquals(app.getString(R.string.whether_add, "Back door"), ((TextView) add.findViewById(R.id.atda_hint)).getText().toString());

        add.findViewById(R.id.atda_add_btn).performClick();
        // The result dialog only appears after the server call returns, hence the wait.
        TestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog, 10000);
        assertTrue(new OneDev().checkSameSmartBell(app, 5002, (byte) 67, (byte) 1));
        // The preference stores the sharer 20001, not the logged-in user 20002.
        assertEquals("20001", MySharedPreferenceUtil.getString(app, "5002#67#1", ""));
        assertNotNull(MyDBUtils.getDbUtils(app).findSingleBean(DbInsertbean.class, "uid", "5002"));
        // The new user is appended after the owner on the server.
        assertEquals("[\"20001\",\"20002\"]", TSearchActivityTest.users("5002#67#1"));
        assertFalse(add.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
        // The result dialog stays up and the screen closes only after 2.7 s of looper time.
        assertTrue(add.isFinishing());
    }

    @Test
    public void aBellAlreadyAddedHereOrOnTheServerIsRefused() {
        TSearchActivityTest.logIn(app, "20003", "ak-d1-cat");
        OneDev stored = new OneDev();
        stored.mac = 5002;
        stored.type = 67;
        stored.ver = 1;
        // A bell with the same MAC, type and version already stored on this phone.
        stored.addToDatabase(app);
        TakePicDoorBellAddActivity add = open("5002#67#1", "Back door");
        add.findViewById(R.id.atda_add_btn).performClick();
        // The local match is refused at once, with no wait, and the server list stays without
        // 20003.
        assertEquals(app.getString(R.string.device_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertFalse(TSearchActivityTest.users("5002#67#1").contains("20003"));

        // Cat already has the front door bell on the server, not on this phone
        final TakePicDoorBellAddActivity again = open("5001#67#1", "Front door");
        again.findViewById(R.id.atda_add_btn).performClick();
        // This refusal comes after a server round trip, so the test waits for the close; nothing
        // is stored on the phone.
        TestEnv.await(again::isFinishing, 10000);
        assertEquals(app.getString(R.string.device_exists), ShadowToast.getTextOfLatestToast());
        assertFalse(new OneDev().checkSameSmartBell(app, 5001, (byte) 67, (byte) 1));
    }

    @Test
    public void theHintOpensTheScanner() {
        TakePicDoorBellCodeShareHintActivity hint = Robolectric.buildActivity(TakePicDoorBellCodeShareHintActivity.class).setup().get();
        hint.findViewById(R.id.atdcsh_btn_next).performClick();
        assertEquals(TakePicDoorBellCodeShareScanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The next button opens the scanner and closes the hint.
        assertTrue(hint.isFinishing());
    }
}
