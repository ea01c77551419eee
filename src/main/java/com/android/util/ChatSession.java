package com.android.util;

import android.content.Context;

/**
 * 以文件名区分的键值存储（聊天、篩選等狀態），讀寫都交給 SharedPreferencesUtil
 */
public class ChatSession extends SharedPreferencesUtil {

	public ChatSession(String name, Context context) {
		super(name, context);
	}

	public String get(String key) {
		return getString(key);
	}

	public String getValue(String key) {
		return getString(key);
	}

	public void put(String key, String value) {
		setString(key, value);
	}

	public void put(String key, boolean value) {
		setBoolean(key, value);
	}

	public void put(String key, int value) {
		setInt(key, value);
	}

	public void put(String key, long value) {
		setLong(key, value);
	}

	public void putValue(String key, String value) {
		setString(key, value);
	}

	public void putString(String key, String value) {
		setString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		setBoolean(key, value);
	}

	public void putInt(String key, int value) {
		setInt(key, value);
	}

	public void putLong(String key, long value) {
		setLong(key, value);
	}
}
