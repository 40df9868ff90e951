/*
 * Wraps an inflated EditText and a counter TextView into one view that shows how many characters
 * have been typed against a limit. initWidget inflates the views before reading attributes,
 * because the attribute setters write straight into them. A text watcher updates the counter after
 * every change and styles the count differently once the limit is passed. Typing beyond the limit
 * is not blocked; isLimit reports it.
 */
package dalralor.sysazo.seller.widget.input;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.text.RichTextUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 限制字数的输入框
 *
 */
public class CountEditText extends RelativeLayout {

    private EditText edit;

    private TextView text;

    /**
     * The character limit; setLimitCount keeps it at 1 or more.
     */
    private int count;

    public CountEditText(Context context) {
        this(context, null);
    }

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidget(attrs);
    }

    private void initWidget(AttributeSet attrs) {
        initView();
        initAttribute(attrs);
        initListener();
    }

    /**
     * 初始化自定义控件属性
     *
     * @param attrs 属性
     */
    private void initAttribute(AttributeSet attrs) {

        TypedArray typedArray = null;

        try {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CountEditText);

            // 限制字符数
            count = typedArray.getInteger(1, 1);
            setLimitCount(count);

            // 行数
            setLines(typedArray.getInteger(0, 1));

            // 文字颜色
            setTextColor(typedArray.getColor(2, ViewUtils.getColor(R.color.text_color)));

            // 文字大小
            setTextSize(typedArray.getDimensionPixelSize(3, ViewUtils.getDimen(R.dimen.sp14)));

            setLineSpacing(typedArray.getDimension(4, 0));

        } finally {
            if (!XsqTools.isNull(typedArray))
                typedArray.recycle();
        }
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_count_edit_text, this);
        edit = (EditText) findViewById(R.id.edit1);
        text = (TextView) findViewById(R.id.text1);
    }

    private void initListener() {
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                setInputCount(s.length());
            }
        });
    }

    private void setInputCount(int inputCount) {
        CharSequence cs;
        // Past the limit, the count uses a different style from the " / limit" part, e.g. 12 of 10
        // shows "12" in font_s10_cf00 and " / 10字" in font_s10_cccc.
        if (inputCount > count) {
            cs = new RichTextUtils.MultiBuilder().addSpanText(String.valueOf(inputCount), R.style.font_s10_cf00)
                    .addSpanText(" / "+count+"字", R.style.font_s10_cccc).build();
        } else {
            cs = new RichTextUtils.MultiBuilder().addSpanText(String.valueOf(inputCount), R.style.font_s10_cccc)
                    .addSpanText(" / "+count+"字", R.style.font_s10_cccc).build();
        }
        text.setText(cs);
    }

    public boolean isLimit() {
        // Counts the raw length, including the spaces that getText trims away.
        return edit.getText().length() > count;
    }

    public void setLimitCount(int count) {
        // Values below 1 become 1, and the counter is redrawn at once so the new limit shows
        // before any further typing.
        this.count = (count < 1) ? 1 : count;
        setInputCount(edit.getText().length());
    }

    public void setLineSpacing(float lineSpacing) {
        edit.setLineSpacing(lineSpacing, 1);
    }

    public void setTextSize(int textSize) {
        // Size is taken in pixels, matching the pixel value read from the attributes.
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextColor(int color) {
        edit.setTextColor(color);
    }

    public void setLines(int lines) {
        edit.setLines(lines);
    }

    public void clear() {
        edit.setText(null);
    }

    /**
     * 设置文字（并放置光标在末尾）
     */
    public void setText(String notice) {
        edit.setText(notice);
        edit.setSelection(edit.getText().length());
    }

    public String getText() {
        // Leading and trailing spaces are trimmed, so the result can be shorter than the length
        // shown in the counter.
        return edit.getText().toString().trim();
    }
}
