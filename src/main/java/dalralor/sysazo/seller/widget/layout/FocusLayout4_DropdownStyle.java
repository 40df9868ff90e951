/*
 * A dropdown field: a label, a read-only value view and an arrow icon, where any click opens a
 * ListPopupWindow of the items given to setDropdownDatas. The two-argument constructor reads the
 * styled attributes and inflates the children. Each click builds the popup if it is not there yet,
 * hands it the current items with popItemCallback attached, shows it and highlights the layout;
 * dismissing the popup removes the highlight. When an item reports back through popItemCallback,
 * its title fills the value view, selectedItem is updated and the OnSelectedEventListener is told;
 * an item with id -1 clears the choice.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.ListPopupWindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 4.下拉选择style
 */
public class FocusLayout4_DropdownStyle extends RelativeLayout implements View.OnClickListener {

    /**
     * Sizes are read as plain ints and passed to setTextSize, which treats them as scaled pixels;
     * 15 is the default for both the label and the value.
     */
    private static final int DEFAULT_TEXT_SIZE = 15;
    private static final ColorStateList DEFAULT_TEXT_COLOR = ViewUtils.createColorStateList(0xffffffff, 0xff41cef2, 0xffffffff, 0xffffffff);
    private static final int DEFAULT_BACKGROUND = R.drawable.focuslayout_bg_normal;
    private static final int DEFAULT_ICON_RESID = R.drawable.ic_arrow_d_grey;
    private static final ColorStateList DEFAULT_HINT_COLOR = ViewUtils.createColorStateList(0xffdcdcdc, 0xffdcdcdc, 0xffdcdcdc, 0xffdcdcdc);
    private TextView text1;
    private TextView edit;
    private View editParent;
    private ImageView icon;
    private String mText;
    private int mTextSize;
    private ColorStateList mTextColor;
    private int mEditTextSize;
    private ColorStateList mEditTextColor;
    private int mEditBackground;
    private String mEditHint;
    private ColorStateList mEditHintColor;
    /**
     * initView overwrites this from attribute index 9, falling back to the same default.
     */
    private int iconResId = DEFAULT_ICON_RESID;

    /**
     * Unlike the two-argument constructor, this one does not call initView.
     */
    public FocusLayout4_DropdownStyle(Context context) {
        super(context);
    }

    public FocusLayout4_DropdownStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Replaces the no-op default below; popItemCallback calls whatever listener is stored here on
     * every selection.
     */
    public void setOnSelectedEventListener(OnSelectedEventListener onSelectEventListener) {
        this.onSelectEventListener = onSelectEventListener;
    }

    /**
     * A no-op default, so popItemCallback can call onSelected when no listener has been set
     * without checking for null.
     */
    private OnSelectedEventListener onSelectEventListener = new OnSelectedEventListener() {
        @Override
        public void onSelected(ListPopItem pop) {

        }
    };

    /**
     * getLayoutId and getTypedArray are the hooks for subclasses; the attribute indices below must
     * keep the same order in whatever styleable they return.
     */
    protected void initView(Context context, AttributeSet attrs) {
        // 设置背景
        setBackgroundResource(R.drawable.focuslayout_bg_normal);

        // 获取子控件属性值
        TypedArray ta = getTypedArray(context, attrs);
        try {
            // Indices are positions in the FocusLayout styleable: 0 to 2 are for the label, 3 to 7
            // for the value view, and 9 is the icon; 8 is not read here.
            mText = ta.getString(0);

            mTextSize = ta.getInt(1, DEFAULT_TEXT_SIZE);

            mTextColor = ta.getColorStateList(2);
            if (mTextColor == null) mTextColor = DEFAULT_TEXT_COLOR;

            mEditTextSize = ta.getInt(3, DEFAULT_TEXT_SIZE);

            mEditTextColor = ta.getColorStateList(4);
            if (mEditTextColor == null) mEditTextColor = DEFAULT_TEXT_COLOR;

            mEditBackground = ta.getResourceId(5, DEFAULT_BACKGROUND);

            mEditHint = ta.getString(6);

            mEditHintColor = ta.getColorStateList(7);
            if (mEditHintColor == null) mEditHintColor = DEFAULT_HINT_COLOR;

            iconResId = ta.getResourceId(9, DEFAULT_ICON_RESID);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so the TypedArray is always recycled.
            ta.recycle();
        }

        // 加载子控件
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this as the root, so the children attach directly; the layout must contain
        // every id looked up below.
        View view = inflater.inflate(getLayoutId(), this);
        text1 = (TextView) view.findViewById(android.R.id.text1);
        editParent = view.findViewById(R.id.editParent);
        edit = (TextView) view.findViewById(android.R.id.edit);
        icon = (ImageView) view.findViewById(android.R.id.icon);
        // The icon is made focusable so that onClick can move focus onto it while the popup is
        // open.
        icon.setFocusable(true);
        icon.setFocusableInTouchMode(true);

        // All these click targets lead to onClick, so tapping the row, the value, its parent or
        // the icon area opens the same popup.
        view.findViewById(R.id.focusLayoutParent).setOnClickListener(this);
        edit.setOnClickListener(this);
        editParent.setOnClickListener(this);
        view.findViewById(R.id.iconParent).setOnClickListener(this);

        // 设置子控件属性
        text1.setText(mText);
        text1.setTextSize(mTextSize);
        text1.setTextColor(mTextColor);

        edit.setHint(mEditHint);
        edit.setHintTextColor(mEditHintColor);
        edit.setTextSize(mEditTextSize);
        edit.setTextColor(mEditTextColor);
        edit.setBackgroundResource(mEditBackground);
        edit.setOnClickListener(this);

        icon.setImageResource(iconResId);
        icon.setVisibility(View.VISIBLE);
    }

