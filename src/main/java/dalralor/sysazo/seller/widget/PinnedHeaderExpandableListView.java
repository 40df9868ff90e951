package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose top group's header stays pinned while its children scroll under
 * it, with pull-down refresh (a header row) and load-more at the bottom (a footer row), as in
 * CusListView (PullToRefresh). The owner supplies the pinned header and fills it for the top
 * group through OnHeaderUpdateListener, and ends a refresh or load-more with onComplete.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener,
        PullRefreshList {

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

    private final PullToRefresh pull;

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
        pull = new PullToRefresh(this);
        setOnScrollListener(this);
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
        updatePinnedHeader();
        invalidate();
        pull.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
