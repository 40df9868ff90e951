/*
 * Once inflated, the group walks its whole child tree, hooks every HPTabButton to one shared
 * listener and records the checked tab's id. When a tab reports that it became checked, the
 * listener stores its id, unchecks the previous tab by looking it up by id, and then tells the
 * outer listener. Tabs added in code after inflation are not hooked, because tabs are bound only
 * in onFinishInflate.
 */
package dalralor.sysazo.seller.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Holds the main screen's HPTabButtons (at any depth) and keeps one of them checked, as a
 * RadioGroup does: checking a tab unchecks the one checked before and reports the new tab's id.
 */
public class HPTabGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(HPTabGroup group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener onCheckedChangeListener;

    private final HPTabButton.OnCheckedChangeListener childListener = new HPTabButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(HPTabButton buttonView, boolean isChecked) {
            // Uncheck events and a repeat check of the current tab are ignored. This also ends the
            // chain when the old tab's setChecked(false) reports back.
            if (!isChecked || buttonView.getId() == checkedId) {
                return;
            }
            int previous = checkedId;
            checkedId = buttonView.getId();
            if (previous != View.NO_ID) {
                // The previous tab is found by id, so each tab needs its own id for the uncheck to
                // reach the right button.
                View old = findViewById(previous);
                if (old instanceof HPTabButton) {
                    ((HPTabButton) old).setChecked(false);
                }
            }
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(HPTabGroup.this, checkedId);
            }
        }
    };

    public HPTabGroup(Context context) {
        super(context);
    }

    public HPTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindTabs(this);
    }

    private void bindTabs(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof HPTabButton) {
                HPTabButton tab = (HPTabButton) child;
                tab.setOnCheckedChangeWidgetListener(childListener);
                // If the layout marks several tabs as checked, the last one found becomes
                // checkedId and the others stay checked.
                if (tab.isChecked()) {
                    checkedId = tab.getId();
                }
            } else if (child instanceof ViewGroup) {
                bindTabs((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }
}
