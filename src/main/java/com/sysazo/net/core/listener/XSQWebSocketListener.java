/*
 * Receives okhttp WebSocket events and acts on the inherited client field. When the socket opens,
 * it stores the socket and then either closes it, if a forced disconnect was requested, or sends a
 * logon request built from the stored token, UUID and version. A close sets the state to
 * Disconnect. On a failure that happens while the state is RequestConnect, it builds a LOGONFAIL
 * command and passes it to the logon parser's notifyCmd, so subscribers see it the same way as a
 * rejection from the server. It then closes the socket and moves to ReConnect, or to Disconnect if
 * the disconnect was forced.
 */
package com.sysazo.net.core.listener;

import com.sysazo.net.core.cmd.LogonCmdHelper;
import com.sysazo.net.core.utils.WebSocketUtils;
import com.sysazo.net.protocol.LogonUserCommand;
import com.sysazo.net.protocol.UserCommandType;
import com.sysazo.net.websocket.NetParser;
import com.sysazo.net.websocket.NetParserManager;
import com.sysazo.net.websocket.WebSockListener;
import com.sysazo.net.websocket.WebSocketClient;
import com.sysazo.tools.IyouLog;

import okhttp3.Response;
import okhttp3.WebSocket;

/** 
* @desc 长连接callback类
*/
public class XSQWebSocketListener extends WebSockListener {
	
	public XSQWebSocketListener(){
		
	}
	 		
	/**
	 * 长连接建立成功时的回调
	 */
	@Override
	public void onOpen(WebSocket webSocket, Response response) {
		// The socket is stored before either branch below runs, so both the close call and the
		// logon send act on this connection.
		client.setSocket(webSocket);
	
		if(client.isForceDisconect()){  //已被强制断开时不发送登入请求,直接关闭连接
			client.close(1000, "logout");  
		}else{
			LogonCmdHelper.sendRequestLogonCmd(WebSocketUtils.getToken(), WebSocketUtils.getUUID(), WebSocketUtils.getVersion()); //向服务端发送登录请求
		}		
		
	}
		
	/**
	 * 向服务器发送的socket close请求触发回调
	 */
	@Override
	public void onClosed(WebSocket webSocket, int code, String reason) {
		IyouLog.i("WebSocket", "长连接关闭");
		client.changeState2Disconnect();  
		super.onClosed(webSocket, code, reason);
	}
	
	/**
	 * 非长连接主动调用close,断开异常触发的(服务器被杀死,手机网络断开等)回调方法。
	 */
	@Override
	public void onFailure(WebSocket webSocket, Throwable t, Response response) {
		super.onFailure(webSocket, t, response);
		IyouLog.i("WebSocket", "长连接异常");
		
		// Only a failure during RequestConnect produces the synthetic logon failure; a failure
		// after logon goes straight to the close and state change below.
		WebSocketClient.ConnState oldConnState = client.getState();
		if(oldConnState == WebSocketClient.ConnState.RequestConnect){
			System.out.println("connect fail");
			NetParser  parser = NetParserManager.getInstance().getNetParser(UserCommandType.CmdTypeEnum.LOGON_VALUE);
			UserCommandType.CmdTypeEnum cmdType = UserCommandType.CmdTypeEnum.LOGON;
			LogonUserCommand.LogonUserCommandEnum cmd = LogonUserCommand.LogonUserCommandEnum.LOGONFAIL;
			LogonUserCommand.LogonFailUserCmd.Builder logonFailUserCmdBuilder = LogonUserCommand.LogonFailUserCmd.newBuilder();
			logonFailUserCmdBuilder.setErrMsg("连接服务器失败");
			LogonUserCommand.LogonFailUserCmd logonFailUserCmd = logonFailUserCmdBuilder.build();
			// Sends the same command type and value as a server LOGONFAIL frame, carrying the
			// error message set above, through the parser registered for LOGON_VALUE.
			parser.notifyCmd(cmdType.getNumber(), cmd.getNumber(), logonFailUserCmd);
		}
		
		t.printStackTrace(); //错误日志
		client.close(1000, "failure");
		// A forced disconnect stops the move to ReConnect, so the connection stays down.
		if(! client.isForceDisconect()){
			client.changeState2Reconnect(); 
		}else{
			client.changeState2Disconnect();
		}
	}
}
