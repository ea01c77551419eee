/*
 * Plain data holder for one article: private fields, each with a getter that returns the stored
 * value and a setter that replaces it. There is no validation, default or derived value. Fields
 * declared here start null until set, so callers must handle null for anything not yet assigned.
 * Every field is a String except merit, which is a raw ArrayList.
 */
package com.lanvavio.android.newhouse.model;

import java.util.ArrayList;

public class NewHouseArticleModel extends BaseModel {

    /**
     * Each field's name matches its getter and setter character for character, spellings included,
     * so renaming a field means renaming both accessors.
     */
    private String detail_thumb;
    /**
     * Fields with score-like names hold text, not numbers; any ordering or arithmetic needs a
     * parse that can fail on empty or non-numeric values.
     */
    private String traffic_socre;
    private String plan_socre;
    private String article_id;
    private String pote_socre;
    private String disadvantage;
    private String title;
    private String comp_socre;
    private String area_socre;
    /**
     * Count-like fields such as this one are also Strings, so adding to a count means parsing it,
     * changing it and setting it back as text.
     */
    private String share_num;
    private String advantage;
    private String descs;
    private String price_socre;
    private String browsenum;
    private String praise_num;
    private String touch_url;
    /**
     * The is_ fields are Strings rather than booleans, so this model does not fix which values
     * mean true; each caller's comparison decides.
     */
    private String is_shared;
    private String is_praised;
    private String covers;
    /**
     * Raw ArrayList: the element type is not checked here, so readers must cast each element and
     * get ClassCastException if the list holds another type.
     */
    private ArrayList merit;
    private String create_date;
    private String author_str;
    private String is_fb_shared;
    private String is_line_shared;
    private String is_other_shared;
    /**
     * The four numbered share fields and sharePhoto are independent Strings; nothing here links
     * one to another.
     */
    private String share1;
    private String share2;
    private String share3;
    private String share4;
    private String sharePhoto;
    
    /**
     * The accessors below do no null checks or trimming, and passing null to a setter clears that
     * value.
     */
    public String getDetail_thumb() {
        return detail_thumb;
    }
    public void setDetail_thumb(String detail_thumb) {
        this.detail_thumb = detail_thumb;
    }
    public String getCovers() {
        return covers;
    }
    public void setCovers(String covers) {
        this.covers = covers;
    }
    public String getTraffic_socre() {
        return traffic_socre;
    }
    public void setTraffic_socre(String traffic_socre) {
        this.traffic_socre = traffic_socre;
    }
    
    public String getPlan_socre() {
        return plan_socre;
    }
    public void setPlan_socre(String plan_socre) {
        this.plan_socre = plan_socre;
    }
    public String getArticle_id() {
        return article_id;
    }
    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }
    public String getPote_socre() {
        return pote_socre;
    }
    public void setPote_socre(String pote_socre) {
        this.pote_socre = pote_socre;
    }
    public String getDisadvantage() {
        return disadvantage;
    }
    public void setDisadvantage(String disadvantage) {
        this.disadvantage = disadvantage;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getComp_socre() {
        return comp_socre;
    }
    public void setComp_socre(String comp_socre) {
        this.comp_socre = comp_socre;
    }
    public String getArea_socre() {
        return area_socre;
    }
    public void setArea_socre(String area_socre) {
        this.area_socre = area_socre;
    }
    public String getShare_num() {
        return share_num;
    }
    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }
    public String getAdvantage() {
        return advantage;
    }
    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }
    public String getDescs() {
        return descs;
    }
    public void setDescs(String descs) {
        this.descs = descs;
    }
    public String getPrice_socre() {
        return price_socre;
    }
    public void setPrice_socre(String price_socre) {
        this.price_socre = price_socre;
    }
    public String getBrowsenum() {
        return browsenum;
    }
    public void setBrowsenum(String browsenum) {
        this.browsenum = browsenum;
    }
    public String getPraise_num() {
        return praise_num;
    }
    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }
    public String getTouch_url() {
        return touch_url;
    }
    public void setTouch_url(String touch_url) {
        this.touch_url = touch_url;
    }
    public String getIs_shared() {
        return is_shared;
    }
    public void setIs_shared(String is_shared) {
        this.is_shared = is_shared;
    }
    
    public String getIs_praised() {
        return is_praised;
    }
    public void setIs_praised(String is_praised) {
        this.is_praised = is_praised;
    }
    /**
     * Returns the stored list itself, not a copy, so changes made through the result alter this
     * model.
     */
    public ArrayList getMerit() {
        return merit;
    }
    /**
     * Keeps the caller's list by reference, so later changes by the caller show through getMerit;
     * null is stored as given.
     */
    public void setMerit(ArrayList merit) {
        this.merit = merit;
    }
    public String getCreate_date() {
        return create_date;
    }
    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }
    public String getAuthor_str() {
        return author_str;
    }
    public void setAuthor_str(String author_str) {
        this.author_str = author_str;
    }
    public String getIs_fb_shared() {
        return is_fb_shared;
    }
    public void setIs_fb_shared(String is_fb_shared) {
        this.is_fb_shared = is_fb_shared;
    }
    public String getIs_line_shared() {
        return is_line_shared;
    }
    public void setIs_line_shared(String is_line_shared) {
        this.is_line_shared = is_line_shared;
    }
    public String getIs_other_shared() {
        return is_other_shared;
    }
    public void setIs_other_shared(String is_other_shared) {
        this.is_other_shared = is_other_shared;
    }
    public String getShare1() {
        return share1;
    }
    public void setShare1(String share1) {
        this.share1 = share1;
    }
    public String getShare2() {
        return share2;
    }
    public void setShare2(String share2) {
        this.share2 = share2;
    }
    public String getShare3() {
        return share3;
    }
    public void setShare3(String share3) {
        this.share3 = share3;
    }
    public String getShare4() {
        return share4;
    }
    public void setShare4(String share4) {
        this.share4 = share4;
    }
    public String getSharePhoto() {
        return sharePhoto;
    }
    public void setSharePhoto(String sharePhoto) {
        this.sharePhoto = sharePhoto;
    }
    
    
}
