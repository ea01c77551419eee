/*
 * Holds four text figures and a type string, plus an item type for a multi-type list adapter, all
 * set and read through plain accessors.
 */
package com.lanvavio.android.community.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class RealPriceByCarInfoBean implements MultiItemEntity, Serializable {

    /**
     * Fields stay null and itemType stays 0 until setters run.
     */
    public RealPriceByCarInfoBean() {

    }

    private String total_price;
    private String area;
    /**
     * price_estimate and area_estimate are separate from total_price and area; nothing here picks
     * between actual and estimated values.
     */
    private String price_estimate, area_estimate;
    /**
     * type is a String, distinct from the int itemType returned to the adapter.
     */
    private String type;
    private int itemType;

    public String getArea() {
        return area;
    }

    public String getArea_estimate() {
        return area_estimate;
    }

    /**
     * Returns 0 unless setItemType was called first.
     */
    @Override
    public int getItemType() {
        return this.itemType;
    }

    public String getPrice_estimate() {
        return price_estimate;
    }


    public String getTotal_price() {
        return total_price;
    }

    public String getType() {
        return type;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setArea_estimate(String area_estimate) {
        this.area_estimate = area_estimate;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setPrice_estimate(String price_estimate) {
        this.price_estimate = price_estimate;
    }


    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public void setType(String type) {
        this.type = type;
    }
}
