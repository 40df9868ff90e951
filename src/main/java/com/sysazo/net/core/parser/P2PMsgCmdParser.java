/*
 * Parses peer-to-peer and system message frames by cmdValue, decodes each protobuf body, and
 * passes the result on as app broadcasts limited by the WEB_SOCKET permission. System
 * notifications go out as ordered broadcasts, each ending in its own P2PMsgHandlerResultReceiver.
 * Immediate peer notices go out as normal broadcasts. Send acknowledgements are only logged.
 * Peer-message notifications are handled by an empty method. Any parse exception from a handler is
 * caught once in cmdParser and logged, so the bad frame is dropped.
 */
package com.sysazo.net.core.parser;

import android.content.Intent;
import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sysazo.net.core.receiver.P2PMsgHandlerResultReceiver;
import com.sysazo.net.core.utils.WebSocketUtils;
import com.sysazo.net.protocol.P2PMsgUserCommand;
import com.sysazo.net.websocket.NetParser;
import com.sysazo.tools.IyouLog;

import java.nio.ByteBuffer;
import java.util.List;

/** 
* @ClassName: P2PMsgCmdParser 
* @Description: 服务端返回的对等消息的包体解析类.
*/ 
public class P2PMsgCmdParser extends NetParser {

	public P2PMsgCmdParser() {
		
	}
	
	/** 
	* @Description: 对等消息对应包体的解析 
	*/ 
	@Override
	public void cmdParser(int cmdType, int cmdValue, ByteBuffer buf) {
		
		try
		{
			switch(cmdValue)
			{
				case P2PMsgUserCommand.P2PMsgUserCommandEnum.ACKSENDP2PMSG_VALUE:
				{
					cmdParser_AckSendP2PMsg(cmdType, cmdValue, buf);
					break;
				}
				case P2PMsgUserCommand.P2PMsgUserCommandEnum.NOTIFYP2PMSG_VALUE:
				{
					cmdParser_NotifyP2PMsg(cmdType, cmdValue, buf);
					break;
				}
				case P2PMsgUserCommand.P2PMsgUserCommandEnum.NOTIFYSYSTEMMSG_VALUE:{
					cmdParser_NotifySystemMsg(cmdType, cmdValue, buf);
					break;
				}
				case P2PMsgUserCommand.P2PMsgUserCommandEnum.NOTICESYSTEMMSG_VALUE:{
					cmdParser_SystemMsg(cmdType, cmdValue, buf);
					break;
				}
				case P2PMsgUserCommand.P2PMsgUserCommandEnum.NOTICEIMMEDIATEP2PMSG_VALUE:
					cmdParser_NoticeImmediateP2PMsg(cmdType, cmdValue, buf);
					break;
				default:
				{
					break;
				}
			}
		}
		catch(Exception e)
		{
			// A handler failure is logged at info level and not rethrown, so the next frame is
			// still processed.
			IyouLog.i("WebSocket", e.getMessage());
		}
		
	}
	
	//对等发送消息的回复
	protected void  cmdParser_AckSendP2PMsg(int cmdType, int cmdValue, ByteBuffer buf) throws InvalidProtocolBufferException {
        long threadId = Thread.currentThread().getId();
        IyouLog.i("WebSocket", "P2PMsgCmdParser.cmdParser_AckSendP2PMsg threadId is:" + String.valueOf(threadId));
		IyouLog.i("WebSocket", "P2PMsgCmdParser.cmdParser_AckSendP2PMsg");
		P2PMsgUserCommand.AckSendP2PMsgUserCmd ackSendP2PMsgUserCmd = P2PMsgUserCommand.AckSendP2PMsgUserCmd.parseFrom(buf);
		String msg = "msgID is:"+String.valueOf(ackSendP2PMsgUserCmd.getMsgID());
		IyouLog.i("WebSocket", msg);
    }
	
