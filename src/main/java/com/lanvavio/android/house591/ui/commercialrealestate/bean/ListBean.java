/*
 * Holds one entry of a commercial property list, either a listing or a help row. getItemType tells
 * the multi-item adapter library which kind it is, and that choice decides the row layout. Every
 * listing value is a String, prices included, so any number formatting or parsing happens wherever
 * the values are shown. The class is Serializable, so a whole entry can travel in an Intent or a
 * Bundle.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ListBean implements MultiItemEntity, Serializable {
    /**
     * Item-type value for an ordinary listing row; HELP marks the other row kind.
     */
    public static final int LIST = 1;
    public static final int HELP = 2;
    private String photo_src;//图片
    private String title;//标题
    private String area_str;
    private String labels;//标签
    private String price;
    private String business_address;
    private String business_price;//总售价
    /**
     * Average sale price per ping (坪); business_price is the total.
     */
    private String business_per_price;//平均每坪售价
    private String address;
    private String houseid;//id
    private String is_mvip;//是否是vip
    private String commu_recom;
    private String im_online;//im在线
    private String ownerid;//屋主
    private String social_house;

    /**
     * The row kind that getItemType hands to the adapter, normally LIST or HELP.
     */
    private int itemType;

    /**
     * Use this constructor when the row kind is known at creation, for example new
     * ListBean(ListBean.HELP) for a help row with no listing fields.
     */
    public ListBean(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Leaves itemType at 0, which matches neither LIST nor HELP, so setItemType must be called
     * before an adapter reads the entry.
     */
    public ListBean() {
    }

    public String getAddress() {
        return address;
    }

    public String getArea_str() {
        return area_str;
    }

    public String getBusiness_address() {
        return business_address;
    }

    public String getBusiness_per_price() {
        return business_per_price;
    }

    public String getBusiness_price() {
        return business_price;
    }

    public String getCommu_recom() {
        return commu_recom;
    }

    public String getHouseid() {
        return houseid;
    }

    public String getIm_online() {
        return im_online;
    }

    public String getIs_mvip() {
        return is_mvip;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLabels() {
        return labels;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public String getPhoto_src() {
        return photo_src;
    }

    public String getPrice() {
        return price;
    }

    public String getSocial_house() {
        return social_house;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea_str(String area_str) {
        this.area_str = area_str;
    }

    public void setBusiness_address(String business_address) {
        this.business_address = business_address;
    }

    public void setBusiness_per_price(String business_per_price) {
        this.business_per_price = business_per_price;
    }

    public void setBusiness_price(String business_price) {
        this.business_price = business_price;
    }

    public void setCommu_recom(String commu_recom) {
        this.commu_recom = commu_recom;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public void setIm_online(String im_online) {
        this.im_online = im_online;
    }

    public void setIs_mvip(String is_mvip) {
        this.is_mvip = is_mvip;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public void setPhoto_src(String photo_src) {
        this.photo_src = photo_src;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSocial_house(String social_house) {
        this.social_house = social_house;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
