/*
 * Describes one entry of a mixed feed list that a BaseRecyclerViewAdapterHelper multi-type adapter
 * renders, and getItemType returns the int passed to the constructor or to setItemType so the
 * adapter can choose the row layout. Almost every other member is a String read and written
 * through plain accessors with no validation, including markers such as is_ads, is_video and
 * good_house, so callers compare their text themselves. The only collections are rentTag, which
 * starts empty, and tagList, which starts null.
 */
package com.lanvavio.android.house591.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeLikeBean implements MultiItemEntity, Serializable {

    // type
    public static final int RENT = 1;//租屋
    public static final int SALE = 2;//售屋
    public static final int NEWHOUSE = 3;//新屋

    private String isRecom;
    private String houseid;
    private String cover;
    private String title;
    private String price;
    private String price_unit;
    /**
     * Starts as an empty list, so getRentTag returns a usable list until setRentTag replaces it,
     * possibly with null.
     */
    private ArrayList<String> rentTag = new ArrayList<>();
    private int itemType;//区别什么类型
    /**
     * room, area, area_str and layout_area are independent Strings, and no getter builds one from
     * another.
     */
    private String room;
    private String area;
    private String region_name;
    private String photo_src;
    private String address;
    private String address_new;
    private String community_addr;
    private String build_name;
    private String region;
    private String section;
    private String ownerid;
    private String social_house;
    private String build_id;
    private String area_price;

    /**
     * Unlike rentTag, this stays null until setTagList is called, so readers must check for null.
     */
    private List<String> tagList;
    private String tel_num;
    private String build_type;
    private String good_house;
    private String is_full_sky;
    private String is_full;
    private String tag_type;
    /**
     * The only boolean flag here, and it starts false, whereas the is_ markers that are Strings
     * stay null until set.
     */
    private boolean is_visible = false;

    /**
     * is_mvip and mvip are separate Strings with separate accessors, and nothing derives one from
     * the other.
     */
    private String is_mvip;
    private String layout_str;//格局
    private String event_show;
    private String event_click;
    private String mvip;
    private String native_orderno;
    private String position_name;
    private String otherDesc;
    private String otherIcon;

    /**
     * These four markers are Strings, not booleans, and stay null until their setters run.
     */
    private String is_ads;
    private String is_article;
    private String is_native;
    private String is_video;

    private String area_str;
    private String layout_area;
    private String kindStr;//售屋，租屋
    /**
     * Kept apart from price and price_unit with their own setters, and nothing keeps the two pairs
     * in step.
     */
    private String priceUnit_price;
    private String priceUnit_unit;
    private String im_online;
    private String preferred;

    /**
     * Stores only the type, so a new item has null Strings, a null tagList, an empty rentTag and
     * is_visible false, and the type is not checked against RENT, SALE or NEWHOUSE.
     */
    public HomeLikeBean(int type) {
        this.itemType = type;
    }

    public String getIsRecom() {
        return isRecom;
    }

    public String getBuild_name() {
        return build_name;
    }

    public String getBuild_type() {
        return build_type;
    }

    public String getCommunity_addr() {
        return community_addr;
    }

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public String getIs_native() {
        return is_native;
    }

    public String getIs_article() {
        return is_article;
    }

    public String getIs_ads() {
        return is_ads;
    }

    /**
     * Returns the stored int unchanged; no mapping to RENT, SALE or NEWHOUSE happens here.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getNative_orderno() {
        return native_orderno;
    }

    public String getMvip() {
        return mvip;
    }

    public String getIs_mvip() {
        return is_mvip;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getOtherIcon() {
        return otherIcon;
    }

    public String getOtherDesc() {
        return otherDesc;
    }

    public String getAddress_new() {
        return address_new;
    }

    public String getIs_full_sky() {
        return is_full_sky;
    }

    public String getArea_price() {
        return area_price;
    }

    public String getBuild_id() {
        return build_id;
    }

    public String getLayout_str() {
        return layout_str;
    }

    public String getSocial_house() {
        return social_house;
    }

    public String getRegion() {
        return region;
    }

    public String getSection() {
        return section;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public String getPreferred() {
        return preferred;
    }

    public String getIm_online() {
        return im_online;
    }

    public String getPriceUnit_unit() {
        return priceUnit_unit;
    }

    public String getPriceUnit_price() {
        return priceUnit_price;
    }

    /**
     * Uses the boolean getter prefix, so the pair is named isIs_visible and setIs_visible.
     */
    public boolean isIs_visible() {
        return is_visible;
    }

    public void setIs_visible(boolean is_visible) {
        this.is_visible = is_visible;
    }

    public String getKindStr() {
        return kindStr;
    }

    public String getCover() {
        return cover;
    }

    public String getAddress() {
        return address;
    }

    public String getTag_type() {
        return tag_type;
    }

    public String getGood_house() {
        return good_house;
    }

    public String getIs_full() {
        return is_full;
    }

    public String getTel_num() {
        return tel_num;
    }

    /**
     * Returns the stored reference, which is null until setTagList runs.
     */
    public List<String> getTagList() {
        return tagList;
    }

    /**
     * Returns the list held by this item, so adding to the result changes this item's tags.
     */
    public ArrayList<String> getRentTag() {
        return rentTag;
    }

    public String getRegion_name() {
        return region_name;
    }

    /**
     * A plain read, and photo_src and cover are separate fields with separate setters.
     */
    public String getPhoto_src() {

        return photo_src;
    }

    public String getArea_str() {
        return area_str;
    }

    public String getRoom() {
        return room;
    }

    public String getArea() {
        return area;
    }

    public String getLayout_area() {
        return layout_area;
    }

    public String getHouseid() {
        return houseid;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public String getEvent_show() {
        return event_show;
    }

    public String getEvent_click() {
        return event_click;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress_new(String address_new) {
        this.address_new = address_new;
    }

    public void setArea_price(String area_price) {
        this.area_price = area_price;
    }

    public void setArea_str(String area_str) {
        this.area_str = area_str;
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

    public void setCommunity_addr(String community_addr) {
        this.community_addr = community_addr;
    }

    public void setEvent_click(String event_click) {
        this.event_click = event_click;
    }

    public void setEvent_show(String event_show) {
        this.event_show = event_show;
    }

    public void setGood_house(String good_house) {
        this.good_house = good_house;
    }

    public void setIm_online(String im_online) {
        this.im_online = im_online;
    }

    public void setIsRecom(String isRecom) {
        this.isRecom = isRecom;
    }

    public void setIs_ads(String is_ads) {
        this.is_ads = is_ads;
    }

    public void setIs_article(String is_article) {
        this.is_article = is_article;
    }

    public void setIs_full(String is_full) {
        this.is_full = is_full;
    }

    public void setIs_full_sky(String is_full_sky) {
        this.is_full_sky = is_full_sky;
    }

    public void setIs_mvip(String is_mvip) {
        this.is_mvip = is_mvip;
    }

    public void setIs_native(String is_native) {
        this.is_native = is_native;
    }

    /**
     * Lets the type fixed in the constructor be changed later.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setKindStr(String kindStr) {
        this.kindStr = kindStr;
    }

    public void setLayout_area(String layout_area) {
        this.layout_area = layout_area;
    }

    public void setLayout_str(String layout_str) {
        this.layout_str = layout_str;
    }

    public void setMvip(String mvip) {
        this.mvip = mvip;
    }

    public void setNative_orderno(String native_orderno) {
        this.native_orderno = native_orderno;
    }

    public void setOtherDesc(String otherDesc) {
        this.otherDesc = otherDesc;
    }

    public void setOtherIcon(String otherIcon) {
        this.otherIcon = otherIcon;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public void setPreferred(String preferred) {
        this.preferred = preferred;
    }

    public void setPriceUnit_price(String priceUnit_price) {
        this.priceUnit_price = priceUnit_price;
    }

    public void setPriceUnit_unit(String priceUnit_unit) {
        this.priceUnit_unit = priceUnit_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Stores the given reference without copying entries, so later changes to the passed list show
     * through this item.
     */
    public void setRentTag(ArrayList<String> rentTag) {
        this.rentTag = rentTag;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSocial_house(String social_house) {
        this.social_house = social_house;
    }

    /**
     * Keeps the caller's list reference as given, null included.
     */
    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public void setTel_num(String tel_num) {
        this.tel_num = tel_num;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public void setPhoto_src(String photo_src) {
        this.photo_src = photo_src;
    }
}
