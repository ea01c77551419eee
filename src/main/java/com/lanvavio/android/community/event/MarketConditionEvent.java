/*
 * Carries one set of market search conditions to whoever handles the event: region, section, age,
 * price, build purpose and transaction date as strings, a list of selected types, a map position
 * (latitude, longitude, zoom) and a city-click flag. The constructor sets every value and getters
 * read them. Only the transaction date can change afterwards.
 */
package com.lanvavio.android.community.event;

import java.util.ArrayList;

public class MarketConditionEvent {

    private boolean isClickCity = false;
    private String superValue;
    private String regionId;
    private String sectionId;
    private String showText;
    private String age;
    private String price;
    private String build_purpose;
    private String trans_date;
    private Double lat;
    private Double lng;
    private float zoom;
    private ArrayList<String> selectTypeList;

    /**
     * Arguments are positional, and their order differs from the field order: the type list comes
     * before lat, lng and zoom, and the city-click flag is last. Callers must follow this
     * signature, not the field list.
     */
    public MarketConditionEvent(String superValue, String regionId, String sectionId, String showText, String age, String price, String build_purpose, String trans_date,
                                ArrayList<String> selectTypeList, Double lat, Double lng, float zoom,boolean isClickCity) {
        this.superValue = superValue;
        this.regionId = regionId;
        this.sectionId = sectionId;
        this.showText = showText;
        this.age = age;
        this.price = price;
        this.build_purpose = build_purpose;
        this.trans_date = trans_date;
        this.lat = lat;
        this.lng = lng;
        this.zoom = zoom;
        this.selectTypeList = selectTypeList;
        this.isClickCity = isClickCity;
    }

    public boolean isClickCity() {
        return isClickCity;
    }

    public String getSuperValue() {
        return superValue;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getShowText() {
        return showText;
    }

    public String getAge() {
        return age;
    }

    public String getPrice() {
        return price;
    }

    public String getBuild_purpose() {
        return build_purpose;
    }

    public String getTrans_date() {
        return trans_date;
    }
    /**
     * This is the only setter, so a handler can replace the transaction date on an event that
     * already exists.
     */
    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Returns the same list instance the constructor received, so changes made through either
     * reference show in both.
     */
    public ArrayList<String> getSelectTypeList() {
        return selectTypeList;
    }
}
