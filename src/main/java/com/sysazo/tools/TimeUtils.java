/*
 * Static helpers that convert between date-time text, millisecond timestamps, Date and Calendar
 * objects with SimpleDateFormat, using the device default time zone except where a zone is passed
 * or set. getDateType sorts a string into one of four layouts by regex, and obtainTimestamp,
 * obtainDateFormat and obtainSimpleDateFormat turn that code into a pattern to parse with. Several
 * comparisons format the current time and parse it back, so both sides carry only the precision of
 * the pattern. collectShow and collectTalkShow turn a seconds timestamp into a relative label,
 * using the time elapsed since local midnight. Most failures are printed and turned into 0, -1,
 * null or a default value instead of being thrown.
 */
package com.sysazo.tools;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TimeFormatException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * <p>Describe:PackageName:com.sysazo.tools<p>
 * <p>Describe: 对日期的操作对象 <p>
 * <p>Describe: 具体提供功能参阅类下的所有方法<p>
 */

public class TimeUtils {


    public static final String DATE_SIMPLE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_ALL_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_DOT_ALL_FORMAT = "yyyy.MM.dd HH:mm:ss";
    /**
     * Same pattern text as DATE_DOT_SIMPLE_FORMAT below; both give dotted dates such as
     * 2015.08.01.
     */
    public static final String DATE_DOT_SIMPLE = "yyyy.MM.dd";
    public static final String DATE_ALL_FORMAT_NOSECOND = "yyyy-MM-dd HH:mm";
    public static final String DATE_DOT_SIMPLE_FORMAT = "yyyy.MM.dd";
    public static final String DATE_DATE_FORMAT = "MM.dd";

    /**
     * Durations in milliseconds, each built from the one before: 60,000 per minute, 3,600,000 per
     * hour and 86,400,000 per day. collectShow, collectTalkShow and sub rely on them.
     */
    private static long ONEMINUTE = 60 * 1000L;
    private static long ONHOUR = 60 * ONEMINUTE;
    private static long ONEDAY = 24 * ONHOUR;
    private static long TWODAY = 2 * ONEDAY;
    private static long ONEWEEK = 7 * ONEDAY;

    /**
     * Minutes and seconds only, with Chinese unit marks; getCountDownTime formats countdowns with
     * this pattern.
     */
    public static final String DEFAULT_DATE_FORMAT_STR3 = "mm分ss秒";

    /**
     * Shared formatter for the minute-second pattern in the default zone. getCountDownTime builds
     * its own UTC instance instead of using this one.
     */
    public static final SimpleDateFormat TIME_FORMAT_TIME = new SimpleDateFormat(DEFAULT_DATE_FORMAT_STR3);

    /**
     *  全局默认模板DataFormat在多线程中不建议使用，这又是Java的一个坑。当然并发量不大的情况下如果频率较低，是可以使用的，相对也是安全的
     */
    public static final SimpleDateFormat DEFAULT_DATE_ALL_FORMAT = new SimpleDateFormat(DATE_ALL_FORMAT);
    /**
     * Shared formatter that getMilliLast parses with.
     */
    public static final SimpleDateFormat DEFAULT_DATE_ALL_FORMAT_NOSECOND = new SimpleDateFormat(DATE_ALL_FORMAT_NOSECOND);
    /**
     * Shared formatter behind getCurrentDateTime2, giving output such as 2015.08.01.
     */
    public static final SimpleDateFormat DEFAULT_DATE_DOT_FORMAT = new SimpleDateFormat(DATE_DOT_SIMPLE);
    /**
     * Shared formatter used by getDateFormat and getLastFormat.
     */
    public static final SimpleDateFormat DEFAULT_DATE_SIMPLE_FORMAT = new SimpleDateFormat(DATE_SIMPLE_FORMAT);

    /**
     * A separate instance with the same pattern as DEFAULT_DATE_ALL_FORMAT, used by dateCompare,
     * dateMinusValue and getCurrCalendar.
     */
    private final static SimpleDateFormat sdf = new SimpleDateFormat(DATE_ALL_FORMAT);

