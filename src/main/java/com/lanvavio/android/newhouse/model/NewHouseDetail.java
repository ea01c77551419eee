/*
 * Holds the detail data for one new-house listing as a Serializable bean. Almost every member is a
 * plain getter or setter over a String, list, map or array, and each stores or returns the
 * reference it was given without copying it. The only logic is in the house code: setHouseCode
 * makes sure the stored code starts with "H", and getHousePostId removes that letter again. A
 * nested NewHouseList and a Pattern can also be attached, and toString prints most fields for
 * logging.
 */
package com.lanvavio.android.newhouse.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新房 详情类
 */
public class NewHouseDetail implements Serializable {
    /**
     * Keeping this value fixed lets instances that were serialized earlier still deserialize after
     * compatible field changes; changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String phone;
    /**
     * Coordinates are kept as text exactly as set. Nothing here parses or range-checks them, so a
     * caller that needs numbers must handle null or malformed values itself.
     */
    private String lat;//纬度
    private String lng;//经度
    private String room;
    private String call_num;//咨询人数
    private String use_license;//是否有使用许可
    private String price;//价格
    private String price_value;//价格
    private String area;
    private String area_value;
    private String layout;//布局说明 一居室、两居室等等
    private String isMvip;//是否属于优质房源
    private String open_sales;//开放时间
    private String browse_number;//浏览人数
    private String publish_time;//发布时间
    private String title;//标题
    private String build_type;//建筑类型
    private String build_type_name;//建筑类型
    private String address;//地址
    private String regionId;
    private String dial_number;//客服电话
    private String photo_src;//图片
    private String is_full;//全景视角看房
    /**
     * Starts as null and is not given a default. The setter stores the caller's list and the
     * getter returns that same list, so any later change to it shows up here.
     */
    private List<String> build_tags;//标签
    /**
     * Stored by reference like the list above. toString prints it with Arrays.toString, which
     * writes "null" for a null array instead of throwing.
     */
    private String[] photoKeyArray;//图片key
    /**
     * A map from a string key to lists of string-to-string maps, kept as passed in; this class
     * never reads inside it.
     */
    private Map<String, ArrayList<HashMap<String, String>>> mapBanner;//banner 链接
    /**
     * Java serialization of this bean only succeeds if this object, the nested house_list and the
     * actual list and map instances held at runtime are also serializable.
     */
    private Pattern pattern;
    private NewHouseList house_list;//楼栋
    /**
     * Whenever setHouseCode gets a non-empty value, the stored code begins with "H" or "h";
     * getHousePostId removes that letter again.
     */
    private String houseCode;


    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getArea_value() {
        return area_value;
    }

    public String getBrowse_number() {
        return browse_number;
    }

    public List<String> getBuild_tags() {
        return build_tags;
    }

    public String getBuild_type() {
        return build_type;
    }

    public String getBuild_type_name() {
        return build_type_name;
    }

    public String getCall_num() {
        return call_num;
    }

    public String getDial_number() {
        return dial_number;
    }

    public String getHouseCode() {
        return houseCode;
    }

    /**
     * Gives the code without its leading letter, for example "H123" becomes "123" and "h45"
     * becomes "45". A code that does not start with H or h is returned unchanged, so "123" stays
     * "123". A bare "H" gives "" through substring(1, 1). A null or empty code returns "" rather
     * than null.
     */
    public String getHousePostId() {
        if(!TextUtils.isEmpty(houseCode)){
            try {
                // equalsIgnoreCase lets a lowercase "h" from the setter's pass-through case be
                // stripped too.
                return houseCode.substring(0, 1).equalsIgnoreCase("H") ? houseCode.substring(1, houseCode.length()) : houseCode;
            } catch (StringIndexOutOfBoundsException ignored) {
            }
        }
        return "";
    }

    public NewHouseList getHouse_list() {
        return house_list;
    }

    public String getIsMvip() {
        return isMvip;
    }

    public String getIs_full() {
        return is_full;
    }

    public String getLat() {
        return lat;
    }

    public String getLayout() {
        return layout;
    }

    public String getLng() {
        return lng;
    }

