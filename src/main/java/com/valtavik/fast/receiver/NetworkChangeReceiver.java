package com.valtavik.fast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Description:网络变化监听，FastBaseFragmentActivity 在 onResume 注册、onPause 注销；
 * 子类在 onNetworkChange 中处理连接状态
 */
public abstract class NetworkChangeReceiver extends BroadcastReceiver {

    public IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        onNetworkChange(connected, connected ? info.getType() : -1);
    }

    /**
     * @param connected 是否有可用网络
     * @param type      ConnectivityManager.TYPE_WIFI / TYPE_MOBILE …，无网络为 -1
     */
    public abstract void onNetworkChange(boolean connected, int type);
}
