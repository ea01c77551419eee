/*
 * Carries one row of display data, all as strings, plus an item type that a multi-type list
 * adapter from BaseRecyclerViewAdapterHelper reads through getItemType to pick a layout. Being
 * Serializable, instances can be passed whole in an Intent or Bundle.
 */
package com.lanvavio.android.community.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CommunityBean implements MultiItemEntity, Serializable {

    /**
     * Item type values for the constructor; getItemType returns whichever was given, so rows built
     * with BUILD and END can be told apart only while these numbers differ.
     */
    public static final int BUILD = 1;
    public static final int END = 2;

    private int itemType;
    /**
     * These fields have package access, so other classes in this package can read and write them
     * directly, bypassing the setters.
     */
    String layout, build_area, shift_floor, has_park, unit_has_park;
    String total_price, unitPrice, unitPriceUnit;
    /**
     * Values are stored as given with no parsing, and a field stays null until its setter runs.
     */
    String date, context, address;
    String srcPrice, srcPriceUnit;

    /**
     * The type is fixed at construction but can be changed later through setItemType; no check
     * limits it to BUILD or END.
     */
    public CommunityBean(int itemType) {
        this.itemType = itemType;
    }

    public String getAddress() {
        return address;
    }

    public String getBuild_area() {
        return build_area;
    }

    public String getContext() {
        return context;
    }

    public String getDate() {
        return date;
    }

    public String getHas_park() {
        return has_park;
    }

    /**
     * Required by MultiItemEntity; returns the value set last, by the constructor or by
     * setItemType.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLayout() {
        return layout;
    }

    public String getShift_floor() {
        return shift_floor;
    }

    public String getSrcPrice() {
        return srcPrice;
    }

    public String getSrcPriceUnit() {
        return srcPriceUnit;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getUnitPriceUnit() {
        return unitPriceUnit;
    }

    public String getUnit_has_park() {
        return unit_has_park;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBuild_area(String build_area) {
        this.build_area = build_area;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHas_park(String has_park) {
        this.has_park = has_park;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setShift_floor(String shift_floor) {
        this.shift_floor = shift_floor;
    }

    public void setSrcPrice(String srcPrice) {
        this.srcPrice = srcPrice;
    }

    public void setSrcPriceUnit(String srcPriceUnit) {
        this.srcPriceUnit = srcPriceUnit;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUnitPriceUnit(String unitPriceUnit) {
        this.unitPriceUnit = unitPriceUnit;
    }

    public void setUnit_has_park(String unit_has_park) {
        this.unit_has_park = unit_has_park;
    }
}
