/*
 * Represents one row of a new-house collection list as a MultiItemEntity from the
 * BaseRecyclerViewAdapterHelper library. A multi-type adapter reads getItemType to pick the layout
 * for each row. Each instance gets its item type when it is built and keeps it unless setItemType
 * changes it. The remaining fields are plain strings, plus a list of string maps and a list of
 * nested beans of this same type, all stored as given. No serialVersionUID is declared, so the JVM
 * works one out from the class shape, and adding or removing fields changes it for stored
 * instances.
 */
package com.lanvavio.android.newhouse.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 新房 专辑列表bean
 *
 */
public class NewHousePrefectureBean implements MultiItemEntity, Serializable {
    /**
     * The item type values the class offers, 1, 2 and 3. Nothing checks the constructor or
     * setItemType argument against them, so any int is accepted and returned unchanged.
     */
    public static final int BUILD = 1;
    public static final int TABLE = 2;
    public static final int END = 3;

    /**
     * Has no default value of its own: it always comes from the constructor argument and can be
     * replaced through setItemType.
     */
    private int itemType;
    private String page_title;
    private String remark;
    private String all_price_unit;
    private String all_price;
    private String one_price_unit;
    private String one_price;
    private String build_id;
    private String build_name;
    private String area_pirce;
    private String house_area;
    private String browsenum;
    private String is_video;
    private String is_full;
    private String is_full_720;
    private String is_full_sky;
    private String callnum;
    private String room;
    private String build_type_str;
    private String build_type;
    private String address;
    private String logo;
    private String section;

    //    底部信息
    private List<Map<String, String>> surroundingList;
    //    最后一项
    private List<NewHousePrefectureBean> buildList;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance is
     * created with an item type, for example new
     * NewHousePrefectureBean(NewHousePrefectureBean.BUILD).
     */
    public NewHousePrefectureBean(int itemType) {
        this.itemType = itemType;
    }

    public String getAddress() {
        return address;
    }

    public String getAll_price() {
        return all_price;
    }

    public String getAll_price_unit() {
        return all_price_unit;
    }

    public String getArea_pirce() {
        return area_pirce;
    }

    public String getBrowsenum() {
        return browsenum;
    }

    public List<NewHousePrefectureBean> getBuildList() {
        // Returns the nested list of beans of this same class, or null if it was never set. Each
        // nested bean has its own item type and can have its own buildList, so serializing one
        // bean walks the whole nested tree.
        return buildList;
    }

    public String getBuild_id() {
        return build_id;
    }

    public String getBuild_name() {
        return build_name;
    }

    public String getBuild_type() {
        return build_type;
    }

    public String getBuild_type_str() {
        return build_type_str;
    }

    public String getCallnum() {
        return callnum;
    }

    public String getHouse_area() {
        return house_area;
    }

    public String getIs_full() {
        return is_full;
    }

    public String getIs_full_720() {
        return is_full_720;
    }

    public String getIs_full_sky() {
        return is_full_sky;
    }

    public String getIs_video() {
        return is_video;
    }

    /**
     * Required by MultiItemEntity; it simply reports the stored itemType, for example 3 for a bean
     * built with END.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLogo() {
        return logo;
    }

    public String getOne_price() {
        return one_price;
    }

    public String getOne_price_unit() {
        return one_price_unit;
    }

    public String getPage_title() {
        return page_title;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoom() {
        return room;
    }

    public String getSection() {
        return section;
    }

    public List<Map<String, String>> getSurroundingList() {
        return surroundingList;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAll_price(String all_price) {
        this.all_price = all_price;
    }

    public void setAll_price_unit(String all_price_unit) {
        this.all_price_unit = all_price_unit;
    }

    public void setArea_pirce(String area_pirce) {
        this.area_pirce = area_pirce;
    }

    public void setBrowsenum(String browsenum) {
        this.browsenum = browsenum;
    }

    public void setBuildList(List<NewHousePrefectureBean> buildList) {
        this.buildList = buildList;
    }

    public void setBuild_id(String build_id) {
        this.build_id = build_id;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public void setBuild_type(String build_type) {
        this.build_type = build_type;
    }

    public void setBuild_type_str(String build_type_str) {
        this.build_type_str = build_type_str;
    }

    public void setCallnum(String callnum) {
        this.callnum = callnum;
    }

    public void setHouse_area(String house_area) {
        this.house_area = house_area;
    }

    public void setIs_full(String is_full) {
        this.is_full = is_full;
    }

    public void setIs_full_720(String is_full_720) {
        this.is_full_720 = is_full_720;
    }

    public void setIs_full_sky(String is_full_sky) {
        this.is_full_sky = is_full_sky;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    /**
     * Changes what getItemType reports from then on; no check against BUILD, TABLE or END is made
     * here.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setOne_price(String one_price) {
        this.one_price = one_price;
    }

    public void setOne_price_unit(String one_price_unit) {
        this.one_price_unit = one_price_unit;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Stores the list of string maps as given. There is no copy and no null default, so
     * getSurroundingList returns null until this is called.
     */
    public void setSurroundingList(List<Map<String, String>> surroundingList) {
        this.surroundingList = surroundingList;
    }
}
