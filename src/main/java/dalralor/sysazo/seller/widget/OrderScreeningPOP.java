/*
 * Builds a full-height popup form that filters an order list by order number, keyword, ticket type
 * and a date range, and returns the chosen conditions as a list of Filter objects. The constructor
 * runs init, which sizes and configures the PopupWindow and inflates the layout. setContentView
 * then finds the inputs, attaches listeners and calls initData to prefill them from the filters
 * passed in. Radio changes keep tckType current, and the submit button rebuilds filterList from
 * the inputs, hands it to the OnSubmitListener and dismisses the window.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.filter.Filter;
import dalralor.sysazo.seller.model.filter.order.FilterDateArea;
import dalralor.sysazo.seller.model.filter.order.FilterOrderSn;
import dalralor.sysazo.seller.model.filter.order.FilterTckType;
import dalralor.sysazo.seller.widget.layout.FocusLayout;
import dalralor.sysazo.seller.widget.layout.FocusLayout2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import mirko.android.datetimepicker.date.DatePickerDialog;
import mirko.android.datetimepicker.date.DatePickerDialog.OnDateSetListener;

/**
 * 订单筛选
 *
 */
public class OrderScreeningPOP implements OnClickListener, OnCheckedChangeListener {

    /**订单编号*/
    public static final int FILTER_ORDER_SN = 1254401;

    /**关键字*/
    public static final int FILTER_KEY_WORD = FILTER_ORDER_SN + 1;

    /**票类型*/
    public static final int FILTER_TYPE = FILTER_KEY_WORD + 1;

    /**日期*/
    public static final int FILTER_DATE = FILTER_TYPE + 1;

    /**票id*/
    public static final int FILTER_TCK_ID = FILTER_DATE + 1;

    /**
     * Source of window metrics, the layout inflater, the fragment manager for the date picker and
     * the input method service.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Created once in init and reused by every show and dismiss; it is full width and as tall as
     * the screen minus the status bar.
     */
    private PopupWindow mPopupWindow;
    private TextView mTitleText;
    private ActionbarButton back;
    private FocusLayout focusLayout1;
    private FocusLayout focusLayout2;
    private FocusLayout2 focusLayout3;
    private RadioGroup tckTypeRadioG;

    /**
     * Called from the submit branch of onClick with no null check, so it must be set before submit
     * is pressed.
     */
    private OnSubmitListener submitListener;
    /**
     * Holds the caller's filters for prefilling until the first submit, which replaces the
     * reference with a fresh list rather than changing the caller's list.
     */
    private ArrayList<Filter> filterList;
    /**
     * Ticket-type code: 0 for tckTypeAll (the field default), 1 for tckTypeLast, 2 for
     * tckTypeNormal; 0 means no ticket-type filter is submitted.
     */
    private int tckType;

    // 筛选提交事件
    public interface OnSubmitListener {
        /**
         * Gets an empty list when every input was left blank and "all" ticket types is checked.
         */
        void submit(ArrayList<Filter> filters);
    }

    /**
     * The activity's window must already exist, because init reads its decor view and visible
     * frame.
     */
    public OrderScreeningPOP(Activity activity, ArrayList<Filter> filters, OnSubmitListener submitListener) {
        mActivity = activity;
        this.submitListener = submitListener;
        this.filterList = filters;
        init();
    }

