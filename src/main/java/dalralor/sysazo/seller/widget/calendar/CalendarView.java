/*
 * A calendar built entirely in code: a month header, a week-day row, a six-by-seven grid of day
 * cells and a hidden button row. month holds the first day of the month on screen. refresh redraws
 * the title and every cell from month and selectDate, and is called after every change to either.
 * Each day cell carries its date string as its tag, which the click handler reads.
 */
package dalralor.sysazo.seller.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month calendar: a title with previous/next month, the week days and six weeks of day cells.
 * A tapped day is selected and reported as "yyyy-MM-dd"; days before today can be tapped only
 * when history selection is on. With a button listener set, a reset and a confirm button show
 * below the days.
 */
public class CalendarView extends LinearLayout {

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_DISABLED = Color.parseColor("#cccccc");
    private static final int COLOR_SELECTED = Color.parseColor("#1e88e5");
    /**
     * The week starts on Sunday, which matches the column offset worked out in refresh.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Dates are stored and compared as strings in this format. Because the fields are zero-padded
     * to a fixed width, text order equals date order; for example, month 09 sorts before month 10.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Calendar month = Calendar.getInstance();
    /**
     * Six rows of seven always fit a month: at most six leading blanks plus 31 days make 37 cells.
     */
    private final TextView[] cells = new TextView[42];
    private TextView title;
    private LinearLayout buttons;
    private String selectDate;
    private boolean selectHis = true;
    private OnCalendarClickListener onCalendarClickListener;
    private OnButtonClickListener onButtonClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // month is kept on day 1 so that DAY_OF_WEEK in refresh gives the weekday the month starts
        // on. It also means adding a month never spills over, as it could from a 31st into a
        // 30-day month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        init();
        refresh();
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(COLOR_TEXT);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText(text);
        return tv;
    }

    private void init() {
        LinearLayout head = new LinearLayout(getContext());
        TextView prev = cell("<");
        TextView next = cell(">");
        title = cell("");
        head.addView(prev, new LayoutParams(dp(48), dp(44)));
        head.addView(title, new LayoutParams(0, dp(44), 1));
        head.addView(next, new LayoutParams(dp(48), dp(44)));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month changes but selectDate is kept, so the selection shows again on
                // returning to its month.
                month.add(Calendar.MONTH, -1);
                refresh();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                refresh();
            }
        });
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout week = new LinearLayout(getContext());
        for (String w : WEEK) {
            week.addView(cell(w), new LayoutParams(0, dp(32), 1));
        }
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int c = 0; c < 7; c++) {
                final TextView tv = cell("");
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank cells have a null tag, which onDayClick ignores.
                        onDayClick((String) v.getTag());
                    }
                });
                cells[r * 7 + c] = tv;
                row.addView(tv, new LayoutParams(0, dp(40), 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        buttons = new LinearLayout(getContext());
        TextView reset = cell("重置");
        TextView confirm = cell("确定");
        confirm.setTextColor(COLOR_SELECTED);
        buttons.addView(reset, new LayoutParams(0, dp(44), 1));
        buttons.addView(confirm, new LayoutParams(0, dp(44), 1));
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) onButtonClickListener.onReset();
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) onButtonClickListener.onConfirm();
            }
        });
        buttons.setVisibility(GONE);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void onDayClick(String date) {
        // While history selection is off, a day before today is refused without any callback.
        if (date == null || (!selectHis && isBeforeToday(date))) {
            return;
        }
        selectDate = date;
        refresh();
        if (onCalendarClickListener != null) {
            onCalendarClickListener.onClick(date);
        }
    }

    private boolean isBeforeToday(String date) {
        // Today is formatted anew on each call and compared as text, which works because both
        // strings share the fixed-width format.
        return date.compareTo(format.format(new Date())) < 0;
    }

    private void refresh() {
        title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        // A clone is stepped through the days so that month itself stays on day 1.
        Calendar day = (Calendar) month.clone();
        // The number of leading blanks is the weekday of the 1st counted from Sunday. A month
        // starting on Wednesday gives 4 - 1 = 3, so cells 0-2 stay blank and the 1st lands in cell
        // 3.
        int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView tv = cells[i];
            // Cell i shows day i - offset + 1. With offset 3 and 30 days, cells 3-32 hold days
            // 1-30, and cells 0-2 and 33-41 are cleared.
            int d = i - offset + 1;
            if (d < 1 || d > days) {
                tv.setText("");
                tv.setTag(null);
                tv.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, d);
            String date = format.format(day.getTime());
            tv.setText(String.valueOf(d));
            tv.setTag(date);
            boolean selected = date.equals(selectDate);
            tv.setBackgroundColor(selected ? COLOR_SELECTED : Color.TRANSPARENT);
            // Selection wins over the disabled grey, so a past date set through setSelectDate
            // still shows as selected when history selection is off.
            tv.setTextColor(selected ? Color.WHITE : (!selectHis && isBeforeToday(date) ? COLOR_DISABLED : COLOR_TEXT));
        }
    }

    /**
     * Selects a "yyyy-MM-dd" date and shows its month, without telling the listener. A date that
     * does not parse is ignored.
     */
    public void setSelectDate(String date) {
        try {
            Date d = format.parse(date);
            // Formatting the parsed date again stores it in the zero-padded form that refresh
            // compares against, even if the input left out a leading zero.
            selectDate = format.format(d);
            month.setTime(d);
            month.set(Calendar.DAY_OF_MONTH, 1);
            refresh();
        } catch (ParseException e) {
            // The parse comes first, so on failure the selection and the month stay as they were.
            e.printStackTrace();
        }
    }

    /**
     * Whether days before today can be selected; on by default.
     */
    public void setSelectHis(boolean selectHis) {
        this.selectHis = selectHis;
        // Redraws so that past days turn grey or back at once. An existing selection is kept even
        // if it falls before today.
        refresh();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
        // The button row shows only while a listener is set; passing null hides it again.
        buttons.setVisibility(onButtonClickListener == null ? GONE : VISIBLE);
    }

    public interface OnCalendarClickListener {
        void onClick(String date);
    }

    public interface OnButtonClickListener {
        void onReset();

        void onConfirm();
    }
}
