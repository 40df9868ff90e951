/*
 * Holds one number as a double and keeps it and the input text in step both ways: the buttons and
 * setNum write the text, and typing parses it back. A flag set around programmatic writes stops
 * them from being parsed again and reported, so only clicks and typing reach the listener. The
 * minus button's visibility is recomputed after each change.
 */
package dalralor.sysazo.seller.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * A number with a minus and a plus button and an input between them, optionally followed by a
 * unit. The buttons step by the granularity within the minimum and maximum; input type 1 allows
 * two decimals, otherwise whole numbers. The listener hears every change the user makes.
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private TextView subBtn, addBtn, unitTv;
    private EditText numEdit;
    /**
     * The current value; typed text can put it outside minNum..maxNum, since only clicks clamp.
     */
    private double num;
    private double minNum = 0;
    private double maxNum = Double.MAX_VALUE;
    private double granularity = 1;
    private int inputTp;
    /**
     * True only while setNum writes the text, so afterTextChanged ignores that write.
     */
    private boolean setting;
    private boolean subMinHide;
    private OnNumChangeListener onNumChangeListener;

    public AddAndSubView(Context context) {
        super(context);
        init(context);
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        subBtn = new TextView(context);
        subBtn.setText("-");
        subBtn.setGravity(Gravity.CENTER);
        subBtn.setOnClickListener(this);
        numEdit = new EditText(context);
        numEdit.setGravity(Gravity.CENTER);
        numEdit.setSingleLine(true);
        numEdit.addTextChangedListener(this);
        unitTv = new TextView(context);
        unitTv.setVisibility(GONE);
        addBtn = new TextView(context);
        addBtn.setText("+");
        addBtn.setGravity(Gravity.CENTER);
        addBtn.setOnClickListener(this);
        addView(subBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(numEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(unitTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(addBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Sets whole-number input and shows minNum, which is still 0 at this point, so a new view
        // starts at "0".
        setInputTp(0);
        setNum(minNum);
    }

    @Override
    public void onClick(View v) {
        // Example: num 9, granularity 1, maxNum 10: plus gives 10; plus again gives 11, which is
        // clamped back to 10 and still reported.
        double next = v == addBtn ? num + granularity : num - granularity;
        next = Math.max(minNum, Math.min(maxNum, next));
        setNum(next);
        notifyChange();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (setting) {
            return;
        }
        try {
            // Empty text, or text that won't parse (a lone "." for instance), counts as 0; the
            // text itself is left as typed.
            num = s.length() == 0 ? 0 : Double.parseDouble(s.toString());
        } catch (NumberFormatException e) {
            num = 0;
        }
        updateSubBtn();
        notifyChange();
    }

    private void notifyChange() {
        if (onNumChangeListener != null) {
            onNumChangeListener.onNumChange(this, num);
        }
    }

    /**
     * Shows the number; the listener is not told.
     */
    public void setNum(double num) {
        this.num = num;
        setting = true;
        numEdit.setText(getNumdString());
        // Keeps the cursor after the last digit so typing goes on at the end.
        numEdit.setSelection(numEdit.getText().length());
        setting = false;
        updateSubBtn();
    }

    /**
     * Hides the minus button while the number is at its minimum.
     */
    public void setSubMinHide(boolean subMinHide) {
        this.subMinHide = subMinHide;
        updateSubBtn();
    }

    private void updateSubBtn() {
        // INVISIBLE rather than GONE keeps the input and plus button from shifting when minus
        // hides.
        subBtn.setVisibility(subMinHide && num <= minNum ? INVISIBLE : VISIBLE);
    }

    public void setText(double num) {
        setNum(num);
    }

    public int getNum() {
        // The cast truncates toward zero: 2.7 gives 2, -2.7 gives -2.
        return (int) num;
    }

    public int getNumInt() {
        return (int) num;
    }

    public double getNumdDouble() {
        return num;
    }

    /**
     * The number as text: two decimals for input type 1, a whole number otherwise.
     */
    public String getNumdString() {
        if (inputTp == 1) {
            // The double goes into BigDecimal and is rounded HALF_UP to two places: 2.5 shows
            // "2.50", 1.234 shows "1.23".
            return new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
        // The cast truncates: 2.9 shows "2", while num keeps 2.9 until the next write.
        return String.valueOf((long) num);
    }

    public double getMinNum() {
        return minNum;
    }

    public void setMinNum(double minNum) {
        // Only stored; the text and the minus button catch up at the next click, typing or setNum.
        this.minNum = minNum;
    }

    public void setMaxNum(double maxNum) {
        this.maxNum = maxNum;
    }

    public void setGranularity(double granularity) {
        this.granularity = granularity;
    }

    /**
     * 1 takes decimal numbers; anything else whole numbers.
     */
    public void setInputTp(int inputTp) {
        this.inputTp = inputTp;
        numEdit.setInputType(inputTp == 1
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_NUMBER);
        // Rewrites the current number in the new format without telling the listener.
        setNum(num);
    }

    public void setUnit(String unit) {
        unitTv.setText(unit);
        unitTv.setVisibility(unit == null ? GONE : VISIBLE);
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    public interface OnNumChangeListener {
        void onNumChange(AddAndSubView v, double num);
    }
}
