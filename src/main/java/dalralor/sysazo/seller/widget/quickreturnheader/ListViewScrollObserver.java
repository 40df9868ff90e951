package dalralor.sysazo.seller.widget.quickreturnheader;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Follows how far a ListView's content has moved. The scroll position starts at 0 and falls as the
 * content moves up; each change is reported with its delta (negative when the content moves up).
 * The delta is exact while the same row stays first; when the first row changes it is estimated
 * from the rows' heights.
 */
public class ListViewScrollObserver implements AbsListView.OnScrollListener {

    private OnListViewScrollListener listener;
    private int lastFirstVisibleItem;
    private int lastTop;
    private int lastHeight;
    private int scrollPosition;

    public ListViewScrollObserver(ListView listView) {
        listView.setOnScrollListener(this);
    }

    public void setOnScrollUpAndDownListener(OnListViewScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && listener != null) {
            listener.onScrollIdle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstChild = view.getChildAt(0);
        if (firstChild == null) {
            return;
        }
        int top = firstChild.getTop();
        int height = firstChild.getHeight();
        int delta;
        boolean exact = true;
        if (firstVisibleItem == lastFirstVisibleItem) {
            delta = top - lastTop;
        } else if (firstVisibleItem > lastFirstVisibleItem) {
            delta = top - lastTop - lastHeight;
            exact = firstVisibleItem == lastFirstVisibleItem + 1;
        } else {
            delta = top + height - lastTop;
            exact = firstVisibleItem == lastFirstVisibleItem - 1;
        }
        lastFirstVisibleItem = firstVisibleItem;
        lastTop = top;
        lastHeight = height;
        if (delta != 0) {
            scrollPosition += delta;
            if (listener != null) {
                listener.onScrollUpDownChanged(delta, scrollPosition, exact);
            }
        }
    }

    public interface OnListViewScrollListener {
        void onScrollUpDownChanged(int delta, int scrollPosition, boolean exact);

        void onScrollIdle();
    }
}
