package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The pull-down refresh (a header row) and load-more at the bottom (a footer row) of a list, as
 * CusListView and PinnedHeaderExpandableListView have them. Pulling the first row down past the
 * header's height and releasing refreshes; reaching the last row while more data is announced
 * loads more. The owner ends either with onComplete. The list hands on its touches and scrolls.
 */
class PullToRefresh {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final ListView list;
    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private int state = STATE_IDLE;
    private float downY = -1;
    private boolean haveMore;
    private boolean loadingMore;
    OnRefreshListener onRefreshListener;
    OnLoadMoreListener onLoadMoreListener;

    PullToRefresh(ListView list) {
        this.list = list;
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                list.getResources().getDisplayMetrics());
        header = row();
        footer = row();
        footer.setText("正在加载...");
        setHeaderHeight(0);
        list.addHeaderView(header, null, false);
        list.addFooterView(footer, null, false);
        footer.setVisibility(View.GONE);
    }

    private TextView row() {
        TextView tv = new TextView(list.getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        return tv;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = Math.max(height, 0);
        header.setLayoutParams(lp);
    }

    private void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_PULL:
                header.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                header.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                header.setText("正在刷新...");
                setHeaderHeight(headerHeight);
                break;
            default:
                header.setText("");
                setHeaderHeight(0);
                break;
        }
    }

    void onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                if (state != STATE_REFRESHING && list.getFirstVisiblePosition() == 0) {
                    int pull = (int) ((ev.getY() - downY) / 2);
                    if (pull > 0) {
                        setState(pull >= headerHeight ? STATE_RELEASE : STATE_PULL);
                        setHeaderHeight(pull);
                    } else if (state != STATE_IDLE) {
                        setState(STATE_IDLE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (state == STATE_RELEASE) {
                    refresh();
                } else if (state == STATE_PULL) {
                    setState(STATE_IDLE);
                }
                break;
        }
    }

    /**
     * Shows the refreshing header and asks the listener to refresh, unless a refresh is running.
     */
    void refresh() {
        if (state == STATE_REFRESHING) {
            return;
        }
        setState(STATE_REFRESHING);
        list.setSelection(0);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Ends a refresh: the header closes.
     */
    void onRefreshComplete() {
        setState(STATE_IDLE);
    }

    /**
     * Ends a refresh or a load-more.
     */
    void onComplete() {
        onRefreshComplete();
        loadingMore = false;
    }

    /**
     * Whether more rows can be loaded; the loading footer shows only then.
     */
    void isHaveMoreDate(boolean haveMore) {
        this.haveMore = haveMore;
        footer.setVisibility(haveMore ? View.VISIBLE : View.GONE);
    }

    void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (haveMore && !loadingMore && state != STATE_REFRESHING && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
