package com.lanvavio.android.house591.entity;

import java.io.Serializable;

/**
 * 推播消息記錄.
 */
public class PushBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String push_id = "";
    private String record_id = "";
    private String title = "";
    private String body = "";
    private String image = "";
    private String time = "";
    private String type = "";
    private String cate = "";
    private String post_id = "";
    private String link_url = "";
    private String app_open_url = "";
    private String isread = "";

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getApp_open_url() {
        return app_open_url;
    }

    public void setApp_open_url(String app_open_url) {
        this.app_open_url = app_open_url;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }
}
