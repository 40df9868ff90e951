/*
 * Postponement dialog in which the user either picks a new date inside an allowed range or chooses
 * the face-to-face option, then submits. The constructor inflates the layout, binds a
 * year-month-day WheelTime to the picker area, and shows the tips. It then applies the range,
 * wires the buttons and radio group, and seeds the wheel with the current time. The radio listener
 * keeps postponeType matched to the checked button and shows or hides the wheel. setRangeDate sets
 * date_state, which decides whether submit reads a date from the wheel, and onClick tells the
 * buttons apart by tag and calls one of the two listener methods before dismissing.
 */
package dalralor.sysazo.seller.widget.pickerview;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.pickerview.view.BasePickerView;
import dalralor.sysazo.seller.widget.pickerview.view.WheelTime;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sysazo.tools.TimeUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 延期
 */
public class PostponePickerView<T> extends BasePickerView implements View.OnClickListener {
    private View btnSubmit, btnCancel;
    private TextView tvTitle;
    private RadioGroup rgPostpone;
    private RadioButton rbScene, rbDate;
    private View llPicker;
    private TextView tvPostponeTips;
    /**
     * Starts as TYPE_DATE and changes only in the radio group listener.
     */
    private int postponeType = TYPE_DATE;
    private String tips;

    public static final int TYPE_SCENE = 1;
    public static final int TYPE_DATE = 0;
    private WheelTime wheelTime;
    private static final String TAG_CANCEL = "cancel";
    private static final String TAG_SUBMIT = "submit";

    /**
     * Steps run in this order because initListener and initData use the views found in initView;
     * date_state is already true from its initializer when initView calls setRangeDate.
     */
    public PostponePickerView(Context context, String tips, String beginTime, String endTime) {
        super(context);
        this.tips = tips;
        initView(beginTime, endTime);
        initListener();
        initData();
    }

    /**
     * With no range both dates are null, so setRangeDate hides the date option and the wheel.
     */
    public PostponePickerView(Context context, String tips) {
        this(context, tips, null, null);
    }

    @Override
    public void onClick(View v) {
        // Tags are set in initData, "cancel" on the cancel button and "submit" on the submit
        // button; any tag other than cancel is handled as submit.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {
            if (onPostponeSelectListenerr != null) {
                // The date stays null unless the type is TYPE_DATE, a valid range was set and the
                // wheel text parses; a parse failure is only printed, so the listener may receive
                // null.
                if (rbDate.isChecked()) {
                    Date date = null;
                    if (postponeType == TYPE_DATE && date_state) {
                        try {
                            date = WheelTime.dateFormat.parse(wheelTime.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    onPostponeSelectListenerr.onPostponeSelect(getPostponeType(), date);
                } else if (rbScene.isChecked() && postponeType == TYPE_SCENE) {
                    onPostponeSelectListenerr.onPostFaceToFace(getPostponeType());
                }

            }
            // Submit always closes the dialog, with or without a listener.
            dismiss();
        }
    }

    private void initView(String beginTime, String endTime) {
        // Inflates into the base class's contentContainer, so the findViewById calls below search
        // that content.
        LayoutInflater.from(getActivity()).inflate(R.layout.pickerview_postpone_picker, contentContainer);
        tvPostponeTips = (TextView) findViewById(R.id.tv_postpone_tips);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnCancel = findViewById(R.id.btnCancel);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rgPostpone = (RadioGroup) findViewById(R.id.rg_postpone);
        rbScene = (RadioButton) findViewById(R.id.rb_scene);
        rbDate = (RadioButton) findViewById(R.id.rb_date);
        llPicker = findViewById(R.id.ll_picker);
        // The wheel is built on llPicker, so hiding llPicker hides the whole date selector.
        wheelTime = new WheelTime(llPicker, TimePickerView.Type.YEAR_MONTH_DAY);
        tvPostponeTips.setText(tips);
        setRangeDate(beginTime, endTime);
    }

    /**
     * Updates both the stored tips and the visible text.
     */
    public void setTips(String tips) {
        this.tips = tips;
        tvPostponeTips.setText(tips);
    }

    private void initListener() {
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Any checked id other than rb_date, including a cleared selection, falls to the default
        // branch and switches to face-to-face mode with the wheel hidden.
        rgPostpone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_date:
                        postponeType = TYPE_DATE;
                        ViewUtils.changeVisibility(llPicker, View.VISIBLE);
                        break;
                    case R.id.rb_scene:
                    default:
                        postponeType = TYPE_SCENE;
                        ViewUtils.changeVisibility(llPicker, View.GONE);
                        break;
                }
            }
        });
    }

    private void initData() {
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel.setTag(TAG_CANCEL);
        // Seeds the wheel with the current time; for a valid range setRangeDate has already done
        // this once.
        setTime(null);
    }

    private int getPostponeType() {
        return postponeType;
    }

    /**
     * A null date means now.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }
        int year, month, day, hours, minute;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;// 系统的月份计数值从0开始
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        wheelTime.setPicker(year, month, day, hours, minute);
    }

    /**
     * String bounds go through TimeUtils.getDate; if either comes back null, the Date overload
     * disables the date option.
     */
    public void setRangeDate(String beginDate, String endDate) {
        setRangeDate(TimeUtils.getDate(beginDate), TimeUtils.getDate(endDate));
    }

    /**
     * A range is valid only when both bounds exist and begin is not after end, so equal bounds
     * form a one-day range. An invalid range makes rbDate INVISIBLE (keeping its space), hides the
     * wheel and leaves rbScene unchanged. A valid range shows all three, sets both bounds on the
     * wheel and then resets it to now.
     */
    public void setRangeDate(Date beginDate, Date endDate) {
        if (beginDate == null || endDate == null || beginDate.getTime() > endDate.getTime()) {
            date_state = false;
            ViewUtils.changeVisibility(rbDate, View.INVISIBLE);
            ViewUtils.changeVisibility(llPicker, View.GONE);
        } else {
            date_state = true;
            ViewUtils.changeVisibility(rbDate, View.VISIBLE);
            ViewUtils.changeVisibility(llPicker, View.VISIBLE);
            ViewUtils.changeVisibility(rbScene, View.VISIBLE);
            setBeginDete(beginDate);
            setEndDate(endDate);
            setTime(null);
        }
    }

    /**
     * True when a valid range was applied; onClick reads a date from the wheel only while it is
     * set.
     */
    private boolean date_state = true;

    private void setBeginDete(Date beginDate) {
        wheelTime.setStartDate(beginDate);
    }

    private void setEndDate(Date endDate) {
        wheelTime.setEndDate(endDate);
    }


    /**
     * Returns this so calls can be chained after construction.
     */
    public PostponePickerView setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
        return this;
    }

    /**
     * Optional; when null, submit just dismisses.
     */
    private OnPostponeSelectListener onPostponeSelectListenerr;

    public void setOnPostponeSelectListenerr(OnPostponeSelectListener onPostponeSelectListenerr) {
        this.onPostponeSelectListenerr = onPostponeSelectListenerr;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * onPostponeSelect runs when the date button is checked and may receive a null date;
     * onPostFaceToFace runs only with TYPE_SCENE.
     */
    public interface OnPostponeSelectListener {
        void onPostponeSelect(int type, Date data);

        void onPostFaceToFace(int type);
    }
}
