/*
 * Robolectric tests of the gesture-lock screen, which reads the stored pattern from the lock_pwd
 * preference. The draw helper turns cell indices into a finger path across the LockPatternView.
 * With isMain, the right pattern opens the home screen with the login extras. Without it, the
 * right pattern clears start_home and simply closes. Wrong patterns count down the tries left, and
 * the fifth wrong one clears the pattern and opens the start screen.
 */
package vstc.TUVC.activity;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.TUVC.client.R;
import vstc.TUVC.utils.MySharedPreferenceUtil;
import vstc.TUVC.utilss.LockPatternView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CGesturePwdStartOpenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Draws the cells (row * 3 + column) across the pattern view with the finger. */
    private static void draw(LockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void theRightPatternOpensHomeWithTheLoginExtras() {
        // The stored string lists the cell indices in order, matching the draw of 0, 1, 2, 4
        // below.
        MySharedPreferenceUtil.putString(app, "lock_pwd", "0124");
        Intent start = new Intent(app, CGesturePwdStartOpenActivity.class).putExtra("isMain", true)
                .putExtra("isThirdLogin", 0).putExtra("name", "ann").putExtra("pwd", "secret").putExtra("startUID", "VSTC1");
        CGesturePwdStartOpenActivity lock = Robolectric.buildActivity(CGesturePwdStartOpenActivity.class, start).setup().get();

        draw((LockPatternView) lock.findViewById(R.id.lpv_start_lock), 0, 1, 2, 4);

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(IHomeMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ann", home.getStringExtra("name"));
        assertEquals("secret", home.getStringExtra("pwd"));
        assertEquals("VSTC1", home.getStringExtra("startUID"));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongPatternsCountDownAndTheFifthSignsOut() {
        MySharedPreferenceUtil.putString(app, "lock_pwd", "0124");
        CGesturePwdStartOpenActivity lock = Robolectric.buildActivity(CGesturePwdStartOpenActivity.class).setup().get();
        LockPatternView pattern = lock.findViewById(R.id.lpv_start_lock);
        TextView tip = lock.findViewById(R.id.tv_start_lock);

        for (int attempt = 1; attempt <= 4; attempt++) {
            draw(pattern, 0, 3, 6);
            // After try 1 the tip shows 4 left, down to 1 left after try 4.
            assertTrue(tip.getText().toString().contains(String.valueOf(5 - attempt)));
            // Advancing the app's clock two seconds runs the delayed step that makes the pattern
            // usable again.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertTrue(pattern.isEnabled());
        }
        // The four wrong tries start no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        draw(pattern, 0, 3, 6);

        // The fifth wrong try removes the stored pattern.
        assertNull(MySharedPreferenceUtil.getString(app, "lock_pwd", null));
        assertEquals(BStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRightPatternOutsideTheMainFlowJustUnlocks() {
        MySharedPreferenceUtil.putString(app, "lock_pwd", "0124");
        // No isMain extra is given, so this is the lock shown outside the main start flow.
        MySharedPreferenceUtil.putBoolean(app, "start_home", true);
        CGesturePwdStartOpenActivity lock = Robolectric.buildActivity(CGesturePwdStartOpenActivity.class).setup().get();

        draw((LockPatternView) lock.findViewById(R.id.lpv_start_lock), 0, 1, 2, 4);

        // The default of true means the flag must be stored as false, not just left unset.
        assertFalse(MySharedPreferenceUtil.getBoolean(app, "start_home", true));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(lock.isFinishing());
    }
}
