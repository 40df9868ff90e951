package dalralor.sysazo.seller.widget.pickerview;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.pickerview.view.BasePickerView;
import dalralor.sysazo.seller.widget.pickerview.view.WheelTime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.text.ParseException;
import java.util.Date;

/**
 * Picks a date and/or time on the wheels the type shows; "确定" reports it and closes, "取消" only
 * closes. The wheels open on the time last set (now when none), within the ranges set.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    private final View btnSubmit;
    private final WheelTime wheelTime;
    private Date time;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        wheelTime = new WheelTime(findViewById(R.id.timepicker), type);
    }

    /**
     * Null means now.
     */
    public void setTime(Date date) {
        time = date;
        wheelTime.setPicker(date);
    }

    public void setRangeDate(Date startDate, Date endDate) {
        wheelTime.setStartDate(startDate);
        wheelTime.setEndDate(endDate);
    }

    public void setRangeHour(int startHour, int endHour) {
        wheelTime.setStartHour(startHour);
        wheelTime.setEndHour(endHour);
    }

    public void setRangeMinute(int startMinute, int endMinute) {
        wheelTime.setStartMinute(startMinute);
        wheelTime.setEndMinute(endMinute);
    }

    /**
     * The wheels are rebuilt on each show, so ranges set since the last one apply.
     */
    @Override
    public void show() {
        wheelTime.setPicker(time);
        super.show();
    }

    public void show(Date date) {
        time = date;
        show();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit && timeSelectListener != null) {
            try {
                timeSelectListener.onTimeSelect(WheelTime.dateFormat.parse(wheelTime.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
