package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * An ExpandableListView whose top group's header stays pinned while its children scroll under
 * it, with pull-down refresh (a header row) and load-more at the bottom (a footer row), as in
 * CusListView. The owner supplies the pinned header and fills it for the top group through
 * OnHeaderUpdateListener, and ends a refresh or load-more with onComplete.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        /**
         * The view drawn pinned at the top; called once when the listener is set.
         */
        View getPinnedHeader();

        /**
         * Fills the pinned header for the group at the top of the list.
         */
        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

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

    private OnHeaderUpdateListener headerUpdateListener;
    private View pinnedHeader;
    private boolean pinnedVisible;
    private int pinnedGroup = -1;
    private int pinnedOffset;
    private OnGroupClickListener groupClickListener;
    private boolean headerGroupClickable;
    private boolean touchOnPinned;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        pinnedHeader = listener == null ? null : listener.getPinnedHeader();
        requestLayout();
    }

    /**
     * isHeaderGroupClickable: whether a tap on the pinned header counts as a click on its group.
     */
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener, boolean isHeaderGroupClickable) {
        super.setOnGroupClickListener(onGroupClickListener);
        groupClickListener = onGroupClickListener;
        headerGroupClickable = isHeaderGroupClickable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updatePinnedHeader();
    }

    private void updatePinnedHeader() {
        pinnedVisible = false;
        if (pinnedHeader == null || headerUpdateListener == null || getExpandableListAdapter() == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        long packed = getExpandableListPosition(first);
        int group = getPackedPositionGroup(packed);
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL || group < 0) {
            return;
        }
        pinnedVisible = true;
        pinnedGroup = group;
        headerUpdateListener.updatePinnedHeader(pinnedHeader, group);
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedHeader.getMeasuredHeight();
        pinnedHeader.layout(0, 0, getWidth(), height);
        pinnedOffset = 0;
        if (group + 1 < getExpandableListAdapter().getGroupCount()) {
            int nextFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
            View next = getChildAt(nextFlat - first);
            if (next != null && next.getTop() < height) {
                pinnedOffset = next.getTop() - height;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedVisible) {
            canvas.save();
            canvas.translate(0, pinnedOffset);
            drawChild(canvas, pinnedHeader, getDrawingTime());
            canvas.restore();
        }
    }

    private boolean onPinned(MotionEvent ev) {
        return pinnedVisible && ev.getY() >= pinnedOffset
                && ev.getY() < pinnedOffset + pinnedHeader.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchOnPinned = onPinned(ev);
        }
        if (touchOnPinned) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                touchOnPinned = false;
                if (headerGroupClickable && onPinned(ev)) {
                    clickPinnedGroup();
                }
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                touchOnPinned = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void clickPinnedGroup() {
        if (groupClickListener != null
                && groupClickListener.onGroupClick(this, pinnedHeader, pinnedGroup, pinnedGroup)) {
            return;
        }
        if (isGroupExpanded(pinnedGroup)) {
            collapseGroup(pinnedGroup);
        } else {
            expandGroup(pinnedGroup);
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
     * Ends a refresh or a load-more.
     */
    public void onComplete() {
        setState(STATE_IDLE);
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
        updatePinnedHeader();
        invalidate();
        if (haveMore && !loadingMore && state != STATE_REFRESHING && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && onLoadMoreListener != null) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
