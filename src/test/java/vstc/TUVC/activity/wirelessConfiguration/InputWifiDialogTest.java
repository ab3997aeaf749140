/*
 * Exercises the Wi-Fi password dialog on two host screens. On the configuration wizard it fills in
 * the joined network's name and saved password, and it rejects a short password with a toast. A
 * valid password is saved and opens the scan instructions, carrying the network and the showDialog
 * arguments as extras. On a 5 GHz network the dialog shows a link to the system Wi-Fi settings,
 * and on the search screen it passes the typed password to its callback instead.
 */
package vstc.TUVC.activity.wirelessConfiguration;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vstc.TUVC.TestWifi;
import vstc.TUVC.client.R;
import vstc.TUVC.utils.MySharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputWifiDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the given host through its full lifecycle with "camera_type" 0 and attaches a new
     * dialog to it. The dialog behaves differently on each host.
     */
    private <T extends Activity> InputWifiDialog dialogOn(Class<T> host) {
        Intent start = new Intent(app, host).putExtra("camera_type", 0);
        return new InputWifiDialog(Robolectric.buildActivity(host, start).setup().get());
    }

    /**
     * Types the password and presses confirm, which is the one way every test here submits.
     */
    private void sure(InputWifiDialog dialog, String pwd) {
        ((EditText) dialog.findViewById(R.id.diw_wifi_pwd_et)).setText(pwd);
        dialog.findViewById(R.id.diw_sure_btn).performClick();
    }

    @Test
    public void wizardChecksThePasswordSavesItAndOpensTheInstructions() {
        // The second argument is a channel frequency in MHz. 2437 is in the 2.4 GHz band, so the
        // switch link stays hidden.
        TestWifi.join("HomeNet", 2437);
        // The password stored earlier for this SSID must fill the field when the dialog opens.
        MySharedPreferenceUtil.saveD1Info(app, "HomeNet", "oldpass1");
        InputWifiDialog dialog = dialogOn(WirelessConfigurationActivity.class);
        dialog.showDialog("C4:3C:B0:11:22:33", "bssid-1", 0);
        assertEquals("HomeNet", ((TextView) dialog.findViewById(R.id.diw_wifi_name_tv)).getText().toString());
        assertEquals("oldpass1", ((EditText) dialog.findViewById(R.id.diw_wifi_pwd_et)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.diw_switch_tv).getVisibility());

        // Five characters are rejected: the reset-password toast appears, the dialog stays open
        // and no screen starts.
        sure(dialog, "12345");
        assertEquals(app.getString(R.string.apmode_reset_wifipw), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        sure(dialog, "newpass99");
        assertFalse(dialog.isShowing());
        // The accepted password replaces the one stored for the SSID.
        assertEquals("newpass99", MySharedPreferenceUtil.getD1Info(app, "HomeNet"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanInstructionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HomeNet", next.getStringExtra("ssidName"));
        assertEquals("newpass99", next.getStringExtra("ssidPwd"));
        // The bssid and MAC given to showDialog are passed on unchanged.
        assertEquals("bssid-1", next.getStringExtra("currentBssid"));
        assertEquals("C4:3C:B0:11:22:33", next.getStringExtra("sendMac"));
    }

    @Test
    public void fiveGhzNetworkGetsTheSwitchLink() {
        // 5180 MHz is in the 5 GHz band.
        TestWifi.join("Home5G", 5180);
        InputWifiDialog dialog = dialogOn(WirelessConfigurationActivity.class);
        // Null MAC and bssid are enough when only the network check matters.
        dialog.showDialog(null, null, 0);
        View link = dialog.findViewById(R.id.diw_switch_tv);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void sureOnTheSearchScreenHandsOnThePasswordTyped() {
        TestWifi.join("HomeNet", 2437);
        InputWifiDialog dialog = dialogOn(WirelessSearchActivity.class);
        final List<String> got = new ArrayList<String>();
        // On the search host, confirm reports action 2 together with the typed text.
        dialog.setInputWifiCallback((action, pwd) -> got.add(action + ":" + pwd));
        dialog.showDialog();
        sure(dialog, "typed-pass");
        assertEquals("[2:typed-pass]", got.toString());
        assertFalse(dialog.isShowing());
    }
}