    /**
     * Four alternatives for date-time with seconds, date-time without seconds, time with seconds
     * and time without. Unlike the patterns in getDateType, they check digit runs only, not
     * ranges, so text like 99-99-99 99:99 fits the second alternative.
     */
    public final static String timestampRegex ="((\\d+)-(\\d+)-(\\d+) (\\d+):(\\d+):(\\d+)){1}|((\\d+)-(\\d+)-(\\d+) (\\d+):(\\d+)){1}" +
            "|((\\d+):(\\d+):(\\d+)){1}|((\\d+):(\\d+)){1}";


    /**
     * 获取时间戳
     *
     * @param dateStr
     * @param timeZone
     * @return
     */
    public static long obtainTimestamp(@Nullable String dateStr , TimeZone timeZone){
        // Stays 0 for empty input and for type -1, which no case handles. A recognised string that
        // then fails to parse gives -1 from parseTime.
        long timeStamp = 0;
        if (!TextUtils.isEmpty(dateStr))
        {
            int dateType = getDateType(dateStr);
            switch (dateType){
                case 0:
                    // A null timeZone is passed straight through, and parseTime then keeps the
                    // formatter's default zone.
                    timeStamp = parseTime(dateStr, DATE_ALL_FORMAT ,timeZone );
                    break;
                case 1:
                    timeStamp = parseTime(dateStr, DATE_ALL_FORMAT_NOSECOND , timeZone);
                    break;
                case 10:
                    // Time-only patterns carry no date, so the result is that clock time on
                    // 1970-01-01 in the chosen zone. For example, "08:30" in UTC gives 30,600,000.
                    timeStamp = parseTime(dateStr, "HH:mm:ss" , timeZone);
                    break;
                case 11:
                    timeStamp = parseTime(dateStr, "HH:mm" , timeZone);
                    break;
            }
        }
        return timeStamp;
    }

    /**
     * 获取时间戳
     *
     * @param dateStr
     * @return
     */
    public static long obtainTimestamp(@Nullable String dateStr){
        // A null zone means the device default time zone is used for parsing.
        return obtainTimestamp(dateStr , null);
    }


    /**
     * 通过时间得到对应的格式化类型
     *
     * @param date 时间
     * @return
     */
    public static String obtainDateFormat(@Nullable String date)
    {
        // Stays empty for empty input or an unrecognised layout, and obtainSimpleDateFormat then
        // builds a formatter from that empty pattern.
        String dateFormat = "";
        if (!TextUtils.isEmpty(date))
        {
            // Dots become dashes only so that "yyyy.MM.dd HH:mm:ss" input is classified. For
            // dotted input the pattern returned uses dots as well.
            int dateType = getDateType(date.replaceAll("\\.", "-"));
            switch (dateType){
                case 0:
                    dateFormat = DATE_ALL_FORMAT;
                    break;
                case 1:
                    dateFormat = DATE_ALL_FORMAT_NOSECOND;
                    break;
                case 10:
                    dateFormat = "HH:mm:ss";
                    break;
                case 11:
                    dateFormat = "HH:mm";
                    break;
            }
            // For example, "2015.08.01 10:20" is classified as type 1 once dashes stand in for the
            // dots. Its pattern "yyyy-MM-dd HH:mm" then becomes "yyyy.MM.dd HH:mm". Time-only
            // patterns have no dashes, so they are unchanged.
            if (date.contains(".")) {
                dateFormat = dateFormat.replace('-', '.');
            }
        }

        return dateFormat;
    }

