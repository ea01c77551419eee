package com.lanvavio.android.newhouse.config;

import com.lanvavio.android.newhouse.manager.NewHouseSessionManager;

/**
 * 清除旧版新建案页面的全部共享状态
 */
public class SessionCleaner {

    private SessionCleaner() {
    }

    public static void clear() {
        NewHouseSessionManager.clear();
    }
}
