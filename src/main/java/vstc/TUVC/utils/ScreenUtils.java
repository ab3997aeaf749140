package vstc.TUVC.utils;

import android.content.Context;

/**
 * Screen size conversions.
 */
public class ScreenUtils {

    /** dp to pixels on this screen, rounded. */
    public static int dipConvertPx(Context context, int dip) {
        // At density 3.0, 16 dp gives 48 px; at 1.5, 15 dp gives 22.5, rounded to 23.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
