package vstc.TUVC.widgets.recordsliderview.utils;

import android.os.Environment;

import java.io.File;

import vstc.TUVC.widgets.recordsliderview.bean.FileType;

/**
 * Where the cloud clips are kept: external storage /WSDK/<camera uid>/<start>-<end>.H264.
 */
public class MyFileUtils {

    private static MyFileUtils instance;

    public static synchronized MyFileUtils getInstances() {
        if (instance == null) {
            instance = new MyFileUtils();
        }
        return instance;
    }

    /** The place of the clip "start-end" of a camera, and whether it is there. */
    public FileType FindFile(String pathName, String uid) {
        File dir = new File(Environment.getExternalStorageDirectory(), "WSDK/" + uid);
        // Created even when only checking. If that fails, the file is simply reported as absent.
        dir.mkdirs();
        String name = pathName + ".H264";
        // The folder gets a trailing '/' so FileType.getFilePath can join folder and name
        // directly.
        return new FileType(dir.getAbsolutePath() + "/", name, new File(dir, name).isFile());
    }

    public static boolean isExit(String path) {
        return path != null && new File(path).exists();
    }
}