	//接收对等消息
	protected void  cmdParser_NotifyP2PMsg(int cmdType, int cmdValue, ByteBuffer buf) {
		
	}
	
	protected void  cmdParser_NotifySystemMsg(int cmdType, int cmdValue, ByteBuffer buf) throws InvalidProtocolBufferException {
		IyouLog.i("WebSocket", "P2PMsgCmdParser.cmdParser_NotifySystemMsg");
		P2PMsgUserCommand.NotifySystemMsgUserCmd notifySystemMsgUserCmd = P2PMsgUserCommand.NotifySystemMsgUserCmd.parseFrom(buf);
		int msgID = notifySystemMsgUserCmd.getMsgID();
		notifySystemMsgUserCmd.getMsgTime();
		String msg = notifySystemMsgUserCmd.getBody();
		P2PMsgHandlerResultReceiver resultReceiver = new P2PMsgHandlerResultReceiver();
		
		Intent broadCast = new Intent("com.sysazo.socket.message");
		Bundle bundle = new Bundle();
		bundle.putInt("msg_id", msgID);
		// The message body goes out as the ordered broadcast's initial data and the msg_id as its
		// initial result extras, with initial code 1. Each receiver in turn can read or change
		// these, and resultReceiver gets the final values. A null scheduler runs that final
		// receiver on the context's main thread.
		WebSocketUtils.getContext().sendOrderedBroadcast(broadCast, "com.sysazo.socket.permission.WEB_SOCKET", resultReceiver, null, 1, msg, bundle);
	}
	
	//系统通知消息,逐条以有序广播发出
	private void  cmdParser_SystemMsg(int cmdType, int cmdValue, ByteBuffer buf) throws InvalidProtocolBufferException {
		IyouLog.i("WebSocket", "P2PMsgCmdParser.cmdParser_NotifySystemMsg");
		P2PMsgUserCommand.NoticeSystemMsgUserCmd  systemMsgUserCmd= P2PMsgUserCommand.NoticeSystemMsgUserCmd.parseFrom(buf);
		List<String> list = systemMsgUserCmd.getBodysList();
		
		// An empty list sends nothing; otherwise there is one ordered broadcast per body string,
		// in list order.
		if(list!=null && !list.isEmpty()){
			for(String msg:list){
				// A new result receiver is made for each message, so every ordered broadcast
				// completes in its own receiver.
				P2PMsgHandlerResultReceiver resultReceiver = new P2PMsgHandlerResultReceiver();
				Intent broadCast = new Intent("com.sysazo.socket.notice");
				Bundle bundle = new Bundle();
				// The extras carry cmd_value, not a message id as the system-message path does, so
				// receivers of this action cannot match a reply to a specific message id.
				bundle.putInt("cmd_value", cmdValue);
				WebSocketUtils.getContext().sendOrderedBroadcast(broadCast, "com.sysazo.socket.permission.WEB_SOCKET", resultReceiver, null, 1, msg, bundle);
			}
		}
    }
	
	private void  cmdParser_NoticeImmediateP2PMsg(int cmdType, int cmdValue, ByteBuffer buf) throws InvalidProtocolBufferException {
		P2PMsgUserCommand.NoticeImmediateP2PMsgUserCmd immediateP2PMsgUserCmd = P2PMsgUserCommand.NoticeImmediateP2PMsgUserCmd.parseFrom(buf);
		
		Intent broadCast = new Intent("com.sysazo.socket.notice_p2p");
		broadCast.putExtra("cmd_value", cmdValue);
		String result = immediateP2PMsgUserCmd.getBody();	
		
		if(result != null){
			broadCast.putExtra("body", result);	
		}
		
		// Uses a normal broadcast, not an ordered one, so there is no result receiver and
		// receivers cannot pass results along.
		WebSocketUtils.getContext().sendBroadcast(broadCast, "com.sysazo.socket.permission.WEB_SOCKET");
	}

}
