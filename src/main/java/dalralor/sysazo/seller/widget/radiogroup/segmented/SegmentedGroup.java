/*
 * Restyles each RadioButton child once inflation finishes, giving it a background and a text
 * colour that depend on its state, so the group reads as one segmented bar. A child's index picks
 * its corner rounding, and every segment shares one border drawn in TINT.
 */
package dalralor.sysazo.seller.widget.radiogroup.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup drawn as one segmented control: its RadioButtons sit side by side in a bordered
 * bar with rounded outer corners, the checked one filled.
 */
public class SegmentedGroup extends RadioGroup {

    /**
     * ARGB colour used for every border, the checked fill and the unchecked text.
     */
    private static final int TINT = 0xFF41CEF2;

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            RadioButton button = (RadioButton) child;
            // The index among all children decides the rounding: with three buttons, index 0 gets
            // a 4dp left radius, index 1 none and index 2 a right radius, while a lone button gets
            // both.
            float left = i == 0 ? radius : 0;
            float right = i == count - 1 ? radius : 0;
            // setCornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left.
            float[] corners = {left, left, right, right, right, right, left, left};
            StateListDrawable background = new StateListDrawable();
            // The checked state goes in before the empty catch-all because a StateListDrawable
            // uses the first state set that matches; the ColorStateList below follows the same
            // first-match order.
            background.addState(new int[]{android.R.attr.state_checked}, segment(corners, stroke, TINT));
            background.addState(new int[]{}, segment(corners, stroke, Color.WHITE));
            button.setBackground(background);
            // Drops the radio circle so that only the segment shows.
            button.setButtonDrawable(null);
            button.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_checked}, {}}, new int[]{Color.WHITE, TINT}));
        }
    }

    private static GradientDrawable segment(float[] corners, int stroke, int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(corners);
        drawable.setStroke(stroke, TINT);
        drawable.setColor(fill);
        return drawable;
    }
}
