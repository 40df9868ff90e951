/*
 * Drives a date-and-time picker built from five WheelView wheels (year, month, day, hour, minute)
 * found by id inside a given view, and keeps each wheel's numeric range inside a configurable
 * start and end moment. The Type chosen at construction hides the wheels it does not use and picks
 * the text size. Ranges are set with setStartDate/setEndDate or the single-field setters, and then
 * setPicker builds the adapters and selects a time; the setters alone never rebuild a wheel, so
 * setPicker must follow them. When a wheel's item is selected, its listener rebuilds every lower
 * wheel from the current selection, resets each to its first item and notifies an optional
 * OnTimeSelectChangeListener. getTime and getFormatTime turn wheel positions back into values by
 * adding each wheel's minimum.
 */
package dalralor.sysazo.seller.widget.pickerview.view;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.pickerview.TimePickerView;
import dalralor.sysazo.seller.widget.pickerview.adapter.NumericWheelAdapter;
import dalralor.sysazo.seller.widget.pickerview.lib.WheelView;
import dalralor.sysazo.seller.widget.pickerview.listener.OnItemSelectedListener;

import android.content.Context;
import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each wheel shows a run of numbers from a minimum to a maximum, and a wheel's value is its item
 * index plus that minimum, so every reader recomputes the minimum from the wheels above it.
 */
public class WheelTime {
    /**
     * Defaults for the year range when no start or end date is set; setPicker builds the year
     * adapter from startYear to endYear, so by default it runs from 1970 to 2050.
     */
    public static final int DEFULT_END_YEAR = 2050;
    public static final int DEFULT_START_YEAR = 1970;
    /**
     * Static pattern for a zero-padded 24-hour timestamp such as 1975-06-05 09:07; getTime and
     * getFormatTime build their strings by hand without padding instead.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    // 显示/隐藏每项label。如：显示“年”、“月”等字符。默认显示。
    private boolean mShowLabel = true;

    /**
     * Root view that holds the wheels; initData takes its Context to load the label strings, so
     * initView must store it first.
     */
    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;

    //各view对应的起始时间，默认1970,2050年。
    private int startYear = DEFULT_START_YEAR, endYear = DEFULT_END_YEAR;
    /**
     * These bounds narrow a wheel only when the selection sits at the start or end of the higher
     * fields the type compares; elsewhere, in the types with a year wheel, months run 1 to 12,
     * hours 0 to 23, minutes 0 to 59 and days to the month length.
     */
    private int startMonth = 1, endMonth = 12;
    private int startDay = 1, endDay = 31;
    private int startHour = 0, endHour = 23;
    private int startMinute = 0, endMinute = 59;

    //各view对应的每项标签，如：年、月等。配合@mShowLabel参数使用。
    private String yearLabel = "", monthLabel = "", dayLabel = "",
            hoursLabel = "", minsLabel = "";

    /**
     * Months with 31 and 30 days, held as strings; getMaxDay looks up String.valueOf(month) in
     * them and treats a month found in neither as February.
     */
    private List<String> list_big = new ArrayList<>();
    private List<String> list_little = new ArrayList<>();

    /**
     * Decides which wheels are visible, the text size, and which range fields each min/max helper
     * compares.
     */
    private TimePickerView.Type type;

    public WheelTime(View view) {
        this(view, TimePickerView.Type.ALL);
    }

    /**
     * The call order matters: type must be set before initView because getTextSize reads it,
     * initData needs the stored view's Context, showLabel needs the loaded labels, and
     * initListener needs the wheels. No adapters are set here, so setPicker must run before any
     * time is read.
     */
    public WheelTime(View view, TimePickerView.Type type) {
        super();
        this.type = type;
        initView(view);
        initData();
        showLabel();
        initListener();
    }

