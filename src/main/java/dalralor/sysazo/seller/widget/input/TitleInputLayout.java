package dalralor.sysazo.seller.widget.input;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A form row: a title on the left and an input filling the rest. Enabling or disabling the row
 * enables or disables its input.
 */
public class TitleInputLayout extends LinearLayout {

    private final EditText etContent;

    public TitleInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.layout_title_input, this);
        TextView tvTitle = (TextView) findViewById(R.id.tinl_title);
        etContent = (EditText) findViewById(R.id.tinl_content);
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

    public CharSequence getContextText() {
        return etContent.getText();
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
