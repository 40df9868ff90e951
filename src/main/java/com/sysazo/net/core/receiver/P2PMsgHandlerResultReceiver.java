/*
 * Logs the action and data of each ordered socket broadcast that reaches it with a result code
 * other than RESULT_HANDLED.
 */
package com.sysazo.net.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sysazo.tools.IyouLog;

/** 
* @desc 系统消息有序广播的最后一站: 记录没有接收者处理的消息
*/
public class P2PMsgHandlerResultReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (getResultCode() != P2PMsgHandlerReceiver.RESULT_HANDLED) {
			IyouLog.e("WebSocket", intent.getAction() + " not handled: " + getResultData());
		}
	}
}