    private void initData() {
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        // Arrays.asList gives fixed-size lists backed by the arrays; the class only reads them
        // afterwards.
        list_big = Arrays.asList(months_big);
        list_little = Arrays.asList(months_little);

        Context context = view.getContext();
        // Overwrites the empty label defaults with string resources, which showLabel then pushes
        // to the wheels.
        yearLabel = context.getString(R.string.pickerview_year);
        monthLabel = context.getString(R.string.pickerview_month);
        dayLabel = context.getString(R.string.pickerview_day);
        hoursLabel = context.getString(R.string.pickerview_hours);
        minsLabel = context.getString(R.string.pickerview_minutes);
    }

    private void initView(View view) {
        this.view = view;
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
        int textSize = getTextSize();
        wv_day.setTextSize(textSize);
        wv_month.setTextSize(textSize);
        wv_year.setTextSize(textSize);
        wv_hours.setTextSize(textSize);
        wv_mins.setTextSize(textSize);
    }

    /**
     * Besides returning the size, this hides the wheels the type does not show, so it must run
     * after the wheels are found. Base 6 times 3 gives 18 for the layouts with four or five wheels
     * (ALL, MONTH_DAY_HOUR_MIN); times 4 gives 24 for the three layouts with two or three wheels.
     */
    private int getTextSize() {
        int textSize = 6;
        switch (type) {
            case ALL:
                textSize = textSize * 3;
                break;
            case YEAR_MONTH_DAY:
                textSize = textSize * 4;
                wv_hours.setVisibility(View.GONE);
                wv_mins.setVisibility(View.GONE);
                break;
            case HOURS_MINS:
                textSize = textSize * 4;
                wv_year.setVisibility(View.GONE);
                wv_month.setVisibility(View.GONE);
                wv_day.setVisibility(View.GONE);
                break;
            case MONTH_DAY_HOUR_MIN:
                textSize = textSize * 3;
                wv_year.setVisibility(View.GONE);
                break;
            // Last case in the switch, so falling off its end needs no break.
            case YEAR_MONTH:
                textSize = textSize * 4;
                wv_day.setVisibility(View.GONE);
                wv_hours.setVisibility(View.GONE);
                wv_mins.setVisibility(View.GONE);
        }
        return textSize;
    }

