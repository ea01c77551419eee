package com.lanvavio.android.house591.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 縣市或鄉鎮: id, 名稱, 經緯度, 排序; 縣市帶它的鄉鎮列表. 在選擇器中顯示名稱.
 */
public class CityEntity {
    private String value;
    private String name;
    private String lat;
    private String lng;
    private String order;
    private List<CityEntity> secondEntityList = new ArrayList<>();

    public CityEntity(String value, String name, String lat, String lng, String order) {
        this.value = value;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.order = order;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getOrder() {
        return order;
    }

    public List<CityEntity> getSecondEntityList() {
        return secondEntityList;
    }

    public void setSecondEntityList(List<CityEntity> secondEntityList) {
        this.secondEntityList = secondEntityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
