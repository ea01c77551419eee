package com.lanvavio.android.newhouse.config;

/**
 * 旧版详情页的请求参数: 建案 id
 */
public class HouseDetailParams {
    private String houseId = "";

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }
}
