package com.mellalor.myrecycleview.listview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A vertical list that reports its scrolling. Whether it may load more rows at its end is kept
 * for the screens that page.
 */
public class MyRecycleView extends RecyclerView {

    private boolean needLoadingMore;
    private boolean canLoad = true;
    /** A page has been asked for and has not come in yet. */
    private boolean loading;
    /** The last page asked for, from 1. */
    private int pageNum = 1;
    /** The row count before the page being loaded. */
    private int countBeforeLoad;
    private OnLoadingClickLinstener onLoadingClick;

    private final AdapterDataObserver loadObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A page came in: a further page that added no rows is the end of the list.
            if (loading && pageNum > 1 && getAdapter().getItemCount() <= countBeforeLoad) {
                canLoad = false;
            }
            loading = false;
        }
    };

    public MyRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(loadObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(loadObserver);
        }
    }

    public void setNeedLoadingMore(boolean needLoadingMore) {
        this.needLoadingMore = needLoadingMore;
    }

    /**
     * No more rows to load.
     */
    public void canNotLoad() {
        canLoad = false;
    }

    /**
     * The listener is asked for page n as (false, n) when the list is scrolled to its end.
     */
    public void setOnLoadingClick(OnLoadingClickLinstener onLoadingClick) {
        this.onLoadingClick = onLoadingClick;
    }

    /**
     * The list is (re)loaded from page 1.
     */
    public void startLoad() {
        pageNum = 1;
        canLoad = true;
        loading = true;
        countBeforeLoad = 0;
    }

    /**
     * Loading the list from page 1 failed.
     */
    public void stopLoad() {
        loading = false;
    }

    /**
     * Loading a further page failed: the same page is asked for again at the next end of the list.
     */
    public void setLoadingDissMiss() {
        loading = false;
        if (pageNum > 1) {
            pageNum--;
        }
    }

    public void setScrollPostion(int position) {
        scrollToPosition(position);
    }

    private void loadMore() {
        if (!needLoadingMore || !canLoad || loading || onLoadingClick == null || getAdapter() == null) {
            return;
        }
        loading = true;
        countBeforeLoad = getAdapter().getItemCount();
        pageNum++;
        onLoadingClick.setOnRecylerViewClick(false, pageNum);
    }

    public void setOnRecyclerViewScollledLinstener(final RecyclerviewOnScrollLinstener listener) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    listener.onScrollTopUp();
                } else if (dy < 0) {
                    listener.onScrollTopDown();
                }
                listener.onScrollY(recyclerView.computeVerticalScrollOffset());
                listener.onMyScrolled(recyclerView, dx, dy);
            }
        });
    }

    public interface OnLoadingClickLinstener {
        void setOnRecylerViewClick(boolean isLoadMore, int pageNum);
    }

    /**
     * Scrolling: the content moving up (onScrollTopUp) or down, the distance from the top, and
     * each raw step.
     */
    public interface RecyclerviewOnScrollLinstener {
        void onScrollTopUp();

        void onScrollTopDown();

        void onScrollY(int y);

        void onMyScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
