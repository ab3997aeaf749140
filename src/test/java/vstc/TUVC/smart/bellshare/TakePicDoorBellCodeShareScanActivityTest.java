/*
 * Tests TakePicDoorBellCodeShareScanActivity, which reads a share QR code from a camera photo.
 * snap answers the activity's image-capture request with a chosen bitmap. A code drawn by the
 * app's own share dialog must finish the scanner and open the add screen for that bell, while a
 * blank picture or a code of another origin only raises a toast and leaves the scanner open.
 */
package vstc.TUVC.smart.bellshare;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.gson.JsonParser;
import com.mining.app.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vstc.TUVC.TestEnv;
import vstc.TUVC.client.R;
import vstc.TUVC.smart.TSearchActivityTest;
import vstc.TUVC.widgets.ResultDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakePicDoorBellCodeShareScanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Answers the scanner's request to the phone's camera with the picture. */
    private static void snap(Activity scan, Bitmap picture) {
        // Takes the scanner's pending startActivityForResult request and checks that it is a
        // camera capture.
        Intent request = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The picture is returned in the "data" extra, where ACTION_IMAGE_CAPTURE puts its
        // thumbnail.
        shadowOf(scan).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    @Test
    public void theCodeOfASharedBellOpensItsAddScreen() {
        // Adds bell 5003, owned by 20001, to the server state so the later add can succeed.
        TestEnv.api().state.getAsJsonObject("doorbells").getAsJsonArray("devices")
                .add(JsonParser.parseString("{\"uid\":\"5003#67#1\",\"name\":\"Gate\",\"users\":[\"20001\"]}"));
        TSearchActivityTest.logIn(app, "20002", "ak-d1-bob");
        Activity scan = Robolectric.buildActivity(TakePicDoorBellCodeShareScanActivity.class).setup().get();
        // The share dialog draws the QR code for owner, uid and name; its bitmap is read straight
        // from the image view.
        new TakePicDoorBellCodeShareDialog(scan, "Gate").showDialog("20001", "5003#67#1", "Gate");
        ImageView code = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dtdcs_code_iv);
        snap(scan, ((BitmapDrawable) code.getDrawable()).getBitmap());
        assertTrue(scan.isFinishing());

        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertEquals("Gate", intent.getStringExtra("from_bellName"));
        // Robolectric does not launch started activities, so the add screen is built by hand from
        // the intent the scanner started.
        TakePicDoorBellAddActivity add = Robolectric.buildActivity(TakePicDoorBellAddActivity.class, intent).setup().get();
        add.findViewById(R.id.atda_add_btn).performClick();
        TestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog, 10000);
        // The scanned share ends with 20002 added after the owner.
        assertEquals("[\"20001\",\"20002\"]", TSearchActivityTest.users("5003#67#1"));
    }

    @Test
    public void aPictureWithoutOurCodeIsRefusedAndTheScannerStays() throws Exception {
        Activity scan = Robolectric.buildActivity(TakePicDoorBellCodeShareScanActivity.class).setup().get();
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A plain white picture holding no code at all.
        blank.eraseColor(Color.WHITE);
        snap(scan, blank);
        assertEquals(app.getString(R.string.code_share_scan_hint), ShadowToast.getTextOfLatestToast());

        scan.findViewById(R.id.atdcss_btn_scan).performClick();
        // A valid QR code in the share code's dash-separated form but with a different first
        // field; it must be refused too, making two toasts.
        snap(scan, EncodingHandler.createQRCode("otherapp-20001-5003#67#1-Gate", 300));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(scan.isFinishing());
    }
}
