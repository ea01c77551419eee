/*
 * Holds one entry of place data as strings, such as names, ids, address, coordinates, price,
 * counts and highlight text, and derives two values from them. isHaveRealPrice decides from the
 * price text alone whether a price is present, and getShowName turns housing_type or the price
 * into a label. Fields and accessors are interleaved but have no side effects, so call order does
 * not matter beyond setting fields before reading derived values. The class is not Serializable,
 * unlike the entity beans that implement MultiItemEntity.
 */
package com.lanvavio.android.community.entity;

import android.text.TextUtils;

public class SearchBean {

    private String name;
    private String id;
    private String regionid;
    private String sectionid;

    private String region;
    private String section;
    private String street;
    private String streetid;
    private String address;

    /**
     * getLat and getLng return the stored text; no parsing to numbers happens in this class.
     */
    public String getLat() {
        return lat;
    }

    private String lat;

    public String getPriceUnitUnit() {
        return priceUnitUnit;
    }

    public void setPriceUnitUnit(String priceUnitUnit) {
        this.priceUnitUnit = priceUnitUnit;
    }

    private String lng;
    private String priceUnitPrice;
    private String priceUnitUnit;

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    private String searchType;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    private String count;

    /**
     * True only when priceUnitPrice is non-empty and is not exactly "0.00" or "0.0": null or ""
     * give false through TextUtils.isEmpty, "0.00" gives false, "35.2" gives true. The check is an
     * exact string comparison, so other spellings of zero such as "0" or "0.000" count as a price.
     */
    public boolean isHaveRealPrice() {
        if (!TextUtils.isEmpty(this.priceUnitPrice) && !"0.00".equals(this.priceUnitPrice) && !"0.0".equals(this.priceUnitPrice)) {
            return true;
        } else {
            return false;
        }
    }

    public SearchBean() {
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getRegionid() {
        return regionid;
    }

    public String getSectionid() {
        return sectionid;
    }

    public String getRegion() {
        return region;
    }

    public String getSection() {
        return section;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetid() {
        return streetid;
    }

    public String getAddress() {
        return address;
    }

    public String getPriceUnitPrice() {
        return priceUnitPrice;
    }

    /**
     * housing_type wins over the price: "1", "4" and "2" each return a fixed label, checked in
     * that order, and any other value, including null, falls through to the price. For
     * priceUnitPrice "35.2" and priceUnitUnit "U" the result is "35.2U"; because Java string
     * concatenation turns null into the text "null", an unset price or unit appears as "null" in
     * the label.
     */
    public String getShowName() {
        if ("1".equals(housing_type)) {
            return "預售屋";
        }
        if ("4".equals(housing_type)) {
            return "預推案";
        }
        if ("2".equals(housing_type)) {
            return "新成屋";
        }
        return priceUnitPrice+ priceUnitUnit ;
    }

    /**
     * Lists only name, ids, region, section, address, price, unit, searchType and count; street,
     * coordinates, highlight fields, housing_type and key are left out, so debug output does not
     * show them.
     */
    @Override
    public String toString() {
        return "SearchBean{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", regionid='" + regionid + '\'' +
                ", sectionid='" + sectionid + '\'' +
                ", region='" + region + '\'' +
                ", section='" + section + '\'' +
                ", address='" + address + '\'' +
                ", priceUnitPrice='" + priceUnitPrice + '\'' +
                ", priceUnitUnit='" + priceUnitUnit + '\'' +
                ", searchType='" + searchType + '\'' +
                ", count='" + count + '\'' +
                '}';
    }

    private String community_count;
    private String build_purpose_simple;
    private String build_type;
    /**
     * Read by getShowName; only the values "1", "2" and "4" change the label.
     */
    private String housing_type;
    private String key;

    public String getBuild_purpose_simple() {
        return build_purpose_simple;
    }

    public String getBuild_type() {
        return build_type;
    }

    public String getCommunity_count() {
        return community_count;
    }

    public String getHousing_type() {
        return housing_type;
    }

    public String getKey() {
        return key;
    }

    public void setHousing_type(String housing_type) {
        this.housing_type = housing_type;
    }

    public void setCommunity_count(String community_count) {
        this.community_count = community_count;
    }

    public void setBuild_purpose_simple(String build_purpose_simple) {
        this.build_purpose_simple = build_purpose_simple;
    }

    public void setBuild_type(String build_type) {
        this.build_type = build_type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Changing the price also changes the results of isHaveRealPrice and getShowName, which read
     * it on every call.
     */
    public void setPriceUnitPrice(String priceUnitPrice) {
        this.priceUnitPrice = priceUnitPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public void setSectionid(String sectionid) {
        this.sectionid = sectionid;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetid(String streetid) {
        this.streetid = streetid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getRegion_highlight() {
        return region_highlight;
    }

    public void setRegion_highlight(String region_highlight) {
        this.region_highlight = region_highlight;
    }

    /**
     * The highlight fields are stored apart from name, region, section and street, so the plain
     * and highlighted forms can differ; this class never builds one from the other.
     */
    private String region_highlight;

    public String getSection_highlight() {
        return section_highlight;
    }

    public void setSection_highlight(String section_highlight) {
        this.section_highlight = section_highlight;
    }

    private String section_highlight;

    public String getStreet_highlight() {
        return street_highlight;
    }

    public void setStreet_highlight(String street_highlight) {
        this.street_highlight = street_highlight;
    }

    private String street_highlight;

    public String getName_highlight() {
        return name_highlight;
    }

    public void setName_highlight(String name_highlight) {
        this.name_highlight = name_highlight;
    }

    private String name_highlight;

    public String getFull_address_highlight() {
        return full_address_highlight;
    }

    public void setFull_address_highlight(String full_address_highlight) {
        this.full_address_highlight = full_address_highlight;
    }

    private String full_address_highlight;

}
