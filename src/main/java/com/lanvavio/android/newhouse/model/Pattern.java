package com.lanvavio.android.newhouse.model;

import java.io.Serializable;
import java.util.List;

/**
 * 户型: 详情页户型卡片与户型页 (PatternActivity) 共用, 随 NewHouseDetail 一起序列化传递
 */
public class Pattern implements Serializable {
    private String hid;
    private List<String> tags;//标签
    private String name;//楼盘名称
    private String mobile;//电话
    private String layout;//户型 一居室、两居室等等
    private String photo;//户型图
    private String maxphoto;//户型大图
    private String price;//总价
    private String title;//标题
    private String share;//分享内容

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMaxphoto() {
        return maxphoto;
    }

    public void setMaxphoto(String maxphoto) {
        this.maxphoto = maxphoto;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }
}
