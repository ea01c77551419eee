package com.android.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络连接判断，状态值同 NetWorkType（0:无网络信息 1:未连接 2:WIFI 3:移动网络）
 */
public class NetworkUtil {

	public static boolean isConnected(Context context) {
		return NetWorkType.isNetworkConnected(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetWorkType.isNetworkConnected(context);
	}

	public static int getNetworkType(ConnectivityManager connectivityManager) {
		return NetWorkType.getNetworkState(connectivityManager);
	}
}
