/*
 * Reports whether the device has an active network that is connected or still connecting, using
 * the ConnectivityManager from the application context. The type constants are not used by this
 * check.
 */
package com.lanvavio.android.house591.im.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvavio.android.house591.base.BaseApplication;

public final class NetWorkUtil {
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_ETHERNET = "ethernet";
    public static final String NETWORK_UNKNOWN = "unknown";

    public static boolean isNetworkConnected() {
        // If the application context is null, no check is possible and the method falls through to
        // returning true.
        if (BaseApplication.getInstance().getApplicationContext() != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) BaseApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager == null) {
                return false;
            }
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // A network that is still connecting counts as connected here.
                return mNetworkInfo.isConnectedOrConnecting();
            }
            return false;
        }
        return true;
    }
}
