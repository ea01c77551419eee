package com.lanvavio.android.news.entity;

import java.io.Serializable;

/**
 * 新聞欄目（頂部標籤）bean: type 為欄目類型 (0 最新, 100 收藏), type_name 為標籤名稱
 */
public class NewsMenuBean implements Serializable {
    private int type;
    private String type_name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
