package vstc.TUVC.content;

import android.os.Environment;

/**
 * Fixed places the app keeps its files in.
 */
public class ContentCommon {

    /** Folder of the cameras' snapshots (<did>.jpg), as a file:// URI ending with a separator. */
    public static String BASE_SDCARD_TEMP = "file://"
            + Environment.getExternalStorageDirectory().getPath() + "/TUVC/temp/";
}
