package vstc.TUVC.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.UUID;

/**
 * Login state shared by the screens, and the phone's identity sent to the server.
 */
public class LoginData {

    /** Auth key of the current login; the login screen sets it, the API calls send it. */
    public static String LOGIN_SUCESS_AUTHKEY_NEW = "";

    /** A stable id of this phone: its ANDROID_ID, else a random id kept in the prefs. */
    public static String getDeviceUUID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back when ANDROID_ID is missing or empty.
        if (id == null || id.length() == 0) {
            id = vstc.TUVC.utilss.MyAccountNameSharedPreferenceUtil.getString(context, "device_uuid", null);
            // The random id is made once and saved, so later launches return the same id.
            if (id == null) {
                id = UUID.randomUUID().toString();
                vstc.TUVC.utilss.MyAccountNameSharedPreferenceUtil.putString(context, "device_uuid", id);
            }
        }
        return id;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /** The app's own folder for avatars and other saved files, ending with a separator. */
    public static String insatllPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files folder is used then.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The separator is appended so callers can add a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
