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
        prefs(context).edit().putString(key, value).commit();
    }

    /** The password saved for this Wi-Fi network; "" when none is saved. */
    public static String getD1Info(Context context, String ssid) {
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
}
