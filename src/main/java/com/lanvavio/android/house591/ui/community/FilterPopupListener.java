package com.lanvavio.android.house591.ui.community;

import com.lanvavio.android.house591.widget.FilterPopupWindow;

/**
 * 社區找房的篩選彈窗選好條件後：寫回縣市、區域、屋齡、型態、價格，重新組查詢並從第一頁載入。
 */
public class FilterPopupListener implements FilterPopupWindow.OnFilterSelectListener {
    private final CommunityHouseActivity activity;

    public FilterPopupListener(CommunityHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterSelect(String region, String section, String age, String shape, String price) {
        activity.mRegion = region;
        activity.mSection = section;
        activity.mAge = age;
        activity.mShape = shape;
        activity.mPrice = price;
        activity.selectedFilter = -1;
        activity.buildQuery();
    }
}
