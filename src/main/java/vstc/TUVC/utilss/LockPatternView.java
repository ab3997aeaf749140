/*
 * Touch handling fills an ordered list of the nine shared Cell objects, and onDraw paints the grid
 * from that list and the display mode. A touch-down clears the previous pattern and resets the
 * mode to Correct. Lifting the finger reports a copy of the pattern, and a cancel clears it and
 * reports onPatternCleared. Hit testing and drawing share one geometry: cell centres at the middle
 * of each third of the view, and the radius from radius().
 */
package vstc.TUVC.utilss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. The view is split into a 3x3 grid; the user draws a pattern by touching
 * the cells one after another, and the listener is told when the pattern starts, grows and ends.
 */
public class LockPatternView extends View {

    private static final int COLOR_NORMAL = Color.GRAY;
    private static final int COLOR_SELECTED = 0xFF2196F3;
    private static final int COLOR_WRONG = Color.RED;

    /**
     * One cell of the grid. There are only nine instances, so cells can be compared with ==.
     */
    public static class Cell {
        /**
         * Filled once in the static block; of() only hands out these, so contains() and == compare
         * the same objects.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                // Rejects bad indexes with a clear message instead of an array index error.
                throw new IllegalArgumentException("row and column must be in 0..2");
            }
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    /** How the selected cells are shown. */
    public enum DisplayMode {
        /**
         * Only Wrong changes the drawing, so Animate looks the same as Correct.
         */
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * A capacity of 9, since each cell can appear at most once.
     */
    private final List<Cell> pattern = new ArrayList<Cell>(9);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean drawPath = true;
    /**
     * True from touch-down until lift or cancel; it gates move handling and the trailing line to
     * the finger.
     */
    private boolean inProgress;
    /**
     * The last touch position, used for the line from the last cell to the finger.
     */
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are in dp: at density 2 the circle outline is 4 px and the path 8 px.
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setStrokeWidth(2 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Whether lines are drawn between the selected cells. */
    public void setDrawPath(boolean drawPath) {
        this.drawPath = drawPath;
        invalidate();
    }

    /** Sets how the current pattern is shown; Wrong shows it in red. */
    public void setPatternWrong(DisplayMode mode) {
        // The pattern stays; the next touch-down resets the mode to Correct.
        displayMode = mode;
        invalidate();
    }

    /** Removes the pattern and goes back to the Correct display mode. */
    public void clearPattern() {
        pattern.clear();
        inProgress = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass on and leaves the pattern unchanged.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                displayMode = DisplayMode.Correct;
                inProgress = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the user is
                    // drawing.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onPatternStart();
                }
                // A touch-down on a circle selects that cell at once.
                addHitCell(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    addHitCell(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    if (!pattern.isEmpty() && listener != null) {
                        // The listener gets a copy it may keep. A lift that touched no cell
                        // reports neither detected nor cleared, and the pattern stays shown until
                        // the next touch-down or clearPattern.
                        listener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    pattern.clear();
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                break;
            default:
                // Other actions, such as a second finger, are consumed without a redraw.
                return true;
        }
        invalidate();
        return true;
    }

    /** Adds the cell under (x, y), if any and not yet in the pattern, and tells the listener. */
    private void addHitCell(float x, float y) {
        Cell cell = hitCell(x, y);
        // Selected cells are skipped, and a cell passed over without touching its circle is not
        // added, so cells between two selected ones are never filled in.
        if (cell == null || pattern.contains(cell)) {
            return;
        }
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    private Cell hitCell(float x, float y) {
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        // Before layout the size is 0, so nothing is hit.
        if (cellW <= 0 || cellH <= 0) {
            return null;
        }
        int column = (int) (x / cellW);
        int row = (int) (y / cellH);
        // The x < 0 test is needed because the cast truncates toward zero: x = -10 with cellW 100
        // gives column 0.
        if (x < 0 || y < 0 || column > 2 || row > 2) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        float radius = radius();
        // In a 300x300 view the radius is 33.3, so a touch at (50, 90) is 40 from the centre (50,
        // 50) and misses.
        return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
    }

    private float centerX(int column) {
        return getWidth() / 3f * (column + 0.5f);
    }

    private float centerY(int row) {
        return getHeight() / 3f * (row + 0.5f);
    }

    /** Radius of a circle, which is also the hit radius: a third of the smaller grid side. */
    private float radius() {
        // A 300x450 view gives 33.3, so the circles span two thirds of each 100-wide cell.
        return Math.min(getWidth(), getHeight()) / 3f / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = radius();
        int selectedColor = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_SELECTED;

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = pattern.contains(Cell.of(row, column));
                circlePaint.setColor(selected ? selectedColor : COLOR_NORMAL);
                circlePaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(centerX(column), centerY(row), radius, circlePaint);
            }
        }

        // With drawPath off, the selected cells are still drawn filled.
        if (!drawPath || pattern.isEmpty()) {
            return;
        }
        pathPaint.setColor(selectedColor);
        // Segments join the cells in drawing order, from each cell to the next.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()),
                    centerX(to.getColumn()), centerY(to.getRow()), pathPaint);
        }
        // The line to the finger is drawn only while a pattern is being drawn.
        if (inProgress) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
        }
    }
}
