package com.lanvavio.android.newhouse.config;

import com.lanvavio.android.newhouse.manager.NewHouseSessionManager;

/**
 * 清除筛选面板保存的选择 (下次进入列表时从不限开始)
 */
public class FilterStateStore {

    private FilterStateStore() {
    }

    public static void clear() {
        NewHouseSessionManager.clearFilterSelections();
    }
}
