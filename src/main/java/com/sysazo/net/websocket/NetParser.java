package com.sysazo.net.websocket;

import com.sysazo.tools.IyouLog;

import java.nio.ByteBuffer;

/**
 * @desc 一种指令类型(cmdType)的包体解析类, 由NetParserManager按指令类型分发
 */
public abstract class NetParser {

	/**
	 * 解析收到的帧数据
	 * @param cmdType 指令类型
	 * @param cmdValue 指令值
	 * @param buf 包体
	 */
	public abstract void cmdParser(int cmdType, int cmdValue, ByteBuffer buf);

	/**
	 * 通知解析完成的指令
	 */
	public void notifyCmd(int cmdType, int cmdValue, Object cmd) {
		IyouLog.i("WebSocket", "cmdType:" + cmdType + " cmdValue:" + cmdValue + " " + cmd);
	}
}
