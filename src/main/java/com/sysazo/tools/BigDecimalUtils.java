/*
 * Performs decimal arithmetic and comparison on numeric strings through BigDecimal and returns the
 * results as strings. Each arithmetic method first checks its operands with isNumeric. add and sub
 * treat a rejected operand as zero, while mul, mul2BigDecimal and div return zero outright.
 * compareTo instead maps null or empty input to zero via getValidValue, and falls back to a
 * caller-given default when parsing throws.
 */
package com.sysazo.tools;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 大数运算工具类
 *
 */
public class BigDecimalUtils {

	/**
	 * 获取有效的值。如果传入的String为空，返回“0”
	 */
	private static String getValidValue(String value){
		return TextUtils.isEmpty(value)?"0":value;
	}

	/**
	 * 加法
	 */
	public static String add(String value1,String value2){
		// A rejected operand counts as zero, so add("abc", "5") gives "5"; the result keeps the
		// larger scale, so add("1.50", "2") gives "3.50".
		value1 = isNumeric(value1) ? value1:"0";
		value2 = isNumeric(value2) ? value2:"0";
		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal(value2);
		return b1.add(b2).toString();
	}

	/**
	 * 减法
	 */
	public static String sub(String value1,String value2){
		value1 = isNumeric(value1) ? value1:"0";
		value2 = isNumeric(value2) ? value2:"0";
		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal(value2);
		return b1.subtract(b2).toString();
	}

	/**
	 * 乘法
	 */
	public static String mul(String value1,String value2){
		return mul2BigDecimal(value1,value2).toString();
	}

	/**
	 * 乘法
	 */
	public static BigDecimal mul2BigDecimal(String value1,String value2){
		BigDecimal retValue;
		if (!isNumeric(value1) || !isNumeric(value2)) {
			retValue =  new BigDecimal("0");
		}else{
			BigDecimal b1 = new BigDecimal(value1);
			BigDecimal b2 = new BigDecimal(value2);
			retValue = b1.multiply(b2);
		}
		return retValue;
	}

	/**
	 * 除法
	 * @param value1	被除数
	 * @param value2	除数
	 * @throws IllegalAccessException 精确度小于0时抛出
	 */
	public static String div(String value1,String value2) throws IllegalAccessException{
		// Defaults to two decimal places rounded half up, e.g. div("10", "3") gives "3.33" and
		// div("2", "3") gives "0.67".
		return div(value1, value2,2);
	}

	/**
	 * 除法
	 * @param value1	被除数
	 * @param value2	除数
	 * @param scale		精确度
	 * @throws IllegalAccessException 精确度小于0时抛出
	 */
	public static String div(String value1,String value2,int scale) throws IllegalAccessException{
		String retValue;
		if (!isNumeric(value1)) {
			retValue =  "0";
		}else if(!isNumeric(value2)){
			retValue =  "0";
		}else{
			// The scale check runs only after both operands pass, so bad input returns "0" even
			// with a negative scale.
			if(scale<0){
				throw new IllegalAccessException("精确度不能小于0");
			}
			BigDecimal b1 = new BigDecimal(value1);
			BigDecimal b2 = new BigDecimal(value2);
			// "0" passes isNumeric, so a zero divisor is checked here and returns "0" like other
			// bad input.
			retValue = b2.signum()==0 ? "0" : b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).toString();
		}
		return retValue;
	}

	/**
	 * 判断value是否大于value1
	 * @return	value>value1,返回1；value=value1,返回0；value<value1，返回-1
	 */
	public static int compareTo(String value,String value1){
		return compareTo(value, value1, 0);
	}

	/**
	 * 判断value是否大于value1，发生异常时，返回设置的默认值
	 * @param defaultV 默认返回值
	 */
	public static int compareTo(String value,String value1,int defaultV){
		int compare = defaultV;
		try {
			BigDecimal b1 = new BigDecimal(getValidValue(value));
			BigDecimal b2 = new BigDecimal(getValidValue(value1));
			// BigDecimal.compareTo ignores scale, so "2.0" and "2" compare as 0; a non-numeric
			// string makes the constructor throw, and the default is returned.
			compare = b1.compareTo(b2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return compare;
	}

	/**
     * 判断字符串是否是数字（整数或小数）,如果值为空，返回false
     */
	public static boolean isNumeric(String str) {
		if(TextUtils.isEmpty(str)){
			return false;
		}
		String format = "^-?[0-9]+$";
		// Without a dot only an optionally signed run of digits passes; with a dot, digits are
		// required at the start and end, so "1.5" passes while ".5" fails.
		if(str.indexOf(".")>-1){
			format = "^-?[0-9]+.?[0-9]+$";
		}
		Pattern pattern = Pattern.compile(format);
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

}
