/*
 * Arranges children in a grid of four equal-width columns, each row as tall as its tallest child,
 * with the same spacing between columns and between rows. onMeasure forces every child to the cell
 * width and sums the row heights; onLayout recomputes the cell width from the final bounds and
 * places child i in column i % 4 of its row.
 */
package dalralor.sysazo.seller.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Splits its width into equal cells, COLUMNS to a row, and lays its children into them row by row.
 */
public class SplitLayout extends ViewGroup {

    private static final int COLUMNS = 4;

    /** Space between cells, in dp. */
    private static final int SPACING_DP = 5;

    private final int spacing;

    public SplitLayout(Context context) {
        this(context, null);
    }

    public SplitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Adds the views, one a cell, after the ones already there.
     */
    public void addChildView(List<? extends View> views) {
        for (View view : views) {
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Padding and the three gaps come off first, then the rest is divided evenly, rounding
        // down. Example: 400px wide, no padding, 10px spacing gives (400 − 30) / 4 = 92px cells.
        // The result is clamped at 0 when padding and gaps exceed the width.
        int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row ends at its fourth child or at the last child; every row after the first also
            // adds one spacing above it.
            if (i % COLUMNS == COLUMNS - 1 || i == getChildCount() - 1) {
                height += rowHeight + (i >= COLUMNS ? spacing : 0);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = Math.max(0, (r - l - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int column = i % COLUMNS;
            // Each new row starts below the tallest child of the row before, plus one spacing.
            if (column == 0 && i > 0) {
                top += rowHeight + spacing;
                rowHeight = 0;
            }
            // With the example above, the columns start at 0, 102, 204 and 306.
            int left = getPaddingLeft() + column * (cellWidth + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
