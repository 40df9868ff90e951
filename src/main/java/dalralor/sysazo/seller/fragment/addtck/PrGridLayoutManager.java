/*
 * Measures a grid RecyclerView from one sample cell instead of the default pass. Item 0 is bound,
 * measured and recycled, and its size plus margins and decoration insets is taken as the size of
 * every cell. The number of rows and columns the items fill turns that cell size into the view's
 * size. The result then goes through chooseSize, so an exact spec still wins over the computed
 * size.
 */
package dalralor.sysazo.seller.fragment.addtck;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A grid layout manager for the price grids that, with auto-measure off, sizes its RecyclerView to
 * the cells: along the scrolling direction the view keeps the size it is given, across it the
 * view wraps its lines of cells.
 */
public class PrGridLayoutManager extends GridLayoutManager {

    /**
     * Reused on every measure pass to receive the decoration insets of the sample cell, so no Rect
     * is allocated per pass.
     */
    private final Rect decor = new Rect();

    public PrGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int count = state.getItemCount();
        // With no items there is no cell to sample, so the default measuring applies.
        if (count == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        View child = recycler.getViewForPosition(0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int spanCount = getSpanCount();
        int childWidthSpec;
        int childHeightSpec;
        if (getOrientation() == HORIZONTAL) {
            childWidthSpec = getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0, lp.width, true);
            childHeightSpec = getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0, lp.height, true);
        } else {
            // In a vertical grid the spans share the width: a 360 px width with no padding and 4
            // spans gives each cell exactly 90 px.
            int cellSize = (View.MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight()) / spanCount;
            childWidthSpec = getChildMeasureSpec(cellSize, View.MeasureSpec.EXACTLY, 0, lp.width, false);
            childHeightSpec = getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0, lp.height, true);
        }
        child.measure(childWidthSpec, childHeightSpec);
        calculateItemDecorationsForChild(child, decor);
        int cellWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + decor.left + decor.right;
        int cellHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + decor.top + decor.bottom;
        // Handed back to the recycler so the layout pass can reuse the bound view.
        recycler.recycleView(child);

        int width;
        int height;
        if (getOrientation() == HORIZONTAL) {
            int lines = Math.min(spanCount, count);
            // Ceiling division: 5 items in 2 rows fill (5+1)/2 = 3 columns, and min(2, 5) = 2
            // rows.
            int columns = (count + spanCount - 1) / spanCount;
            width = columns * cellWidth + getPaddingLeft() + getPaddingRight();
            height = lines * cellHeight + getPaddingTop() + getPaddingBottom();
        } else {
            // 7 items in 3 spans take (7+2)/3 = 3 rows, and min(3, 7) = 3 cells of width; a list
            // of only 2 items stays 2 cells wide.
            int lines = (count + spanCount - 1) / spanCount;
            width = Math.min(spanCount, count) * cellWidth + getPaddingLeft() + getPaddingRight();
            height = lines * cellHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(chooseSize(widthSpec, width, getMinimumWidth()),
                chooseSize(heightSpec, height, getMinimumHeight()));
    }
}
