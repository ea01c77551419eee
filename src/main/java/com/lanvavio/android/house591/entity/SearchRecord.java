package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 搜尋歷史記錄: 地區名稱和篩選值.
 */
public class SearchRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String region = "";
    private String value = "";

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
