/*
 * Walks the wireless configuration flow across its screens. A shadow media player records every
 * prompt played, and a helper performs each click and then actually starts the activity that the
 * click requested. One test goes from the add-camera menu through the password dialog,
 * instructions, send and search screens to the bind dialog, then checks the local camera list and
 * the camera's stored Wi-Fi settings. Other tests cover the re-ask when no camera answers within a
 * minute, the extras each step passes on, the no-Wi-Fi screen and the reset steps.
 */
package vstc.TUVC.activity.wirelessConfiguration;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vstc.TUVC.TestEnv;
import vstc.TUVC.TestWifi;
import vstc.TUVC.activity.AAddNetCameraActivity;
import vstc.TUVC.client.R;
import vstc.TUVC.data.LocalCameraData;
import vstc.TUVC.widgets.MyGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WirelessConfigurationSendActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records, in order, every source the media player prepares. The list starts empty in each
     * test because JUnit builds a new test instance per test.
     */
    private final List<DataSource> played = new ArrayList<DataSource>();

    @Before
    public void prompts() {
        // Registered before each test so that any data source prepares, with a 300 ms duration and
        // no preparation delay, and is logged.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    private DataSource raw(int id) {
        // Builds the android.resource URI for a raw resource, so recorded sources can be compared
        // by equality.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id);
    }

    /** Clicks the view and starts the screen it opens, as Android would. */
    @SuppressWarnings("unchecked")
    private Activity open(View clicked) throws Exception {
        clicked.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The started intent names its target only as a class-name string. Loading that class
        // gives the type to build, and passing the intent keeps its extras.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void wizardFromTheMenuHandsTheWifiToTheCameraAndTheCameraFoundIsAdded() throws Exception {
        // The camera's entry in the test API state, where the SSID and password sent from the
        // phone must end up.
        JsonObject camera = TestEnv.api().state.getAsJsonObject("camera");
        // The static camera list is cleared so the size check below counts only the camera bound
        // here.
        LocalCameraData.listItems.clear();
        TestWifi.join("Home Net", 2437);
        open(Robolectric.buildActivity(AAddNetCameraActivity.class).setup().get().findViewById(R.id.adc_wificonfig_relative));
        InputWifiDialog ask = (InputWifiDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.diw_wifi_pwd_et)).setText("sound pass1");
        Activity steps = open(ask.findViewById(R.id.diw_sure_btn));
        Activity sender = open(steps.findViewById(R.id.asi_hand_add_tv));
        Activity search = open(sender.findViewById(R.id.awcs_send_btn));
        // Waits up to 10000 ms for the search to find a camera and show the bind dialog.
        TestWifi.awaitTicking(() -> ShadowDialog.getLatestDialog() instanceof BindCameraDialog, 10000);
        MyGallery found = ShadowDialog.getLatestDialog().findViewById(R.id.dbc_gallery);
        TestEnv.await(() -> found.getSelectedView() != null, 2000);
        found.getSelectedView().findViewById(R.id.ibc_bind_btn).performClick();
        // Binding must finish the search screen and add the camera to the local list with the name
        // and password asserted below.
        assertTrue(search.isFinishing());
        TestEnv.await(() -> LocalCameraData.listItems.size() == 1, 2000);
        assertEquals("VSTC100001ABCDE", LocalCameraData.listItems.get(0).get("cameraid"));
        assertEquals(app.getString(R.string.net_carema) + 1, LocalCameraData.listItems.get(0).get("camera_name"));
        assertEquals("888888", LocalCameraData.listItems.get(0).get("camera_pwd"));
        // The exact text typed in the dialog, spaces included, reaches the camera.
        assertEquals("Home Net", camera.get("wifi_ssid").getAsString());
        assertEquals("sound pass1", camera.get("wifi_psk").getAsString());
    }

    @Test
    public void noCameraAnsweringAsksForThePasswordAndSendsItAgain() {
        JsonObject camera = TestEnv.api().state.getAsJsonObject("camera");
        TestWifi.join("HomeNet", 2437);
        // The property stays set until the password dialog appears and is then cleared so that the
        // resend can reach the camera. The finally block clears it as well, in case an assertion
        // fails first.
        System.setProperty("stub.camera.port", "9");
        try {
            Intent start = new Intent(app, WirelessSearchActivity.class).putExtra("ssidName", "HomeNet").putExtra("ssidPwd", "badpass1");
            WirelessSearchActivity search = Robolectric.buildActivity(WirelessSearchActivity.class, start).setup().get();
            // After 59 s of main-looper time no dialog is up yet; one more second, 60 s in all,
            // brings up the password dialog.
            shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(59));
            assertNull(ShadowDialog.getLatestDialog());
            shadowOf(search.getMainLooper()).idleFor(Duration.ofSeconds(1));
            InputWifiDialog ask = (InputWifiDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            System.clearProperty("stub.camera.port");
            ((EditText) ask.findViewById(R.id.diw_wifi_pwd_et)).setText("goodpass2");
            ask.findViewById(R.id.diw_sure_btn).performClick();
            // The resend must carry the newly typed password to the camera.
            TestEnv.await(() -> camera.has("wifi_psk") && "goodpass2".equals(camera.get("wifi_psk").getAsString()), 5000);
        } finally {
            System.clearProperty("stub.camera.port");
        }
    }

    @Test
    public void instructionsLeadToTheSendStepWhichPlaysThePromptAndStartsTheSearch() {
        Intent fromDialog = new Intent(app, ScanInstructionActivity.class).putExtra("ssidName", "HomeNet")
                .putExtra("ssidPwd", "newpass99").putExtra("sendMac", "C4:3C:B0:11:22:33").putExtra("camera_type", 1);
        ScanInstructionActivity steps = Robolectric.buildActivity(ScanInstructionActivity.class, fromDialog).setup().get();
        // Next opens the scan screen with intentFlag 2, while the manual-add link below opens the
        // send screen with intentFlag 1.
        steps.findViewById(R.id.asi_btn_next).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(WirelessScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(2, scan.getIntExtra("intentFlag", 0));
        TextView manual = steps.findViewById(R.id.asi_hand_add_tv);
        Spanned hint = (Spanned) manual.getText();
        // In the default locale, the coloured span starts 5 characters before the end of the hint.
        assertEquals(hint.length() - 5, hint.getSpanStart(hint.getSpans(0, hint.length(), ForegroundColorSpan.class)[0]));
        manual.performClick();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(WirelessConfigurationSendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(1, send.getIntExtra("intentFlag", 0));

        TestWifi.join("HomeNet", 2437);
        WirelessConfigurationSendActivity sender = Robolectric.buildActivity(WirelessConfigurationSendActivity.class, send).setup().get();
        // The first prompt played when the send screen opens is the English close-camera sound.
        assertEquals(raw(R.raw.phone_close_camera_en), played.get(0));
        sender.findViewById(R.id.awcs_send_btn).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(WirelessSearchActivity.class.getName(), search.getComponent().getClassName());
        // Send passes on the password, MAC and camera type that came from the instructions intent.
        assertEquals("newpass99", search.getStringExtra("ssidPwd"));
        assertEquals("C4:3C:B0:11:22:33", search.getStringExtra("sendMac"));
        assertEquals(1, search.getIntExtra("camera_type", 0));
        assertEquals(1, search.getIntExtra("intentFlag", 0));

        // With no network joined, the same button opens the no-Wi-Fi screen instead.
        TestWifi.join(null, 0);
        sender.findViewById(R.id.awcs_send_btn).performClick();
        assertEquals(NoConnectWifiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Under the "zh" qualifier, the no-Wi-Fi screen plays the conect_wifi prompt and colours its
     * hint from 13 characters before the end.
     */
    @Test
    @Config(qualifiers = "zh")
    public void noWifiScreenPlaysTheChinesePromptAndMarksTheHint() {
        NoConnectWifiActivity screen = Robolectric.buildActivity(NoConnectWifiActivity.class).setup().get();
        assertEquals(raw(R.raw.conect_wifi), played.get(0));
        Spanned hint = (Spanned) ((TextView) screen.findViewById(R.id.ancw_hint_tv)).getText();
        assertEquals(hint.length() - 13, hint.getSpanStart(hint.getSpans(0, hint.length(), ForegroundColorSpan.class)[0]));
        screen.findViewById(R.id.ancw_back_relative).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resetStepsCloseOnDone() {
        ResetCameraActivity reset = Robolectric.buildActivity(ResetCameraActivity.class).setup().get();
        // Done on the reset steps closes the screen.
        reset.findViewById(R.id.arc_btn).performClick();
        assertTrue(reset.isFinishing());
    }
}
