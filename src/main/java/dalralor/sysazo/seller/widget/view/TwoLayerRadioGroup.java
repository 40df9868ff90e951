/*
 * At inflation it becomes the check listener of every RadioButton found anywhere below it, and it
 * enforces single selection itself, since the buttons' own parents are plain layouts. When a
 * button becomes checked, it walks the whole tree unchecking the rest and then tells its own
 * listener.
 */
package dalralor.sysazo.seller.widget.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in rows inside it (a child layout each): checking one
 * unchecks the others, and the listener hears the checked button's id.
 */
public class TwoLayerRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(TwoLayerRadioGroup group, @IdRes int checkedId);
    }

    private OnCheckedChangeListener onCheckedChangeListener;
    private boolean changing;

    public TwoLayerRadioGroup(Context context) {
        super(context);
    }

    public TwoLayerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons added after inflation are not wired and take no part in the group.
        listen(this);
    }

    private void listen(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(this);
            } else if (child instanceof ViewGroup) {
                listen((ViewGroup) child);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are reported here too and are ignored; changing blocks re-entry while the tree
        // is being walked.
        if (!isChecked || changing) {
            return;
        }
        changing = true;
        uncheckOthers(this, buttonView);
        changing = false;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, buttonView.getId());
        }
    }

    private void uncheckOthers(ViewGroup group, CompoundButton checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The checked button falls through both tests, since a RadioButton is not a ViewGroup.
            // Example: with rows {b1, b2} and {b3}, checking b3 unchecks b1 and b2, and then the
            // listener gets b3's id.
            if (child instanceof RadioButton && child != checked) {
                ((RadioButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
