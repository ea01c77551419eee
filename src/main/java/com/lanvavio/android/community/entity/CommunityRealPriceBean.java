/*
 * Holds one record of price data as plain strings, plus a list of tags and an item type read by a
 * multi-type list adapter through getItemType. Every field is set and read only through its setter
 * and getter, with no parsing, defaults or checks, so a field that no setter touched stays null.
 * Many figures come as a value field next to a matching unit field, and nothing here joins or
 * converts them. Serializable lets a whole record travel in an Intent or Bundle, as long as the
 * tag list is itself serializable.
 */
package com.lanvavio.android.community.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * With no declared serialVersionUID, Java computes one from the class shape, so adding or removing
 * a field makes earlier serialized copies unreadable.
 */
public class CommunityRealPriceBean implements MultiItemEntity,Serializable {

    /**
     * Item type numbers for the constructor; DETAIL and YEAR can be told apart by getItemType only
     * while their values differ.
     */
    public static final int DETAIL = 1;
    public static final int YEAR = 2;

    /**
     * Set by the constructor and afterwards only by setItemType; no check keeps it to DETAIL or
     * YEAR.
     */
    private int itemType;
    /**
     * build_area, build_area_v and build_area_v_unit are three separate strings; this class never
     * derives one from another, so each must be filled on its own.
     */
    private String build_area;
    private String build_area_v;
    private String build_area_v_unit;
    /**
     * Unit fields are kept apart from the values they go with, so a caller needs both getters to
     * build a full figure such as a number followed by its unit.
     */
    private String real_unit_price_unit;
    private String real_unit_price;
    private String total_price_v;
    private String build_type;
    /**
     * The list reference is kept as passed, so changes to it after setTag, or to the list returned
     * by getTag, show up in this record too; for serialization to succeed the list must be a
     * serializable implementation such as ArrayList.
     */
    private List<String> tag;
    private String context;
    private String form_type;
    /**
     * month and trans_rep_year are text; no date parsing or ordering is done here.
     */
    private String month;
    private String building_area;
    private String building_area_unit;
    /**
     * The park price and park area each have an estimate field next to the actual value; both are
     * stored, so code reading them decides which to use, and either can be null.
     */
    private String real_park_total_price;
    private String real_park_total_price_unit;
    private String real_park_total_price_estimate;
    private String real_park_area_unit;
    private String real_park_area_estimate;
    private String real_park_area;
    private String building_total_price_unit;
    /**
     * from, form_type and match_type are stored as free text; no set of allowed values is
     * enforced.
     */
    private String from;
    private String layout;
    private String shift_floor;
    /**
     * Identifier kept as text; nothing here compares or parses it.
     */
    private String id;
    private String building_total_price;
    /**
     * price_tips and tips are separate strings with no link between them in this class.
     */
    private String price_tips;
    private String newTag;
    private String age;
    private String trans_rep_year;
    private String has_park;
    private String match_type;
    private String tips;
    private String community_name;
    private String community_id;
    private String address;
    /**
     * community_lat and community_lng are strings; any code that needs numbers must parse them and
     * handle null or malformed text itself.
     */
    private String community_lat;
    private String community_lng;
    private String unit_price_unit;
    private String unit_price;
    /**
     * is_special is a string, not a boolean, so callers compare its text themselves.
     */
    private String is_special;
    private String build_purpose_str;
    private String park_type_str;

    /**
     * The only constructor takes the item type, so every instance starts with a type and all other
     * fields null.
     */
    public CommunityRealPriceBean(int itemType) {
        this.itemType = itemType;
    }

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getBuild_area() {
        return build_area;
    }

    public String getBuild_area_v() {
        return build_area_v;
    }

    public String getBuild_area_v_unit() {
        return build_area_v_unit;
    }

    public String getBuild_purpose_str() {
        return build_purpose_str;
    }

    public String getBuild_type() {
        return build_type;
    }

    public String getBuilding_area() {
        return building_area;
    }

    public String getBuilding_area_unit() {
        return building_area_unit;
    }

    public String getBuilding_total_price() {
        return building_total_price;
    }

