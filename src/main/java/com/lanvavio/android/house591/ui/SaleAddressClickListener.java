package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 出售詳情的地址：在地圖上打開物件位置和周邊。
 */
public class SaleAddressClickListener implements View.OnClickListener {
    private final HouseDetailNewActivity activity;

    public SaleAddressClickListener(HouseDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.house != null) {
            HouseDetailNewActivity.openMapFor(activity, activity.house.getLat(), activity.house.getLng());
        }
    }
}