    /**
     * Each listener rebuilds only the wheels below its own, resetting each to item 0 so an old
     * index cannot point past a shorter new range, and then fires onChange; the minute wheel has
     * nothing below it and only notifies.
     */
    private void initListener() {
        wv_year.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // onChange fires after the lower wheels are rebuilt, so a listener that reads the
                // time sees the new month, day, hour and minute items.
                // The year wheel's index is offset from startYear, so index 0 is startYear. For
                // example, with startYear 1970 and index 5, the year is 1975.
                int year = startYear + index;
                // The value returned is the new month wheel's minimum, and because the month wheel
                // is reset to item 0 it is also the selected month passed down; day_num and h
                // below follow the same pattern. For example, under Type ALL with a start of
                // 1975-06, choosing 1975 makes months run from 6 with June selected.
                int month_num = monthRangeOfSettings(year);
                wv_month.setCurrentItem(0);

                int day_num = dayRangeOfSettings(year, month_num);
                wv_day.setCurrentItem(0);

                int h = hourRangeOfSettings(year, month_num, day_num);
                wv_hours.setCurrentItem(0);

                minuteRangeOfSettings(year, month_num, day_num, h);
                wv_mins.setCurrentItem(0);
                if (onTimeSelectChangeListener != null) {
                    onTimeSelectChangeListener.onChange();
                }
            }
        });
        wv_month.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The month is read back through getCurrMonth, which adds the minimum month for
                // the selected year to the month wheel's index.
                int year = getCurrYear();
                int month = getCurrMonth();
                int day_num = dayRangeOfSettings(year, month);
                wv_day.setCurrentItem(0);

                int h = hourRangeOfSettings(year, month, day_num);
                wv_hours.setCurrentItem(0);

                minuteRangeOfSettings(year, month, day_num, h);
                wv_mins.setCurrentItem(0);
                if (onTimeSelectChangeListener != null) {
                    onTimeSelectChangeListener.onChange();
                }
            }
        });
        wv_day.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Year and month are read from their wheels; only hours and minutes depend on the
                // chosen day, so only they are rebuilt.
                int year_num = getCurrYear();
                int month_num = getCurrMonth();
                int day_num = getCurrDay();
                int h = hourRangeOfSettings(year_num, month_num, day_num);
                wv_hours.setCurrentItem(0);

                minuteRangeOfSettings(year_num, month_num, day_num, h);
                wv_mins.setCurrentItem(0);
                if (onTimeSelectChangeListener != null) {
                    onTimeSelectChangeListener.onChange();
                }
            }
        });
        wv_hours.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int year_num = getCurrYear();
                int month_num = getCurrMonth();
                int day_num = getCurrDay();
                int h = getCurrHours();
                // Only the minute range depends on the hour, so it is the one wheel rebuilt here.
                minuteRangeOfSettings(year_num, month_num, day_num, h);
                wv_mins.setCurrentItem(0);
                if (onTimeSelectChangeListener != null) {
                    onTimeSelectChangeListener.onChange();
                }
            }
        });
        wv_mins.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (onTimeSelectChangeListener != null) {
                    onTimeSelectChangeListener.onChange();
                }
            }
        });
    }

    /**
     * Stores the labels even while they are hidden, so a later showLabel displays them; they reach
     * the wheels now only when labels are shown.
     */
    public void setLabel(String yearContent, String monthContent, String dayContent,
                         String hourContent, String minuteContent) {
        this.yearLabel = yearContent;
        this.monthLabel = monthContent;
        this.dayLabel = dayContent;
        this.hoursLabel = hourContent;
        this.minsLabel = minuteContent;
        if (mShowLabel) {
            showLabel();
        }
    }

    /**
     * Sets the flag that setLabel checks before pushing new labels to the wheels.
     */
    public void showLabel() {
        mShowLabel = true;
        wv_year.setLabel(yearLabel);//添加文字
        wv_month.setLabel(monthLabel);
        wv_day.setLabel(dayLabel);
        wv_hours.setLabel(hoursLabel);
        wv_mins.setLabel(minsLabel);
    }

    /**
     * Blanks the wheels but keeps the stored labels, so showLabel can restore them.
     */
    public void hideLabel() {
        mShowLabel = false;
        wv_year.setLabel("");
        wv_month.setLabel("");
        wv_day.setLabel("");
        wv_hours.setLabel("");
        wv_mins.setLabel("");
    }


    /**
     * A null date leaves the Calendar at the current time, so the picker opens on now; Calendar
     * months are 0-based, hence the + 1.
     */
    public void setPicker(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTimeInMillis(date.getTime());
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        setPicker(year, month, day, h, m);
    }

    /**
     * Selects hour 0, minute 0 of the given day, subject to the same clamping as the full
     * overload.
     */
    public void setPicker(int year, int month, int day){
        setPicker(year, month, day, 0, 0);
    }

    /**
     * Builds every adapter top-down and selects the given time, clamped into the start/end range.
     * The order matters: getMinHour and getMinMinute read the year, month and day wheels, so those
     * must already be set when the hour and minute adapters are built.
     */
    public void setPicker(int year, int month, int day, int h, int m) {

        int currentYear = year;
        // A year outside the range snaps to the nearer end; for example, 1960 with the default
        // start becomes 1970, which is item 0.
        if (currentYear < startYear){
            currentYear = startYear;
        }else if(currentYear > endYear){
            currentYear = endYear;
        }

        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wv_year.setCurrentItem(currentYear - startYear);
        // 月
        int currentMonth = month;
        // Months are clamped only in the first or last year; for example, with a start of 1975-06,
        // setPicker(1975, 3, ...) selects June, the month wheel's first item.
        if (currentYear == startYear && currentMonth < startMonth) {
            currentMonth = startMonth;
        } else if (currentYear == endYear && currentMonth > endMonth) {
            currentMonth = endMonth;
        }
        // monthRangeOfSettings also installs the month adapter for that year, so the index is
        // measured from its minimum.
        int monthStart = monthRangeOfSettings(currentYear);
        wv_month.setCurrentItem(currentMonth - monthStart);
        // 日
        int currentDay = day;
        if (currentYear == startYear && currentMonth == startMonth && currentDay < startDay) {
            currentDay = startDay;
        } else if (currentYear == endYear && currentMonth == endMonth && currentDay > endDay) {
            currentDay = endDay;
        }
        int currentDayStart = dayRangeOfSettings(currentYear, currentMonth);
        // For example, day 31 in April against a 1-to-30 day wheel gives position 30, past the
        // last item, so the first day is selected instead.
        int dayPosition = currentDay - currentDayStart;
        if(dayPosition < 0 || dayPosition >= wv_day.getItemsCount()){
            dayPosition = 0;
        }
        wv_day.setCurrentItem(dayPosition);


        //小时
        wv_hours.setAdapter(new NumericWheelAdapter(getMinHour(),getMaxHour()));
        // h minus the wheel's minimum is clamped into the item range; for example, a minimum hour
        // of 9 and h of 7 give -2, so item 0 (hour 9) is chosen, and an h above the maximum picks
        // the last item.
        wv_hours.setCurrentItem(Math.max(0, Math.min(h - getMinHour(), wv_hours.getItemsCount() - 1)));
        //分钟
        wv_mins.setAdapter(new NumericWheelAdapter(getMinMinute(),getMaxMinute()));
        // Minutes are clamped the same way, against the range for the hour just selected.
        wv_mins.setCurrentItem(Math.max(0, Math.min(m - getMinMinute(), wv_mins.getItemsCount() - 1)));
    }


    /**
     * The year wheel always starts at startYear, so no other wheel affects this value.
     */
    private int getCurrYear(){
        return wv_year.getCurrentItem() + getMinYear();
    }

    private int getMinYear(){
        return startYear;
    }

    /**
     * Depends on the year wheel, because the minimum month changes when the start year is
     * selected.
     */
    private int getCurrMonth(){
        return wv_month.getCurrentItem() + getMinMonth();
    }

    private int getMinMonth(){
        return getMinMonth(getCurrYear());
    }

    /**
     * Returns startMonth when the year is at or before startYear in the types with a year wheel,
     * always for MONTH_DAY_HOUR_MIN, which has no year wheel to compare, and 1 for any other type.
     */
    private int getMinMonth(int currentYear){
        boolean isThisTime;
        switch (type){
            case ALL:
            case YEAR_MONTH_DAY:
            case YEAR_MONTH:
                isThisTime = currentYear <= startYear;
                break;
            case MONTH_DAY_HOUR_MIN:
                isThisTime = true;
                break;
            default:
                isThisTime = false;
                break;
        }
        return isThisTime ? startMonth : 1;
    }


    private int getMaxMonth(){
        return getMaxMonth(getCurrYear());
    }

    /**
     * Mirror of getMinMonth: endMonth once the year reaches endYear, always endMonth for
     * MONTH_DAY_HOUR_MIN, otherwise 12.
     */
    private int getMaxMonth(int currentYear){
        boolean isThisTime;
        switch (type){
            case ALL:
            case YEAR_MONTH_DAY:
            case YEAR_MONTH:
                isThisTime = currentYear >= endYear;
                break;
            case MONTH_DAY_HOUR_MIN:
                isThisTime = true;
                break;
            default:
                isThisTime = false;
                break;
        }
        return isThisTime ? endMonth : 12;
    }


    /**
     * Chains through getCurrMonth and getCurrYear, since the minimum day depends on both.
     */
    private int getCurrDay(){
        return wv_day.getCurrentItem() + getMinDay();
    }

    private int getMinDay(){
        return getMinDay(getCurrYear(), getCurrMonth());
    }

    /**
     * startDay applies only when year and month are both at or before the start (for
     * MONTH_DAY_HOUR_MIN, the month alone); otherwise days start at 1. For example, with a start
     * of 1975-06-15, June 1975 starts at 15 and July 1975 at 1.
     */
    private int getMinDay(int currentYear, int currentMonth){
        boolean isThisTime;
        switch (type){
            case ALL:
                isThisTime = currentYear <= startYear && currentMonth <= startMonth;
                break;
            case YEAR_MONTH_DAY:
                isThisTime = currentYear <= startYear && currentMonth <= startMonth;
                break;
            case MONTH_DAY_HOUR_MIN:
                isThisTime = currentMonth <= startMonth;
                break;
            default:isThisTime = false;
                break;
        }
        return isThisTime ? startDay : 1;
    }

    /**
     * At the end year and month the range stops at endDay, except when start and end fall in the
     * same month with endDay before startDay; there startDay is returned so the range is not
     * inverted. Otherwise it uses the month length, with February from the Gregorian leap rule:
     * 1976 and 2000 give 29, 1900 gives 28.
     */
    private int getMaxDay(int currentYear, int currentMonth) {
        if(currentYear == endYear && currentMonth == endMonth){
            if(endYear == startYear && endMonth == startMonth && endDay < startDay) {
                return startDay;
            } else {
                return endDay;
            }

        } else if (list_big.contains(String.valueOf(currentMonth))) {
            return 31;
        } else if (list_little.contains(String.valueOf(currentMonth))) {
            return 30;
        } else {
            return currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0 ? 29 : 28;
        }
    }

    /**
     * The no-argument form reads the current year, month and day from the wheels.
     */
    private int getMinHour(){
        return getMinHour(getCurrYear(), getCurrMonth(), getCurrDay());
    }

    /**
     * startHour applies when the selection is at or before the start in every field the type
     * compares, and always for HOURS_MINS; using <= also catches values below the start. For
     * example, under ALL with a start of 1975-06-15 10:30, hours run from 10 on the 15th and from
     * 0 on the 16th.
     */
    private int getMinHour(int currentYear, int currentMonth, int currentDay){
        boolean isThisTime;
        switch (type){
            case ALL:
                isThisTime = currentYear <= startYear && currentMonth <= startMonth && currentDay <= startDay;
                break;
            case YEAR_MONTH_DAY:
                isThisTime = currentYear <= startYear && currentMonth <= startMonth;
                break;
            case MONTH_DAY_HOUR_MIN:
                isThisTime = currentMonth <= startMonth && currentDay <= startDay;
                break;
            case HOURS_MINS:
                isThisTime = true;
                break;
            case YEAR_MONTH:
                isThisTime = currentYear <= startYear;
                break;
            default:
                isThisTime = false;
                break;
        }
        return isThisTime ? startHour : 0;
    }

    private int getMaxHour(){
        return getMaxHour(getCurrYear(), getCurrMonth(), getCurrDay());
    }

    /**
     * Mirror of getMinHour with >= against the end fields; the hour wheel ends at endHour only on
     * the end date, and at 23 otherwise.
     */
    private int getMaxHour(int currentYear, int currentMonth, int currentDay){
        boolean isThisTime;
        switch (type){
            case ALL:
                isThisTime = currentYear >= endYear && currentMonth >= endMonth && currentDay >= endDay;
                break;
            case YEAR_MONTH_DAY:
                isThisTime = currentYear >= endYear && currentMonth >= endMonth;
                break;
            case MONTH_DAY_HOUR_MIN:
                isThisTime = currentMonth >= endMonth && currentDay >= endDay;
                break;
            case HOURS_MINS:
                isThisTime = true;
                break;
            case YEAR_MONTH:
                isThisTime = currentYear >= endYear;
                break;
            default:
                isThisTime = false;
                break;
        }
        return isThisTime ? endHour : 23;
    }

    private int getMinMinute(){
        return getMinMinute(getCurrYear(), getCurrMonth(), getCurrDay(), getCurrHours());
    }

    /**
     * Same rule one level down: under ALL, minutes start at startMinute only on the start date and
     * hour, so a start of 10:30 gives 30 to 59 at hour 10 and 0 to 59 at hour 11 away from the
     * end. YEAR_MONTH_DAY compares year and month, and YEAR_MONTH compares the year only.
     */
    private int getMinMinute(int currentYear, int currentMonth, int currentDay, int currentHour){
        boolean isThisTime;
        switch (type){
            case ALL:
                isThisTime = currentYear <= startYear && currentMonth <= startMonth
                        && currentDay <= startDay && currentHour <= startHour;
                break;
            case YEAR_MONTH_DAY:
                isThisTime = currentYear <= startYear && currentMonth <= startMonth;
                break;
            case HOURS_MINS:
                isThisTime = currentHour <= startHour;
                break;
            case MONTH_DAY_HOUR_MIN:
                isThisTime = currentMonth <= startMonth && currentDay <= startDay
                        && currentHour <= startHour;
                break;
            case YEAR_MONTH:
                isThisTime = currentYear <= startYear;
                break;
            default:
                isThisTime = false;
                break;
        }
        return isThisTime ? startMinute : 0;
    }

    private int getMaxMinute(){
        return getMaxMinute(getCurrYear(), getCurrMonth(), getCurrDay(), getCurrHours());
    }

    /**
     * Mirror of getMinMinute with >= against the end fields, returning endMinute or 59.
     */
    private int getMaxMinute(int currentYear, int currentMonth, int currentDay, int currentHour){
        boolean isThisTime;
        switch (type){
            case ALL:
                isThisTime = currentYear >= endYear && currentMonth >= endMonth
                        && currentDay >= endDay && currentHour >= endHour;
                break;
            case YEAR_MONTH_DAY:
                isThisTime = currentYear >= endYear && currentMonth >= endMonth;
                break;
            case HOURS_MINS:
                isThisTime = currentHour >= endHour;
                break;
            case MONTH_DAY_HOUR_MIN:
                isThisTime = currentMonth >= endMonth && currentDay >= endDay
                        && currentHour >= endHour;
                break;
            case YEAR_MONTH:
                isThisTime = currentYear >= endYear;
                break;
            default:
                isThisTime = false;
                break;
        }
        return isThisTime ? endMinute : 59;
    }



    /**
     * Adds getMinHour, which reads the year, month and day wheels, so those must still hold the
     * values the hour wheel was built from.
     */
    private int getCurrHours(){
        return wv_hours.getCurrentItem() +  getMinHour();
    }

    /**
     * Adds getMinMinute, which depends on all four higher wheels, including the current hour.
     */
    private int getCurrMins(){
        return wv_mins.getCurrentItem() +  getMinMinute();
    }

    /**
     * Installs a new month adapter for the given year and returns its minimum, which callers use
     * as an index offset and, after resetting to item 0, as the selected month.
     */
    private int monthRangeOfSettings(int currentYear) {
        int minMonth = getMinMonth(currentYear);
        wv_month.setAdapter(new NumericWheelAdapter(minMonth, getMaxMonth(currentYear)));
        return minMonth;
    }

    /**
     * Same as monthRangeOfSettings one level down; the maximum comes from getMaxDay, so month
     * length and leap years apply.
     */
    private int dayRangeOfSettings(int currentYear, int currentMonth) {
        int minDay = getMinDay(currentYear, currentMonth);
        wv_day.setAdapter(new NumericWheelAdapter(minDay, getMaxDay(currentYear, currentMonth)));
        return minDay;
    }

    /**
     * Builds the hour adapter for the given date and returns its minimum hour.
     */
    private int hourRangeOfSettings(int currentYear, int currentMonth, int currentDay) {
        int minHour = getMinHour(currentYear, currentMonth, currentDay);
        wv_hours.setAdapter(new NumericWheelAdapter(minHour, getMaxHour(currentYear, currentMonth, currentDay)));
        return minHour;
    }

    /**
     * Builds the minute adapter for the given date and hour and returns its minimum minute.
     */
    private int minuteRangeOfSettings(int currentYear, int currentMonth, int currentDay, int currentHour) {
        int minMinute = getMinMinute(currentYear, currentMonth, currentDay, currentHour);
        wv_mins.setAdapter(new NumericWheelAdapter(minMinute, getMaxMinute(currentYear, currentMonth, currentDay, currentHour)));
        return minMinute;
    }

    /**
     * Applies the same wrap-around setting to all five wheels, hidden ones included.
     */
    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    /**
     * Reports all five fields in y-M-d H:m form without zero padding, such as 1975-6-5 9:7,
     * whatever the type; hidden wheels still contribute their values.
     */
    public String getTime() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCurrYear())
                .append("-")
                .append(getCurrMonth())
                .append("-")
                .append(getCurrDay())
                .append(" ")
                .append(getCurrHours())
                .append(":")
                .append(getCurrMins());
        return sb.toString();
    }

    /**
     * Reports only the fields the type shows, with no zero padding; for example, HOURS_MINS at
     * 9:07 gives 9:7.
     */
    public String getFormatTime() {
        StringBuffer sb = new StringBuffer();
        switch (type) {
            case ALL:
                sb.append(getCurrYear())
                        .append("-")
                        .append(getCurrMonth())
                        .append("-")
                        .append(getCurrDay())
                        .append(" ")
                        .append(getCurrHours())
                        .append(":")
                        .append(getCurrMins());
                break;
            case YEAR_MONTH_DAY:
                sb.append(getCurrYear())
                        .append("-")
                        .append(getCurrMonth())
                        .append("-")
                        .append(getCurrDay());
                break;
            case HOURS_MINS:
                sb.append(getCurrHours())
                        .append(":")
                        .append(getCurrMins());
                break;
            case MONTH_DAY_HOUR_MIN:
                sb.append(getCurrMonth())
                        .append("-")
                        .append(getCurrDay())
                        .append(" ")
                        .append(getCurrHours())
                        .append(":")
                        .append(getCurrMins());
                break;
            case YEAR_MONTH:
                sb.append(getCurrYear())
                        .append("-")
                        .append(getCurrMonth())
                        .append("-");
                break;
        }
        return sb.toString();
    }

    public View getView() {
        return view;
    }

    public int getStartYear() {
        return startYear;
    }

    /**
     * The range setters only store the bound; the wheels change when setPicker or a wheel listener
     * next rebuilds them.
     */
    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public int getEndYear() {
        return endYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    /**
     * Day bounds are set only through setEndDate and setStartDate.
     */
    private void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    private void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    /**
     * Splits the date into the five end bounds using the default Calendar; a null date leaves the
     * bounds unchanged. Call it before setPicker so the ranges take effect.
     */
    public void setEndDate(Date date) {
        if(date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            setEndYear(year);
            setEndMonth(month);
            setEndDay(day);
            setEndHour(h);
            setEndMinute(m);
        }
    }

    /**
     * Same split for the start bounds; a null date leaves them unchanged.
     */
    public void setStartDate(Date date) {
        if(date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            setStartYear(year);
            setStartMonth(month);
            setStartDay(day);
            setStartHour(h);
            setStartMinute(m);
        }
    }

    /**
     * Callback fired from every wheel's item-selected handler and, for all but the minute wheel,
     * after the lower wheels are rebuilt.
     */
    public interface OnTimeSelectChangeListener{
        void onChange();
    }
    /**
     * Null until set; each wheel listener checks it before calling onChange.
     */
    private OnTimeSelectChangeListener onTimeSelectChangeListener;

    public void setOnTimeSelectChangeListener(OnTimeSelectChangeListener onTimeSelectChangeListener) {
        this.onTimeSelectChangeListener = onTimeSelectChangeListener;
    }
}