    /**
     *
     * 0 : yyyy-MM-dd HH:mm:ss
     *
     * 1 : yyyy-MM-dd HH:mm
     *
     * 10 : HH:mm:ss
     *
     * 11 : HH:mm
     *
     *  错误类型 : -1
     *
     * @param date
     * @return
     */
    public static int getDateType(@Nullable String date)
    {
        // Returned unchanged for null or empty input and when no pattern is accepted.
        int dateType = -1 ;
        if (!TextUtils.isEmpty(date))
        {

            // Tried from the longest form to the shortest, and the first pattern hasPattern
            // accepts wins, so the order of these branches decides the type. The year alternatives
            // reject "0000". Days are limited per month, and February goes to 28, or 29 in a leap year. Hours are
            // accepted up to 24.
            if (PatternUtils.newInstance().hasPattern(date, "(([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))" +
                    "|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))|(([0-9]{2}(0[48]|[2468][048]|[13579][26]))|((0[48]|[2468][048]|[13579][26])00))-02-29) ([0|1][0-9]|[2][0-4]):([0|1|2|3|4|5][0-9]):([0|1|2|3|4|5][0-9])")) {

                // For example, "2016-02-29 10:20:30" gives 0 because 16 fits the leap-year
                // alternative. "2015-02-29 10:20:30" fails the date part of both date-time
                // patterns.
                dateType = 0;

            }else if (PatternUtils.newInstance().hasPattern(date, "(([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))" +
                    "|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))|(([0-9]{2}(0[48]|[2468][048]|[13579][26]))|((0[48]|[2468][048]|[13579][26])00))-02-29) ([0|1][0-9]|[2][0-4]):([0|1|2|3|4|5][0-9])"))
            {

                dateType = 1;

            }else if (PatternUtils.newInstance().hasPattern(date, "([0|1][0-9]|[2][0-4]):([0|1|2|3|4|5][0-9]):([0|1|2|3|4|5][0-9])"))
            {

                // Reached only when neither date-time pattern was accepted; "10:20:30" is a
                // typical input.
                dateType = 10 ;

            }else if (PatternUtils.newInstance().hasPattern(date, "([0|1][0-9]|[2][0-4]):([0|1|2|3|4|5][0-9])"))
            {

                dateType = 11 ;

            }

        }

        return dateType;
    }

    /**
     * Formats the instant in whatever time zone the given formatter carries.
     */
    public static String getTime(long time, SimpleDateFormat format){
        return format.format(new Date(time));
    }

    /**
     * A fresh formatter is built on each call, so the output uses the default time zone.
     */
    public static String getTime(long time, String format){
        return getTime(time, new SimpleDateFormat(format));
    }

    /**
     * Output looks like "2015-08-01 10:20:30". Several methods parse this text back to drop
     * milliseconds.
     */
    public static String getTime(long time){
        return getTime(time, DEFAULT_DATE_ALL_FORMAT);
    }

