/*
 * Wraps its last child, a scrolling view, and turns two gestures into listener calls. A downward
 * drag that starts while the child cannot scroll further up takes over the touch stream, and
 * releasing it at least pullDistance below the press calls onRefresh. Reaching the child's bottom,
 * reported by ViewScrollTools, calls onRefreshLoadMore while load-more is on. The refreshing and
 * loadingMore flags stop a request from repeating until finishRefresh or finishRefreshLoadMore
 * clears it, and no load-more is asked for during a refresh.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a scrolling view (its last child): pulling the view down from its top asks the listener
 * to refresh, and scrolling it to its bottom asks for more items while load-more is on. A request
 * stays running until finishRefresh or finishRefreshLoadMore.
 */
public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean refreshing;
    private boolean loadingMore;
    private final int touchSlop;
    private final int pullDistance;
    private float downY;
    private boolean pulling;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is 64 dp in pixels: at density 2.0 a release must be at least 128 px below the
        // press to refresh.
        pullDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after inflation so that the content view is already a child; with no children,
        // getChildAt(-1) passes null to the scroll tools.
        ViewScrollTools.getInstance().setOnScrollListener(getContentView(), new ViewScrollTools.ViewOnScrollListener() {
            @Override
            public void onSlideToBottom() {
                // A load-more waits while a refresh or an earlier load-more is still running.
                if (loadMore && !loadingMore && !refreshing && listener != null) {
                    loadingMore = true;
                    listener.onRefreshLoadMore(MaterialRefreshLayout.this);
                }
            }
        });
    }

    private View getContentView() {
        return getChildAt(getChildCount() - 1);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Whether reaching the bottom asks for more items.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * Starts a refresh as a pull down would, even while an earlier one has not finished.
     */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag first lets startRefresh call onRefresh even while a refresh is
                // still running; posting runs the refresh later on the UI thread.
                refreshing = false;
                startRefresh();
            }
        });
    }

    private void startRefresh() {
        if (!refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getContentView();
                // The move becomes a pull only when it is more than touchSlop below the press and
                // the content is already at its top; from then on the rest of the gesture is taken
                // from the child.
                if (ev.getY() - downY > touchSlop && content != null && !content.canScrollVertically(-1)) {
                    pulling = true;
                }
                break;
        }
        return pulling || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pulling = false;
            // The distance is measured from the ACTION_DOWN point, so at a 128 px threshold a 150
            // px drag refreshes and a 100 px drag does nothing.
            if (event.getY() - downY >= pullDistance) {
                startRefresh();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture ends the pull without refreshing.
            pulling = false;
        }
        return true;
    }
}
