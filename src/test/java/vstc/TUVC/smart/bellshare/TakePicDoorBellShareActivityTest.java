/*
 * Tests TakePicDoorBellShareActivity, the list of users a bell is shared with. open logs a user
 * in, starts the screen for a bell given by MAC with type 67 and version 1, and waits until the
 * list has rows; swipeAndDelete sends real touch events to slide a row's menu open and press its
 * delete button. The tests check the server's user list after deletes, including two deletes in
 * quick succession, the refusal when a shared user tries to remove the owner, and the QR code
 * dialog's text and save to storage.
 */
package vstc.TUVC.smart.bellshare;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import vstc.TUVC.TestEnv;
import vstc.TUVC.bean.D1ShareUser;
import vstc.TUVC.client.R;
import vstc.TUVC.smart.TSearchActivityTest;
import vstc.TUVC.widgets.ResultDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TakePicDoorBellShareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the share screen of the bell 5001#67#1 as the user, once its list is shown. */
    private TakePicDoorBellShareActivity open(String userid, String authkey) {
        // Defaults to bell 5001, whose server users are 20001, 20002 and 20003.
        return open(userid, authkey, 5001L);
    }

    private TakePicDoorBellShareActivity open(String userid, String authkey, long mac) {
        TestEnv.api();
        TSearchActivityTest.logIn(app, userid, authkey);
        Intent intent = new Intent(app, TakePicDoorBellShareActivity.class).putExtra("takepicName", "Front door")
                .putExtra("mac", mac).putExtra("type", (byte) 67).putExtra("ver", (byte) 1);
        final TakePicDoorBellShareActivity share = Robolectric.buildActivity(TakePicDoorBellShareActivity.class, intent).setup().get();
        // Rows are filled after a server reply, so the caller gets the screen only once at least
        // one row is laid out.
        TestEnv.await(() -> ((ListView) share.findViewById(R.id.atds_listview)).getChildCount() > 0, 10000);
        return share;
    }

    private static String name(ListView list, int row) {
        return ((D1ShareUser) list.getItemAtPosition(row)).realname;
    }

    /** Swipes the row to the left with the finger and taps the menu's button. */
    private static void swipeAndDelete(ListView list, int row) {
        View item = list.getChildAt(row);
        // The swipe runs across the row's middle from 90% to 20% of the list width, e.g. 900 to
        // 200 on a 1000-pixel list.
        float y = item.getTop() + item.getHeight() / 2f, from = list.getWidth() * 0.9f, to = list.getWidth() * 0.2f;
        long t = SystemClock.uptimeMillis();
        // Down, two moves and up, 50 ms apart and sharing the down time t, make one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
        ViewGroup menu = (ViewGroup) ((ViewGroup) item).getChildAt(1);
        // The menu is the row's second child; it is fully open only when the row has scrolled by
        // exactly the menu's width.
        assertTrue(menu.getWidth() > 0 && item.getScrollX() == menu.getWidth());
        // The first child of the menu is the delete button.
        menu.getChildAt(0).performClick();
    }

    @Test
    public void theOwnerSeesTheUsersAndRemovesOne() {
        final ListView list = (ListView) open("20001", "ak-d1-ann").findViewById(R.id.atds_listview);
        // The owner sees the two shared users, 20002 then 20003, and not themself.
        assertEquals(2, list.getCount());
        assertEquals("Bob", name(list, 0));
        assertEquals("Cat", name(list, 1));

        swipeAndDelete(list, 0);
        TestEnv.await(() -> list.getCount() == 1, 10000);
        assertEquals("Cat", name(list, 0));
        assertEquals(app.getString(R.string.sensor_delete_success), ShadowToast.getTextOfLatestToast());
        // Only 20002 has been removed on the server.
        assertEquals("[\"20001\",\"20003\"]", TSearchActivityTest.users("5001#67#1"));
    }

    @Test
    public void twoQuickDeletesRemoveTheTwoUsersSwiped() throws Exception {
        // A bell with four users, so two deletes leave the owner and 20004.
        TestEnv.api().state.getAsJsonObject("doorbells").getAsJsonArray("devices").add(JsonParser.parseString(
                "{\"uid\":\"5006#67#1\",\"name\":\"Side door\",\"users\":[\"20001\",\"20002\",\"20003\",\"20004\"]}"));
        final ListView list = (ListView) open("20001", "ak-d1-ann", 5006L).findViewById(R.id.atds_listview);
        assertEquals("Bob", name(list, 0));
        assertEquals("Cat", name(list, 1));

        // the second swipe comes before the first reply is shown, on the rows as they still stand
        swipeAndDelete(list, 0);
        // Waits until the server has dropped 20002 but not for the list to refresh; the next swipe
        // hits row 1, which still shows 20003.
        while (TSearchActivityTest.users("5006#67#1").contains("20002")) {
            Thread.sleep(20);
        }
        swipeAndDelete(list, 1);
        // The second delete must remove the user shown in the swiped row at swipe time, leaving
        // 20004 both on the server and in the list.
        TestEnv.await(() -> list.getCount() == 1 && TSearchActivityTest.users("5006#67#1").equals("[\"20001\",\"20004\"]"), 10000);
        assertEquals("20004", ((D1ShareUser) list.getItemAtPosition(0)).id);
    }

    @Test
    public void aSharedUserMayNotRemoveTheOwner() {
        final ListView list = (ListView) open("20003", "ak-d1-cat").findViewById(R.id.atds_listview);
        // Seen by 20003, row 0 is the owner 20001.
        assertEquals("Ann", name(list, 0));
        int users = list.getCount();

        swipeAndDelete(list, 0);
        TestEnv.await(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(app.getString(R.string.delete_deny), ShadowToast.getTextOfLatestToast());
        // The delete_deny toast comes with no row removed.
        assertEquals(users, list.getCount());
    }

    @Test
    public void shareByCodeShowsTheQrCodeAndSavesItOnALongPress() throws Exception {
        TakePicDoorBellShareActivity share = open("20001", "ak-d1-ann");
        share.findViewById(R.id.atds_code_share_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView code = (ImageView) dialog.findViewById(R.id.dtdcs_code_iv);
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        // The bitmap's pixels go through zxing's luminance source, binarizer and QR reader to get
        // the encoded text.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        // The text is a prefix, owner id, uid and name joined by dashes.
        assertEquals("vstarcam-20001-5001#67#1-Front door", text);

        code.performLongClick();
        // A long press on the code opens a confirm dialog; its sure button starts the save.
        ShadowDialog.getLatestDialog().findViewById(R.id.dtc_sure_btn).performClick();
        TestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog, 10000);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        // Exactly one non-empty file named with the doorbell_ prefix ends up in DCIM/Camera.
        assertTrue(saved[0].getName().startsWith("doorbell_") && saved[0].length() > 0);
    }
}
