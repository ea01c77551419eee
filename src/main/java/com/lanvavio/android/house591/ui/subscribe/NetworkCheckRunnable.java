package com.lanvavio.android.house591.ui.subscribe;

import android.text.TextUtils;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.util.HttpUtil;
import com.lanvavio.android.house591.widget.ToastUtil;

/**
 * 在背景確認訂閱列表的網址連得上：連不上時累計 retryCount 並提示網絡錯誤，連得上時歸零。
 */
public class NetworkCheckRunnable implements Runnable {
    private final SubscribeListActivity activity;

    public NetworkCheckRunnable(SubscribeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.listUrl == null) {
            return;
        }
        String response = HttpUtil.get(activity.listUrl + "&p=1");
        if (TextUtils.isEmpty(response)) {
            activity.retryCount++;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        ToastUtil.show(activity, activity.getString(R.string.sys_network_error));
                    }
                }
            });
        } else {
            activity.retryCount = 0;
        }
    }
}
