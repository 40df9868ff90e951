/*
 * Builds a right-aligned horizontal row of buttons on demand: each createFunctionBtn call makes a
 * wrap-content button, styles it and appends it, so buttons appear left to right in call order.
 * Margins come from state that setMargins sets, and they are read when each button is created.
 * setMargins must therefore run before the buttons it should affect, and buttons already added
 * keep their old margins.
 */
package dalralor.sysazo.seller.widget.layout.order;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The row of action buttons at the foot of an order or resource detail, right-aligned in the order
 * they are created.
 */
public class OrderFunctionsLayout extends LinearLayout {

    /**
     * Margins copied into each new button's layout params; all zero until setMargins is called.
     */
    private int mLeft, mTop, mRight, mBottom;

    public OrderFunctionsLayout(Context context) {
        this(context, null);
    }

    public OrderFunctionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /**
     * The margins of each button created after this call.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    /**
     * A button in the default look.
     */
    public Button createFunctionBtn(String text, View.OnClickListener listener) {
        return createFunctionBtn(text, R.color.button_text_color, R.drawable.btn_selector, listener);
    }

    public Button createFunctionBtn(String text, @ColorRes int textColor, @DrawableRes int background,
                                    View.OnClickListener listener) {
        Button btn = new Button(getContext());
        btn.setText(text);
        // The resource is resolved as a ColorStateList, so a selector resource can vary the text
        // by pressed or disabled state.
        btn.setTextColor(getResources().getColorStateList(textColor));
        btn.setBackgroundResource(background);
        btn.setOnClickListener(listener);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(mLeft, mTop, mRight, mBottom);
        addView(btn, lp);
        return btn;
    }

    /**
     * True once at least one child, normally a created button, has been added.
     */
    public boolean hasChildren() {
        return getChildCount() > 0;
    }
}
