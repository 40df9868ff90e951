/*
 * Keeps one shared map from command type to its parser; the methods are synchronized so that
 * additions and lookups may come from different threads.
 */
package com.sysazo.net.websocket;

import android.util.SparseArray;

/**
 * @desc 按指令类型保存各个包体解析类
 */
public class NetParserManager {

	private static final NetParserManager instance = new NetParserManager();

	private final SparseArray<NetParser> parsers = new SparseArray<>();

	private NetParserManager() {
	}

	public static NetParserManager getInstance() {
		return instance;
	}

	public synchronized void addNetParser(int cmdType, NetParser parser) {
		// A second parser for the same type replaces the first, and an unregistered type looks up
		// as null.
		parsers.put(cmdType, parser);
	}

	public synchronized NetParser getNetParser(int cmdType) {
		return parsers.get(cmdType);
	}
}
