package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 啟動廣告: 按日期存在本地, 啟動時取當天的一條顯示 (圖片或影片).
 */
public class SplashAdBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ad_type = "";
    private String guide = "";
    private String id = "";
    private String thumb = "";
    private String tid = "";
    private String type = "";
    private String url = "";
    private String url_type = "";
    private String video = "";
    private String region_cid = "";
    private String ga_name = "";
    private String event_show = "";
    private String event_click = "";
    private String order_number = "";
    private String position_name = "";
    private String region_name = "";
    private String app_open_url = "";
    private String is_new_img = "";

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_type() {
        return url_type;
    }

    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getRegion_cid() {
        return region_cid;
    }

    public void setRegion_cid(String region_cid) {
        this.region_cid = region_cid;
    }

    public String getGa_name() {
        return ga_name;
    }

    public void setGa_name(String ga_name) {
        this.ga_name = ga_name;
    }

    public String getEvent_show() {
        return event_show;
    }

    public void setEvent_show(String event_show) {
        this.event_show = event_show;
    }

    public String getEvent_click() {
        return event_click;
    }

    public void setEvent_click(String event_click) {
        this.event_click = event_click;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getApp_open_url() {
        return app_open_url;
    }

    public void setApp_open_url(String app_open_url) {
        this.app_open_url = app_open_url;
    }

    public String getIs_new_img() {
        return is_new_img;
    }

    public void setIs_new_img(String is_new_img) {
        this.is_new_img = is_new_img;
    }
}
