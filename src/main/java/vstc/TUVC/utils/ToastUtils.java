package vstc.TUVC.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class ToastUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows an unexpected API reply: its HTTP status and body. */
    public static void showRequestLog(Context context, int code, String body) {
        Toast.makeText(context, "code:" + code + " " + body, Toast.LENGTH_LONG).show();
    }
}
