package vstc.TUVC.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * Expandable list that asks its listener for more rows when it comes to rest at its last row;
 * it asks once until setLoadCompleted says the load is over.
 */
public class LoadMoreListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /** Called with the id of the list that reached its end. */
    public interface OnLoadMoreListener {
        void onloadMore(int viewId);
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own scroll; a later setOnScrollListener would replace this and
        // stop loading more.
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadCompleted() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Asks only at rest, with rows present and the last row visible. loading stays true until
        // setLoadCompleted, which the listener must call even when a load fails.
        if (scrollState == SCROLL_STATE_IDLE && !loading && onLoadMoreListener != null
                && getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
            loading = true;
            onLoadMoreListener.onloadMore(getId());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
