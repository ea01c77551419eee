package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 社區相冊分類項.
 */
public class PhotoItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cateId = "";
    private String img = "";
    private String imgType = "";
    private String num = "";

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
