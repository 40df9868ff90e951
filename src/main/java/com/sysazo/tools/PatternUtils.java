package com.sysazo.tools;

import android.text.SpannableString;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {

	/**
	 * The single shared instance holds no state, and newInstance always returns this same object.
	 */
	private static final PatternUtils instance = new PatternUtils();
	private PatternUtils(){}

	public static final PatternUtils newInstance(){
		return instance;
	}

	public static final String WEB_URL = "^(https?://|www)[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
	public static final String WEB_PARAM = "=([^&]*)";

	public CharSequence getUrlParam(String source,String key){
		// The key is used as regex and matching ignores case, so "id" also matches inside "uid=5".
		String regex = key+WEB_PARAM;
		CharSequence value = matcher(regex,source);
		if(!TextUtils.isEmpty(value)){
			int index = TextUtils.indexOf(value, "=");
			// The result drops the "=": for "a=1&b=2" with key "b" it returns "2", and for "b="
			// it returns an empty value.
			return value.subSequence(index + 1, value.length());
		}
		return null;
	}

	/**
	 * 正则表达式匹配
	 * @param regexstr 正则表达式
	 * @param source 源字符串
	 * @return 正则式表的结果集合
	 */
	public List<CharSequence> matchers(String regexstr,CharSequence source){
		List<CharSequence> list = new ArrayList<CharSequence>();
		// Empty input gives an empty list, never null.
		if(TextUtils.isEmpty(source) || TextUtils.isEmpty(regexstr)) {
			return list;
		}
		SpannableString spannableString = new SpannableString(source);
		Pattern patten =Pattern.compile(regexstr,Pattern.CASE_INSENSITIVE);
		Matcher matcher =patten.matcher(spannableString);
		while(matcher.find()){
			list.add(matcher.group());
		}
		return list;
	}

	/**
	 * 正则判断
	 * @return 返回第一个符合regexstr的字符
	 */
	public CharSequence matcher(String regexstr,CharSequence source){
		String filterStr;
		if(!TextUtils.isEmpty(source) && !TextUtils.isEmpty(regexstr)){
			// Runs only if the pattern contains two adjacent backslashes. Every backslash is then
			// doubled, so the pattern a\\b matches the text a\\b, not a\b.
			if(regexstr.contains("\\\\")){
				/*
				 * java正则表达式中两个斜杠将变为一个斜杠
				 */
				filterStr = regexstr.replaceAll("\\\\", "\\\\\\\\");
			}else{
				filterStr = regexstr;
			}
			SpannableString spannableString = new SpannableString(source); //建立SpannableString 对象和输入信息的关系
			Pattern patten =Pattern.compile(filterStr,Pattern.CASE_INSENSITIVE); //建立pattern对象
			Matcher matcher =patten.matcher(spannableString); //建立匹配器
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return null;
	}

	/**
	 * 正则表达式替换
	 * @param regexstr 正则表达式
	 * @param source 源字符串
	 * @param replaceStr 替换为的字符
	 * @return 替换后的字符序列
	 */
	public CharSequence replace(String regexstr,CharSequence source,String replaceStr){
		if(!TextUtils.isEmpty(source) && !TextUtils.isEmpty(regexstr)){
			SpannableString spannableString = new SpannableString(source); //建立SpannableString 对象和输入信息的关系
			Pattern patten =Pattern.compile(regexstr,Pattern.CASE_INSENSITIVE); //建立pattern对象
			Matcher matcher =patten.matcher(spannableString); //建立匹配器
			// Without a match the original source object is returned. With a match the result is a
			// plain String and any spans are lost. The $ and \ characters in replaceStr act as
			// group references and escapes.
			if (matcher.find()) {
				source = matcher.replaceAll(replaceStr);
			}
		}
		return source;
	}

	/**
	 * 是否包含匹配字符串
	 * @param src 源字符串
	 * @param regexstr 正则表达式
	 * @return 是否包含匹配的字符串
	 */
	public boolean hasPattern(CharSequence src, String regexstr){
		if(!TextUtils.isEmpty(src) && !TextUtils.isEmpty(regexstr)){
			SpannableString spannableString = new SpannableString(src); //建立SpannableString 对象和输入信息的关系
			Pattern patten =Pattern.compile(regexstr,Pattern.CASE_INSENSITIVE); //建立pattern对象
			Matcher matcher =patten.matcher(spannableString); //建立匹配器
			// A match anywhere in src counts. Anchor the pattern with ^ and $ to require a
			// whole-string match.
			return matcher.find();
		}
		return false;
	}
}
