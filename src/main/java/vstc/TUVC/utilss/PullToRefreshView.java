package vstc.TUVC.utilss;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container of a list that is refreshed by pulling it down.
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * Only the XML constructor exists, so the view must be inflated from a layout.
     */
    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
