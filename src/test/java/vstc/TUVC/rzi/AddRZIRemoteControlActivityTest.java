/*
 * Robolectric tests for AddRZIRemoteControlActivity, a menu opened with a camera did, a password,
 * a type and a sensor number. The type chooses the visible block: 1 shows zigbee, 2 shows rf, 0
 * shows infrared. Each item tap starts another screen for result, and tap() checks that request
 * and its extras. When that screen returns a certain result code, the menu finishes, in some cases
 * setting a result code of its own.
 */
package vstc.TUVC.rzi;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import vstc.TUVC.client.R;
import vstc.TUVC.client.camerset.SensorStartCodeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddRZIRemoteControlActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private AddRZIRemoteControlActivity open(int type) {
        // Sensor number 3 is what the rf items are expected to pass on as "num".
        Intent intent = new Intent(app, AddRZIRemoteControlActivity.class).putExtra("did", "VSTA123456ABCDE")
                .putExtra("pwd", "cam-pass").putExtra("type", type).putExtra("sensornum", 3);
        return Robolectric.buildActivity(AddRZIRemoteControlActivity.class, intent).setup().get();
    }

    /** Taps the item; returns what it started, after checking the camera's did and password went along. */
    private static ShadowActivity.IntentForResult tap(AddRZIRemoteControlActivity menu, int item, Class<?> screen) {
        menu.findViewById(item).performClick();
        // Null if the tap started nothing, so the next line would fail with a
        // NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(2001, started.requestCode);
        assertEquals("VSTA123456ABCDE", started.intent.getStringExtra("did"));
        assertEquals("cam-pass", started.intent.getStringExtra("pwd"));
        return started;
    }

    @Test
    public void zigbeeItemsOpenTheScannerAndItsResultClosesTheMenu() {
        AddRZIRemoteControlActivity menu = open(1);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.add_zigbee).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.add_infrared).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.add_rf).getVisibility());
        assertEquals(app.getString(R.string.zigbee_device), ((TextView) menu.findViewById(R.id.title_tv)).getText().toString());

        // The bulb opens the scanner with type "80", while the curtain is unsupported and only
        // shows a toast.
        ShadowActivity.IntentForResult scanner = tap(menu, R.id.click_bulb, MipcaActivityCapture.class);
        assertEquals("80", scanner.intent.getStringExtra("type"));
        menu.findViewById(R.id.click_curtain).performClick();
        assertEquals(app.getString(R.string.camera_function_notsupport), ShadowToast.getTextOfLatestToast());

        // Result code 2005 from the scanner finishes the menu with result 100.
        shadowOf(menu).receiveResult(scanner.intent, 2005, null);
        assertTrue(menu.isFinishing());
        assertEquals(100, shadowOf(menu).getResultCode());
    }

    @Test
    public void rfItemsPairTheirSensorKind() {
        AddRZIRemoteControlActivity menu = open(2);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.add_rf).getVisibility());
        // Siren pairs with type "8" and eeling with type "4", and both carry the sensor number as
        // "num".
        ShadowActivity.IntentForResult pairing = tap(menu, R.id.click_Siren, SensorStartCodeActivity.class);
        assertEquals("8", pairing.intent.getStringExtra("type"));
        assertEquals(3, pairing.intent.getIntExtra("num", 0));
        assertEquals("4", tap(menu, R.id.click_eeling, SensorStartCodeActivity.class).intent.getStringExtra("type"));

        // Result code 2000 from pairing finishes the menu with result 2001.
        shadowOf(menu).receiveResult(pairing.intent, 2000, null);
        assertTrue(menu.isFinishing());
        assertEquals(2001, shadowOf(menu).getResultCode());
    }

    @Test
    public void infraredItemsOpenTheModelListAndATimeoutClosesTheMenu() {
        AddRZIRemoteControlActivity menu = open(0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.add_infrared).getVisibility());
        ShadowActivity.IntentForResult models = tap(menu, R.id.click_fan, RomoteControlMListActivity.class);
        assertEquals("Fan", models.intent.getStringExtra("type"));

        // Result code 107 from the model list finishes the menu; no result code is checked.
        shadowOf(menu).receiveResult(models.intent, 107, null);
        assertTrue(menu.isFinishing());
    }
}
