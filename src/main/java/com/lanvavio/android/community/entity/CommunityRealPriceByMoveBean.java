/*
 * Holds one row of price figures as strings together with an item type for a multi-type list
 * adapter, and can be serialized whole into an Intent or Bundle. All fields are filled and read
 * only through plain setters and getters.
 */
package com.lanvavio.android.community.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CommunityRealPriceByMoveBean implements MultiItemEntity, Serializable {

    /**
     * Several fields are declared per line; all are text, so figures such as unit_price and
     * unit_price_unit stay unparsed and separate.
     */
    private String month, age, has_park, split_park, quote_change, unit_price, unit_price_unit;
    private String real_park_total_price, real_park_unit, real_park_area, unit_has_park;
    private String total_price;
    /**
     * Unlike the beans that take the type in their constructor, this one starts at 0 and keeps it
     * until setItemType runs, so a record used in a multi-type list without that call reports 0.
     */
    private int itemType;
    /**
     * id is kept as text and never compared here.
     */
    private String id;

    /**
     * Leaves every String field null and itemType at 0; callers fill them afterwards through
     * setters.
     */
    public CommunityRealPriceByMoveBean() {
    }

    public String getAge() {
        return age;
    }

    public String getHas_park() {
        return has_park;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns 0 unless setItemType was called.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getMonth() {
        return month;
    }

    public String getQuote_change() { return quote_change; }

    public String getReal_park_area() {
        return real_park_area;
    }

    public String getReal_park_total_price() {
        return real_park_total_price;
    }

    public String getReal_park_unit() {
        return real_park_unit;
    }

    public String getSplit_park() {
        return split_park;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getUnit_has_park() {
        return unit_has_park;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public String getUnit_price_unit() {
        return unit_price_unit;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setHas_park(String has_park) {
        this.has_park = has_park;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Any int is accepted; nothing restricts the range.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setQuote_change(String quote_change) { this.quote_change = quote_change; }

    public void setReal_park_area(String real_park_area) {
        this.real_park_area = real_park_area;
    }

    public void setReal_park_total_price(String real_park_total_price) {
        this.real_park_total_price = real_park_total_price;
    }

    public void setReal_park_unit(String real_park_unit) {
        this.real_park_unit = real_park_unit;
    }

    public void setSplit_park(String split_park) {
        this.split_park = split_park;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public void setUnit_has_park(String unit_has_park) {
        this.unit_has_park = unit_has_park;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public void setUnit_price_unit(String unit_price_unit) {
        this.unit_price_unit = unit_price_unit;
    }
}
