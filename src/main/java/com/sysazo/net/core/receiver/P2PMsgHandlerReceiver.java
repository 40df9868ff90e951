/*
 * Dispatches the socket broadcasts by action to four abstract handlers. Notice and message
 * broadcasts carry their data in the ordered-broadcast result, as result data and result extras.
 * After handling they are marked with RESULT_HANDLED, which P2PMsgHandlerResultReceiver checks.
 * New-device, peer notice and chat broadcasts read plain intent extras and set no result code.
 */
package com.sysazo.net.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysazo.tools.IyouLog;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @desc 接收长连接解析类发出的广播, 分发给子类处理
*/
public abstract class P2PMsgHandlerReceiver extends BroadcastReceiver {

	/** 有序广播被处理后的结果码 */
	public static final int RESULT_HANDLED = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.sysazo.socket.new_device".equals(action)) {
			onNewDevice();
		} else if ("com.sysazo.socket.notice".equals(action)) {
			// getResultExtras(true) gives an empty bundle when none was set, so a missing
			// cmd_value reads as 0.
			Bundle extras = getResultExtras(true);
			onNotice(extras.getInt("cmd_value"), getResultData());
			setResultCode(RESULT_HANDLED);
		} else if ("com.sysazo.socket.notice_p2p".equals(action)) {
			onNotice(intent.getIntExtra("cmd_value", 0), intent.getStringExtra("body"));
		} else if ("com.sysazo.socket.message".equals(action)) {
			int msgId = getResultExtras(true).getInt("msg_id");
			String body = getResultData();
			try {
				// 消息体: {"type":类型,"data":数据}
				JSONObject json = new JSONObject(body);
				// A missing type reads as 0 and missing data as null.
				onTask(context, msgId, json.optInt("type"), json.optString("data", null));
				setResultCode(RESULT_HANDLED);
			} catch (JSONException | NullPointerException e) {
				IyouLog.e("WebSocket", "message " + msgId + " is no task: " + body);
			}
		} else if ("com.sysazo.socket.chat".equals(action)) {
			onGroupMsg(intent.getIntExtra("cmd_value", 0), intent.getByteArrayExtra("body"));
		}
	}

	/** 服务端首次见到本终端 */
	protected abstract void onNewDevice();

	/** 通知消息 */
	protected abstract void onNotice(int type, String body);

	/** 需要处理并回复结果的系统消息 */
	protected abstract void onTask(Context context, int msgId, int type, String data);

	/** 群聊消息 */
	protected abstract void onGroupMsg(int cmdValue, byte[] body);
}
