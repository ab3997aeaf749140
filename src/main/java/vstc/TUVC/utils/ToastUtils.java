package vstc.TUVC.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages to the user; a text may be shown from any thread (it shows on the main thread).
 */
public class ToastUtils {

    public static void showToast(Context context, int resId) {
        // No switch to the main thread here; call it only from a thread with a Looper.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(final Context context, final String text) {
        // On the main thread the toast shows at once, keeping its order with other UI work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context, since the activity may have ended before this runs.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shows an unexpected API reply: its HTTP status and body. */
    public static void showRequestLog(Context context, int code, String body) {
        // Long duration so the body can be read.
        Toast.makeText(context, "code:" + code + " " + body, Toast.LENGTH_LONG).show();
    }
}
