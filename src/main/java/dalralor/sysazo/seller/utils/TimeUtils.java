package dalralor.sysazo.seller.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间处理类
 *
 */
public class TimeUtils {

	/**
	 * Matches the text getCurrentTimeInString produces, so "now" can be parsed back with sdf.
	 */
	public static final String DEFAULT_DATE_FORMAT_STR1 = "yyyy-MM-dd HH:mm:ss";
	public static final String DEFAULT_DATE_FORMAT_STR2 = "yyyy-MM-dd";
	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
			DEFAULT_DATE_FORMAT_STR1);
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Shared by DateCompare, DateCompare4day, DateMinusValue and getCurrCalendar.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			DEFAULT_DATE_FORMAT_STR1);

	/**
	 * 以指定格式，返回一个long型毫秒数的时间string
	 * @param timeInMillis 毫秒数的时间值
	 * @param fmt 指定格式
	 * @return string
	 */
	public static String getTime(long timeInMillis, SimpleDateFormat fmt) {
		return fmt.format(new Date(timeInMillis));
	}

	/**
	 * 以指定格式，返回一个long型毫秒数的时间string
	 * @param timeInMillis  毫秒数的时间值
	 * @param patter 自定义格式
	 * @return string
	 */
	public static String getTime(long timeInMillis, String patter) {
		// A new formatter on each call; an invalid pattern throws IllegalArgumentException.
		return getTime(timeInMillis, new SimpleDateFormat(patter));
	}

	/**
	 * 以默认格式("yyyy-MM-dd HH:mm:ss")，返回一个long型毫秒数的时间string
	 * @param timeInMillis
	 * @return string
	 */
	public static String getTime(long timeInMillis) {
		return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
	}

	/**
	 * 获取当前时间，long
	 * @return long型时间
	 */
	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取当前时间，以默认的时间格式("yyyy-MM-dd HH:mm:ss")，返回一个string
	 * @return string
	 */
	public static String getCurrentTimeInString() {
		return getTime(getCurrentTimeInLong());
	}

	/**
	 * 获取当前时间，以指定格式，返回一个string
	 * @param fmt
	 * @return
	 */
	public static String getCurrentTimeInString(SimpleDateFormat fmt) {
		return getTime(getCurrentTimeInLong(), fmt);
	}
	
	/**
	 * 比较 时间
	 * 
	 * @param dateTime
	 * @return
	 */
	public static boolean DateCompare(String dateTime) throws Exception {
	    java.util.Date date1=null;
	    java.util.Date date2=null;
		date1 = sdf.parse(dateTime);
		// Now is formatted and parsed back, which drops milliseconds, so every comparison below is
		// at whole-second precision.
		date2 = sdf.parse(TimeUtils.getCurrentTimeInString());
		// Only the sign is used: true only when dateTime is at least one second after now; equal or
		// earlier gives false.
		long diff = (date1.getTime() - date2.getTime()) / 60;
		return diff > 0 ? true : false;
	}
	
	/**
	 * 比较 时间
	 * 
	 * @param dateTime
	 * @return
	 */
	public static boolean DateCompare4day(String dateTime) throws Exception {
	    java.util.Date date1=null;
	    java.util.Date date2=null;
		// Throws ParseException when dateTime does not start with the "yyyy-MM-dd HH:mm:ss" form.
		date1 = sdf.parse(dateTime);
		date2 = sdf.parse(TimeUtils.getCurrentTimeInString());
		// Integer division truncates before abs, so a gap of 23h59m gives 0 and false; a full day
		// or more in either direction gives true.
		long diff = Math.abs((date1.getTime() - date2.getTime()) / (24* 60 * 60 * 1000));
		boolean temp;
		if(diff>=1){
			  System.out.println("大于三天");
			  temp=true;
			  }else{
			  System.out.println("小于三天");
			  temp=false;
			  }
		return temp;
	}
	/**
	 * 比较 时间差的绝对值
	 * 
	 * @param dateTime
	 * @return
	 */
	public static long DateMinusValue(String dateTime) throws Exception {
	    java.util.Date date1=null;
	    java.util.Date date2=null;
		date1 = sdf.parse(dateTime);
		date2 = sdf.parse(TimeUtils.getCurrentTimeInString());
		// Truncated to whole minutes in either direction, e.g. 90 seconds ago or ahead gives 1.
		return Math.abs((date1.getTime() - date2.getTime()) / (60 * 1000));
	}

	/**
	 * 对日期字符串进行格式化
	 * @param date
	 * @param oldStyle 原有的时间格式
	 * @param newStyle 需要转换后的时间格式
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String format(String date, String oldStyle, String newStyle){
		String newDate = null;
		try {
			SimpleDateFormat dfs = new SimpleDateFormat(oldStyle);
			Date d = dfs.parse(date);
			SimpleDateFormat newfs = new SimpleDateFormat(newStyle);
			newDate = newfs.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newDate;
	}
	
	/**
	 * 将时间转化为Calendar类型
	 * @param date
	 * @param dateFormat
	 * @return
	 */
	public static Calendar format(String date,String dateFormat) {
		Calendar calendar = Calendar.getInstance();
		try {
			// On ParseException the calendar keeps the current time; an invalid pattern is not
			// caught.
			calendar.setTime(new SimpleDateFormat(dateFormat).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}
	
	/**
	 * 获取当前时间，并以Calendar类型返回
	 * @return
	 */
	public static Calendar getCurrCalendar() {
		Calendar calendar = Calendar.getInstance();
		try {
			// Current time truncated to whole seconds, milliseconds zero.
			calendar.setTime(sdf.parse(TimeUtils.getCurrentTimeInString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	/**
	 * Returns 1, -1 or 0; 0 is also returned when either string fails to parse, so it does not
	 * prove equality.
	 */
	public static int compareDate(String data1 , String data1Format , String data2 , String data2Format){
		DateFormat df1 = new SimpleDateFormat(data1Format);
		DateFormat df2 = new SimpleDateFormat(data2Format);
		int compare =  0 ;
		try
		{
			Date dt1 = df1.parse(data1);
			Date dt2 = df2.parse(data2);
			if (dt1.getTime() > dt2.getTime())
			{
				compare =  1 ;
			}
			else if (dt1.getTime() < dt2.getTime())
			{
				compare =  -1 ;
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

		return compare ;
	}
}
