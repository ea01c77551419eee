package com.lanvavio.android.baselib.util;

import android.content.Context;
import android.util.Log;

import com.lanvavio.log.ALog;

/**
 * 日志：initialize(context) 取得实例后按级别输出
 */
public class Logger {

	private static Logger instance;

	public static synchronized Logger initialize(Context context) {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	public void i(String tag, String msg) {
		if (ALog.isDebug()) {
			Log.i(tag, msg);
		}
	}
}
