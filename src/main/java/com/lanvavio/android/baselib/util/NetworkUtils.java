package com.lanvavio.android.baselib.util;

import android.content.Context;

import com.android.util.NetWorkType;

/**
 * 网络判断
 */
public class NetworkUtils {

	public static boolean isNetworkConnected(Context context) {
		return NetWorkType.isNetworkConnected(context);
	}
}
