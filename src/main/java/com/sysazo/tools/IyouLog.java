/*
 * Wraps android.util.Log so that every call prints only after init(true) has set the shared flag,
 * which starts out false. Each level has a plain overload and a Throwable overload, and all of
 * them render the message through formatLogString.
 */
package com.sysazo.tools;

import android.util.Log;

import java.util.Collection;
import java.util.Map;

public class IyouLog {
	
	public static String TAG_CONFIG = "Config";
	public static String TAG_NETWORK = "Network";
	public static String TAG_VIEW = "View";
	public static String TAG_STATISTICS = "Statistics";
	private static String TAG = IyouLog.class.getSimpleName();
	public static final String TAG_CODE_TRACKING = "CODE_TRACKING";

	private static boolean needPrint = false;

	/**
	 * Must be called before logging, since nothing prints until this sets the flag; passing false
	 * silences every level again.
	 */
	public static void init(boolean isDebug){
		needPrint = isDebug;
	}

	public static void i(String tag, Object logObject){
		if(needPrint){
			Log.i(tag, formatLogString(logObject));
		}
	}

	public static void i(String tag, Object logObject, Throwable throwable){
		if(needPrint){
			Log.i(tag, formatLogString(logObject), throwable);
		}
	}

	public static void w(String tag, Object logObject){
		if(needPrint){
			Log.w(tag, formatLogString(logObject));
		}
	}

	public static void w(String tag, Object logObject, Throwable throwable){
		if(needPrint){
			Log.w(tag, formatLogString(logObject), throwable);
		}
	}

	public static void e(String tag, Object logObject){
		if(needPrint){
			Log.e(tag, formatLogString(logObject));
		}
	}

	public static void e(String tag, Object logObject, Throwable throwable){
		if(needPrint){
			Log.e(tag, formatLogString(logObject), throwable);
		}
	}

	public static void d(String tag, Object logObject){
		if(needPrint){
			Log.d(tag, formatLogString(logObject));
		}
	}

	public static void d(String tag, Object logObject, Throwable throwable){
		if(needPrint){
			Log.d(tag, formatLogString(logObject), throwable);
		}
	}

	public static void v(String tag, Object logObject){
		if(needPrint){
			Log.v(tag, formatLogString(logObject));
		}
	}

	public static void v(String tag, Object logObject, Throwable throwable){
		if(needPrint){
			Log.v(tag, formatLogString(logObject), throwable);
		}
	}

	/**
	 * Maps print one line per entry as "    >> key : value", and collections print one indexed
	 * line per element, e.g. [a, b] becomes "    >> [0] a" then "    >> [1] b"; an empty map or
	 * collection yields an empty message, and null yields "null".
	 */
	private static String formatLogString(Object logObject){
		StringBuffer result = new StringBuffer("");
		if(logObject == null){
			result.append("null");
		}else if(logObject instanceof Map<?,?>){
			for (Map.Entry<?, ?> element : ((Map<?, ?>) logObject).entrySet()) {
				result.append("    >> " + (element.getKey() + " : " + (element.getValue() + "\n")));
			}
		}else if(logObject instanceof Collection<?>){
			int index = 0;
			for (Object element : ((Collection<?>) logObject)) {
				result.append("    >> [" + (index++) + "] " + (element + "\n"));
			}
		}else{
			result.append(logObject.toString());
		}
		return result.toString();
	}

}
