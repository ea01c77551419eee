/*
 * Describes one entry in a new-house list, together with the extra content the list can carry:
 * floor-plan houses, news items, two ad lists, bid markers and a boolean visibility flag. Every
 * member is a plain accessor that stores or returns the reference it is given. Some fields have
 * initializers of "", false or an empty ArrayList, so on a fresh instance their getters never
 * return null. The other fields start as null until they are set. toString prints only part of the
 * fields.
 */
package com.lanvavio.android.newhouse.model;

import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.news.entity.NewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新房列表bean类
 *
 */

public class NewHouseList extends BaseModel {
    private String houseid;
    private String build_name;
    private String price;
    private String price_unit;
    private String address;
    private String area;
    private String regionName;
    private String room;
    private String tel_num;
    private String photo_src;
    private String recommend;//推荐语
    private String status;//跳转页面
    private List<String> tags;//房屋标签
    private List<String> recommend_tag;//新房推荐标签
    private String regionid;//地区Id
    private String build_type_name;//房屋类型
    private String ads_position;//是否广告
    private String is_vip;//是否是vip
    private String is_full;//是否是全景图
    private String addressNew;
    private String is_full_sky;//是否有天际线
    /**
     * This field and the initialized ones below read as "" or an empty list on a new instance.
     * Fields without an initializer, such as tags, recommend_tag, native_orderno and is_video,
     * start as null, so code that reads them needs a null check.
     */
    private String is_article = "";//是否有文章图；
    /**
     * The initializer creates a separate list for each instance, so two entries never share one
     * list unless a setter makes them.
     */
    private List<House> houseList = new ArrayList<>();//多条 户别图
    private List<NewsBean> newsList = new ArrayList<>();
    private String newsTitle = "";
    private List<ListAdBean> adList = new ArrayList<>();//达达广告
    private List<ListAdBean> bateAdList = new ArrayList<>();//头部广告
    /**
     * A plain boolean with a default of false. Its accessors are named is_visible() and
     * setIs_visible, not a get/set pair.
     */
    private boolean is_visible = false;//仅做 附近房源流转 页面上 是否属于可视房源
    private String event_show = "";
    private String event_click = "";
    private String native_orderno;//原生广告
    private String is_video;            //是否有视频
    /**
     * These bid markers are kept as strings, default to "", and are never parsed or compared here.
     */
    private String is_bid = "";//是否是展示竞价条目
    private String bid_position = "";//竞价广告Id
    private String from = "";//从小房产跳过来的数据 如 动图
    private String isNew = "";


    /**
     * Returns "" until setIsNew is called, unless the setter was given null.
     */
    public String getIsNew() {
        return isNew;
    }

