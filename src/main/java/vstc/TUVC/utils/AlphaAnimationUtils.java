package vstc.TUVC.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The fade-in used when the guide pages flip their pictures.
 */
public class AlphaAnimationUtils {

    public static Animation getAlphaAnim() {
        // A new instance per call, so several views can run it at once. It fades from invisible to
        // opaque in 500 ms.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        return anim;
    }
}
