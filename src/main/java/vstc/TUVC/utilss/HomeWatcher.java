package vstc.TUVC.utilss;

import android.content.Context;
import android.content.Intent;

import vstc.TUVC.activity.CGesturePwdStartOpenActivity;

/**
 * Brings up the gesture lock when the app comes back to the front.
 */
public class HomeWatcher {

    public static void startLockActivity(Context context) {
        Intent intent = new Intent(context, CGesturePwdStartOpenActivity.class);
        intent.putExtra("isMain", false);
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context must be an activity.
        context.startActivity(intent);
    }
}
