/*
 * Checks the camera-hotspot search step of the access-point setup flow against scans scripted
 * through TestWifi. When a scan holds a home network, an IPC hotspot and an open network, only the
 * hotspot is listed. Picking it sends its typed password and the saved home network details to the
 * bind step, and the search finishes. If no hotspot shows up within 15 seconds of looper time, a
 * prompt offers a retry, while a hotspot that appears partway through is listed and the prompt
 * never shows.
 */
package vstc.TUVC.activity.apcamera;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import vstc.TUVC.TestWifi;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.widgets.ApIpcListDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApSearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hotspotStepOpensTheSearchWhichListsTheCameraHotspotsAndOpensTheBindStepForTheOnePicked() {
        TestWifi.scan(TestWifi.ap("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2437), TestWifi.ap("IPC-8F21", "[WPA2-PSK-CCMP][ESS]", 2462),
                TestWifi.ap("Neighbour", "[ESS]", 2412));
        TestWifi.join("HomeNet", 2437);
        // This saved password is what the bind step receives as SSIDPwd.
        MySharedPreferenceUtil.saveD1Info(app, "HomeNet", "homepass1");
        ApSwitchActivity step = Robolectric.buildActivity(ApSwitchActivity.class).setup().get();
        // Next finishes the hotspot step and starts the search; Robolectric only records the
        // intent, so the search is built from it.
        step.findViewById(R.id.aasw_next_btn).performClick();
        assertTrue(step.isFinishing());
        Intent open = shadowOf(app).getNextStartedActivity();
        ApSearchActivity search = Robolectric.buildActivity(ApSearchActivity.class, open).setup().get();

        ApIpcListDialog dialog = (ApIpcListDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dail_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("IPC-8F21", list.getAdapter().getItem(0));
        assertEquals("HomeNet", ((TextView) dialog.findViewById(R.id.dail_wifi_name_tv)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dail_ipc_pwd_et)).setText("01234567");
        // No view is passed; position 0 picks the only row.
        list.performItemClick(null, 0, 0);

        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(ApSearchBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("IPC-8F21", bind.getStringExtra("IPCSSID"));
        assertEquals("01234567", bind.getStringExtra("IPCSSIDPwd"));
        assertEquals("HomeNet", bind.getStringExtra("SSID"));
        assertEquals("homepass1", bind.getStringExtra("SSIDPwd"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void noHotspotOffersExitOrRetryAfter15Seconds() {
        TestWifi.scan(TestWifi.ap("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2437));
        ApSearchActivity search = Robolectric.buildActivity(ApSearchActivity.class).setup().get();
        // After fourteen seconds of looper time there is no dialog, and the fifteenth second
        // brings the prompt, so the timeout lies between 14 and 15 seconds.
        shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(app.getString(R.string.ap_search_fail), shadowOf(ask).getMessage().toString());
        // The positive button returns to the hotspot step and closes both the prompt and the
        // search.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(search.getMainLooper()).idle();
        assertEquals(ApSwitchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());
        assertFalse(ask.isShowing());
    }

    @Test
    public void aCameraHotspotComingUpDuringTheSearchIsListed() {
        TestWifi.scan(TestWifi.ap("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2437));
        ApSearchActivity search = Robolectric.buildActivity(ApSearchActivity.class).setup().get();
        shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The hotspot enters the scan five seconds in; the next 15 seconds pass the point where
        // the failure prompt would otherwise appear.
        TestWifi.scan(TestWifi.ap("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2437), TestWifi.ap("IPC-8F21", "[WPA2-PSK-CCMP][ESS]", 2462));
        shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(15));

        ApIpcListDialog dialog = (ApIpcListDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("IPC-8F21", ((ListView) dialog.findViewById(R.id.dail_list)).getAdapter().getItem(0));
        // No failure prompt was raised, because a hotspot was found first.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
