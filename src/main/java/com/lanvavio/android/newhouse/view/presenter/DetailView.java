package com.lanvavio.android.newhouse.view.presenter;

import android.app.Activity;

import com.lanvavio.android.newhouse.model.NewHouseDetailMarketBean;
import com.lanvavio.android.newhouse.view.manager.DetailWidgetManger;

/**
 * 旧版详情页 (DetailActivity) 的视图: 与新版详情页使用同一个版面, 由 DetailWidgetManger 绑定和显示;
 * 这里补上旧版页面用到的操作 (建案 id、统计参数、离开时的浏览深度与位置).
 */
public class DetailView extends DetailWidgetManger {
    private String houseId = "";

    public DetailView(Activity activity) {
        super(activity);
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseId() {
        return houseId;
    }

    /**
     * @return "是否拨打,收藏变化", 由 getPushParams ("call,fav,image,address,share,deep") 的前两项组成
     */
    public String getCallAndFav() {
        String[] params = getPushParams().split(",");
        return params.length >= 2 ? params[0] + "," + params[1] : "0,0";
    }

    /**
     * @return 离开时看到的最深区块 (1 特色说明 … 5 建案位置)
     */
    public int getExitType() {
        String[] params = getPushParams().split(",");
        try {
            return params.length >= 6 ? Integer.parseInt(params[5]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getTabIndex() {
        return selectTab;
    }

    public int getScrollPosition() {
        return svLayout != null ? svLayout.getScrollY() : 0;
    }

    /**
     * 切换建案时回到载入中状态
     */
    public void reload() {
        showLoadState();
    }

    /**
     * 显示实价登录行情
     */
    public void showMarket(NewHouseDetailMarketBean market) {
        updateMarketData(market);
    }

    public void setLatitude(double latitude) {
        setmLatitude(latitude);
    }

    public void setLongitude(double longitude) {
        setmLongitude(longitude);
    }

    public void release() {
        onRelease();
    }
}
