/*
 * Thin wrappers over android.util.Log. Most methods log under the fixed tag, api uses that tag
 * plus a suffix, and d takes the caller's tag. Each message goes through String.valueOf or string
 * concatenation, so a null message is logged as the text null.
 */
package vstc.TUVC.utilss;

import android.util.Log;

/**
 * The app's log calls, all under one tag.
 */
public class LogTools {

    private static final String TAG = "TUVC";

    public static void print(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void api(String msg) {
        Log.i(TAG + "-api", String.valueOf(msg));
    }

    public static void LogWe(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void printStar(Object msg) {
        Log.i(TAG, "*********** " + msg + " ***********");
    }
}