    public Map<String, ArrayList<HashMap<String, String>>> getMapBanner() {
        return mapBanner;
    }

    public String getOpen_sales() {
        return open_sales;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public String getPhone() {
        return phone;
    }

    public String[] getPhotoKeyArray() {
        return photoKeyArray;
    }

    public String getPhoto_src() {
        return photo_src;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_value() {
        return price_value;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRoom() {
        return room;
    }

    public String getTitle() {
        return title;
    }

    public String getUse_license() {
        return use_license;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setArea_value(String area_value) {
        this.area_value = area_value;
    }

    public void setBrowse_number(String browse_number) {
        this.browse_number = browse_number;
    }

    public void setBuild_tags(List<String> build_tags) {
        this.build_tags = build_tags;
    }

    public void setBuild_type(String build_type) {
        this.build_type = build_type;
    }

    public void setBuild_type_name(String build_type_name) {
        this.build_type_name = build_type_name;
    }

    public void setCall_num(String call_num) {
        this.call_num = call_num;
    }

    public void setDial_number(String dial_number) {
        this.dial_number = dial_number;
    }

    /**
     * Stores the code and then prefixes "H" when it does not already start with one. For example,
     * "123" is stored as "H123", "H123" stays as it is, and "h123" is kept lowercase because the
     * check ignores case. This means getHouseCode and getHousePostId can give different results
     * for the same call: "H123" and "123".
     */
    public void setHouseCode(String houseCode) {
        this.houseCode = houseCode;
        // null and "" skip the prefix step and are stored as is, so getHouseCode can return either
        // of them.
        if(!TextUtils.isEmpty(houseCode)){
            try {
                // The test reads this.houseCode, which was assigned just above, so it checks the
                // same value as the parameter.
                if(!this.houseCode.substring(0, 1).equalsIgnoreCase("H")){
                    this.houseCode = "H"+houseCode;
                }
            } catch (StringIndexOutOfBoundsException ignored) {
            }
        }
    }

    public void setHouse_list(NewHouseList house_list) {
        this.house_list = house_list;
    }

    public void setIsMvip(String isMvip) {
        this.isMvip = isMvip;
    }

    public void setIs_full(String is_full) {
        this.is_full = is_full;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMapBanner(Map<String, ArrayList<HashMap<String, String>>> mapBanner) {
        this.mapBanner = mapBanner;
    }

    public void setOpen_sales(String open_sales) {
        this.open_sales = open_sales;
    }

    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoKeyArray(String[] photoKeyArray) {
        this.photoKeyArray = photoKeyArray;
    }

    public void setPhoto_src(String photo_src) {
        this.photo_src = photo_src;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_value(String price_value) {
        this.price_value = price_value;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUse_license(String use_license) {
        this.use_license = use_license;
    }

    /**
     * Prints most fields, but use_license, regionId, is_full and the build_type field are left
     * out. The label "build_type" actually carries build_type_name's value, so check which field
     * you need before reading a log line. Nested objects are printed through their own toString.
     */
    @Override
    public String toString() {
        return "NewHouseDetail{" +
                "lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", room='" + room + '\'' +
                ", phone='" + phone + '\'' +
                ", call_num='" + call_num + '\'' +
                ", houseCode='" + houseCode + '\'' +
                ", build_tags=" + build_tags +
                ", photoKeyArray=" + Arrays.toString(photoKeyArray) +
                ", mapBanner=" + mapBanner +
                ", pattern=" + pattern +
                ", house_list=" + house_list +
                ", title='" + title + '\'' +
                ", build_type='" + build_type_name + '\'' +
                ", address='" + address + '\'' +
                ", price='" + price + '\'' +
                ", price_value='" + price_value + '\'' +
                ", area='" + area + '\'' +
                ", area_value='" + area_value + '\'' +
                ", layout='" + layout + '\'' +
                ", isMvip='" + isMvip + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", open_sales='" + open_sales + '\'' +
                ", browse_number='" + browse_number + '\'' +
                ", dial_number='" + dial_number + '\'' +
                ", photo_src='" + photo_src + '\'' +
                '}';
    }
}
