package com.lanvavio.android.house591.view.expandtab;

import java.util.ArrayList;
import java.util.List;

/**
 * 篩選菜單第二級選項 (例如縣市, 捷運線): 值, 名稱, 經緯度, 排序或縮放級別, 以及它的下一級選項.
 */
public class FirstEntity {
    private String value;
    private String name;
    private String lat;
    private String lng;
    private String order;
    private List<SecondEntity> secondEntityList = new ArrayList<>();

    public FirstEntity(String value, String name, String lat, String lng, String order) {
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

    public List<SecondEntity> getSecondEntityList() {
        return secondEntityList;
    }

    public void setSecondEntityList(List<SecondEntity> secondEntityList) {
        this.secondEntityList = secondEntityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
