/*
 * Holds one OkHttp WebSocket with its login state and sends commands over it as binary frames: a
 * big-endian command type, a command value, then the protobuf body. connect only starts the
 * handshake. The listener receives this client through setClient, and setSocket and the
 * changeState2 methods fill in the socket and state later. The fields are volatile because callers
 * read them on their own threads while OkHttp callbacks may write them on others.
 */
package com.sysazo.net.websocket;

import com.google.protobuf.MessageLite;
import com.sysazo.tools.IyouLog;

import java.nio.ByteBuffer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

/**
 * @desc 长连接: 保存连接状态, 按 指令类型(4字节) + 指令值(4字节) + protobuf包体 的帧格式发送指令
 */
public class WebSocketClient {

	/** 帧头长度: 指令类型和指令值各4字节(大端) */
	public static final int HEADER_LENGTH = 8;

	public enum ConnState {
		/** 未连接 */
		Disconnect,
		/** 正在连接并登入 */
		RequestConnect,
		/** 已登入 */
		LogonSuccess,
		/** 连接异常断开, 等待重连 */
		ReConnect
	}

	private final OkHttpClient okHttpClient = new OkHttpClient();

	private volatile WebSocket socket;

	/**
	 * Starts at Disconnect; connect sets RequestConnect, and the changeState2 methods set any
	 * state without checking the current one.
	 */
	private volatile ConnState state = ConnState.Disconnect;

	/** 主动登出后置为true, 此时建立的连接不再登入 */
	private volatile boolean forceDisconect;

	/**
	 * 连接服务器, 连接建立后由listener发送登入请求
	 */
	public synchronized boolean connect(String url, WebSockListener listener) {
		if (url == null || url.length() == 0) {
			return false;
		}
		forceDisconect = false;
		state = ConnState.RequestConnect;
		listener.setClient(this);
		try {
			// A malformed url makes the request builder throw IllegalArgumentException, caught
			// below; the handshake itself runs asynchronously.
			okHttpClient.newWebSocket(new Request.Builder().url(url).build(), listener);
		} catch (IllegalArgumentException e) {
			IyouLog.e("WebSocket", e.getMessage());
			state = ConnState.Disconnect;
			return false;
		}
		return true;
	}

	public void setSocket(WebSocket socket) {
		this.socket = socket;
	}

	public ConnState getState() {
		return state;
	}

	public boolean isForceDisconect() {
		return forceDisconect;
	}

	/**
	 * 主动断开: 关闭连接, 之后的连接异常不再重连
	 */
	public void forceDisconnect(String reason) {
		forceDisconect = true;
		close(1000, reason);
	}

	public void close(int code, String reason) {
		WebSocket webSocket = socket;
		if (webSocket != null) {
			webSocket.close(code, reason);
		}
	}

	/**
	 * 发送一条指令
	 */
	public boolean send(int cmdType, int cmdValue, MessageLite body) {
		WebSocket webSocket = socket;
		if (webSocket == null) {
			return false;
		}
		byte[] bytes = body.toByteArray();
		// Example: type 1, value 2 and a 3-byte body give an 11-byte frame, 00000001 00000002 then
		// the body; ByteBuffer writes big-endian by default.
		ByteBuffer frame = ByteBuffer.allocate(HEADER_LENGTH + bytes.length);
		frame.putInt(cmdType);
		frame.putInt(cmdValue);
		frame.put(bytes);
		return webSocket.send(ByteString.of(frame.array()));
	}

	public void changeState2LogonSuccess() {
		state = ConnState.LogonSuccess;
	}

	public void changeState2Disconnect() {
		state = ConnState.Disconnect;
	}

	public void changeState2Reconnect() {
		state = ConnState.ReConnect;
	}
}
