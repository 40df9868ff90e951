/*
 * Forwards every group-chat frame as an app broadcast: the switch has only a default branch, so
 * each cmdValue is sent with its raw body bytes and can only be received by holders of the given
 * permission.
 */
package com.sysazo.net.core.parser;

import android.content.Intent;

import com.sysazo.net.core.utils.WebSocketUtils;
import com.sysazo.net.websocket.NetParser;

import java.nio.ByteBuffer;

/** 
* @desc 群聊消息的解析类,将收到的消息以广播形式发出
*/
public class GroupChatCmdParser extends NetParser {

	public GroupChatCmdParser() {
		
	}
	
	@Override
	public void cmdParser(int cmdType, int cmdValue, ByteBuffer buf) {
		
		switch(cmdValue){
			default:{			
				sendBroadcast(cmdValue, buf);
				break;
			}
		}
	}
	
	/**
	 * 将群聊消息的指令值和包体通过广播发出
	 * @param cmdValue
	 * @param buf
	 */
	private void sendBroadcast(int cmdValue, ByteBuffer buf) {
		
		Intent broadCast = new Intent("com.sysazo.socket.chat");
		broadCast.putExtra("cmd_value", cmdValue);
		
		byte[] result = transform2Byte(buf);	
		
		if(result != null){
			broadCast.putExtra("body", result);	
		}
		
		WebSocketUtils.getContext().sendBroadcast(broadCast, "com.sysazo.socket.permission.WEB_SOCKET");
	}
	
	/**
	 * Copies the bytes from the buffer's position to its limit and moves the position to the
	 * limit, so the buffer ends up consumed. A null buffer returns null, and sendBroadcast then
	 * leaves out the body extra.
	 */
	private byte []  transform2Byte(ByteBuffer buf) {
		byte [] bytes = null;
		
		if(buf != null) {
			// For example, position 4 and limit 20 give a 16-byte array.
			bytes = new byte[buf.remaining()];  
	        buf.get(bytes, 0, bytes.length);
		}
		
		return bytes;
		
	}
	
}
