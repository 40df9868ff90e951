/*
 * Attaches a listener to a ListView or RecyclerView so that onSlideToBottom fires when content
 * moving downward, outside a finger drag, reaches its end. ScrollView and NestedScrollView
 * dispatch to empty methods, and other view types get nothing.
 */
package com.cjj;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

public class ViewScrollTools {
    public static ViewScrollTools getInstance() {
        return ViewOnScrollListenerHolder.INSTANCE;
    }

    public void setOnScrollListener(View view, ViewOnScrollListener viewOnScrollListener) {
        // Matches ListView only; other AbsListView types such as GridView fall through every
        // branch and get no listener.
        if (view instanceof ListView) {
            absListViewScroll((AbsListView) view, viewOnScrollListener);
        } else if (view instanceof ScrollView) {
            scrollViewScroll((ScrollView) view, viewOnScrollListener);
        } else if (view instanceof NestedScrollView) {
            nestedScrollViewScroll((NestedScrollView) view, viewOnScrollListener);
        } else if (view instanceof RecyclerView) {
            recyclerViewScroll((RecyclerView) view, viewOnScrollListener);
        }
    }

    private void absListViewScroll(AbsListView view, final ViewOnScrollListener viewOnScrollListener) {
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latest scroll state; starts at 0, which is SCROLL_STATE_IDLE.
            int state;
            int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                state = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips the check while a finger drags, so only fling or idle scrolling can report
                // the bottom.
                if (state != SCROLL_STATE_TOUCH_SCROLL) {
                    // A first visible position greater than the last call's means the list moved
                    // down.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        // True when the last item is on screen, e.g. 20 items, first 15, 5
                        // visible: 15 + 5 = 20.
                        if (totalItemCount == firstVisibleItem + visibleItemCount) {
                            viewOnScrollListener.onSlideToBottom();
                        }
                    }
                }

                // Stored after the check so the next call compares against this position.
                lastVisibleItemPosition = firstVisibleItem;
            }
        });
    }

    private void scrollViewScroll(ScrollView view, final ViewOnScrollListener viewOnScrollListener) {

    }

    private void nestedScrollViewScroll(NestedScrollView view, final ViewOnScrollListener viewOnScrollListener) {

    }

    private void recyclerViewScroll(RecyclerView view, final ViewOnScrollListener viewOnScrollListener) {
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // Starting idle lets the first onScrolled count even before any state change
                    // arrives.
                    int state = RecyclerView.SCROLL_STATE_IDLE;

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        state = newState;
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (state != RecyclerView.SCROLL_STATE_DRAGGING) {
                            // Only downward movement counts; e.g. range 2000, extent 800 and
                            // offset 1200 give 2000 >= 2000 and fire the callback.
                            if (dy > 0) {
                                //内容已滚动到底部
                                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                                        >= recyclerView.computeVerticalScrollRange()) {
                                    viewOnScrollListener.onSlideToBottom();
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Class-loading rules create INSTANCE once, on the first getInstance call.
     */
    private static class ViewOnScrollListenerHolder {
        static final ViewScrollTools INSTANCE = new ViewScrollTools();
    }

    public interface ViewOnScrollListener {
        void onSlideToBottom();
    }
}
