package com.lanvavio.android.house591.event;

/**
 * 物件管理列表加載完成, noData 為 true 表示列表沒有物件.
 */
public class SaleUserHouseDataEvent {

    private final boolean noData;

    public SaleUserHouseDataEvent(boolean noData) {
        this.noData = noData;
    }

    public boolean isNoData() {
        return noData;
    }
}
