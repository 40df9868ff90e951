/*
 * Shows a date-only picker that writes the chosen day into an EditText as yyyy-MM-dd and can also
 * report it through OnDateSetChanged. The constructor records today's year, month and day.
 * onDateChanged uses them to pull a picker back into the range from 100 years before this year up
 * to today. Only type 1 shows a picker; any other type shows nothing.
 */
package dalralor.sysazo.seller.widget.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickerDialog {

    private Context context;
    private String dateTime;
    private OnDateSetChanged onDateSetChanged;

    /**
     * Today's fields, set by the constructor; initMonth is zero-based, as Calendar returns it.
     */
    public int initYear;
    public int initMonth;
    public int initDay;
    public long initDate;

    public DateTimePickerDialog(Context context) {
        this.context = context;

        Calendar calendar = Calendar.getInstance();
        initYear = calendar.get(Calendar.YEAR);
        initMonth = calendar.get(Calendar.MONTH);
        initDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Packs the date as year*10000 + month*100 + day so that comparing numbers orders dates:
        // month index 11 and day 31 add only 1131, which is below the 10000 step of one year.
        initDate = initYear * 10000 + initMonth * 100 + initDay;
    }

    /**
     * 弹出日期时间选择器
     */
    public AlertDialog dateTimePicKDialog(final EditText et, int type, int setYear, int setMonth, int setDay) {
        switch (type) {
            case 1:
                // setMonth is taken as one-based and lowered by one when passed below, because
                // DatePickerDialog expects zero-based months.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        datePicker.setMaxDate(System.currentTimeMillis());
                        // 把选择的日期赋值给Calendar
                        Calendar calen = Calendar.getInstance();
                        calen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        dateTime = sdf.format(calen.getTime());
                        et.setText(dateTime);
                        if (onDateSetChanged != null) {
                            // monthOfYear reaches the listener zero-based, unlike the month in the
                            // text written into the EditText.
                            onDateSetChanged.onTimeChanged(year, monthOfYear, dayOfMonth);
                        }
                    }
                }, setYear, setMonth - 1, setDay);
                datePickerDialog.setCancelable(false);
                // Days after the current moment cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                break;
            default:
                break;
        }
        return null;
    }

    public OnDateSetChanged getOnDateSetChanged() {
        return onDateSetChanged;
    }

    public void setOnDateSetChanged(OnDateSetChanged onDateSetChanged) {
        this.onDateSetChanged = onDateSetChanged;
    }

    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // With no picker there is nothing to correct, so the call from onTimeChanged, which passes
        // null, returns here.
        if (view == null) {
            return;
        }

        int MAX = initYear;// 系统当前时间
        int MIN = initYear - 100;
        long changeDate = year * 10000 + monthOfYear * 100 + dayOfMonth;
        // A packed date later than today snaps back to today; a year before MIN snaps to MIN,
        // keeping today's month and day.
        if (changeDate > initDate) {
            view.updateDate(initYear, initMonth, initDay);
        } else {
            if (year < MIN) {
                view.updateDate(MIN, initMonth, initDay);
            }
        }
    }

    public interface OnDateSetChanged {
        void onTimeChanged(int year, int monthOfYear, int dayOfMonth);
    }
}