    public String getBuilding_total_price_unit() {
        return building_total_price_unit;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public String getCommunity_lat() {
        return community_lat;
    }

    public String getCommunity_lng() {
        return community_lng;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public String getContext() {
        return context;
    }

    public String getForm_type() {
        return form_type;
    }

    public String getFrom() {
        return from;
    }

    public String getHas_park() {
        return has_park;
    }

    public String getId() {
        return id;
    }

    public String getIs_special() {
        return is_special;
    }

    /**
     * Required by MultiItemEntity; returns the latest constructor or setItemType value.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLayout() {
        return layout;
    }

    public String getMatch_type() {
        return match_type;
    }

    public String getMonth() {
        return month;
    }

    public String getNewTag() {
        return newTag;
    }

    public String getPark_type_str() {
        return park_type_str;
    }

    public String getPrice_tips() {
        return price_tips;
    }

    public String getReal_park_area() {
        return real_park_area;
    }

    public String getReal_park_area_estimate() {
        return real_park_area_estimate;
    }

    public String getReal_park_area_unit() {
        return real_park_area_unit;
    }

    public String getReal_park_total_price() {
        return real_park_total_price;
    }

    public String getReal_park_total_price_estimate() {
        return real_park_total_price_estimate;
    }

    public String getReal_park_total_price_unit() {
        return real_park_total_price_unit;
    }

    public String getReal_unit_price() {
        return real_unit_price;
    }

    public String getReal_unit_price_unit() {
        return real_unit_price_unit;
    }

    public String getShift_floor() {
        return shift_floor;
    }

    /**
     * Returns the stored list itself, which is null when setTag was never called.
     */
    public List<String> getTag() {
        return tag;
    }

    public String getTips() {
        return tips;
    }

    public String getTotal_price_v() {
        return total_price_v;
    }

    public String getTrans_rep_year() {
        return trans_rep_year;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public String getUnit_price_unit() {
        return unit_price_unit;
    }
    /**
     * Setters store their argument directly; passing null clears a field, and no trimming or
     * validation happens.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBuild_area(String build_area) {
        this.build_area = build_area;
    }

    public void setBuild_area_v(String build_area_v) {
        this.build_area_v = build_area_v;
    }

    public void setBuild_area_v_unit(String build_area_v_unit) {
        this.build_area_v_unit = build_area_v_unit;
    }

    public void setBuild_purpose_str(String build_purpose_str) {
        this.build_purpose_str = build_purpose_str;
    }

    public void setBuild_type(String build_type) {
        this.build_type = build_type;
    }

    public void setBuilding_area(String building_area) {
        this.building_area = building_area;
    }

    public void setBuilding_area_unit(String building_area_unit) {
        this.building_area_unit = building_area_unit;
    }

    public void setBuilding_total_price(String building_total_price) {
        this.building_total_price = building_total_price;
    }

    public void setBuilding_total_price_unit(String building_total_price_unit) {
        this.building_total_price_unit = building_total_price_unit;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public void setCommunity_lat(String community_lat) {
        this.community_lat = community_lat;
    }

    public void setCommunity_lng(String community_lng) {
        this.community_lng = community_lng;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setForm_type(String form_type) {
        this.form_type = form_type;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHas_park(String has_park) {
        this.has_park = has_park;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_special(String is_special) {
        this.is_special = is_special;
    }

    /**
     * Changing the type after construction changes what getItemType reports from then on.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setNewTag(String newTag) {
        this.newTag = newTag;
    }

    public void setPark_type_str(String park_type_str) {
        this.park_type_str = park_type_str;
    }

    public void setPrice_tips(String price_tips) {
        this.price_tips = price_tips;
    }

    public void setReal_park_area(String real_park_area) {
        this.real_park_area = real_park_area;
    }

    public void setReal_park_area_estimate(String real_park_area_estimate) {
        this.real_park_area_estimate = real_park_area_estimate;
    }

    public void setReal_park_area_unit(String real_park_area_unit) {
        this.real_park_area_unit = real_park_area_unit;
    }

    public void setReal_park_total_price(String real_park_total_price) {
        this.real_park_total_price = real_park_total_price;
    }

    public void setReal_park_total_price_estimate(String real_park_total_price_estimate) {
        this.real_park_total_price_estimate = real_park_total_price_estimate;
    }

    public void setReal_park_total_price_unit(String real_park_total_price_unit) {
        this.real_park_total_price_unit = real_park_total_price_unit;
    }

    public void setReal_unit_price(String real_unit_price) {
        this.real_unit_price = real_unit_price;
    }

    public void setReal_unit_price_unit(String real_unit_price_unit) {
        this.real_unit_price_unit = real_unit_price_unit;
    }

    public void setShift_floor(String shift_floor) {
        this.shift_floor = shift_floor;
    }

    /**
     * Stores the caller's list without copying it.
     */
    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTotal_price_v(String total_price_v) {
        this.total_price_v = total_price_v;
    }

    public void setTrans_rep_year(String trans_rep_year) {
        this.trans_rep_year = trans_rep_year;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public void setUnit_price_unit(String unit_price_unit) {
        this.unit_price_unit = unit_price_unit;
    }
}
