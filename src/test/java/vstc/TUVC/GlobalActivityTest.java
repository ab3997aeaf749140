/*
 * Robolectric tests of three things GlobalActivity does: an exit broadcast finishes open screens,
 * a long horizontal swipe closes a screen, and a resume opens the gesture lock. Each test builds
 * its activities through the whole lifecycle with setup(). It then drives them with a broadcast,
 * synthetic touch events or stored preferences. Finally it checks isFinishing or the next activity
 * the shadow application recorded as started.
 */
package vstc.TUVC;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.TUVC.activity.CGesturePwdStartOpenActivity;
import vstc.TUVC.activity.IHomeMainActivity;
import vstc.TUVC.utils.MySharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalActivityTest {

    /**
     * Robolectric gives each test a fresh application, so preferences and recorded activity starts
     * do not leak between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theExitBroadcastClosesTheBaseScreens() {
        GlobalActivity screen = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        // A second, different screen is open, so the test checks that the one broadcast reaches
        // more than one receiver.
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class).setup().get();
        assertFalse(screen.isFinishing());

        app.sendBroadcast(new Intent("com.eye4.exit"));
        // Broadcasts are delivered through the main looper, so it must be idled before the
        // receivers have run.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aLongRightSwipeClosesTheScreenAndAShortOneDoesNot() {
        GlobalActivity screen = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        // Swipe lengths are fractions of the display width. At 320 pixels, the short swipe goes
        // from 32 to 64 and the long one from 32 to 288.
        int width = screen.getWindowManager().getDefaultDisplay().getWidth();
        swipe(screen, width / 10f, width / 5f);
        assertFalse(screen.isFinishing());
        swipe(screen, width / 10f, width * 0.9f);
        assertTrue(screen.isFinishing());
    }

    /**
     * Sends a down event, one move at the midpoint and an up event 40 ms later, all at y = 200, so
     * the motion is purely horizontal.
     */
    private static void swipe(GlobalActivity screen, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void resumeOpensTheLockOnlyWithAPatternStoredAndStartHomeOn() {
        MySharedPreferenceUtil.putBoolean(app, "start_home", true);
        Robolectric.buildActivity(IHomeMainActivity.class).setup();
        // With start_home on but no pattern stored, resuming must start nothing at all.
        assertNull(shadowOf(app).getNextStartedActivity());

        MySharedPreferenceUtil.putString(app, "lock_pwd", "0124");
        Robolectric.buildActivity(GlobalActivity.class).setup();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(CGesturePwdStartOpenActivity.class.getName(), lock.getComponent().getClassName());
        // The default of true means the assertion fails when the extra is missing, so it must be
        // present and false.
        assertFalse(lock.getBooleanExtra("isMain", true));
    }
}
