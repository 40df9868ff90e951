/*
 * Extends an EditText with a clear icon on the right and with input rules for phone numbers,
 * amounts and integers. The view registers itself as its own focus listener and text watcher, and
 * the public setOnFocusChangeListener and addTextChangedListener only store one outside listener
 * each, which the view calls after its own handling. Each text change refreshes the clear icon,
 * and afterTextChanged first enforces the byte limit from setMaxByte, then the style's rules, and
 * passes the text on only when those rules left it unchanged. setInputStyle sets the keyboard type
 * and allowed characters, and setMaxLength and setDigits rebuild the input filters together.
 */
package dalralor.sysazo.seller.widget.input;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 电话
     */
    public static final int INPUT_PHONE = 0x01;
    /**
     * 金额 只能有一小数点，小数位不多于两位,整数位不大于8个 * 12345678.12
     */
    public static final int INPUT_AMT = 0x02;
    /**
     * 0-9
     */
    public static final int INPUT_INTEGER = 0x03;

    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;

    /**
     * The single outside listeners; init takes the real listener slots for the view itself, so the
     * overrides below keep the caller's listeners here.
     */
    private View.OnFocusChangeListener mFocusChangeListener;
    private TextWatcher mTextWatcher;

    private OnDelTextListener mOnDelTextListener;
    private boolean mShowClearBtn;

    /**
     * One of the INPUT_ constants, read by afterTextChanged; INPUT_INTEGER and any other value get
     * no text rules there.
     */
    private int inputStyle;
    private int mMaxLength;
    private String mDigits;

    /**
     * Limit on the count from getWordCountRegex, where each character above 0xFF counts as two; 0
     * means no limit, and setMaxByte ignores values below 1.
     */
    int maxByte = 0;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        // The first attribute of the ClearEditText styleable decides whether the clear button
        // shows, defaulting to true.
        mShowClearBtn = typedArray.getBoolean(0, true);
        typedArray.recycle();
        init();
    }

    public void setShowClearBtn(boolean isShow) {
        mShowClearBtn = isShow;
        setClearIconVisible();
    }

    private void init() {
        setCompoundDrawablePadding(XsqTools.dip2px(getContext(), 5));
        // A right drawable given in the layout becomes the clear icon; the built-in delete icon is
        // used only when there is none.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.ic_cet_del);
        }
        float scale = getContext().getResources().getDisplayMetrics().density;
        // The icon is sized to 20dp, e.g. 60 pixels at a density of 3.0.
        int wh = (int) (20 * scale);
        mClearDrawable.setBounds(0, 0, wh, wh);
        setClearIconVisible();
        // super is called so that the view itself takes these slots instead of going through the
        // overrides below, which only store outside listeners.
        super.setOnFocusChangeListener(this);
        super.addTextChangedListener(this);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The icon lies between the total right padding, which includes the drawable, and the
            // plain right padding, so an up event with x in that band counts as a tap; e.g. width
            // 300, total right padding 40 and right padding 10 give the band 260 to 290. With no
            // icon shown there is no tap, and the event always goes on to super.
            boolean touchable = getCompoundDrawables()[2] != null ? event.getX() > (getWidth()
                    - getTotalPaddingRight())
                    && (event.getX() < (getWidth() - getPaddingRight())) : false;
            if (touchable) {
                setText("");
                if (mOnDelTextListener != null) {
                    mOnDelTextListener.onDel();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible();
        if (mFocusChangeListener != null) {
            mFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    protected void setClearIconVisible() {
        // Shows the icon only when allowed, enabled, focused and non-empty, and keeps the left,
        // top and bottom drawables as they are.
        Drawable right = (mShowClearBtn && isEnabled() && hasFocus() && !TextUtils.isEmpty(getText())) ? mClearDrawable
                : null;

        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setClearIconVisible();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        setClearIconVisible();
        if (mTextWatcher != null) {
            mTextWatcher.onTextChanged(s, start, count, after);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mTextWatcher != null) {
            mTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean unchanged = true;

        // Over the byte limit, one character just before the cursor is deleted, or the last one if
        // the cursor is at 0 or unset. The delete runs this watcher again, so it repeats until the
        // text fits, and the outside watcher is not called on this pass; e.g. with maxByte 4, two
        // ASCII letters and one wide character count 4 and are kept, and one more letter at the
        // end is removed.
        if (maxByte > 0 && getWordCountRegex(s.toString()) > maxByte) {
            int end = getSelectionEnd();
            if (end <= 0) {
                end = s.length();
            }
            s.delete(end - 1, end);
        } else {
            switch (inputStyle) {
                case INPUT_PHONE:
                    unchanged = inputPhoneChanged(s);
                    break;
                case INPUT_AMT:
                    unchanged = inputAmtChanged(s);
                    break;
                default:
                    break;
            }
            // When a rule edited the text, that edit has already run this method again on the new
            // text, so the outside watcher is reached only on the pass where nothing changed.
            if (!unchanged) {
                return;
            }
            if (mTextWatcher != null) {
                mTextWatcher.afterTextChanged(s);
            }
        }

    }

    public int getWordCountRegex(String s) {
        // Each character outside 0x00 to 0xFF becomes two characters, so the length counts it
        // twice.
        s = s.replaceAll("[^\\x00-\\xff]", "**");
        return s.length();
    }

    public void setMaxByte(int max) {
        if (max > 0) {
            maxByte = max;
        }
    }

    public void setInputStyle(int inputStyle) {
        this.inputStyle = inputStyle;
        switch (inputStyle) {
            case INPUT_PHONE:
                // Every style but the default also sets its allowed characters through setDigits;
                // the default keeps whatever digits were set before.
                setInputType(InputType.TYPE_CLASS_PHONE);
                setDigits("0123456789");
                break;
            case INPUT_AMT:
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                setDigits("0123456789.");
                break;
            case INPUT_INTEGER:
                setInputType(InputType.TYPE_CLASS_NUMBER);
                setDigits("0123456789");
                break;
            default:
                setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
        initInputFilter();
    }

    public void setDigits(String digits) {
        this.mDigits = digits;
        initInputFilter();
    }

    /**
     * Rebuilds the filters from mMaxLength and mDigits, replacing any set before; if neither is
     * set, the existing filters, including any from the layout, are left in place.
     */
    private void initInputFilter() {
        List<InputFilter> inputFilters = new ArrayList<>();
        if (mMaxLength > 0) {
            inputFilters.add(new InputFilter.LengthFilter(mMaxLength));
        }

        // 只允许输入的字符
        if (!TextUtils.isEmpty(mDigits)) {
            inputFilters.add(new MyInputFilter(mDigits));
        }

        if (!inputFilters.isEmpty()) {
            setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
        }
    }

    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * Moves 10 pixels right and back, repeating the cycle counts times within one second; e.g. 5
     * gives five shakes of 200 ms each.
     */
    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void setOnDelTextListener(OnDelTextListener l) {
        this.mOnDelTextListener = l;
    }

    public void clear() {
        // With no drawable, setClearIconVisible always sets null on the right, so the icon no
        // longer shows and onTouchEvent never treats a touch as a tap on it.
        this.mClearDrawable = null;
        setClearIconVisible();
        invalidate();
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        this.mFocusChangeListener = l;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // A new watcher replaces the previous one rather than being added.
        this.mTextWatcher = watcher;
    }

    /**
     * Removes the first character when the text does not start with 1, unless a dot is at index 1,
     * and cuts the text to 11 characters. Because each delete runs the watcher again, typing 5
     * into an empty field removes it at once, and a 12-digit paste starting with 1 is cut to 11
     * digits.
     */
    private boolean inputPhoneChanged(Editable s) {
        boolean unchanged = true;

        int posDot = s.toString().indexOf(".");
        if (!s.toString().startsWith("1") && s.length() >= 1 && posDot != 1) {
            s.delete(0, 1);
            unchanged = false;
        }
        if (s.length() >= 12) {
            s.delete(11, s.length());
            unchanged = false;
        }
        return unchanged;
    }

    private boolean inputAmtChanged(Editable s) {
        boolean unchanged = true;
        String temp = s.toString();

        int posDot = temp.indexOf(".");

        // A leading 0 is removed unless a dot follows it, e.g. "05" becomes "5" but "0.5" is kept.
        // The delete runs this method again on the shorter text, so this pass stops here.
        if (temp.startsWith("0") && temp.length() > 1 && posDot != 1) {
            s.delete(0, 1);
            return false;
        }

        if (posDot < 0) {
            // The integer part is kept to 8 digits by dropping the 9th on, e.g. "123456789" becomes
            // "12345678".
            if (temp.length() > 8) {
                s.delete(8, temp.length());
                unchanged = false;
            }

        } else {
            if (posDot == 0) {// 如果第一个字符是小数点

                // A leading dot gets a 0 in front through setText, e.g. ".5" becomes "0.5" with
                // the cursor at the end; setText runs this method again on the new text.
                temp = "0" + temp;
                posDot = temp.indexOf(".");
                setText(temp);
                setSelection(temp.length());
                unchanged = false;
            } else if (posDot > 0) {
                // A second dot typed at the end is dropped, e.g. "1.2." becomes "1.2".
                if (temp.endsWith(".") && (temp.indexOf(".") != temp.lastIndexOf("."))) {
                    s.delete(temp.length() - 1, temp.length());
                    unchanged = false;
                    return unchanged;
                }
                String sub = temp.substring(0, posDot);// /小数点之前的字符串
                // The integer part is kept to 8 digits, e.g. "123456789.5" becomes "12345678.5".
                // The delete runs this method again, so this pass stops here.
                if (sub.length() > 8) {
                    s.delete(8, posDot);
                    return false;
                }
                if ((temp.length() - posDot - 1) > 2) {// 小数点后面只能两位

                    // Only the third decimal digit is removed on each pass, e.g. "1.234" becomes
                    // "1.23", and a longer paste such as "1.2345" is trimmed one digit per nested
                    // pass until two decimals remain.
                    s.delete(posDot + 3, posDot + 4);
                    unchanged = false;

                }
            }

        }
        return unchanged;

    }

    /**
     * 输入内容的过滤
     *
     */
    class MyInputFilter extends LoginFilter.UsernameFilterGeneric {
        private String mAllowedDigits;

        public MyInputFilter(String digits) {
            mAllowedDigits = digits;
        }

        /**
         * LoginFilter drops every input character for which this returns false, so only characters
         * found in the given string are kept.
         */
        @Override
        public boolean isAllowed(char c) {
            return mAllowedDigits.indexOf(c) != -1;
        }
    }

    /**
     * 删除按钮点击事件
     */
    public interface OnDelTextListener {
        void onDel();
    }
}
