package vstc.TUVC.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's main prefs file: the logged-in user, the lock pattern, screen settings and the saved
 * Wi-Fi passwords.
 */
public class MySharedPreferenceUtil {

    private static final String NAME = "my_shared_pref";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes at once and blocks the calling thread until the file is saved.
        prefs(context).edit().putString(key, value).commit();
    }

    /** The password saved for this Wi-Fi network; "" when none is saved. */
    public static String getD1Info(Context context, String ssid) {
        // One key per network name: "wifi_pwd_" + ssid; a null ssid gives the key "wifi_pwd_null".
        return prefs(context).getString("wifi_pwd_" + ssid, "");
    }

    public static void saveD1Info(Context context, String ssid, String pwd) {
        prefs(context).edit().putString("wifi_pwd_" + ssid, pwd).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /** Keeps the device mark the server gave the user's last added device. */
    public static void saveDeviceMark(Context context, String userid, String mark) {
        // One mark per user id; a new save replaces the last one.
        putString(context, "device_mark_" + userid, mark);
    }

    /** When the camera was activated, as the server gave it; "-1" when unknown. */
    public static String getActivationTime(Context context, String did) {
        // Keys are the did followed by a suffix; each camera has its own entry.
        return getString(context, did + "_activation_time", "-1");
    }

    /** "1" when the camera supports the alarm center, else "0". */
    public static String getAlarmSupport(Context context, String did) {
        return getString(context, did + "_alarm_support", "0");
    }

    /** The camera's alarm center id; -1 when none is set up. */
    public static int getAlarmStatue(Context context, String did) {
        // Kept as an int; a value put under this key as another type makes getInt throw
        // ClassCastException.
        return prefs(context).getInt(did + "_alarm_statue", -1);
    }

    /** The firmware version last reported by the camera did, kept in "system_firm"; "0" if none. */
    public static String getSystemVer(Context context, String did) {
        // A separate prefs file, keyed by the bare did.
        return context.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did, "0");
    }
}
