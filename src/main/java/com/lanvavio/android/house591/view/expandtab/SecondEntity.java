package com.lanvavio.android.house591.view.expandtab;

/**
 * 篩選菜單第三級選項 (例如鄉鎮, 捷運站): 值, 名稱, 經緯度, 排序或縮放級別.
 */
public class SecondEntity {
    private String value;
    private String name;
    private String lat;
    private String lng;
    private String order;

    public SecondEntity(String value, String name, String lat, String lng, String order) {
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

    @Override
    public String toString() {
        return name;
    }
}
