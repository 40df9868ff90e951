/*
 * Extends ScrollView so that one listener hears every scroll offset change as it happens, and then
 * gets a single idle call once changes stop for IDLE_DELAY milliseconds. The idle call is
 * debounced through a posted Runnable that each change cancels and posts again.
 */
package dalralor.sysazo.seller.widget.quickreturnheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change, and the moment scrolling has stopped.
 */
public class NotifyingScrollView extends ScrollView {

    /** Scrolling counts as stopped once the position has not changed for this long. */
    private static final long IDLE_DELAY = 100;

    private OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Posted on the view's handler and re-armed by each scroll change, so it runs once per burst
     * of scrolling.
     */
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (mOnScrollChangedListener != null) {
                mOnScrollChangedListener.onScrollIdle();
            }
        }
    };

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
            // Cancelling and then posting makes the idle call fire IDLE_DELAY after the last
            // change: changes at 0, 30 and 60 ms give one onScrollIdle at 160 ms. Changes made
            // while no listener is set arm nothing.
            removeCallbacks(idleCheck);
            postDelayed(idleCheck, IDLE_DELAY);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);

        void onScrollIdle();
    }
}
