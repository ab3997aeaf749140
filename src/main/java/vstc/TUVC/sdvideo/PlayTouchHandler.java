package vstc.TUVC.sdvideo;

import android.view.GestureDetector;
import android.view.MotionEvent;

import vstc.TUVC.activity.ITFPlayActivity;

/**
 * Gesture listener of the TF-card playback view, made for its host screen. PlayVideoFragment
 * handles the taps, pans and pinches itself; this listener only claims each touch as it starts
 * so the detector follows it, and acts on no gesture.
 */
public class PlayTouchHandler implements GestureDetector.OnGestureListener {

    /**
     * The activity is not kept.
     */
    public PlayTouchHandler(ITFPlayActivity activity) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here is what makes GestureDetector follow the rest of the gesture.
        // Returning false would end it at the first touch.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
