/*
 * Singleton front door that allows outgoing commands only when the long connection reports
 * LogonSuccess, read fresh each time from the socket held by XSQNetService. login is the one
 * method that changes the connection: depending on the current state it starts a connect,
 * reconnects, or only logs. Every other command method checks isConnected and then hands off to
 * LogonCmdHelper, P2PMsgCmdHelper or GroupChatCmdHelper, returning that helper's boolean. When the
 * connection is not logged on, these methods log and return false, except logout, which returns
 * true. The class caches no connection state, so callers need no particular call order.
 */
package com.sysazo.net.core.cmd;

import android.text.TextUtils;

import com.sysazo.net.core.XSQNetService;
import com.sysazo.net.core.utils.WebSocketUtils;
import com.sysazo.net.websocket.WebSocketClient;
import com.sysazo.tools.IyouLog;
import com.sysazo.tools.TimeUtils;

import java.util.List;

/** 
* @Description: WebSocket连接中心,实现登入,登出以及群聊等指令的发送
*/
public class WebSocketControl {

	private static final String TAG = "WebSocket";
	
	/**
	 * Created lazily by getInstance; the method is synchronized, so concurrent first calls still
	 * produce a single instance.
	 */
	private static WebSocketControl instance;
	
	private WebSocketControl() {
		
	}
	
	public static synchronized WebSocketControl getInstance() {
		if (instance == null) {
			instance = new WebSocketControl();
		}
		return instance;
	}
	
	/**
	 * @desc 调用登入消息的发送接口,先进行相应状态的判断
	 * @param token
	 */
	public void login(String token) {
	
		// A null or empty token returns immediately, with no log line and no change to the
		// connection.
		if (TextUtils.isEmpty(token)) {
			return;
		}
		
		// Disconnect and ReConnect connect with the token passed in. LogonSuccess and
		// RequestConnect only log, so repeated calls while logged on or connecting start no second
		// connection. Any other state reconnects using the token from WebSocketUtils.getToken()
		// rather than the argument.
		switch(getConnState()) {
			case Disconnect:
			case ReConnect: {
				XSQNetService socketServer = XSQNetService.getInstance();
			
				boolean result = socketServer.connectServer(token);
				// A false result from connectServer logs an error and returns before the success
				// log line.
				if (!result) {
					IyouLog.e(TAG, "connect to server fail!");
					return;
				}
				IyouLog.i(TAG, "server is running...");
				break;
			}
			case LogonSuccess: {
				IyouLog.i(TAG, "server is running...");
				break;
			}
			case RequestConnect: {
				IyouLog.i(TAG, "server is connecting...");
				break;
			}
			default: {
				XSQNetService.getInstance().connectServer(WebSocketUtils.getToken());
				IyouLog.i(TAG, "connected stat is error...");
				break;
			}
		}
	}
	
	/**
	 * @desc 若长连接已登入成功,发送登出的请求; 未连接时直接返回true.
	 */
	public boolean logout(String reason) {
		// When not logged on there is nothing to log out of, so the method reports success without
		// sending anything.
		if (isConnected()) {
			return LogonCmdHelper.sendRequestLogoutCmd(reason);
		}else{
			return true;
		}
	}
	
