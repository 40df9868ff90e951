/*
 * Holds the logon data. The token is kept only in memory, the server-assigned uuid in private
 * shared preferences, and the version comes from XSQNetService.
 */
package com.sysazo.net.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysazo.net.core.XSQNetService;

/**
 * @desc 长连接登入所需的数据: token, 服务器分配的终端uuid(保存在本地), 应用版本
 */
public class WebSocketUtils {

	private static final String PREFS_NAME = "web_socket";
	private static final String KEY_UUID = "uuid";

	private static volatile String token;

	public static Context getContext() {
		return XSQNetService.getInstance().getContext();
	}

	public static void saveToken(String token) {
		WebSocketUtils.token = token;
	}

	public static String getToken() {
		return token;
	}

	public static String getUUID() {
		// Returns an empty string when no uuid has been saved.
		return getPreferences().getString(KEY_UUID, "");
	}

	public static void saveUUID(String uuid) {
		getPreferences().edit().putString(KEY_UUID, uuid).apply();
	}

	public static int getVersion() {
		return XSQNetService.getInstance().getVersionCd();
	}

	/**
	 * Uses XSQNetService's context, so init must have run before the uuid is read or saved.
	 */
	private static SharedPreferences getPreferences() {
		return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
