/*
 * Each draw paints two sine waves filled down to the bottom edge with 2-px-wide rectangles. It
 * then advances the phase and schedules the next draw, so the view keeps animating.
 */
package vstc.TUVC.widgets.waterwave_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two moving water waves across the bottom of the view.
 */
public class DynamicWave extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float phase;

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x553F9FE0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        for (int wave = 0; wave < 2; wave++) {
            // The second wave's phase grows twice as fast.
            float shift = phase * (wave + 1);
            for (int x = 0; x < w; x += 2) {
                // The baseline sits at 60% of the height, the amplitude is 10%, and one period
                // spans the width. For example, h=100 gives y between 50 and 70.
                float y = (float) (h * 0.6 + h * 0.1 * Math.sin(2 * Math.PI * x / Math.max(1, w) + shift));
                canvas.drawRect(x, y, x + 2, h, paint);
            }
        }
        phase += 0.08f;
        postInvalidateDelayed(40);
    }
}
