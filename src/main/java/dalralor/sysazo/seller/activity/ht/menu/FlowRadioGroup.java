package dalralor.sysazo.seller.activity.ht.menu;

import dalralor.sysazo.seller.widget.layout.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose buttons flow left to right and wrap onto a new line when a line is full
 * (as in FlowLayout, with the buttons' margins and no spacing).
 */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context) {
        this(context, null);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // An unconstrained width (e.g. in a horizontal scroll) takes the buttons in one line.
        boolean unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int[] used = FlowLayout.flow(this, unlimited ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec), 0, false);
        int height = used[1] + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(unlimited ? used[0] + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FlowLayout.flow(this, r - l, 0, true);
    }
}
