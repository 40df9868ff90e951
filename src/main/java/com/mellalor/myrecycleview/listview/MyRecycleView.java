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

    public MyRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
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
