/*
 * Serializable record of a saved search holding channel, custom text, filter, keyword, name, ids
 * and post and last times, all as Strings. Each getter maps a null field to "", while the setters
 * store their argument unchanged, so the null-to-"" rule exists only on the read side.
 */
package com.lanvavio.android.house591.entity;

import java.io.Serializable;

public class Search implements Serializable {

    /**
     * A fixed id keeps older serialized instances readable when compatible members change.
     */
    private static final long serialVersionUID = -6355939480646448953L;

    private String channelId;

    private String custom;
    //搜索条件
    private String filter;

    private String keyword;


    /**
     * The accessors for this field are named getLasttime and setLasttime.
     */
    private String lastttime;

    private String name;

    private String posttime;
    private String searchId;
    private String userId;


    public String getChannelId() {
        if (channelId == null) {
            return "";
        }
        return channelId;
    }


    public String getCustom() {
        if (custom == null) {
            return "";
        }
        return custom;
    }

    /**
     * For example, a Search built without setFilter returns "" here, and after setFilter(null) it
     * still returns "" because the check runs on every read.
     */
    public String getFilter() {
        if (filter == null) {
            return "";
        }
        return filter;
    }

    public String getKeyword() {
        if (keyword == null) {
            return "";
        }
        return keyword;
    }


    public String getLasttime() {
        if (lastttime == null) {
            return "";
        }
        return lastttime;
    }


    public String getName() {
        if (name == null) {
            return "";
        }
        return name;
    }


    public String getPosttime() {
        if (posttime == null) {
            return "";
        }
        return posttime;
    }


    public String getSearchId() {
        if (searchId == null) {
            return "";
        }
        return searchId;
    }


    /**
     * This field is camelCase as well, unlike user_id in Note.
     */
    public String getUserId() {
        if (userId == null) {
            return "";
        }
        return userId;
    }


    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }


    public void setCustom(String custom) {
        this.custom = custom;
    }


    public void setFilter(String filter) {
        this.filter = filter;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public void setLasttime(String lastttime) {
        this.lastttime = lastttime;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }


    /**
     * Accepts null, and getSearchId then reports "" rather than null.
     */
    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


}
