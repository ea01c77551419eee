package com.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkType {

	public static final int NETWORK_NONE = 0;// 取不到网络信息
	public static final int NETWORK_DISCONNECTED = 1;// 未连接
	public static final int NETWORK_WIFI = 2;// WIFI
	public static final int NETWORK_MOBILE = 3;// 移动网络及其他

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return getNetworkState(cm) > NETWORK_DISCONNECTED;
	}

	/**
	 * 0:无网络信息 1:未连接 2:WIFI 3:移动网络
	 */
	public static int getNetworkState(ConnectivityManager connectivityManager) {
		if (connectivityManager == null) {
			return NETWORK_NONE;
		}
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null) {
			return NETWORK_NONE;
		}
		if (!info.isConnected()) {
			return NETWORK_DISCONNECTED;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		return NETWORK_MOBILE;
	}
}
