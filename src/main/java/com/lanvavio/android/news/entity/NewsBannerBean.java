package com.lanvavio.android.news.entity;

import java.io.Serializable;

/**
 * 新聞欄目頁頂部 banner 的 item bean (欄目名稱、說明、圖片、跳轉地址)
 */
public class NewsBannerBean implements Serializable {
    private int type;
    private String txt;
    private String position_name;
    private String url;
    private String img;
    private String icon;
    private String description;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
