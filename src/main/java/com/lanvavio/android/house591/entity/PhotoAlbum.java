package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 社區相冊分類: 分類封面, 分類類型, 圖片數量.
 */
public class PhotoAlbum implements Serializable {
    private static final long serialVersionUID = 1L;

    private String img = "";
    private String img_type = "";
    private String num = "";
    private String cate_id = "";

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg_type() {
        return img_type;
    }

    public void setImg_type(String img_type) {
        this.img_type = img_type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }
}
