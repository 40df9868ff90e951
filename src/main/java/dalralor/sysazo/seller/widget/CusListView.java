package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh (a header row) and load-more at the bottom (a footer row).
 * Pulling the first row down past the header's height and releasing refreshes; reaching the last
 * row while more data is announced loads more (PullToRefresh). The owner ends either with
 * onComplete. The header and footer are list rows, so item positions start at 1: look rows up by id.
 */
public class CusListView extends ListView implements AbsListView.OnScrollListener, PullRefreshList {

    private final PullToRefresh pull;

    public CusListView(Context context) {
        this(context, null);
    }

    public CusListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CusListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pull = new PullToRefresh(this);
        setOnScrollListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * Shows the refreshing header and asks the listener to refresh, unless a refresh is running.
     */
    public void refresh() {
        pull.refresh();
    }

    /**
     * Ends a refresh: the header closes.
     */
    public void onRefreshComplete() {
        pull.onRefreshComplete();
    }

    /**
     * Ends a refresh or a load-more.
     */
    public void onComplete() {
        pull.onComplete();
    }

    /**
     * Whether more rows can be loaded; the loading footer shows only then.
     */
    public void isHaveMoreDate(boolean haveMore) {
        pull.isHaveMoreDate(haveMore);
    }

    public void setonRefreshListener(OnRefreshListener onRefreshListener) {
        pull.onRefreshListener = onRefreshListener;
    }

    public void setonLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        pull.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        pull.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
