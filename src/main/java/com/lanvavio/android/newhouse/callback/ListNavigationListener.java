package com.lanvavio.android.newhouse.callback;

/**
 * 旧版新建案列表: 从筛选面板进入某个专区列表 (HouseListPrefectureActivity)
 */
public interface ListNavigationListener {

    /**
     * @param divisionId 专区 id
     * @param title 专区名称, 作为专区列表的标题
     */
    void openPrefectureList(String divisionId, String title);
}