    private void init() {
        Rect frame = new Rect();
        // The top of the visible frame is taken as the status-bar height; for example, a 1920 px
        // screen with a top of 72 gives a popup 1848 px tall.
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);// 窗口的宽
        mPopupWindow.setHeight(screenHeight - statusBarHeight);// 窗口的高
        mPopupWindow.setAnimationStyle(R.style.slide_right_in_anim_style);
        // A background drawable is set so that the popup reacts to touches outside it, which the
        // touch interceptor below depends on.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 窗口以外可触摸
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside taps, so a keyboard opened from the
                // form's fields does not stay on screen.
                hideSoftInputFromWindow();
            }
        });
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE only arrives because preShow enables outside touches; returning
                // true consumes the tap after closing the window.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {//点击外面的消失
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // mPopupWindow must exist before this call, because setContentView ends by attaching the
        // inflated view to it.
        setContentView(mInflater.inflate(R.layout.layout_order_screening, null));
    }

    private void setContentView(View cv) {
        // 获得屏幕高度的三分之一
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int thirdHeight = display.getHeight() / 3;

        back = (ActionbarButton) cv.findViewById(R.id.back);
        back.setIconImg(R.drawable.ic_back);
        mTitleText = (TextView) cv.findViewById(R.id.mTitleText);
        mTitleText.setText("查询条件");

        focusLayout1 = (FocusLayout) cv.findViewById(R.id.focuslayout1);
        // The order-number field accepts only numeric input.
        focusLayout1.setInputType(InputType.TYPE_CLASS_NUMBER);

        focusLayout2 = (FocusLayout) cv.findViewById(R.id.focuslayout2);

        focusLayout3 = (FocusLayout2) cv.findViewById(R.id.focuslayout3);
        focusLayout3.setEditGravity(Gravity.CENTER);

        tckTypeRadioG = (RadioGroup) cv.findViewById(R.id.tckTypeRadioG);

        // Submit, reset and back all go to this class's onClick, which tells them apart by view
        // id.
        cv.findViewById(R.id.submit).setOnClickListener(this);
        cv.findViewById(R.id.reset).setOnClickListener(this);
        back.setOnClickListener(this);
        tckTypeRadioG.setOnCheckedChangeListener(this);

        // Tapping the date field opens a date picker, and the picked date is written into the
        // EditText that was tapped.
        focusLayout3.setOnEditClickListener(new OnClickListener() {

            private String tag;

            @Override
            public void onClick(final View v) {

                // The picker starts on today's date and writes yyyy-MM-dd; the month gets 1 added
                // because it is zero-based, so monthOfYear 2 and day 5 become "03" and "05".
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                        ((EditText) v).setText(new StringBuilder().append(pad(year)).append("-").append(pad(monthOfYear + 1)).append("-")
                                .append(pad(dayOfMonth)));
                    }
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar
                        .getInstance().get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show(mActivity.getFragmentManager(), tag);
            }
        }, true);

        // Prefill runs after every view is found and after the radio listener is attached, so
        // checking a button here also updates tckType.
        initData();
        mPopupWindow.setContentView(cv);
    }

    /**
     * Routes each filter to its input by filterType; a later filter of the same type overwrites an
     * earlier one, and unknown types are ignored.
     */
    private void initData() {
        if (filterList == null || filterList.isEmpty())
            return;
        for (Filter filter : filterList) {
            switch (filter.filterType) {
                case FILTER_ORDER_SN:
                    focusLayout1.setEditText(filter.getRawValue());
                    break;
                case FILTER_KEY_WORD:
                    focusLayout2.setEditText(filter.getRawValue());
                    break;
                case FILTER_TYPE:
                    int index = 0;
                    // Value "1" checks child 1 and "2" checks child 2, and any other value checks
                    // child 0. Every child of the group at those positions must be a RadioButton.
                    if (TextUtils.equals(filter.value, "1"))
                        index = 1;
                    else if (TextUtils.equals(filter.value, "2"))
                        index = 2;
                    ((RadioButton) tckTypeRadioG.getChildAt(index)).setChecked(true);
                    break;
                case FILTER_DATE:
                    // value2 holds the start and end dates; "-1" in a slot leaves that side of the
                    // range empty. A null array leaves the date field unchanged.
                    if (filter.value2 == null)
                        break;
                    focusLayout3.setEditText(TextUtils.equals(filter.value2[0], "-1") ? null : filter.value2[0],
                            TextUtils.equals(filter.value2[1], "-1") ? null : filter.value2[1]);
                    break;
            }
        }
    }

    /**
     * Zero-pads to two digits: 5 gives "05", while 12 and a four-digit year stay as they are.
     */
    private static String pad(int value) {
        if (value >= 10)
            return String.valueOf(value);
        else
            return "0" + String.valueOf(value);
    }

    public void show() {
        hideSoftInputFromWindow();
        preShow();
        // Shown with bottom gravity and no offset; because the window fills the height below the
        // status bar, it covers the screen's content.
        mPopupWindow.showAtLocation(new View(mActivity), Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    private void hideSoftInputFromWindow() {
        try {
            // peekDecorView returns null before the decor exists, and then nothing is hidden; any
            // exception is swallowed, so show and dismiss still go ahead.
            View view = mActivity.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    private void preShow() {
        mPopupWindow.setTouchable(true);
        // Focusable lets the form's EditTexts take the keyboard, and outside touches feed the
        // interceptor; these are set before showAtLocation so that they apply to that showing.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    public void dismiss() {
        // Does nothing when the window is not showing; otherwise the dismiss listener also hides
        // the keyboard.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
            // Reset clears the inputs and checks "all", which sets tckType back to 0 through
            // onCheckedChanged; it neither submits nor changes filterList.
            case R.id.reset:
                focusLayout1.setEditText(null);
                focusLayout2.setEditText(null);
                focusLayout3.setEditText(null, null);
                tckTypeRadioG.check(R.id.tckTypeAll);
                break;
            case R.id.submit:
                String order = focusLayout1.getEditText();
                String key = focusLayout2.getEditText();
                String[] dateRange = focusLayout3.getEditText();

                // A new list on every submit, so a list already handed to the listener is not
                // changed by later submits.
                filterList = new ArrayList<Filter>();

                // Only non-empty inputs become filters; for example, order "123" with tckTypeLast
                // and nothing else gives FilterOrderSn("123") and FilterTckType("1").
                if (!TextUtils.isEmpty(order))
                    filterList.add(new FilterOrderSn(order));
                if (!TextUtils.isEmpty(key))
                    filterList.add(new Filter(FILTER_KEY_WORD, false, key));
                // The code is sent as the string "1" or "2", the same values initData reads back
                // when it prefills.
                if (tckType != 0)
                    filterList.add(new FilterTckType(tckType + ""));
                // A null or zero-length range from the date field adds no date filter.
                if (dateRange != null && dateRange.length > 0)
                    filterList.add(new FilterDateArea(dateRange));

                // The listener receives the list before the window closes.
                submitListener.submit(filterList);
                dismiss();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves tckType unchanged.
        switch (checkedId) {
            case R.id.tckTypeAll:
                tckType = 0;
                break;
            case R.id.tckTypeLast:
                tckType = 1;
                break;
            case R.id.tckTypeNormal:
                tckType = 2;
                break;
        }
    }

    public void setOnSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

}
