package com.lanvavio.android.newhouse.config;

import com.lanvavio.android.newhouse.model.Urls;

/**
 * 旧版新建案页面的请求种类, 每种对应一个接口地址
 */
public enum HouseListType {
    /**
     * 新建案列表 (条件筛选、关键字)
     */
    NEW_HOUSE_LIST(Urls.URL_NEW_HOUSE_LIST),
    /**
     * 专区列表, 参数带 division_id
     */
    PREFECTURE(Urls.URL_NEW_HOUSE_LIST),
    /**
     * 没有特别来源时的一般列表
     */
    NORMAL(Urls.URL_NEW_HOUSE_LIST),
    /**
     * 热销建案
     */
    HOT(Urls.URL_HOT_HOUSE_LIST),
    /**
     * 超值建案 / 超值推荐
     */
    VALUE(Urls.URL_VALUE_HOUSE_LIST),
    /**
     * 详情页的实价登录行情 (hid, kind, year)
     */
    DETAIL(Urls.URL_NEW_HOUSE_DEAL_MARKET);

    private final String url;

    HouseListType(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
