/*
 * Cycles through an adapter's items in a two-child ViewSwitcher: it binds the hidden child to the
 * next item and animates it in on a timer. setAdapter installs the adapter and lets the switcher
 * build both children through makeView, keeping their holders in viewHolders in child order. start
 * posts a runnable that calls next and re-posts itself every mUptimeMillis while isContinue is
 * set, and stop cancels it. Touches pause and resume this loop, and detaching from and reattaching
 * to the window do the same.
 */
package dalralor.sysazo.seller.widget.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

public class AutoUpdataView extends ViewSwitcher implements ViewSwitcher.ViewFactory {
    private AutoScrollAdapter mAdapter;
    private List<ViewHolder> viewHolders;
    /**
     * Delay in milliseconds between switches. A change takes effect at the next scheduling,
     * because the runnable reads it each time it re-posts.
     */
    private int mUptimeMillis = 3000;
    /**
     * Adapter index of the item most recently moved into view. It starts at 0, and item 0 reaches
     * the first shown child only through dataChange.
     */
    private int position = 0;
    /**
     * True while the timer loop is scheduled. start and stop test it, so repeated calls do
     * nothing.
     */
    private boolean isContinue;
    /**
     * Remembers across a detach whether the loop was running, so reattaching restarts it.
     */
    private boolean resumeOnAttach;

    public AutoUpdataView(Context context) {
        this(context, null);
    }

    public AutoUpdataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both animations pass turnUp, so the incoming and outgoing children move in the same
     * direction.
     */
    private void init() {
        setInAnimation(createAnim(-90, 0, true, true));
        setOutAnimation(createAnim(0, 90, false, true));
        viewHolders = new ArrayList<>();
    }


    private ScrollAnimation createAnim(float start, float end, boolean turnIn, boolean turnUp) {
        final ScrollAnimation rotation = new ScrollAnimation(start, end, turnIn, turnUp);
        // Each switch animates for 200 ms, and fillAfter false leaves no transform on the view
        // after the animation ends.
        rotation.setDuration(200);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    private Handler handler = new Handler();
    /**
     * Each run advances one item and queues itself again. Once isContinue is false, a run that is
     * already queued does nothing and the chain ends.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isContinue) {
                next();
                handler.postDelayed(this, mUptimeMillis);
            }
        }
    };

    public void setUptimeMillis(int uptimeMillis) {
        this.mUptimeMillis = uptimeMillis;
    }

    /**
     * ViewSwitcher.setFactory calls this once per child, twice in all. viewHolders therefore holds
     * one holder per child, in the same order as the child indexes used by next and dataChange.
     * Without an adapter no view exists and this throws.
     */
    @Override
    public View makeView() {
        View itemView = null;
        if (mAdapter != null) {
            final ViewHolder vh = mAdapter.createViewHolder(this);
            itemView = vh.itemView;
            viewHolders.add(vh);
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(lp);
        }
        if (itemView == null) {
            throw new IllegalArgumentException("makeView itemView may not be null");
        }
        return itemView;
    }

    /**
     * Old children and holders are cleared before setFactory builds new ones, which keeps
     * viewHolders aligned with the children. Passing null makes makeView throw.
     */
    public void setAdapter(AutoScrollAdapter adapter) {
        removeAllViews();
        viewHolders.clear();
        this.mAdapter = adapter;
        setFactory(this);
    }

    /**
     * Rebinds the shown child in place, without animation. A position past the end binds item 0
     * instead, but position keeps its value: with 3 items and position 4, item 0 is shown. Nothing
     * happens when there are no items.
     */
    public void dataChange() {
        if (mAdapter != null) {
            int itemCount = mAdapter.getItemCount();
            if (itemCount > 0) {
                int which = getDisplayedChild();
                int index = position >= mAdapter.getItemCount() ? 0 : position;
                ViewHolder vh = viewHolders.get(which);
                mAdapter.bindViewHolder(vh, index);
            }
        }
    }

    /**
     * Binds the hidden child to the following item, wrapping at the end, then animates it in. With
     * 3 items, position 2 becomes 3 and wraps to 0. An empty or missing adapter stops the loop
     * instead.
     */
    public void next() {
        if (mAdapter != null) {
            int itemCount = mAdapter.getItemCount();
            if (itemCount > 0) {
                int which = getDisplayedChild();
                which = which == 0 ? 1 : 0;
                position++;
                position = position >= mAdapter.getItemCount() ? 0 : position;
                ViewHolder vh = viewHolders.get(which);
                mAdapter.bindViewHolder(vh, position);
                showNext();
            } else {
                stop();
            }
        } else {
            stop();
        }
    }

    /**
     * The first switch comes one full delay after start, not at once.
     */
    public void start() {
        if (!isContinue) {
            isContinue = true;
            handler.postDelayed(runnable, mUptimeMillis);
        }
    }

    /**
     * Removes every pending message on this handler, including the queued runnable.
     */
    public void stop() {
        if (isContinue) {
            isContinue = false;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records the running state before stop clears it.
        resumeOnAttach = isContinue;
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Pauses the loop while a finger is down and calls start on each release or cancel, whether or
     * not the loop ran before the touch. It returns super's result, so children still receive the
     * events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                start();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Subclasses supply holder creation, binding and the item count. The view calls only the final
     * wrappers.
     */
    public abstract static class AutoScrollAdapter<VH extends ViewHolder> {
        public AutoScrollAdapter() {
        }

        public final VH createViewHolder(ViewGroup parent) {
            return onCreateViewHolder(parent);
        }

        public abstract VH onCreateViewHolder(ViewGroup parent);

        public final void bindViewHolder(VH holder, int position) {
            onBindViewHolder(holder, position);
        }

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    /**
     * Wraps one child view and rejects a null view at construction.
     */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /**
     * Moves a child vertically, by up to half the switcher's height, with a Camera translation.
     */
    class ScrollAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private float mCenterX;
        private float mCenterY;
        private Camera mCamera;
        private final boolean mTurnIn;
        private final boolean mTurnUp;

        public ScrollAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean turnUp) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }

        /**
         * As an inner class, getHeight and getWidth here read the switcher's size. The center is
         * half of that, rounded down by integer division.
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            mCenterY = getHeight() / 2;
            mCenterX = getWidth() / 2;
        }

        /**
         * The incoming child's offset runs from -centerY at the start to 0, and the outgoing
         * child's from 0 to +centerY, each scaled by direction. With a height of 100, for example,
         * the incoming child moves from -50 to 0. The pre and post translations make the Camera
         * matrix act around the view's center.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float fromDegrees = mFromDegrees;
            float degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);
            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;
            final int direction = mTurnUp ? 1 : -1;
            final Matrix matrix = t.getMatrix();
            camera.save();
            if (mTurnIn) {
                camera.translate(0.0f, direction * mCenterY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, direction * mCenterY * (interpolatedTime), 0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