    /**
     * Returns the live list rather than a copy, so adding to the result changes this entry's ads.
     */
    public List<ListAdBean> getAdList() {
        return adList;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressNew() {
        return addressNew;
    }

    public String getAds_position() {
        return ads_position;
    }

    public String getArea() {
        return area;
    }

    public List<ListAdBean> getBateAdList() {
        return bateAdList;
    }

    public String getBid_position() {
        return bid_position;
    }

    public String getBuild_name() {
        return build_name;
    }

    public String getBuild_type_name() {
        return build_type_name;
    }

    public String getEvent_click() {
        return event_click;
    }

    public String getEvent_show() {
        return event_show;
    }

    public String getFrom() {
        return from;
    }

    public List<House> getHouseList() {
        return houseList;
    }

    public String getHouseid() {
        return houseid;
    }

    /**
     * The accessor names getIsVip and setIsVip differ from the field is_vip; search for both when
     * you rename this field or trace it.
     */
    public String getIsVip() {
        return is_vip;
    }

    public String getIs_article() {
        return is_article;
    }

    public String getIs_bid() {
        return is_bid;
    }

    public String getIs_full() {
        return is_full;
    }

    public String getIs_full_sky() {
        return is_full_sky;
    }

    public String getIs_video() {
        return is_video;
    }

    public String getNative_orderno() {
        return native_orderno;
    }

    public List<NewsBean> getNewsList() {
        return newsList;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getPhoto_src() {
        return photo_src;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public String getRecommend() {
        return recommend;
    }

    public List<String> getRecommend_tag() {
        return recommend_tag;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionid() {
        return regionid;
    }

    public String getRoom() {
        return room;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTel_num() {
        return tel_num;
    }

    /**
     * Reports the flag as last set, and false if setIs_visible was never called.
     */
    public boolean is_visible() {
        return is_visible;
    }

    /**
     * Replaces the list that was created at construction. Passing null here makes getAdList return
     * null from then on, so callers that iterate it without a check would throw.
     */
    public void setAdList(List<ListAdBean> adList) {
        this.adList = adList;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressNew(String addressNew) {
        this.addressNew = addressNew;
    }

    public void setAds_position(String ads_position) {
        this.ads_position = ads_position;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBateAdList(List<ListAdBean> bateAdList) {
        this.bateAdList = bateAdList;
    }

    public void setBid_position(String bid_position) {
        this.bid_position = bid_position;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public void setBuild_type_name(String build_type_name) {
        this.build_type_name = build_type_name;
    }

    public void setEvent_click(String event_click) {
        this.event_click = event_click;
    }

    public void setEvent_show(String event_show) {
        this.event_show = event_show;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Same as setAdList: the new reference replaces the default empty list, and null is accepted
     * and stored.
     */
    public void setHouseList(List<House> houseList) {
        this.houseList = houseList;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setIsVip(String is_vip) {
        this.is_vip = is_vip;
    }

    public void setIs_article(String is_article) {
        this.is_article = is_article;
    }

    public void setIs_bid(String is_bid) {
        this.is_bid = is_bid;
    }

    public void setIs_full(String is_full) {
        this.is_full = is_full;
    }

    public void setIs_full_sky(String is_full_sky) {
        this.is_full_sky = is_full_sky;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public void setIs_visible(boolean is_visible) {
        this.is_visible = is_visible;
    }

    public void setNative_orderno(String native_orderno) {
        this.native_orderno = native_orderno;
    }

    public void setNewsList(List<NewsBean> newsList) {
        this.newsList = newsList;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setPhoto_src(String photo_src) {
        this.photo_src = photo_src;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setRecommend_tag(List<String> recommend_tag) {
        this.recommend_tag = recommend_tag;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTel_num(String tel_num) {
        this.tel_num = tel_num;
    }

    /**
     * Leaves out the list and news fields (houseList, newsList, newsTitle, adList, bateAdList),
     * plus addressNew, status, event_show, event_click, is_video, is_bid, bid_position, from and
     * isNew. The label "build_type" carries build_type_name. Null Strings print as the text null.
     */
    @Override
    public String toString() {
        return "NewHouseList{" +
                "houseid='" + houseid + '\'' +
                ", build_name='" + build_name + '\'' +
                ", build_type='" + build_type_name + '\'' +
                ", price='" + price + '\'' +
                ", price_unit='" + price_unit + '\'' +
                ", address='" + address + '\'' +
                ", area='" + area + '\'' +
                ", regionid='" + regionid + '\'' +
                ", regionName='" + regionName + '\'' +
                ", room='" + room + '\'' +
                ", tel_num='" + tel_num + '\'' +
                ", photo_src='" + photo_src + '\'' +
                ", recommend='" + recommend + '\'' +
                ", tags=" + tags +
                ", recommend_tag=" + recommend_tag +
                ", ads_position='" + ads_position + '\'' +
                ", is_vip='" + is_vip + '\'' +
                ", is_full='" + is_full + '\'' +
                ", is_full_sky='" + is_full_sky + '\'' +
                ", is_article='" + is_article + '\'' +
                ", is_visible=" + is_visible +
                ", native_orderno='" + native_orderno + '\'' +
                '}';
    }
}
