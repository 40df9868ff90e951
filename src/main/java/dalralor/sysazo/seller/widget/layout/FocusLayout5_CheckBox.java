/*
 * A label with two mutually exclusive text choices. The two-argument constructor reads the
 * FocusLayout5 styleable, inflates the layout and makes this the click listener of both choices.
 * Tapping a choice selects it and deselects the other, then fires the layout's own click.
 * getSelectedIndex turns the two selected states into 1, 2 or 0.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ViewUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FocusLayout5_CheckBox extends RelativeLayout implements View.OnClickListener {

    /**
     * Default size and colour are the same as in the dropdown style.
     */
    private static final int DEFAULT_TEXT_SIZE = 15;
    private static final ColorStateList DEFAULT_TEXT_COLOR = ViewUtils.createColorStateList(0xffffffff, 0xff41cef2, 0xffffffff, 0xffffffff);

    /**
     * Unlike the two-argument constructor, this one does not call initView.
     */
    public FocusLayout5_CheckBox(Context context) {
        super(context);
    }

    public FocusLayout5_CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private TextView text1;
    private TextView box1;
    private TextView box2;
    private String mText;
    private int mTextSize;
    private ColorStateList mTextColor;
    private int mBoxTextSize;
    private String mBoxText_1;
    private String mBoxText_2;

    /**
     * getLayoutId and getTypedArray let a subclass swap the layout and the styleable, as long as
     * the attribute order stays the same.
     */
    protected void initView(Context context, AttributeSet attrs) {
        // 设置背景
        setBackgroundResource(R.drawable.focuslayout_bg_normal);

        // 获取子控件属性值
        TypedArray ta = getTypedArray(context, attrs);
        try {
            // Indices 0 to 2 style the label, 3 is the text size shared by both choices, and 4 and
            // 5 are the two choice texts.
            mText = ta.getString(0);

            mTextSize = ta.getInt(1, DEFAULT_TEXT_SIZE);

            mTextColor = ta.getColorStateList(2);
            if (mTextColor == null) mTextColor = DEFAULT_TEXT_COLOR;

            mBoxTextSize = ta.getInt(3, DEFAULT_TEXT_SIZE);

            mBoxText_1 = ta.getString(4);
            mBoxText_2 = ta.getString(5);
        } catch (Exception e) {
            // Fields not read before the failure keep null or 0, so a failure at index 1, for
            // example, leaves the label text size at 0.
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so the TypedArray is always recycled.
            ta.recycle();
        }

        // 加载子控件
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(getLayoutId(), this);
        text1 = (TextView) view.findViewById(android.R.id.text1);

        // 设置子控件属性
        text1.setText(mText);
        text1.setTextSize(mTextSize);
        text1.setTextColor(mTextColor);

        // Only the two choices get this as a click listener; the label does not react to clicks
        // here.
        box1 = ((TextView) view.findViewById(R.id.selection_1));
        box1.setTextSize(mBoxTextSize);
        box1.setText(mBoxText_1);
        box1.setOnClickListener(this);
        box2 = ((TextView) view.findViewById(R.id.selection_2));
        box2.setTextSize(mBoxTextSize);
        box2.setText(mBoxText_2);
        box2.setOnClickListener(this);
    }

    protected int getLayoutId() {
        return R.layout.focus_layout5_checkbox;
    }

    protected TypedArray getTypedArray(Context context, AttributeSet attrs) {
        return context.obtainStyledAttributes(attrs, R.styleable.FocusLayout5, 0, 0);
    }

    public void setText(String text) {
        text1.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Tapping a choice that is already selected keeps it selected, so once a choice has been
        // made, no click can go back to none selected.
        if(v.equals(box1)) {
            box1.setSelected(true);
            box2.setSelected(false);
        } else if(v.equals(box2)) {
            box1.setSelected(false);
            box2.setSelected(true);
        }
        // A choice is reported to the layout's own click listener, if one is set.
        callOnClick();
    }

    /**
     * The index starts at 1, and 0 means neither choice has been tapped yet, as right after
     * inflation.
     */
    public int getSelectedIndex() {
        if(box1.isSelected()) return 1;
        else if(box2.isSelected()) return 2;
        else return 0;
    }

}
