/*
 * A list-item model for a multi-type list built with BaseRecyclerViewAdapterHelper. The item type
 * is fixed when the object is built and is returned through MultiItemEntity, so the adapter can
 * pick the layout registered for that value. The name starts as the type label passed to the
 * constructor. Every other field is a plain string that callers fill in through setters. The TYPE_
 * constants hold the type values 0, 1 and 2.
 */
package com.lanvavio.android.rent.housenew;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NewsEntity implements MultiItemEntity {
    // 标签
    private String labels;
    // 图片
    private String image;
    /**
     * Every field except name and type stays null until its setter is called, and the getters
     * return the stored value unchanged.
     */
    private String photo_src;
    private String area_str;
    /**
     * Prices are kept as text and never parsed here, so any formatting or arithmetic is left to
     * the code that reads them.
     */
    private String price;
    private String business_per_price;

    private String commu_recom;
    // 标题
    private String title;
    // 地址
    private String address;

    private String business_price;
    private String business_address;

    private String social_house;
    private String social_house_entrance;

    /**
     * These flags are raw strings, not booleans, so callers have to compare the text themselves.
     */
    private String im_online;
    private String is_mvip;
    private String name;
    /**
     * The house and owner ids are stored as strings without any validation.
     */
    private String houseid;
    private String ownerid;
    /**
     * There is no setter for type, so an item keeps the layout type it was built with for its
     * whole life.
     */
    private int type;

    /**
     * The second argument becomes the initial name. A later setName call replaces it, and
     * getItemType is unaffected.
     */
    public NewsEntity(int type, String type_name) {
        this.type = type;
        this.name = type_name;
    }

    public String getAddress() {
        return address;
    }

    public String getArea_str() {
        return area_str;
    }

    public void setArea_str(String area_str) {
        this.area_str = area_str;
    }

    public String getBusiness_address() {
        return business_address;
    }

    public void setBusiness_address(String business_address) {
        this.business_address = business_address;
    }

    public String getBusiness_per_price() {
        return business_per_price;
    }

    public void setBusiness_per_price(String business_per_price) {
        this.business_per_price = business_per_price;
    }

    public String getBusiness_price() {
        return business_price;
    }

    public void setBusiness_price(String business_price) {
        this.business_price = business_price;
    }

    public String getCommu_recom() {
        return commu_recom;
    }

    public void setCommu_recom(String commu_recom) {
        this.commu_recom = commu_recom;
    }

    public String getHouseid() {
        return houseid;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public String getIm_online() {
        return im_online;
    }

    public void setIm_online(String im_online) {
        this.im_online = im_online;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_mvip() {
        return is_mvip;
    }

    public void setIs_mvip(String is_mvip) {
        this.is_mvip = is_mvip;
    }

    @Override
    public int getItemType() {
        // A multi-item adapter reads this value to choose the layout for the item, so it should be
        // one of the TYPE_ constants below.
        return this.type;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getPhoto_src() {
        return photo_src;
    }

    public void setPhoto_src(String photo_src) {
        this.photo_src = photo_src;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSocial_house() {
        return social_house;
    }

    public void setSocial_house(String social_house) {
        this.social_house = social_house;
    }

    public String getSocial_house_entrance() {
        return social_house_entrance;
    }

    public void setSocial_house_entrance(String social_house_entrance) {
        this.social_house_entrance = social_house_entrance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * These constants are the values meant for the constructor's type argument. They run 0, 1 and
     * 2 in order.
     */
    public static final int TYPE_ONE = 0;
    public static final int TYPE_TWO = 1;
    public static final int TYPE_THREE = 2;

}
