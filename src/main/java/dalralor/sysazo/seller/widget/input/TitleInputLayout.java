package dalralor.sysazo.seller.widget.input;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A form row: a title on the left and an input filling the rest. Enabling or disabling the row
 * enables or disables its input.
 */
public class TitleInputLayout extends LinearLayout {

    private final ClearEditText etContent;
    private TextView tvRight;

    public TitleInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.layout_title_input, this);
        TextView tvTitle = (TextView) findViewById(R.id.tinl_title);
        etContent = (ClearEditText) findViewById(R.id.tinl_content);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleInputLayout);
        tvTitle.setText(ta.getString(R.styleable.TitleInputLayout_tilTitle));
        etContent.setHint(ta.getString(R.styleable.TitleInputLayout_tilHint));
        etContent.setInputType(ta.getInt(R.styleable.TitleInputLayout_android_inputType, etContent.getInputType()));
        ta.recycle();
    }

    /**
     * 0 aligns the input's text left, 1 centres it and 2 aligns it right.
     */
    public void setContentAlign(int align) {
        int gravity = align == 2 ? Gravity.RIGHT : align == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
        etContent.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        etContent.addTextChangedListener(watcher);
    }

    public String getContextText() {
        return etContent.getText().toString();
    }

    public ClearEditText getEditText() {
        return etContent;
    }

    public void setContentHint(String hint) {
        etContent.setHint(hint);
    }

    public void setInputType(int type) {
        etContent.setInputType(type);
    }

    /**
     * One of ClearEditText's INPUT_ styles.
     */
    public void setInputStyle(int inputStyle) {
        etContent.setInputStyle(inputStyle);
    }

    public void setDigits(String digits) {
        etContent.setDigits(digits);
    }

    public void setMaxLength(int maxLength) {
        etContent.setMaxLength(maxLength);
    }

    /**
     * The most bytes the input may take, a Chinese character counting two.
     */
    public void setMaxByte(int maxByte) {
        etContent.setMaxByte(maxByte);
    }

    /**
     * A text after the input, such as its unit.
     */
    public void setRigthText(String text) {
        if (tvRight == null) {
            tvRight = new TextView(getContext());
            addView(tvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        tvRight.setText(text);
    }

    public void setContentText(CharSequence text) {
        etContent.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        etContent.setEnabled(enabled);
    }
}
