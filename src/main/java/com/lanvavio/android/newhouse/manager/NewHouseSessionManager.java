package com.lanvavio.android.newhouse.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧版新建案页面在一次使用中共享的状态: 筛选面板的选择、列表的搜索条件、详情页的浏览位置.
 * 只存在内存中, 页面关闭时由 clear (或 FilterStateStore / SearchCacheCleaner) 清掉.
 */
public class NewHouseSessionManager {

    /**
     * 筛选面板各栏选中的位置, key 为栏位 (0 区域 … 3 更多)
     */
    private static final Map<Integer, Integer> filterSelections = new HashMap<>();
    /**
     * 最近一次列表请求的条件
     */
    private static final Map<String, String> searchParams = new HashMap<>();
    /**
     * 详情页的页签与滚动位置, key 为建案 id
     */
    private static final Map<String, int[]> detailStates = new HashMap<>();

    private NewHouseSessionManager() {
    }

    public static synchronized void saveFilterSelection(int tab, int position) {
        filterSelections.put(tab, position);
    }

    /**
     * @return 该栏上次选中的位置, 没有时为 0 (不限)
     */
    public static synchronized int getFilterSelection(int tab) {
        Integer position = filterSelections.get(tab);
        return position != null ? position : 0;
    }

    public static synchronized void clearFilterSelections() {
        filterSelections.clear();
    }

    public static synchronized void saveSearchParams(Map<String, String> params) {
        searchParams.clear();
        if (params != null) {
            searchParams.putAll(params);
        }
    }

    public static synchronized Map<String, String> getSearchParams() {
        return new HashMap<>(searchParams);
    }

    public static synchronized void clearSearchParams() {
        searchParams.clear();
    }

    public static synchronized void saveDetailState(String houseId, int tabIndex, int scrollPosition) {
        detailStates.put(houseId, new int[]{tabIndex, scrollPosition});
    }

    /**
     * @return {页签, 滚动位置}, 没有保存过时为 null
     */
    public static synchronized int[] getDetailState(String houseId) {
        return detailStates.get(houseId);
    }

    public static synchronized void clear() {
        filterSelections.clear();
        searchParams.clear();
        detailStates.clear();
    }
}
