/*
 * Collects a six-digit numeric pay password through a hidden EditText and mirrors its length into
 * a row of six boxes. The EditText holds the real digits, a text watcher redraws the boxes after
 * every change, and a tap on the row moves focus to the field and asks for the keyboard. getPwd
 * and getEdit both read from that same field.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-digit pay password field: a row of six boxes that show a dot for each digit typed into a
 * hidden number field. A tap anywhere on the row focuses that field.
 */
public class PayPswLayout2 extends LinearLayout {
    private static final int LENGTH = 6;

    private EditText edit;
    private TextView[] boxes = new TextView[LENGTH];

    public PayPswLayout2(Context context) {
        this(context, null);
    }

    public PayPswLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        edit = new EditText(context);
        // Number keyboard with the password variation; the length filter below stops input at
        // LENGTH digits, so no box index past 5 is ever needed.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        edit.setCursorVisible(false);
        // The transparent background and text, no cursor and the 1-pixel width below keep the
        // field out of sight while it still takes input.
        edit.setBackgroundColor(0);
        edit.setTextColor(0);
        addView(edit, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        int size = XsqTools.dip2px(context, 44);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setBackgroundResource(android.R.drawable.editbox_background);
            // Width 0 with weight 1 shares the row equally among the six boxes, each 44dp tall.
            addView(boxes[i], new LayoutParams(0, size, 1));
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Boxes before the typed length get a dot and the rest are cleared, so
                    // deleting empties boxes from the right. Example: "123" fills boxes 0 to 2 and
                    // clears 3 to 5.
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.requestFocus();
                XsqTools.showSoftInputFromWindow(edit);
            }
        });
    }

    public EditText getEdit() {
        return edit;
    }

    /**
     * The digits typed so far.
     */
    public String getPwd() {
        return edit.getText().toString();
    }
}