	public boolean notifyPushMsg(int type){
		
		if (isConnected()) {
			return P2PMsgCmdHelper.sendActNotifyTypeMessage(type);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
	}
	
	public boolean replyMes(int msgId, int errCode, String errMsg){
		
		if (isConnected()) {
			return P2PMsgCmdHelper.sendAckNotifySystemMsg(msgId, errCode, errMsg);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
		
	}
	
	/**
	 * @desc 长连接是否已经登录成功
	 * @return true: logged on. false: not logged on.
	 */
	public boolean isConnected() {
		// Only LogonSuccess counts as connected; RequestConnect and ReConnect both return false,
		// so commands are refused until the server's logon reply has been handled.
		return WebSocketClient.ConnState.LogonSuccess == getConnState();
	}
	
	/**
	 * @desc 获取长连接状态
	 * @return
	 */
	public WebSocketClient.ConnState getConnState(){
		
		// The state is read from the live socket object on every call, so the answer always
		// reflects the latest transition.
		WebSocketClient webSocket = XSQNetService.getSocket();
		return webSocket.getState();
	}
	
	/**
	 * 加入讨论组 
	 * @param groupId
	 * @return
	 */
	public boolean sendJoinGroupUserCmd(int groupId) {
		if (isConnected()) {
			return GroupChatCmdHelper.sendJoinGroupUserCmd(groupId);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
	}
	
	/**
	 * 离开讨论组
	 * @param groupId
	 * @return
	 */
	public boolean sendLeaveGroupUserCmd(int groupId) {
		if (isConnected()) {
			return GroupChatCmdHelper.sendLeaveGroupUserCmd(groupId);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
	}
	
	/**
	 * 开始播放
	 * @param groupId
	 * @return
	 */
	public boolean sendStartPlayGroupUserCmd(int groupId) {
		if (isConnected()) {
			return GroupChatCmdHelper.sendStartPlayGroupUserCmd(groupId);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
	}
	
	/**
	 * 停止播放
	 * @param groupId
	 * @return
	 */
	public boolean sendStopPlayGroupUserCmd(int groupId) {
		if (isConnected()) {
			return GroupChatCmdHelper.sendStopPlayGroupUserCmd(groupId);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
	}
	
	/**
	 * 更新公告
	 * @param groupId
	 * @param bulletin
	 * @return
	 */
	public boolean sendUpdateNoticeGroupUserCmd(int groupId, String bulletin){
		if (isConnected()) {
			return GroupChatCmdHelper.sendUpdateNoticeGroupUserCmd(groupId, bulletin);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
	}
	
	/**
	 * 发送群聊消息,以当前时间作为serviceId
	 * @param groupId
	 * @param msgType
	 * @param msgValue
	 * @return
	 */
	public boolean sendMsgGroupUserCmd(int groupId, int msgType, String msgValue) {
			// The serviceId is the current time from TimeUtils written as a decimal string; two
			// calls that read the same time value send the same serviceId.
			return sendMsgGroupUserCmd(groupId, msgType, String.valueOf(TimeUtils.getCurrentTimeInLong()),msgValue);
	}
	
	/**
	 * 发送群聊消息
	 * @param groupId
	 * @param msgType
	 * @param serviceId
	 * @param msgValue
	 * @return
	 */
	public boolean sendMsgGroupUserCmd(int groupId, int msgType, String serviceId, String msgValue) {
		if (isConnected()) {
			return GroupChatCmdHelper.sendMsgGroupUserCmd(groupId, msgType, serviceId, msgValue);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
	}
	
	/**
	 * 设置开启对应的消息,更改群聊屏蔽消息类型列表
	 * @param groupId
	 * @param msgType	0: all msg
	 * @return
	 */
	public boolean enableMsgTypeGroupUserCmd(int groupId, int msgType) {
		if (isConnected()) {
			return GroupChatCmdHelper.enableMsgTypeGroupUserCmd(groupId, msgType);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
	}
	
	/**
	 * 设置开启所有消息
	 * @param groupId
	 * @return
	 */
	public boolean enableAllMsgTypeGroupUserCmd(int groupId) {
		// msgType 0 means all types, as documented on enableMsgTypeGroupUserCmd; the connection
		// check happens in that method.
		return enableMsgTypeGroupUserCmd(groupId, 0);
	}
	
	/**
	 * 设置开启对应的多个消息,更改群聊屏蔽消息类型列表
	 * @param groupId
	 * @param msgTypes
	 * @return
	 */
	public boolean enableMsgTypesGroupUserCmd(int groupId, List<Integer> msgTypes) {
		if (isConnected()) {
			return GroupChatCmdHelper.enableMsgTypesGroupUserCmd(groupId, msgTypes);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
	}
	
	/**
	 * 设置关闭对应的消息,更改群聊屏蔽消息类型列表
	 * @param groupId
	 * @param msgType	0: all msg
	 * @return
	 */
	public boolean disableMsgTypeGroupUserCmd(int groupId, int msgType) {
		if (isConnected()) {
			return GroupChatCmdHelper.disableMsgTypeGroupUserCmd(groupId, msgType);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
	}
	
	/**
	 * 设置关闭所有消息
	 * @param groupId
	 * @return
	 */
	public boolean disableAllMsgTypeGroupUserCmd(int groupId) {
		// Passes 0, the all-types value, and relies on disableMsgTypeGroupUserCmd for the
		// connection check.
		return disableMsgTypeGroupUserCmd(groupId, 0);
	}
	
	/**
	 * 设置关闭对应的多个消息,更改群聊屏蔽消息类型列表
	 * @param groupId
	 * @param msgTypes
	 * @return
	 */
	public boolean disableMsgTypesGroupUserCmd(int groupId, List<Integer> msgTypes) {
		if (isConnected()) {
			return GroupChatCmdHelper.disableMsgTypesGroupUserCmd(groupId, msgTypes);
		}
		
		IyouLog.i(TAG, "not connected services");
		return false;
	}
	
}
