package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays its children out left to right, a few pixels apart, and wraps onto a new line when a line
 * is full (tags, say).
 */
public class FlowLayout extends ViewGroup {

    private static final MarginLayoutParams NO_MARGINS = new MarginLayoutParams(0, 0);

    private int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = XsqTools.dip2px(context, 5);
    }

    /**
     * Adds the views in order.
     */
    public void addAll(List<? extends View> views) {
        for (View view : views) {
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int[] used = flow(this, MeasureSpec.getSize(widthMeasureSpec), spacing, false);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : used[0] + getPaddingLeft() + getPaddingRight();
        int height = used[1] + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(this, r - l, spacing, true);
    }

    /**
     * Flows the visible (measured) children of group left to right, spacing apart and with their
     * margins, onto a new line when a line within width less the paddings is full; with place set
     * it also lays them out. Answers the width and the height the lines take.
     */
    public static int[] flow(ViewGroup group, int width, int spacing, boolean place) {
        int maxWidth = width - group.getPaddingLeft() - group.getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = child.getLayoutParams() instanceof MarginLayoutParams
                    ? (MarginLayoutParams) child.getLayoutParams() : NO_MARGINS;
            int w = lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            int h = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            if (place) {
                int left = group.getPaddingLeft() + x + lp.leftMargin;
                int top = group.getPaddingTop() + y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w + spacing;
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, h);
        }
        return new int[]{usedWidth, y + lineHeight};
    }
}
