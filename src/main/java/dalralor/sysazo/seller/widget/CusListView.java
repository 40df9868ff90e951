package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh (a header row) and load-more at the bottom (a footer row).
 * Pulling the first row down past the header's height and releasing refreshes; reaching the last
 * row while more data is announced loads more. The owner ends either with onComplete. The header
 * and footer are list rows, so item positions start at 1: look rows up by id.
 */
public class CusListView extends ListView implements AbsListView.OnScrollListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private TextView header;
    private TextView footer;
    private int headerHeight;
    private int state = STATE_IDLE;
    private float downY = -1;
    private boolean haveMore;
    private boolean loadingMore;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    public CusListView(Context context) {
        this(context, null);
    }

    public CusListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CusListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        header = row();
        footer = row();
        footer.setText("正在加载...");
        setHeaderHeight(0);
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        footer.setVisibility(GONE);
        setOnScrollListener(this);
    }

    private TextView row() {
        TextView tv = new TextView(getContext());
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

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                if (state != STATE_REFRESHING && getFirstVisiblePosition() == 0) {
                    int pull = (int) ((ev.getY() - downY) / 2);
                    if (pull > 0) {
                        setState(pull >= headerHeight ? STATE_RELEASE : STATE_PULL);
                        setHeaderHeight(pull);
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
        return super.onTouchEvent(ev);
    }

    /**
     * Shows the refreshing header and asks the listener to refresh, unless a refresh is running.
     */
    public void refresh() {
        if (state == STATE_REFRESHING) {
            return;
        }
        setState(STATE_REFRESHING);
        setSelection(0);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Ends a refresh: the header closes.
     */
    public void onRefreshComplete() {
        setState(STATE_IDLE);
    }

    /**
     * Ends a refresh or a load-more.
     */
    public void onComplete() {
        onRefreshComplete();
        loadingMore = false;
    }

    /**
     * Whether more rows can be loaded; the loading footer shows only then.
     */
    public void isHaveMoreDate(boolean haveMore) {
        this.haveMore = haveMore;
        footer.setVisibility(haveMore ? VISIBLE : GONE);
    }

    public void setonRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setonLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (haveMore && !loadingMore && state != STATE_REFRESHING && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
