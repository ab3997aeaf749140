package vstc.TUVC.widgets.recordsliderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

import vstc.TUVC.bean.results.RsTimeBarData;

/**
 * The time bar of the cloud player: a ruler of the loaded window with its recorded segments
 * (green) and a cursor in the middle at the time shown. Dragging moves the time under the cursor,
 * pinching switches the scale; the host activity hears of both as the SliderViewListener. The
 * bar's content description is the time under the cursor.
 */
public class TimeFragment extends Fragment {

    /** While false (the user is dragging, or a new window loads), playback does not move the bar. */
    public static boolean isCanBarMove = true;

    /** What the user does with the bar. */
    public interface SliderViewListener {
        /** The bar is being dragged; the time under the cursor. */
        void onMvoing(long time);

        /** The drag ended at this time. */
        void onMoveFinish(long time);

        /** A pinch switched the scale: true to a wider span (zoomed out). */
        void isZooOut(boolean isZooOut);

        /** The pinch ended. */
        void onZooFinish();
    }

    /** The time spans the bar's width can show. */
    private static final long[] SPANS = {600000L, 1800000L, 3600000L, 10800000L, 21600000L, 43200000L};

    private final Handler main = new Handler(Looper.getMainLooper());
    private SliderViewListener listener;
    private TimeBarView bar;
    /**
     * data and cursor may be written from other threads. Drawing happens on the main thread, which
     * refresh posts to.
     */
    private volatile RsTimeBarData data;
    private volatile long cursor = System.currentTimeMillis();
    /**
     * Index into SPANS (10 min, 30 min, 1 h, 3 h, 6 h, 12 h). It starts at one hour across the
     * bar, and pinching keeps it within 0 to 5.
     */
    private int level = 2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SliderViewListener gets no callbacks.
        if (context instanceof SliderViewListener) {
            listener = (SliderViewListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bar = new TimeBarView(getActivity());
        refresh();
        return bar;
    }

    /** Shows a newly loaded window with the cursor at a time. */
    public void setListdata(RsTimeBarData data, long centreTime) {
        // A new window is shown even while isCanBarMove is false, unlike go.
        this.data = data;
        cursor = centreTime;
        refresh();
    }

    /** Moves the cursor to a time, unless the bar may not move now. */
    public void go(long time) {
        if (!isCanBarMove) {
            return;
        }
        cursor = time;
        refresh();
    }

    private void refresh() {
        // Posted to the main looper, so refresh may be called from any thread. Before
        // onCreateView, bar is null and only the values are kept.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (bar != null) {
                    bar.setContentDescription(TimeStringUtils.getDateFormat(cursor));
                    bar.invalidate();
                }
            }
        });
    }

    private class TimeBarView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ScaleGestureDetector scale;
        private final int slop;
        private float downX, factor = 1f;
        private long downCursor;
        private boolean moving, pinching;

        TimeBarView(Context context) {
            super(context);
            slop = ViewConfiguration.get(context).getScaledTouchSlop();
            scale = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // factor builds up over a pinch and resets after each step, so one long pinch
                    // can step several levels: 1.1 then 1.2 gives 1.32, above 1.25.
                    factor *= detector.getScaleFactor();
                    // Spreading the fingers narrows the span (zoom in); pinching them together
                    // widens it.
                    if (factor > 1.25f && level > 0) {
                        level--;
                        factor = 1f;
                        invalidate();
                        if (listener != null) listener.isZooOut(false);
                    } else if (factor < 0.8f && level < SPANS.length - 1) {
                        level++;
                        factor = 1f;
                        invalidate();
                        if (listener != null) listener.isZooOut(true);
                    }
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    factor = 1f;
                    if (listener != null) listener.onZooFinish();
                }
            });
            setBackgroundColor(0xCC202020);
        }

        private float msPerPixel() {
            // Width is 0 before layout, and max avoids dividing by 0. Example: one hour over 720
            // px is 5000 ms per pixel.
            return (float) SPANS[level] / Math.max(1, getWidth());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees every event first. Once two fingers touch, pinching stays
            // set until the next down, so the finger left behind does not drag.
            scale.onTouchEvent(event);
            if (event.getPointerCount() > 1) {
                pinching = true;
                moving = false;
                return true;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downCursor = cursor;
                    moving = false;
                    pinching = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A drag starts only past the touch slop, then follows the finger without that
                    // check.
                    if (!pinching && (moving || Math.abs(event.getX() - downX) > slop)) {
                        moving = true;
                        // Measured from the down position, so errors do not add up. Dragging right
                        // goes back in time: 100 px at 5000 ms/px is 500000 ms earlier.
                        cursor = downCursor - (long) ((event.getX() - downX) * msPerPixel());
                        refresh();
                        if (listener != null) listener.onMvoing(cursor);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // A tap without dragging reports nothing.
                    if (moving && listener != null) {
                        listener.onMoveFinish(cursor);
                    }
                    moving = false;
                    return true;
                default:
                    return true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            float perPx = msPerPixel();
            // left is the time at x = 0, which puts the cursor in the middle of the bar.
            long left = cursor - (long) (w / 2f * perPx);
            RsTimeBarData shown = data;
            if (shown != null) {
                paint.setColor(Color.BLACK);
                // Black marks the loaded window, clipped to the view.
                canvas.drawRect(Math.max(0, (shown.getStartTime() - left) / perPx), h / 2f,
                        Math.min(w, (shown.getEndTime() - left) / perPx), h, paint);
                List<RecordAlarmTimeSegment> list = shown.getRecordList();
                paint.setColor(0xFF2EB82E);
                for (int i = 0; list != null && i < list.size(); i++) {
                    float x0 = (list.get(i).getStartTimeInMillisecond() - left) / perPx;
                    float x1 = (list.get(i).getEndTimeInMillisecond() - left) / perPx;
                    if (x1 >= 0 && x0 <= w) {
                        // Segments outside the view are skipped. Each is at least 1 px wide, so
                        // short clips stay visible.
                        canvas.drawRect(Math.max(0, x0), h / 2f, Math.min(w, Math.max(x1, x0 + 1)), h, paint);
                    }
                }
            }
            // Six ticks across the bar, so one hour gives one tick every 10 min.
            long tick = SPANS[level] / 6;
            paint.setColor(Color.WHITE);
            paint.setTextSize(h / 5f);
            // Ticks sit on multiples of tick counted from the epoch, starting at or just left of x
            // = 0.
            for (long t = left / tick * tick; t < left + w * perPx; t += tick) {
                float x = (t - left) / perPx;
                canvas.drawLine(x, h / 2f, x, h * 0.65f, paint);
                // Labels are characters 11 to 15 of TimeStringUtils.getDateFormat's text, which
                // must be at least 16 characters long.
                canvas.drawText(TimeStringUtils.getDateFormat(t).substring(11, 16), x + 2, h * 0.45f, paint);
            }
            paint.setColor(Color.RED);
            // The cursor line, 2 px wide, in the bar's middle.
            canvas.drawRect(w / 2f - 1, 0, w / 2f + 1, h, paint);
        }
    }
}
