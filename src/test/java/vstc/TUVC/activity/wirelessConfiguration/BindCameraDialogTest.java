/*
 * Shows the bind dialog on the wireless search screen with two found cameras. The gallery and the
 * row of index dots must each have two entries. Selecting the second page must move the selected
 * dot and load that camera's snapshot. The page's bind and exit buttons must each report that
 * camera to the callback, and the dialog must then close while the host stays open.
 */
package vstc.TUVC.activity.wirelessConfiguration;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.TUVC.TestEnv;
import vstc.TUVC.client.R;
import vstc.TUVC.content.ContentCommon;
import vstc.TUVC.widgets.MyGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BindCameraDialogTest {

    /**
     * Builds one search result in the shape the dialog reads, with keys "cameraid", "camera_addr"
     * and "camera_port".
     */
    private static Map<String, Object> camera(String did, String ip, int port) {
        Map<String, Object> camera = new HashMap<String, Object>();
        camera.put("cameraid", did);
        camera.put("camera_addr", ip);
        camera.put("camera_port", port);
        return camera;
    }

    @Test
    public void listsTheCamerasFoundAndHandsOnTheOneChosen() throws Exception {
        File dir = new File(ContentCommon.BASE_SDCARD_TEMP.replace("file://", ""));
        dir.mkdirs();
        FileOutputStream snap = new FileOutputStream(new File(dir, "VSTB654321XYZAB.jpg"));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, snap);
        snap.close();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        found.add(camera("VSTC123456ABCDE", "192.168.1.20", 81));
        found.add(camera("VSTB654321XYZAB", "192.168.1.21", 8080));

        WirelessSearchActivity host = Robolectric.buildActivity(WirelessSearchActivity.class).setup().get();
        BindCameraDialog dialog = new BindCameraDialog(host);
        final List<String> got = new ArrayList<String>();
        // Records each call as "position did ip:port action", so one string shows both the page
        // and the button that fired.
        dialog.setBindCameraCallback((position, did, ip, port, action) -> got.add(position + " " + did + " " + ip + ":" + port + " " + action));
        dialog.showDialog(found);
        MyGallery gallery = dialog.findViewById(R.id.dbc_gallery);
        LinearLayout dots = dialog.findViewById(R.id.dbc_index_container);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());

        gallery.setSelection(1);
        // The selected dot follows the gallery asynchronously, so the test waits up to 2000 ms for
        // it.
        TestEnv.await(() -> dots.getChildAt(1).isSelected(), 2000);
        assertFalse(dots.getChildAt(0).isSelected());
        View page = gallery.getSelectedView();
        assertEquals("VSTB654321XYZAB", ((TextView) page.findViewById(R.id.ibc_uid_tv)).getText().toString());
        ImageView snapshot = page.findViewById(R.id.ibc_snapshot_iv);
        TestEnv.await(() -> snapshot.getDrawable() instanceof BitmapDrawable, 5000);

        page.findViewById(R.id.ibc_bind_btn).performClick();
        page.findViewById(R.id.ibc_exit).performClick();
        // Both clicks report position 1, the second camera, with action 1 for bind and action 2
        // for exit.
        assertEquals("[1 VSTB654321XYZAB 192.168.1.21:8080 1, 1 VSTB654321XYZAB 192.168.1.21:8080 2]", got.toString());
        assertFalse(dialog.isShowing());
        assertFalse(host.isFinishing());
    }
}
