/*
 * Builds a small white pop-up of two text rows in code, with the face-price choice above the
 * package choice, and reports the chosen edit style to the listener on a tap. The public
 * constructor makes a content-wide, centered version; the protected one lets subclasses choose the
 * width and the layout.
 */
package dalralor.sysazo.seller.widget.popupwindow;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.release.BaseDistEditActivity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The drop-down of the release button: publish by face price or as a package.
 */
public class AddTicketPopupWindow extends PopupWindow {

    public interface OnSelectListener {
        /**
         * editStyle is BaseDistEditActivity.EDIT_STYLE_PRICE or EDIT_STYLE_PACKAGE.
         */
        void onSelect(int editStyle);
    }

    public AddTicketPopupWindow(Activity activity, OnSelectListener listener) {
        this(activity, ViewGroup.LayoutParams.WRAP_CONTENT, true, listener);
    }

    /**
     * The same two choices in a pop-up of this width; centered items are padded twice as wide as
     * high, the others evenly at the start.
     */
    protected AddTicketPopupWindow(Activity activity, int width, boolean centered, OnSelectListener listener) {
        // The height wraps the two rows.
        super(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addItem(content, activity.getString(R.string.str_type_price), BaseDistEditActivity.EDIT_STYLE_PRICE, centered, listener);
        addItem(content, activity.getString(R.string.str_type_dis), BaseDistEditActivity.EDIT_STYLE_PACKAGE, centered, listener);
        setContentView(content);
        setOutsideTouchable(true);
        // A transparent background drawable, together with outside touchability, lets a tap
        // outside the pop-up close it.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private static void addItem(LinearLayout content, String text, final int editStyle, boolean centered,
                                final OnSelectListener listener) {
        TextView item = new TextView(content.getContext());
        // Converts 12 dp to pixels. At density 2 this is 24, so a centered row gets 48 px at the
        // sides and 24 px above and below.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, content.getResources().getDisplayMetrics());
        if (centered) {
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setGravity(Gravity.CENTER);
        } else {
            item.setPadding(pad, pad, pad, pad);
        }
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only reports the style; this class does not close the window.
                listener.onSelect(editStyle);
            }
        });
        content.addView(item);
    }

    /**
     * Same result as isShowing.
     */
    public boolean isShow() {
        return isShowing();
    }
}
