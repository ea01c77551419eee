package com.lanvavio.android.newhouse.config;

import com.lanvavio.android.newhouse.manager.NewHouseSessionManager;

/**
 * 清除保存的列表搜索条件
 */
public class SearchCacheCleaner {

    private SearchCacheCleaner() {
    }

    public static void clear() {
        NewHouseSessionManager.clearSearchParams();
    }
}
