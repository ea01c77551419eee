package com.lanvavio.android.house591.ui;

import com.lanvavio.android.house591.widget.FilterPopupWindow;

/**
 * 實價查詢的篩選彈窗選好條件後：把縣市、區域、類型、格局、型態寫回頁面並重新查詢。
 * 地圖頁（PriceMapActivity）移動鏡頭重新載入，列表頁（QueryPriceActivity）從第一頁重新查。
 */
public class FilterSelectListener implements FilterPopupWindow.OnFilterSelectListener {
    private PriceMapActivity mapActivity;
    private QueryPriceActivity listActivity;

    public FilterSelectListener(PriceMapActivity activity) {
        this.mapActivity = activity;
    }

    public FilterSelectListener(QueryPriceActivity activity) {
        this.listActivity = activity;
    }

    @Override
    public void onFilterSelect(String regionId, String sectionId, String kind, String room, String shape) {
        if (mapActivity != null) {
            mapActivity.regionId = regionId;
            mapActivity.sectionId = sectionId;
            mapActivity.kind = kind;
            mapActivity.room = room;
            mapActivity.shape = shape;
            mapActivity.selectedFilter = -1;
            mapActivity.reloadPrices();
        } else if (listActivity != null) {
            listActivity.regionId = regionId;
            listActivity.sectionId = sectionId;
            listActivity.type = kind;
            listActivity.room = room;
            listActivity.shape = shape;
            listActivity.clickFilter = -1;
            listActivity.mPageIndex = 1;
            listActivity.search(true, false);
        }
    }
}
