package vstc.TUVC.activity.wirelessConfiguration;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import vstc.TUVC.TestWifi;
import vstc.TUVC.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WirelessConfigurationSendActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<DataSource> played = new ArrayList<DataSource>();

    @Before
    public void prompts() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    private DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id);
    }

    @Test
    public void instructionsLeadToTheSendStepWhichPlaysThePromptAndStartsTheSearch() {
        Intent fromDialog = new Intent(app, ScanInstructionActivity.class).putExtra("ssidName", "HomeNet")
                .putExtra("ssidPwd", "newpass99").putExtra("sendMac", "C4:3C:B0:11:22:33").putExtra("camera_type", 1);
        ScanInstructionActivity steps = Robolectric.buildActivity(ScanInstructionActivity.class, fromDialog).setup().get();
        steps.findViewById(R.id.asi_btn_next).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(WirelessScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(2, scan.getIntExtra("intentFlag", 0));
        TextView manual = steps.findViewById(R.id.asi_hand_add_tv);
        Spanned hint = (Spanned) manual.getText();
        assertEquals(hint.length() - 5, hint.getSpanStart(hint.getSpans(0, hint.length(), ForegroundColorSpan.class)[0]));
        manual.performClick();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(WirelessConfigurationSendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(1, send.getIntExtra("intentFlag", 0));

        TestWifi.join("HomeNet", 2437);
        WirelessConfigurationSendActivity sender = Robolectric.buildActivity(WirelessConfigurationSendActivity.class, send).setup().get();
        assertEquals(raw(R.raw.phone_close_camera_en), played.get(0));
        sender.findViewById(R.id.awcs_send_btn).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(WirelessSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("newpass99", search.getStringExtra("ssidPwd"));
        assertEquals("C4:3C:B0:11:22:33", search.getStringExtra("sendMac"));
        assertEquals(1, search.getIntExtra("camera_type", 0));
        assertEquals(1, search.getIntExtra("intentFlag", 0));

        TestWifi.join(null, 0);
        sender.findViewById(R.id.awcs_send_btn).performClick();
        assertEquals(NoConnectWifiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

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
        reset.findViewById(R.id.arc_btn).performClick();
        assertTrue(reset.isFinishing());
    }
}
