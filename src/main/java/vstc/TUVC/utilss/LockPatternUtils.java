package vstc.TUVC.utilss;

import android.content.Context;

import java.util.List;

/**
 * Converts a pattern drawn on a {@link LockPatternView} into the string form that is stored as the
 * lock password: one digit per cell, '0' + row * 3 + column, in drawing order.
 */
public class LockPatternUtils {

    /**
     * The context is accepted for the callers' convenience; nothing here needs it.
     */
    public LockPatternUtils(Context context) {
    }

    /**
     * Returns the pattern as a string of cell digits, or "" for a null pattern.
     */
    public String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            // Digits 0..8: row 1, column 2 gives '5'; top-left, center, bottom-right gives "048".
            // A cell is never repeated, so there are at most 9 characters.
            sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }
}
