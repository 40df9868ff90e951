/*
 * Drives pull-to-refresh by hand. onInterceptTouchEvent watches a vertical drag and claims the
 * gesture once it passes the touch slop at an edge the mode allows. onTouchEvent then grows the
 * header or footer to half the finger's travel. Releasing at or beyond the 60dp threshold starts a
 * refresh and calls the listener; releasing short of it collapses both ends again. While
 * refreshing is set, touches pass to the content until the owner calls onRefreshComplete, which is
 * the only way to clear it.
 */
package dalralor.sysazo.seller.widget.listv.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout that wraps a scrolling view T between a header and a footer. Pulling the view
 * down from its top (or up from its end) past the header's height and releasing refreshes from
 * that end, as the mode allows; the owner ends a refresh with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Each constant fixes which edges may start a pull; no constant allows a pull up without a
     * pull down.
     */
    public enum Mode {
        DISABLED(false, false),
        PULL_DOWN_TO_REFRESH(true, false),
        BOTH(true, true);

        private final boolean pullDown;
        private final boolean pullUp;

        Mode(boolean pullDown, boolean pullUp) {
            this.pullDown = pullDown;
            this.pullUp = pullUp;
        }
    }

    /**
     * Which edge the current gesture is pulling from; PULL_NONE leaves the touch to the content
     * view.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    /**
     * 60dp in pixels: the release distance that triggers a refresh, and also the height a
     * refreshing header or footer holds.
     */
    private final int threshold;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener2<T> onRefreshListener;
    private float downY;
    /**
     * Set by onInterceptTouchEvent and read by onTouchEvent, which handles the drag only when this
     * is not PULL_NONE.
     */
    private int pulling = PULL_NONE;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        header = new LoadingLayout(context, "下拉刷新", "松开刷新");
        footer = new LoadingLayout(context, "上拉加载更多", "松开加载");
        refreshableView = createRefreshableView(context, attrs);
        // Header and footer start at height 0, so they are hidden, and they grow only through
        // setHeight; the content view takes the remaining height through its weight of 1.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the view shows its first content at the top, so a pull down may start.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Whether the view shows its last content at the bottom, so a pull up may start.
     */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * The header, whose last-updated label the owner may set.
     */
    public LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    /**
     * Starts a refresh from the top as a pull down would, showing the header; doScroll is kept
     * for callers that ask for the header to scroll in, which it always does here.
     */
    public void setRefreshing(boolean doScroll) {
        startRefresh(PULL_DOWN);
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = PULL_NONE;
        // Collapses both ends to height 0, whichever one was pulling, and resets their text to the
        // pull prompt.
        header.setPull(0, threshold);
        footer.setPull(0, threshold);
    }

    private void startRefresh(int from) {
        refreshing = true;
        pulling = from;
        if (from == PULL_DOWN) {
            header.setRefreshing(threshold);
            if (onRefreshListener != null) onRefreshListener.onPullDownToRefresh(this);
        } else {
            footer.setRefreshing(threshold);
            if (onRefreshListener != null) onRefreshListener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh, or when the mode is DISABLED, gestures reach the content view
        // unchanged.
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downY anchors the whole gesture; onTouchEvent also measures from it.
                downY = ev.getY();
                pulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A pull down needs more than the slop of downward travel while the content is at
                // its top; returning true routes the rest of the gesture to onTouchEvent.
                if (dy > touchSlop && mode.pullDown && isReadyForPullStart()) {
                    pulling = PULL_DOWN;
                    return true;
                }
                if (dy < -touchSlop && mode.pullUp && isReadyForPullEnd()) {
                    pulling = PULL_UP;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a claimed pull, the event gets LinearLayout's default handling.
        if (refreshing || pulling == PULL_NONE) {
            return super.onTouchEvent(ev);
        }
        // Halved so the header trails the finger; e.g. a 150px drag shows 75px, and reaching a
        // 180px threshold takes 360px of travel.
        int distance = (int) (Math.abs(ev.getY() - downY) / 2);
        LoadingLayout layout = pulling == PULL_DOWN ? header : footer;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                layout.setPull(distance, threshold);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is judged like a release, so a cancelled deep pull still starts a
                // refresh.
                if (distance >= threshold) {
                    startRefresh(pulling);
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return true;
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The header or footer: the pull state and, under it, the last-updated label.
     */
    public static class LoadingLayout extends LinearLayout {
        private final TextView stateText;
        private final TextView labelText;
        private final String pullText;
        private final String releaseText;

        LoadingLayout(Context context, String pullText, String releaseText) {
            super(context);
            this.pullText = pullText;
            this.releaseText = releaseText;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            stateText = new TextView(context);
            labelText = new TextView(context);
            stateText.setTextColor(Color.parseColor("#666666"));
            labelText.setTextColor(Color.parseColor("#999999"));
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            labelText.setVisibility(GONE);
            addView(stateText);
            addView(labelText);
        }

        public void setLastUpdatedLabel(CharSequence label) {
            labelText.setText(label);
            // A null or empty label hides the line, so the layout shows only its state text.
            labelText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }

        void setPull(int distance, int threshold) {
            stateText.setText(distance >= threshold ? releaseText : pullText);
            // The text switches to the release prompt once distance reaches the threshold, which
            // matches the check in onTouchEvent.
            setHeight(distance);
        }

        void setRefreshing(int height) {
            stateText.setText("正在加载...");
            setHeight(height);
        }

        private void setHeight(int height) {
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            // Does nothing until the layout has params; the addView calls in the outer constructor
            // supply them.
            if (lp != null) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }
}
