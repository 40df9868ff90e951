/*
 * Shows two sets of date and time wheels and, on confirm, parses each wheel's text with the shared
 * WheelTime format into a begin Date and an end Date for the listener. If the end is before the
 * begin, a toast appears and the picker stays open. Every other path closes it.
 */
package dalralor.sysazo.seller.widget.pickerview;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.pickerview.view.BasePickerView;
import dalralor.sysazo.seller.widget.pickerview.view.WheelTime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.text.ParseException;
import java.util.Date;

/**
 * Picks a begin and an end on two sets of wheels; "确定" reports both and closes unless the end is
 * before the begin, "取消" only closes. Both open on today.
 */
public class DateRangePickerView extends BasePickerView implements View.OnClickListener {

    private final View btnSubmit;
    private final WheelTime beginTime;
    private final WheelTime endTime;
    private OnTimeRangeSelectedListener onTimeRangeSelectedListener;

    public DateRangePickerView(Context context, TimePickerView.Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_date_range, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        beginTime = new WheelTime(findViewById(R.id.timepicker_begin), type);
        endTime = new WheelTime(findViewById(R.id.timepicker_end), type);
        beginTime.setPicker(null);
        endTime.setPicker(null);
    }

    public void setOnTimeRangeSelectedListener(OnTimeRangeSelectedListener onTimeRangeSelectedListener) {
        this.onTimeRangeSelectedListener = onTimeRangeSelectedListener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit && onTimeRangeSelectedListener != null) {
            try {
                Date begin = WheelTime.dateFormat.parse(beginTime.getTime());
                Date end = WheelTime.dateFormat.parse(endTime.getTime());
                // Only an end strictly before the begin is refused. Equal values pass, so a range
                // of a single moment is accepted.
                if (end.before(begin)) {
                    ToastUtils.toast("请选择正确的日期");
                    return;
                }
                onTimeRangeSelectedListener.onTimeRangeSelected(begin, end);
            } catch (ParseException e) {
                // Text the format cannot parse is only logged. Nothing is reported, and the picker
                // still closes below.
                e.printStackTrace();
            }
        }
        // Reached on cancel, on confirm with no listener, after a report, and after a parse
        // failure.
        dismiss();
    }

    public interface OnTimeRangeSelectedListener {
        void onTimeRangeSelected(Date beginDate, Date endDate);
    }
}
