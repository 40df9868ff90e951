/*
 * Lays out a header that floats over a list or scroll view, slides up out of sight as the content
 * scrolls up, and slides back as it scrolls down. createView inflates the content and the header,
 * measures the header, and picks the list path if the content has R.id.listview and the scroll
 * path otherwise. It reserves the header's space with a dummy view, appends an extra header view
 * and returns the root for the caller to attach. Scroll callbacks feed onNewScroll, which moves
 * the header through its topMargin within [-headerHeight, 0] and records the direction. snap
 * reports when the header lines up with the scroll position, and on idle a partly shown header
 * animates fully in or out. headerTop, lastTop, scrollingUp and snapped are shared across all of
 * these.
 */
package dalralor.sysazo.seller.widget.quickreturnheader;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.sysazo.tools.IyouLog;

public class QuickReturnHeaderHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final long ANIMATION_DURATION = 400;
    private LayoutInflater inflater;
    private Context context;

    private int contentResId;
    private int headerResId;

    private int headerHeight;

    private ViewGroup root;

    private View content;
    private View realHeader;
    private View dummyHeader;

    private ViewGroup mContentContainer;
    private OnSnappedChangeListener onSnappedChangeListener;
    private OnSnappedStateListener stateListener;

    private ListView listView;

    private Animation animation;
    private FrameLayout.LayoutParams realHeaderLayoutParams;

    private int headerTop;
    private int lastTop;

    private boolean scrollingUp;
    private boolean snapped;
    private boolean waitingForExactHeaderHeight = true;

    protected static final String TAG = "QuickReturnHeaderHelper";

    public QuickReturnHeaderHelper(Context context, int contentResId, int headerResId) {
        // Starts snapped, so the first snap(false) notifies the listener.
        this.snapped = true;

        this.context = context;
        this.contentResId = contentResId;
        this.headerResId = headerResId;
    }

    public View createView() {
        inflater = LayoutInflater.from(context);

        content = inflater.inflate(contentResId, null);
        realHeader = inflater.inflate(headerResId, null);

        realHeaderLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        realHeaderLayoutParams.gravity = Gravity.TOP;

        // Unspecified specs give the header its natural height before any layout; on the list
        // path, onGlobalLayout later replaces it with the real laid-out height.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        realHeader.measure(widthMeasureSpec, heightMeasureSpec);

        headerHeight = realHeader.getMeasuredHeight();

        listView = ((ListView) content.findViewById(R.id.listview));


        if (listView != null) {

            createListView();

        } else {
            createScrollView();
        }


        // The extra view is measured the same way and added to the real header, making the header
        // extraHeight taller. The content gets the same extra space below, but headerHeight itself
        // is not changed.
        View v =  inflater.inflate(R.layout.head_frament_activite_calendar2,null);
        int extraWidthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int extraHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(extraWidthSpec, extraHeightSpec);
        int extraHeight = v.getMeasuredHeight();

        // make room in the content for the extra header view
        if (listView != null) {
            // The list reserves the extra space as top padding, while the scroll path adds it to
            // the dummy view's height set in createScrollView.
            listView.setPadding(listView.getPaddingLeft(),listView.getPaddingTop()+extraHeight,listView.getPaddingRight(),listView.getPaddingBottom());
        } else {
            ViewGroup.LayoutParams params = dummyHeader.getLayoutParams();
            params.height += extraHeight;
            dummyHeader.setLayoutParams(params);
        }
        ((LinearLayout)realHeader).addView(v);

        return root;
    }

    public void setOnSnappedChangeListener(OnSnappedChangeListener onSnapListener) {
        this.onSnappedChangeListener = onSnapListener;
    }

    private void createListView() {
        root = (FrameLayout) inflater.inflate(R.layout.qrh__listview_container, null);
        root.addView(content);

        // The layout listener is registered only on the list path, so only the list corrects
        // headerHeight after layout.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        final ListViewScrollObserver observer = new ListViewScrollObserver(listView);

        observer.setOnScrollUpAndDownListener(new ListViewScrollObserver.OnListViewScrollListener() {
            @Override
            public void onScrollUpDownChanged(int delta, int scrollPosition, boolean exact) {
                onNewScroll(delta);
                // Counts as snapped when the header's top equals the list's reported scroll
                // position.
                snap(headerTop == scrollPosition);
            }

            @Override
            public void onScrollIdle() {
                // onBottom fires on every idle, before any settle animation.
                if (stateListener != null) {
                    stateListener.onBottom();
                }
                QuickReturnHeaderHelper.this.onScrollIdle();
            }

        });

        root.addView(realHeader, realHeaderLayoutParams);

        dummyHeader = new View(this.context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        dummyHeader.setLayoutParams(params);
        // The unselectable dummy header holds headerHeight pixels at the top of the list, so the
        // first rows start below the overlaid header.
        listView.addHeaderView(dummyHeader, null, false);
    }

    private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            // Negative t (overscroll) pushes the header fully into view. For example, headerTop
            // -30 and headerHeight 100 give 130, which onNewScroll clamps to 30.
            if (t < 0) {
                onNewScroll(headerHeight - headerTop);
            } else {
                // A normal scroll moves the header by the opposite of the content's movement; t
                // going from 50 to 80 gives -30, moving the header up.
                onNewScroll(lastTop - t);
            }

            // At or above the top of the content, the header position is forced back to fully
            // shown.
            if (t <= 0) {
                headerTop = 0;
            }

            // Snapped while the header has moved at least as far as the content: t=40 with
            // headerTop -40 is snapped, while headerTop -20 is not.
            snap(headerTop <= -t);

            // Saved so the next callback can work out the movement from the previous offset.
            lastTop = t;
        }

        @Override
        public void onScrollIdle() {
            // The scroll path settles the header on idle without calling onBottom.
            QuickReturnHeaderHelper.this.onScrollIdle();
        }
    };

    private void createScrollView() {
        root = (FrameLayout) inflater.inflate(R.layout.qrh__scrollview_container, null);

        NotifyingScrollView scrollView = (NotifyingScrollView) root.findViewById(R.id.rqh__scroll_view);
        scrollView.setOnScrollChangedListener(mOnScrollChangedListener);

        root.addView(realHeader, realHeaderLayoutParams);

        mContentContainer = (ViewGroup) root.findViewById(R.id.rqh__container);
        mContentContainer.addView(content);

        dummyHeader = mContentContainer.findViewById(R.id.rqh__content_top_margin);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                headerHeight);


        dummyHeader.setLayoutParams(params);
    }

    private void onScrollIdle() {
        // only animate a header that is partly visible
        if (snapped || headerTop > 0 || headerTop <= -headerHeight) {
            return;
        }

        // The direction of the last movement decides: a header that was moving up finishes hiding,
        // otherwise it finishes showing.
        if (scrollingUp) {
            hideHeader();
        } else {
            showHeader();
        }
    }

    private void showHeader() {
        animateHeader(headerTop, 0f);
    }

    private void hideHeader() {
        animateHeader(headerTop, -headerHeight);
    }

    private void animateHeader(final float startTop, final float endTop) {
        IyouLog.v(TAG, "animateHeader");
        // Stops any running animation first, so two animations never write headerTop at once.
        cancelAnimation();
        final float deltaTop = endTop - startTop;
        this.animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // headerTop is updated on every frame, so a scroll that interrupts the animation
                // continues from where the header actually is.
                headerTop = (int) (startTop + deltaTop * interpolatedTime);
                realHeaderLayoutParams.topMargin = headerTop;
                realHeader.setLayoutParams(realHeaderLayoutParams);
            }
        };
        // Duration grows with distance, and a full headerHeight takes 400 ms. For example,
        // headerTop -25 with a height of 100 shows in 100 ms; hiding gives a negative value, hence
        // abs.
        long duration = (long)(deltaTop / headerHeight * ANIMATION_DURATION);
        this.animation.setDuration(Math.abs(duration));
        this.realHeader.startAnimation(this.animation);
    }

    private void cancelAnimation() {
        if (this.animation != null) {
            this.realHeader.clearAnimation();
            this.animation = null;
        }
    }

    private void onNewScroll(int delta) {
        // Any new scroll cancels a settle animation, so the user's movement takes over.
        cancelAnimation();

        if (delta > 0) {
            // Clamps at fully shown: headerTop -20 with delta 50 becomes delta 20, ending at 0.
            // onBottom fires only when a downward move stays within range.
            if (headerTop + delta > 0) {
                delta = -headerTop;
            } else {
                if (stateListener != null) {
                    stateListener.onBottom();
                }
            }
        } else if (delta < 0) {
            // Clamps at fully hidden: headerTop -80, headerHeight 100 and delta -50 becomes delta
            // -20, ending at -100.
            if (headerTop + delta < -headerHeight) {
                delta = -(headerHeight + headerTop);
            }
        } else {
            // A zero delta returns early and leaves scrollingUp as it was.
            return;
        }

        scrollingUp = (delta < 0);
        IyouLog.v(TAG, "delta=" + delta);
        headerTop += delta;

        // The layout params are reapplied only when the margin actually changes, avoiding layout
        // requests for moves clamped to zero.
        if (realHeaderLayoutParams.topMargin != headerTop) {
            realHeaderLayoutParams.topMargin = headerTop;
            IyouLog.v(TAG, "topMargin=" + headerTop);
            realHeader.setLayoutParams(realHeaderLayoutParams);
        }
    }

    private void snap(boolean newValue) {
        // Listeners hear only real changes, not every scroll event.
        if (snapped != newValue) {
            snapped = newValue;
            if (onSnappedChangeListener != null) {
                onSnappedChangeListener.onSnappedChange(snapped);
            }
            IyouLog.v(TAG, "snapped=" + snapped);
        }
    }

    @Override
    public void onGlobalLayout() {
        // The first layout where the dummy view has a nonzero height replaces the measured header
        // height with the real one, once only. Writing it back into the params pins the dummy view
        // to that size.
        if (waitingForExactHeaderHeight && dummyHeader.getHeight() > 0) {
            this.headerHeight = dummyHeader.getHeight();
            waitingForExactHeaderHeight = false;

            ViewGroup.LayoutParams params = dummyHeader.getLayoutParams();
            params.height = this.headerHeight;
            dummyHeader.setLayoutParams(params);
        }
    }

    public void setOnSnappedStateListener(OnSnappedStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface OnSnappedChangeListener {
        void onSnappedChange(boolean isSnapped);
    }

    public interface OnSnappedStateListener {
        void onBottom();
    }
}
