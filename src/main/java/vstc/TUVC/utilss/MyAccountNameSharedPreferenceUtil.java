/*
 * Static get and put helpers over one private SharedPreferences file. Each call looks the file up
 * again by its name, and the getters return the caller's default when the key is absent.
 */
package vstc.TUVC.utilss;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account prefs file: values that outlive a sign-out, such as the MQTT credentials.
 */
public class MyAccountNameSharedPreferenceUtil {

    private static final String NAME = "account_name";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk synchronously before it returns, so a put made on the main thread
        // blocks that thread until the write ends; the boolean it returns is not read.
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }
}
