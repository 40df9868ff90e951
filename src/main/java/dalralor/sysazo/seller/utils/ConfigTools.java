/*
 * Keeps one process-wide SharedPreferences object in a static field and wraps typed reads and
 * writes to it. initSharedPreferences or getSharedPreferences(Context, String) must run first,
 * because every accessor goes through that field. While it is still null, each getter catches the
 * resulting NullPointerException, logs it and returns the caller's default, and each setter logs
 * it and writes nothing. Setters commit one key at a time, while setConfigValues commits a whole
 * map in a single write.
 */
package dalralor.sysazo.seller.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysazo.tools.IyouLog;

import java.util.HashMap;

public class ConfigTools {
	public static final String TAG = ConfigTools.class.getSimpleName();

	/**
	 * Null until the first initialization call, after which it is never replaced, so a later call
	 * with a different prefsName keeps the first file.
	 */
	private static SharedPreferences sp;

	public static String getConfigValue(String configName, String configDefaultValue) {
		try {
			// Only NullPointerException is caught, so any other exception thrown by the read
			// reaches the caller.
			return sp.getString(configName, configDefaultValue);
		} catch (NullPointerException e) {
			IyouLog.e(TAG, "can't get preferences because activity is null!");
		}
		return configDefaultValue;
	}

	public static void setConfigValue(String configName, String configValue) {
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(configName, configValue);
			// commit writes synchronously before returning, so a read right after this call sees
			// the new value.
			editor.commit();
		} catch (NullPointerException e) {
			IyouLog.e(TAG, "can't get preferences because activity is null!");
		}
	}

	public static Boolean getConfigValue(String configName, Boolean configDefaultValue) {
		try {
			// A null default also ends here: unboxing it throws NullPointerException, which is
			// caught, and the method returns null.
			return sp.getBoolean(configName, configDefaultValue);
		} catch (NullPointerException e) {
			IyouLog.e(TAG, "can't get preferences because activity is null!");
		}
		return configDefaultValue;
	}

	public static void setConfigValue(String configName, Boolean configValue) {
		try {
			SharedPreferences.Editor editor = sp.edit();
			// A null configValue fails while unboxing, before commit, so nothing is stored.
			editor.putBoolean(configName, configValue);
			editor.commit();
		} catch (NullPointerException e) {
			IyouLog.e(TAG, "can't get preferences because activity is null!");
		}
	}

	/**
	 * A plain int argument such as 5 selects the int overload, so values kept through these long
	 * methods need a long argument such as 5L.
	 */
	public static long getConfigValue(String configName, long configDefaultValue) {
		try {
			return sp.getLong(configName, configDefaultValue);
		} catch (NullPointerException e) {
			IyouLog.e(TAG, "can't get preferences because activity is null!");
		}
		return configDefaultValue;
	}

	public static void setConfigValue(String configName, long configValue) {
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(configName, configValue);
			editor.commit();
		} catch (NullPointerException e) {
			IyouLog.e(TAG, "can't get preferences because activity is null!");
		}
	}

	public static int getConfigValue(String configName, int configDefaultValue) {
		try {
			return sp.getInt(configName, configDefaultValue);
		} catch (NullPointerException e) {
			IyouLog.e(TAG, "can't get preferences because activity is null!");
		}
		return configDefaultValue;
	}

	public static void setConfigValue(String configName, int configValue) {
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(configName, configValue);
			editor.commit();
		} catch (NullPointerException e) {
			IyouLog.e(TAG, "can't get preferences because activity is null!");
		}
	}

	public static float getConfigValue(String configName, float configDefaultValue) {
		try {
			return sp.getFloat(configName, configDefaultValue);
		} catch (NullPointerException e) {
			IyouLog.e(TAG, "can't get preferences because activity is null!");
		}
		return configDefaultValue;
	}

	public static void setConfigValue(String configName, float configValue) {
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putFloat(configName, configValue);
			editor.commit();
		} catch (NullPointerException e) {
			IyouLog.e(TAG, "can't get preferences because activity is null!");
		}
	}

	/**
	 * Boolean and Integer keep their types and String is stored as is. Any other value is stored
	 * as its toString text, so Long 5L is saved as "5" and must be read back with the String
	 * getter.
	 */
	public static void setConfigValues(HashMap<String, ?> pairs) {
		try {
			SharedPreferences.Editor editor = sp.edit();
			for (String key : pairs.keySet()) {
				Object value = pairs.get(key);
				if (value instanceof Boolean) {
					editor.putBoolean(key, (Boolean) value);
				} else if (value instanceof Integer) {
					editor.putInt(key, (Integer) value);
				} else if (value instanceof String) {
					editor.putString(key, (String) value);
				} else {
					// A null value throws here and the catch below skips the commit, so no key
					// from the map is saved.
					editor.putString(key, value.toString());
				}
			}
			editor.commit();
		} catch (NullPointerException e) {
			IyouLog.e(TAG, "can't get preferences because activity is null!");
		}
	}

	/**
	 * 获取SharedPreferences共享参数对象
	 * 
	 * @param context
	 *            上下文环境
	 * @param prefsName
	 *            SharedPreferences共享参数名称
	 * @return 返回SharedPreferences共享参数对象
	 */
	public static SharedPreferences getSharedPreferences(Context context, String prefsName) {
		// The context is checked only on the first call, and later calls return the existing
		// object whatever prefsName they pass.
		if (sp == null) {
			if (context == null) {
				throw new NullPointerException();
			}
			sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return sp;
	}

	public static void initSharedPreferences(Context context, String prefsName) {
		if (sp == null) {
			if (context == null) {
				throw new NullPointerException();
			}
			sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
	}

	/**
	 * Returns null until one of the initializing methods has run.
	 */
	public static SharedPreferences getSharedPreferences() {
		return sp;
	}

	/**
	 * Removes every key in the file. Unlike the accessors, this method has no catch, so calling it
	 * before initialization throws.
	 */
	public static void cleanSharedPreferences() {
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
}
