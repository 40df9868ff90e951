/*
 * Extends NestedScrollView to decide, for each vertical drag, whether it takes the gesture from
 * its children, and passes scroll changes on to several listeners. ACTION_DOWN stores the raw
 * starting Y. A later move past the touch slop is intercepted, except when the finger goes up
 * while the bound status callback returns true, or goes down while the view is at scroll 0. Moves
 * within the slop, and any other action, fall back to NestedScrollView's own decision.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class PHNestedScrollView extends NestedScrollView {

    private int downX;
    /**
     * Raw Y of the last ACTION_DOWN. Moves are measured from this starting point, not from the
     * previous move.
     */
    private int downY;
    private int mTouchSlop;
    private OnAppBarLayoutStatusListener appBarLayoutListener;
    private List<OnScrollViewListener> scrollViewListener = null;

    public PHNestedScrollView(Context context) {
        this(context, null);
    }

    public PHNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so the listener list and the slop are set whichever
     * constructor inflation uses.
     */
    public PHNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollViewListener = new ArrayList<>();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 当前是否滑动至顶部
     */
    public boolean isScrolledToTop() {
        return getScrollY() == 0;
    }

    /**
     * 当前是否滑动至底部
     */
    public boolean isScrolledToBottom() {
        // Counts as the bottom once the visible bottom edge reaches the scroll range: with range
        // 2000 and height 800, scrollY 1200 gives true.
        return getScrollY() + getHeight() >= computeVerticalScrollRange();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // With a slop of 16 and a down at 500, a move to 480 is past the slop and counts
                // as upward.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    if (moveY < downY) {    //手指向上滑动时，如果AppBarLayout显示，则不拦截事件
                        if (appBarLayoutListener != null && appBarLayoutListener.getStatus()) {
                            return false;
                        }
                    } else {    //手指向下滑动时，如果当前ScrollView已经位于顶部，则不拦截事件
                        if (isScrolledToTop()) {
                            return false;
                        }
                    }
                    // Returning true takes the rest of the gesture away from the child.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 对AppBarLayout的状态进行绑定
     */
    public void bindAppBarLayoutStatus(OnAppBarLayoutStatusListener l) {
        appBarLayoutListener = l;
    }

    /**
     * 添加滑动事件监听
     */
    public void addScrollViewListener(OnScrollViewListener l) {
        scrollViewListener.add(l);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollViewListener) {
            for (OnScrollViewListener listener : scrollViewListener) {
                listener.onScrollChanged(this, l, t, oldl, oldt);
            }
        }
    }

    public interface OnAppBarLayoutStatusListener {
        boolean getStatus();
    }

    public interface OnScrollViewListener {
        void onScrollChanged(PHNestedScrollView sv, int l, int t, int oldl, int oldt);
    }
}
