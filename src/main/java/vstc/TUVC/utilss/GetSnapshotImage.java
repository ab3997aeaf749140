package vstc.TUVC.utilss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;

/**
 * The last snapshot saved for each camera: <external storage>/TUVC/snapshot/<did>.jpg.
 */
public class GetSnapshotImage {

    /** The camera's snapshot as a BitmapDrawable, or null when none is saved or it cannot be read. */
    public static Drawable getDrawableFromPath(String did) {
        File file = new File(Environment.getExternalStorageDirectory(), "TUVC/snapshot/" + did + ".jpg");
        // isFile rather than exists, so a folder with that name counts as no snapshot.
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile gives null for a file that is not a readable image.
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }
}
