/*
 * Writes a 40x30 red PNG into the app's files directory and opens the picture viewer with that
 * path in the "file" extra. The full image view must report a drawable 40 pixels wide, and the
 * back control must finish the screen. A start without the extra must finish the screen during
 * setup.
 */
package vstc.TUVC.activity.tools;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alexvasilkov.gestures.views.GestureImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import vstc.TUVC.client.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PicDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheFileGivenAndClosesOnBackOrWithoutOne() throws Exception {
        // The file is written before the activity is built because the image must already be
        // loaded by the time setup() returns.
        File file = new File(app.getFilesDir(), "snapshot.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        PicDetailsActivity viewer = Robolectric.buildActivity(PicDetailsActivity.class,
                new Intent(app, PicDetailsActivity.class).putExtra("file", file.getPath())).setup().get();
        GestureImageView image = viewer.findViewById(R.id.photo_full_image);
        // The width matches the 40-pixel bitmap written above, which shows the view holds the
        // decoded file.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.pic_back).performClick();
        assertTrue(viewer.isFinishing());

        assertTrue(Robolectric.buildActivity(PicDetailsActivity.class).setup().get().isFinishing());
    }
}