    protected int getLayoutId() {
        return R.layout.focus_layout4_dropdown;
    }

    protected TypedArray getTypedArray(Context context, AttributeSet attrs) {
        return context.obtainStyledAttributes(attrs, R.styleable.FocusLayout, 0, 0);
    }

    /**
     * Marking text1 as selected lets its ColorStateList switch to its selected colour along with
     * the background.
     */
    private void changeHighLightState(boolean hasFocus) {
        if (hasFocus) {
            setBackgroundResource(R.drawable.focuslayout_bg_select);
            text1.setSelected(true);
        } else {
            setBackgroundResource(R.drawable.focuslayout_bg_normal);
            text1.setSelected(false);
        }
    }

    /**
     * Which view was clicked does not matter. The highlight set here is cleared by the popup's
     * dismiss listener in initDropDownView.
     */
    @Override public void onClick(View v) {
        initDropDownView();
        pop.show(this);
        icon.requestFocus();
        changeHighLightState(true);
    }

    /**
     * The popup is created once, with its width taken from getMeasuredWidth on the first click.
     * Later width changes do not resize it, but the items are set again on every open.
     */
    private void initDropDownView() {
        if (pop == null) {
            pop = new ListPopupWindow(getContext(), getMeasuredWidth());
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    changeHighLightState(false);
                }
            });
        }
        // With no data set, the popup is shown with whatever items it already holds.
        if (dropDownData != null) {
            for (ListPopItem listPopItem : dropDownData) {
                listPopItem.setCallback(popItemCallback);
            }
            pop.setDatas(dropDownData);
        }
    }

    /**
     * Stays null until an item is picked, and goes back to null when the item with id -1 is
     * chosen.
     */
    protected ListPopItem selectedItem = null;

    public ListPopItem getSelection() {
        return selectedItem;
    }

    public void setText(String text) {
        text1.setText(text);
    }

    /**
     * Created on the first click and reused after that.
     */
    ListPopupWindow pop;
    private List<ListPopItem> dropDownData;

    /**
     * Only stores the list; callbacks are attached and the list goes to the popup on the next
     * click.
     */
    public void setDropdownDatas(List<ListPopItem> datas) {
        this.dropDownData = datas;
    }

    public interface OnSelectedEventListener {
        public void onSelected(ListPopItem selection);
    }

    /**
     * msg.obj must be a ListPopItem. For example, picking an item with id -1 clears the value and
     * the listener gets null, while picking an item with id 3 titled "A" shows "A" and passes that
     * item. Returning true marks the message as handled.
     */
    private Handler.Callback popItemCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            selectedItem = ((ListPopItem) msg.obj);
            if (selectedItem.getId() == -1) {
                edit.setText("");
                selectedItem = null;
            } else {
                edit.setText(selectedItem.getTitle());
            }
            onSelectEventListener.onSelected(selectedItem);
            return true;
        }
    };

}
