/*
 * Tracks the checked id itself: the id is found at inflation and updated through one shared child
 * listener or through check(). Every change goes through setCheckedId, which flips the old and new
 * buttons by id and then reports.
 */
package dalralor.sysazo.seller.widget.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * The main screen's bottom bar: a radio group whose buttons may sit anywhere inside it, not only
 * as direct children. Checking one button unchecks the others and reports the checked id.
 */
public class HomeRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(HomeRadioGroup group, int checkedId);
    }

    /**
     * NO_ID means that nothing is checked.
     */
    private int checkedId = View.NO_ID;
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores unchecks, and the setChecked echoes that setCheckedId causes while
            // protectFromCheckedChange is set.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            setCheckedId(buttonView.getId());
        }
    };

    public HomeRadioGroup(Context context) {
        super(context);
    }

    public HomeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindButtons(this);
    }

    private void bindButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) child;
                button.setOnCheckedChangeListener(childListener);
                // If several buttons start checked, the last one found in this depth-first walk
                // becomes checkedId.
                if (button.isChecked()) {
                    checkedId = button.getId();
                }
            } else if (child instanceof ViewGroup) {
                bindButtons((ViewGroup) child);
            }
        }
    }

    /**
     * Checks the button with this id; checking the id already checked does nothing.
     */
    public void check(int id) {
        // check(NO_ID) always gets past this test, so it unchecks the old button and reports NO_ID
        // even when nothing was checked.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        int old = checkedId;
        checkedId = id;
        // Set before the setChecked calls so the child listener does not re-enter, and cleared
        // before the callback so that a button the listener checks is handled.
        protectFromCheckedChange = true;
        if (old != View.NO_ID && old != id) {
            setButtonChecked(old, false);
        }
        if (id != View.NO_ID) {
            // findViewById finds the button at any depth; an id with no CompoundButton still
            // becomes checkedId and is reported. Example: with 5 checked, check(7) unchecks 5,
            // checks 7 and reports 7; a second check(7) returns early.
            setButtonChecked(id, true);
        }
        protectFromCheckedChange = false;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void setButtonChecked(int id, boolean checked) {
        View view = findViewById(id);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        }
    }
}
