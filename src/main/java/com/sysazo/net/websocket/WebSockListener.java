/*
 * Splits each binary frame into a header of two ints, command type then command value, and a body,
 * and hands the body to the parser registered for that type. Frames too short for the header, or
 * of an unregistered type, are logged and dropped.
 */
package com.sysazo.net.websocket;

import com.sysazo.tools.IyouLog;

import java.nio.ByteBuffer;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * @desc 长连接callback基类: 把收到的帧按指令类型交给对应的NetParser
 */
public class WebSockListener extends WebSocketListener {

	/** 本监听所属的长连接, 连接时由WebSocketClient设置 */
	protected WebSocketClient client;

	void setClient(WebSocketClient client) {
		this.client = client;
	}

	@Override
	public void onMessage(WebSocket webSocket, ByteString bytes) {
		ByteBuffer buf = bytes.asByteBuffer();
		if (buf.remaining() < WebSocketClient.HEADER_LENGTH) {
			IyouLog.e("WebSocket", "frame too short: " + buf.remaining());
			return;
		}
		// ByteBuffer reads big-endian by default.
		int cmdType = buf.getInt();
		int cmdValue = buf.getInt();
		NetParser parser = NetParserManager.getInstance().getNetParser(cmdType);
		if (parser == null) {
			IyouLog.e("WebSocket", "no parser for cmdType " + cmdType);
			return;
		}
		// slice starts the parser's buffer at the body, at position 0.
		parser.cmdParser(cmdType, cmdValue, buf.slice());
	}

	@Override
	public void onClosing(WebSocket webSocket, int code, String reason) {
		// Answering the peer's close completes the closing handshake.
		webSocket.close(code, reason);
	}

	@Override
	public void onClosed(WebSocket webSocket, int code, String reason) {
	}

	@Override
	public void onFailure(WebSocket webSocket, Throwable t, Response response) {
	}
}