    public static long getCurrentTimeInLong(){
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeInString(){
        // Gives the current moment as "yyyy-MM-dd HH:mm:ss" text in the default zone.
        return getTime(getCurrentTimeInLong());
    }

    public static String getCurrentTimeInString(SimpleDateFormat dateFormatter)
    {
        // The formatter decides both the pattern and the time zone of the text.
        return getTime(getCurrentTimeInLong(), dateFormatter);
    }

    //日期相减
    public static long dateSubtraction(String date1, String date2) throws Exception {
        // Both strings must be in the "yyyy-MM-dd HH:mm:ss" layout, and a ParseException reaches
        // the caller. The result is in milliseconds and is positive when date1 is later. For
        // example, 10:00:00 minus 09:59:00 on the same day gives 60,000.
        Date d1 = DEFAULT_DATE_ALL_FORMAT.parse(date1);
        Date d2 = DEFAULT_DATE_ALL_FORMAT.parse(date2);
        return d1.getTime() - d2.getTime();

    }
    //日期比较
    public static boolean dateCompare(String dateTime) throws Exception {

        // The current time is formatted and re-parsed, so both sides drop milliseconds. Dividing
        // by 60 does not change the sign, so the result is true only when dateTime is at least one
        // second after now.
        Date d1 = sdf.parse(dateTime);//选择的时间
        Date d2 = sdf.parse(getCurrentTimeInString());//当前时间
        long diff = (d1.getTime() - d2.getTime())/60;
        if(diff>0){
            return true;
        }
        else{
            return  false;
        }
    }


    /**
     * * 判断时间之差不小于3天
     * @param fromT
     * 开始时间
     * @return
     */
    public static boolean fromTimeCompare4day(String fromT, SimpleDateFormat dateFormatter)
    {

        // The current time is formatted and reparsed with the same formatter, so it loses any
        // precision the pattern lacks. With "yyyy-MM-dd" it becomes local midnight today.
        return dateCompare4day(fromT, getCurrentTimeInString(dateFormatter), dateFormatter);

    }

    /**
     * 判断时间之差不小于3天
     *
     * @param toT
     * 结束时间
     * @return
     */
    public static boolean toTimeCompare4day(String toT, SimpleDateFormat dateFormatter)
    {

        // dateCompare4day takes the absolute difference, so swapping start and end gives the same
        // answer as fromTimeCompare4day for the same date.
        return dateCompare4day(getCurrentTimeInString(dateFormatter), toT, dateFormatter);

    }

    /**
     * 判断时间不小于3天
     * @param fromT
     * 开始时间
     * @param toT
     * 结束时间
     * @return
     */
    public static boolean dateCompare4day(String fromT , String toT , SimpleDateFormat dateFormatter)
    {
        boolean compareTime = false;
        try {
            Date d1 = dateFormatter.parse(fromT);
            Date d2 = dateFormatter.parse(toT);
            // The absolute value makes the argument order irrelevant. Whole days are counted by
            // truncation, so 2 days 23 hours gives 2 (false) and exactly 72 hours gives 3 (true).
            // A parse failure is printed and leaves false.
            long diff = Math.abs(d1.getTime() - d2.getTime());
            long days = diff / (1000 * 60 * 60 * 24);
            if(days>=3){
                compareTime = true ;
                System.out.println("大于三天");
            }else{
                System.out.println("小于三天");
            }

        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        return compareTime;

    }

    public static int dateCompare4day(String compareDate)throws Exception
    {

        // The pattern comes from obtainDateFormat, so compareDate should be in one of the four
        // recognised layouts, with dashes or dots.
        SimpleDateFormat dateFormat = obtainSimpleDateFormat(compareDate);
        Date d1 = dateFormat.parse(compareDate);//选择的时间
        // Now is formatted and reparsed in the same pattern, so both sides carry the same
        // precision.
        Date d2 = dateFormat.parse(getTime(getCurrentTimeInLong() , dateFormat));//当前时间
        // The difference in days is truncated toward zero and is positive when compareDate is
        // later. With "yyyy-MM-dd HH:mm", a date 36 hours ahead gives 1 and one 36 hours behind
        // gives -1. Parse exceptions reach the caller.
        return (int) ((d1.getTime() - d2.getTime())/(24*60*60*1000));

    }

    public static SimpleDateFormat obtainSimpleDateFormat(String date)
    {
        // Builds a new formatter per call. The pattern is empty when the input is not recognised.
        return new SimpleDateFormat(obtainDateFormat(date));
    }


    //日期相减获取分钟值
    public static long dateMinusValue(String dateTime) throws Exception{
        Date d1 = sdf.parse(dateTime);//选择的时间
        Date d2 = sdf.parse(getCurrentTimeInString());//当前时间
        // Minutes are truncated and then made absolute, so a time 150 seconds ahead or behind both
        // give 2. Both sides are whole seconds, because they are parsed from "yyyy-MM-dd HH:mm:ss"
        // text.
        return Math.abs((d1.getTime() - d2.getTime())/60000);


    }


    //得到当前系统时间
    public static String getCurrentDateTime(){
        Date date = new Date(System.currentTimeMillis());
        // Same text as getCurrentTimeInString, built through the shared default formatter.
        return DEFAULT_DATE_ALL_FORMAT.format(date);
    }
    public static String getCurrentDateTime2() {
        Date date = new Date(System.currentTimeMillis());
        // Date only with dots, such as 2015.08.01, in the default zone.
        return DEFAULT_DATE_DOT_FORMAT.format(date);
    }


    /**
     * 格式化时间
     *
     * @param date 时间
     * @param style 时间格式：例如yyyy-MM-dd HH:mm:ss
     * @return 格式化后的时间
     */
    public static String format(Date date, String style) {
        // A null zone leaves the formatter on the default time zone.
        return format(date, style, null);
    }

    /**
     * 格式化时间
     *
     * @param date 时间
     * @param style 时间格式：例如yyyy-MM-dd HH:mm:ss
     * @param timeZone 时区
     * @return 格式化后的时间
     */
    public static String format(Date date, String style, TimeZone timeZone) {
        // Any exception thrown while building the formatter or formatting leaves d null, so
        // callers get null instead of an exception.
        String d = null;
        try {
            // 日期模板
            SimpleDateFormat sdf = new SimpleDateFormat(style);
            // 日期的时区设置
            if (timeZone != null) {
                sdf.setTimeZone(timeZone);
            }

            // 格式化日期
            d = sdf.format(date);
        } catch (Exception ex) {
        }
        return d;
    }

    /**
     * 格式化时间：话费明细的时间之类的，不用带时分秒，所以不带上时区
     *
     * @param dateTime (带时间格式yyyy-MM-dd HH:mm:ss)
     * @param toFormat
     *
     * @return (toFormat格式)
     */
    public static String format(String dateTime, String toFormat)
    {
        String s = null;
        try
        {
            // The input must be in the "yyyy-MM-dd HH:mm:ss" layout. For example, ("2015-08-01
            // 10:20:30", "MM.dd") gives "08.01". Any failure is printed and yields null.
            SimpleDateFormat from = new SimpleDateFormat(DATE_ALL_FORMAT);
            SimpleDateFormat to = new SimpleDateFormat(toFormat);
            s = to.format(from.parse(dateTime));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return s;
    }

    public static String format(String dateTime, String fromFormat, String toFormat)
    {
        String s = null;

        try
        {
            // Both formatters use the default zone, so the wall-clock fields carry over unchanged
            // between the two patterns. Any failure yields null.
            SimpleDateFormat from = new SimpleDateFormat(fromFormat);
            SimpleDateFormat to = new SimpleDateFormat(toFormat);
            s = to.format(from.parse(dateTime));

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return s;

    }

    /**
     * 格式时间为对象Calendar，默认不带时区
     *
     * @param dateStr
     * @param dateFormat
     *
     * @return
     */
    public static Calendar formatToCalendar(String dateStr, String dateFormat) {
        // If parsing fails, the exception is printed and the Calendar still holds the current
        // moment from getInstance.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(dateFormat).parse(dateStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static String getDateFormat(){
        Date date = null;
        try {
            // The full "yyyy-MM-dd HH:mm:ss" text is read by the date-only formatter.
            // DateFormat.parse(String) stops after the date and ignores the trailing time, so the
            // result is today's date, such as "2015-08-01".
            date = DEFAULT_DATE_SIMPLE_FORMAT.parse(getCurrentTimeInString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DEFAULT_DATE_SIMPLE_FORMAT.format(date);
    }

    /**
     * 得到 sdf 格式的当前时间
     * @return
     */
    public static Calendar getCurrCalendar() {
        Calendar calendar = Calendar.getInstance();
        try {
            // The round trip through "yyyy-MM-dd HH:mm:ss" text drops milliseconds, so the
            // Calendar holds the current time to the second.
            calendar.setTime(sdf.parse(getCurrentTimeInString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 比较两个时间：data1 比 data2 大返回 1，小返回 -1，相等或解析失败返回 0
     */
    public static int compareDate(String data1, String data1Format, String data2, String data2Format) {
        // Each string is parsed with its own pattern. For example, "2015-08-02" as yyyy-MM-dd
        // against "2015-08-01 23:00" as yyyy-MM-dd HH:mm gives 1. A parse failure also gives 0, so
        // callers cannot tell it from equal times.
        DateFormat df1 = new SimpleDateFormat(data1Format);
        DateFormat df2 = new SimpleDateFormat(data2Format);
        int compare = 0;
        try {
            Date dt1 = df1.parse(data1);
            Date dt2 = df2.parse(data2);
            if (dt1.getTime() > dt2.getTime()) {
                compare=1;
            }
            else if (dt1.getTime() < dt2.getTime()) {
                compare=-1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return compare;
    }

    /**
     * 解析时间，使用默认时区
     *
     * @param date 时间
     * @return
     */
    public static long parseTime(@Nullable String date, @Nullable String format) {
        return parseTime(date, format, null);
    }

    /**
     * 解析时间
     *
     * @param date 时间
     * @param style 时间格式：例如yyyy-MM-dd HH:mm:ss
     * @param timeZone 时区
     * @return
     */
    public static long parseTime(@Nullable String date, @Nullable String style, @Nullable TimeZone timeZone) {
        // -1 serves as the error value for null arguments and parse failures. Only ParseException
        // is caught, so a malformed style throws IllegalArgumentException to the caller.
        if(date == null || style == null)
            return -1;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(style);
            if (timeZone != null) {
                sdf.setTimeZone(timeZone);
            }
            return sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static String getDate2String(String createTm) {
        if (createTm != null) {
            // Keeps the text before the first space. "2015-08-01 10:20:30" gives "2015-08-01", and
            // a string with no space is returned whole.
            return createTm.split(" ")[0];
        } else {
            return null;
        }
    }

    /**
     * 解析时间，使用默认时区
     *
     * @param date yyyy-MM-dd
     * @return
     */
    public static Date getDate(@Nullable String date) {
        if (date != null) {
            DateFormat df1 = null;
            Date dt1 = null;
            try {
                df1 = new SimpleDateFormat(TimeUtils.DATE_SIMPLE_FORMAT);
                // Setting the default zone matches what a new SimpleDateFormat already uses. A
                // parse failure is printed and the method returns null.
                df1.setTimeZone(TimeZone.getDefault());
                dt1 = df1.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return dt1;
        } else{
            return null;
        }
    }

    public static Date getDate(long timestamp) {
        return new Date(timestamp);
    }

    /**
     * 解析时间
     *
     * @param dateTime 时间
     * @param format 时间格式
     *
     * @return 解析失败返回 null
     */
    public static Date parse(String dateTime, String format)
    {
        Date data = null;
        try
        {
            SimpleDateFormat from = new SimpleDateFormat(format);
            // Any exception leaves data null, which is the only failure signal the caller
            // receives.
            data = from.parse(dateTime);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * yyyy-MM-dd HH:mm:ss 格式的时间转成毫秒
     *
     * @param time
     */
    public static long getMillisecond(String time) {
        long l = 0;
        try {
            // Returns 0 on a parse failure, which is also the epoch instant. Text after the
            // seconds field is ignored by parse.
            l = DEFAULT_DATE_ALL_FORMAT.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * yyyy-MM-dd HH:mm 格式的时间转成毫秒
     *
     * @param time
     */
    public static long getMilliLast(String time) {
        long l = 0;
        try {
            // Same contract as getMillisecond, using the minute-precision shared formatter.
            l = DEFAULT_DATE_ALL_FORMAT_NOSECOND.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * yyyy-MM-dd 格式的时间转换成毫秒
     *
     * @param time
     */
    public static long getLastFormat(String time) {
        long l = 0;
        try {
            // Same contract, using the date-only shared formatter; a trailing time part is
            // ignored.
            l = DEFAULT_DATE_SIMPLE_FORMAT.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    public static String collectShow(String ctl) {
        long todayPass = isToday();
        // todayPass 为今天已过的时间，elapsed 为与当前时间的差值
        String s = "未知时间";
        // ctl is a Unix time in seconds, hence the later * 1000. A non-numeric ctl returns the
        // unknown-time text.
        if (ctl == null || ctl.equals("null") || ctl.equals("")) {
            return s;
        }
        try {
            // ctl is parsed as seconds and turned into milliseconds.
            long timeShow = Long.parseLong(ctl) * 1000;
            long now = timeNow();
            // A negative elapsed time means the timestamp is in the future, which is shown as
            // unknown time.
            long elapsed = now - timeShow;
            if (elapsed < 0) {
                s = "未知时间";
            } else if (elapsed < ONEMINUTE) {
                s = "刚刚";
            } else if (elapsed < ONHOUR && elapsed <= todayPass) {
                // The int cast is safe here: elapsed < ONEDAY = 86,400,000 fits in an int. The cast
                // binds to elapsed before the division, e.g. 150,000 ms / 60,000 = 2 minutes.
                int min = (int) elapsed / ((int) ONEMINUTE);
                s = min + "分钟前";
            } else if (elapsed < ONEDAY && elapsed <= todayPass) {
                // Hours are truncated, so 5,400,000 ms shows 1小时前.
                int hour = (int) elapsed / ((int) ONHOUR);
                s = hour + "小时前";
            } else if (elapsed < TWODAY || (elapsed < ONHOUR && elapsed > todayPass)
                    || (elapsed < ONEDAY && elapsed > todayPass)) {
                s = "昨天";
            } else if (elapsed < ONEWEEK) {
                // Whole days, truncated; 3.5 days shows 3天前.
                int dy = (int) (elapsed / ONEDAY);
                s = dy + "天前";
            } else {
                // Older than a week, the absolute date is shown in the default zone.
                s = getTime(timeShow, "yyyy年MM月dd日");
            }
        } catch (TimeFormatException | NumberFormatException e) {
        }
        return s;
    }
    public static String collectTalkShow(String ctl) {
        // todayPass decides whether a timestamp less than a day old still falls on today's
        // calendar date.
        long todayPass = isToday();
        // todayPass 为今天已过的时间，elapsed 为与当前时间的差值
        String s = "未知时间";
        if (ctl == null || ctl.equals("null") || ctl.equals("")){
            return s;
        }
        try {
            long timeShow = Long.parseLong(ctl) * 1000;
            long elapsed = timeNow() - timeShow;
            if (elapsed < 0) {
                s = "未知时间";
            } else if (elapsed < ONEMINUTE) {
                // Under a minute the clock time is shown whatever todayPass is. At 00:00:30, a
                // message sent at 23:59:50 shows "23:59" with no date.
                s = getTime(timeShow, "HH:mm");// 分
            } else if (elapsed < ONHOUR && elapsed <= todayPass) {
                s = getTime(timeShow, "HH:mm");// 分
            } else if (elapsed < ONEDAY && elapsed <= todayPass) {
                s = getTime(timeShow, "HH:mm");// 分
            } else if (elapsed < TWODAY || (elapsed < ONHOUR && elapsed > todayPass)
                    || (elapsed < ONEDAY && elapsed > todayPass)) {
                s = getTime(timeShow, "MM月dd日 HH:mm");// 简写 月 日 小时+分钟
            } else if (elapsed < ONEWEEK) {
                s = getTime(timeShow, "MM月dd日 HH:mm");// 简写 月 日 小时+分钟
            } else {
                // Past a week the year is added to the label.
                s=getTime(timeShow, "yyyy年MM月dd日 HH:mm");// 简写 年 月 日 小时+分钟
            }
        } catch (TimeFormatException | NumberFormatException e) {
        }
        return s;
    }

    /**
     * Returns milliseconds since local midnight today. The "yyyy-MM-dd HH:mm" text is read by the
     * date-only getDate2Long, which stops after the date. At 10:20:30.5 this gives 37,230,500.
     */
    private static long isToday(){
        String dateNow = dateNow("yyyy-MM-dd HH:mm");
        long timeNow = getDate2Long(dateNow);
        return timeNow() - timeNow;
    }
    private static long timeNow() {
        return System.currentTimeMillis();
    }

    /**
     * Formats the current moment with a new formatter in the default zone.
     */
    private static String dateNow(String time){
        SimpleDateFormat formatter = new SimpleDateFormat(time);
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Parses only a "yyyy-MM-dd" prefix, ignoring trailing text, and returns 0 on failure. The
     * public overload below takes an explicit pattern instead.
     */
    private static long getDate2Long(String date) {
        long longTime = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dt2 = sdf.parse(date);
            longTime = dt2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    /**
     * 将一个日期字符串转毫秒
     *
     * @param date 日期字符串（标准格式，例如：yyyy-MM-dd HH:mm:ss）
     * @param format 格式
     *
     * @return
     */
    public static long getDate2Long(String date, String format) {
        // Stays 0 when either argument is empty or parsing fails.
        long longTime = 0;
        try {
            if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(format)) {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                Date dt2 = sdf.parse(date);
                longTime = dt2.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    /**
     * 获取星期
     *
     * @param time
     * @return
     */
    public static String getWeek(long time, String format) {
        String weekName = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // DAY_OF_WEEK is read in the default time zone, with Calendar.SUNDAY as 1.
        int week = cal.get(Calendar.DAY_OF_WEEK);// 一周从周日开始
        switch (week) {
        case Calendar.SUNDAY:
            weekName = "日";
            break;
        case Calendar.MONDAY:
            weekName = "一";
            break;
        case Calendar.TUESDAY:
            weekName = "二";
            break;
        case Calendar.WEDNESDAY:
            weekName = "三";
            break;
        case Calendar.THURSDAY:
            weekName = "四";
            break;
        case Calendar.FRIDAY:
            weekName = "五";
            break;
        case Calendar.SATURDAY:
            weekName = "六";
            break;
        }
        // Every "week" in format is replaced by the Chinese day numeral. "星期week" becomes "星期一"
        // for a Monday.
        return format.replace("week", weekName);
    }

    /**
     * 获取日期 s 的 n 天后的日期
     */
    public static String addDay(String s, int n) {

        String date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cd = Calendar.getInstance();
            // Calendar.add carries across months and years, so ("2015-01-30", 3) gives
            // "2015-02-02", and a negative n goes back. Any failure returns null.
            cd.setTime(sdf.parse(s));
            cd.add(Calendar.DATE, n);// 增加 n 天
            date = sdf.format(cd.getTime());
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * 在某个时间上增加N天
     *
     * @param s
     * 开始时间
     * @param dateFormat
     * 当前时间格式
     * @param n
     * 要增加的天数
     *
     * @return
     */
    public static String addDay(String s, String dateFormat, int n)
    {

        String date = null;
        try
        {
            // A null or empty pattern falls back to yyyy-MM-dd. The result is written in the same
            // pattern it was parsed with.
            SimpleDateFormat sdf = new SimpleDateFormat(TextUtils.isEmpty(dateFormat) ? "yyyy-MM-dd" : dateFormat);
            Calendar cd = Calendar.getInstance();
            cd.setTime(sdf.parse(s));
            cd.add(Calendar.DATE, n);// 增加 n 天
            date = sdf.format(cd.getTime());
        } catch (Exception e)
        {

        }
        return date;
    }

    /**
     * 获取时间的描述
     *
     * @param date
     * 以日为单位格式 2015-08-01
     *
     * @return
     */
    public static String getTimeDescription(String date) {

        String timeDescription = date;
        long oneDay = 24 * 60 * 60 * 1000L;
        // Both sides become local midnights. The current "yyyy-MM-dd HH:mm:ss" text is parsed as
        // yyyy-MM-dd, so its time part is ignored. An unparsable date gives -1, which makes the
        // difference large, and the input is returned unchanged.
        long timeInMilliSecond = parseTime(getCurrentTimeInString(), "yyyy-MM-dd") - parseTime(date, "yyyy-MM-dd");
        // A difference of 0 gives 今天, one day gives 昨天 and two days gives 前天. Future dates and
        // gaps of three days or more return the input text as is.
        if (timeInMilliSecond < 3 * oneDay)
        {
            if (timeInMilliSecond >= 2 * oneDay)
            {
                timeDescription = "前天";
            }
            else if (timeInMilliSecond >= oneDay)
            {
                timeDescription = "昨天";
            }
            else if (timeInMilliSecond == 0)
            {
                timeDescription = "今天";
            }
        }

        return timeDescription;

    }



    /**
     * 获取倒计时的显示
     *
     * @param countDown
     * 倒计时
     *
     * @return mm分ss秒 格式的显示
     */
    public static String getCountDownTime(long countDown)
    {

        // The value is formatted as an instant in UTC, and only minutes and seconds
        // are printed. 3,725,000 ms (62 min 5 s) shows "02分05秒".
        SimpleDateFormat countDownFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT_STR3);
        countDownFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return countDownFormat.format(new Date(countDown));

    }

    /**
     * 得到年份
     *
     * @param date
     * 日期
     * @return 年份
     */
    public static int getYear(@Nullable Date date) {
        return getDateFieldValue(date, Calendar.YEAR);
    }

    /**
     * 得到月份
     *
     * @param date
     * 日期
     *
     * @return 月份
     */
    public static int getMonth(@Nullable Date date)
    {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        return getDateFieldValue(date, Calendar.MONTH) + 1;
    }

    /**
     * 得到日
     *
     * @param date
     * 日期
     *
     * @return 日
     */
    public static int getDay(@Nullable Date date)
    {
        return getDateFieldValue(date, Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取指定日期中，指定的字段的值
     *
     * @param date
     * @param field {@link Calendar#YEAR} {@link Calendar#MONTH}
     * {@link Calendar#DAY_OF_MONTH} ...
     *
     * @return
     */
    public static int getDateFieldValue(@Nullable Date date, int field)
    {
        // Fields are read in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);

    }

    /**
     * 两个日期相减（data1 - data2），返回相差的天数，解析失败返回 0
     */
    public static int sub(String data1, String data1Format, String data2, String data2Format)
    {
        DateFormat df1 = new SimpleDateFormat(data1Format);
        DateFormat df2 = new SimpleDateFormat(data2Format);
        int compare = 0;
        try
        {
            Date dt1 = df1.parse(data1);
            Date dt2 = df2.parse(data2);
            long time = dt1.getTime() - dt2.getTime();
            // Whole days are truncated toward zero, so 36 hours gives 1 and -36 hours gives -1. A
            // parse failure gives 0, the same as a gap of less than a day.
            compare = (int) (time / ONEDAY);

        } catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return compare;
    }



}
