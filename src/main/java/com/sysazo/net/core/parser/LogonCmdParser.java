/*
 * Handles the server's logon replies by dispatching on cmdValue; values other than success and
 * fail are ignored. On success it parses the protobuf body, saves the returned uuid, switches the
 * socket to LogonSuccess (the state WebSocketControl.isConnected checks), sends a new-device
 * broadcast when newUser is 1, and then notifies subscribers. On failure it parses the body, sets
 * the state to Disconnect and notifies. Each handler catches its own exceptions and only logs
 * them, so a frame that fails to parse changes no state and notifies no one.
 */
package com.sysazo.net.core.parser;

import android.content.Intent;

import com.sysazo.net.core.XSQNetService;
import com.sysazo.net.core.utils.WebSocketUtils;
import com.sysazo.net.protocol.LogonUserCommand;
import com.sysazo.net.websocket.NetParser;
import com.sysazo.tools.IyouLog;

import java.nio.ByteBuffer;

/** 
* @ClassName: LogonCmdParser
* @Description: 服务器返回的登入帧数据解析类
*/ 
public class LogonCmdParser extends NetParser {
	
	/** 
	* @Description: 解析服务器返回的帧对应的userCmdType
	* @param cmdType 指令类型
	* @param cmdValue 解析帧数据的具体类型
	* @param buf 需要解析的帧数据 ByteBuffer
	*/ 
	@Override
	public void cmdParser(int cmdType, int cmdValue, ByteBuffer buf) {
		
		switch(cmdValue)
		{
			case LogonUserCommand.LogonUserCommandEnum.LOGONSUCCESS_VALUE:{
				cmdParser_LogonSuccess(cmdType, cmdValue, buf);
				break;
			}
			case LogonUserCommand.LogonUserCommandEnum.LOGONFAIL_VALUE:{
				cmdParser_LogonFail(cmdType, cmdValue, buf);
				break;
			}
			default:{
				break;
			}
		}	
	}

	/** 
	* @Description: 解析登入成功的帧数据, 保存uuid并将长连接状态切换为登入成功
	*/ 
	protected void cmdParser_LogonSuccess(int cmdType, int cmdValue, ByteBuffer buf) {
		try
		{
			long threadId = Thread.currentThread().getId();
			IyouLog.e("WebSocket", "LogonCmdParser.cmdParser_LogonSuccess threadId is:" + String.valueOf(threadId));
			
			IyouLog.e("WebSocket", "LogonCmdParser.cmdParser_LogonSuccess 收到登录成功消息. ");
		    LogonUserCommand.LogonSuccessUserCmd logonSuccessUserCmd = LogonUserCommand.LogonSuccessUserCmd.parseFrom(buf);
		    
		    IyouLog.e("WebSocket", "LogonCmdParser. logonTime is:" + String.valueOf(logonSuccessUserCmd.getLogonTime()));
		    
		    String uuid = logonSuccessUserCmd.getUuid();
		    IyouLog.e("WebSocket", "LogonCmdParser.cmdParser_LogonSuccess uuid is:" + uuid);
		    
		    WebSocketUtils.saveUUID(logonSuccessUserCmd.getUuid());
		    
		    //将长连接状态切换为登入成功
		    XSQNetService.getSocket().changeState2LogonSuccess();
		    
		    // Only a value of exactly 1 counts as a new device; 0 or any other value goes to the
		    // else branch.
		    if(logonSuccessUserCmd.getNewUser() == 1) {
		    	IyouLog.e("WebSocket", "LogonCmdParser.cmdParser_LogonSuccess 新终端");
		    	
		    	// 发送广播
		    	Intent broadCast = new Intent("com.sysazo.socket.new_device");
		    	WebSocketUtils.getContext().sendBroadcast(broadCast);
		    } else {
		    	IyouLog.e("WebSocket", "LogonCmdParser.cmdParser_LogonSuccess 老终端");
		    }
		    
			//通知登入成功
			notifyCmd(cmdType, cmdValue, logonSuccessUserCmd);
		}
		catch(Exception e)
		{
			// The exception is only logged, so the caller cannot tell that the logon-success
			// handling was cut short.
			IyouLog.e("WebSocket", e.getMessage());
		}

	}
	
	/** 
	* @Description: 解析登入失败的帧数据
	*/ 
	protected void cmdParser_LogonFail(int cmdType, int cmdValue, ByteBuffer buf) {
		try{
			IyouLog.e("WebSocket", "LogonCmdParser.cmdParser_LogonFail 收到登录失败消息. ");
		    LogonUserCommand.LogonFailUserCmd logonFailUserCmd = LogonUserCommand.LogonFailUserCmd.parseFrom(buf);
		    String errMsg = logonFailUserCmd.getErrMsg();
		    IyouLog.e("WebSocket", "LogonCmdParser.cmdParser_LogonFail 消息内容：" + errMsg);
			//登入失败,将长连接状态置为断开
		    XSQNetService.getSocket().changeState2Disconnect();
		    notifyCmd(cmdType, cmdValue, logonFailUserCmd);
		}
		catch(Exception e){
			IyouLog.e("WebSocket", e.getMessage());
		}
		
	}

}
