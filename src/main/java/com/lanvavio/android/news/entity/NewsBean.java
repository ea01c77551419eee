/*
 * Holds one entry of a multi-type news list. The item type given to the constructor picks the row
 * layout through getItemType. The remaining fields are plain values filled in by setters,
 * including a list of SectionNewsBean children. Because the class is Serializable, a whole bean
 * can travel in an Intent or Bundle, but that works only if every child SectionNewsBean is
 * serializable too. Nothing here checks the fields or keeps them consistent with one another.
 */
package com.lanvavio.android.news.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示信息的Item bean
 * */
public class NewsBean implements MultiItemEntity, Serializable {
    /**
     * These are the five item types, 1 to 5, that getItemType reports when the constructor is
     * given one of them. The constructor itself accepts any int without checking it.
     */
    public static final int NEWS = 1;
    public static final int IMG = 2;
    public static final int BIG = 3;
    public static final int MENU = 4;
    public static final int VIDEO = 5;
    /**
     * Apart from itemType and the children list, each field starts at Java's default value (null,
     * 0 or false) until its setter runs.
     */
    private String author_type;
    /**
     * The int count and its _txt string are stored separately, so setting one never updates the
     * other. The same holds for the praise and share pairs.
     */
    private int browse_num;
    private String browse_num_txt;
    private String first_tag;
    private String id;
    private String img_gif;
    /**
     * These three image strings are independent; nothing here requires any of them to be set.
     */
    private String img_url0;
    private String img_url1;
    private String img_url2;
    private String is_hot;
    /**
     * This is fixed at construction and has no setter, so a bean's row type cannot change later.
     */
    private int itemType;
    private String jump_id;
    private String jump_url;
    private int praise_num;
    private String praise_num_txt;
    private String sectiontitle;
    private int share_num;
    private String share_num_txt;
    /**
     * show_type is a third int alongside itemType and type; nothing here relates the three.
     */
    private int show_type;
    private String summary;
    private String tag;
    private String title;
    /**
     * This is separate from itemType: it has a setter, and it is not the value getItemType
     * returns.
     */
    private int type;
    private String type_name;
    private String video_num_txt;
    private String video_section;
    private String video_time;
    private String video_type;
    private String video_type_name;
    private String video_url;
    /**
     * Starts false and changes only through setExposure. The field is not transient, so it is
     * serialized with the rest of the bean.
     */
    private boolean isExposure = false;

    /**
     * 保存子items
     **/
    private List<SectionNewsBean> sectionNewslist = new ArrayList<>();
    /**
     * Kept as a raw String; nothing here parses it.
     */
    private String section_subscribe;

    /**
     * This is the only constructor, so every bean is created with its item type already set.
     */
    public NewsBean(int itemType) {
        this.itemType = itemType;
    }

    public String getAuthor_type() {
        return author_type;
    }

    public int getBrowse_num() {
        return browse_num;
    }

    public String getBrowse_num_txt() {
        return browse_num_txt;
    }

    public String getFirst_tag() {
        return first_tag;
    }

    public String getId() {
        return id;
    }

    public String getImg_gif() {
        return img_gif;
    }

    public String getImg_url0() {
        return img_url0;
    }

    public String getImg_url1() {
        return img_url1;
    }

    public String getImg_url2() {
        return img_url2;
    }

    public String getIs_hot() {
        return is_hot;
    }

    /**
     * The multi-type list adapter calls this to choose a row layout; it returns the constructor
     * argument unchanged.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getJump_id() {
        return jump_id;
    }

    public String getJump_url() {
        return jump_url;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public String getPraise_num_txt() {
        return praise_num_txt;
    }

    /**
     * Returns the SectionNewsBean children; it is empty by default and is null only if null is set.
     */
    public List<SectionNewsBean> getSectionNewslist() {
        return sectionNewslist;
    }

    public String getSection_subscribe() {
        return section_subscribe;
    }

    public String getSectiontitle() {
        return sectiontitle;
    }

    public int getShare_num() {
        return share_num;
    }

    public String getShare_num_txt() {
        return share_num_txt;
    }

    public int getShow_type() {
        return show_type;
    }

    public String getSummary() {
        return summary;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getVideo_num_txt() {
        return video_num_txt;
    }

    public String getVideo_section() {
        return video_section;
    }

    public String getVideo_time() {
        return video_time;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getVideo_type_name() {
        return video_type_name;
    }

    public String getVideo_url() {
        return video_url;
    }

    public boolean isExposure() {
        return isExposure;
    }

    public void setAuthor_type(String author_type) {
        this.author_type = author_type;
    }

    public void setBrowse_num(int browse_num) {
        this.browse_num = browse_num;
    }

    public void setBrowse_num_txt(String browse_num_txt) {
        this.browse_num_txt = browse_num_txt;
    }

    public void setExposure(boolean exposure) {
        isExposure = exposure;
    }

    public void setFirst_tag(String first_tag) {
        this.first_tag = first_tag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_gif(String img_gif) {
        this.img_gif = img_gif;
    }

    public void setImg_url0(String img_url0) {
        this.img_url0 = img_url0;
    }

    public void setImg_url1(String img_url1) {
        this.img_url1 = img_url1;
    }

    public void setImg_url2(String img_url2) {
        this.img_url2 = img_url2;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public void setJump_id(String jump_id) {
        this.jump_id = jump_id;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public void setPraise_num_txt(String praise_num_txt) {
        this.praise_num_txt = praise_num_txt;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show up through
     * getSectionNewslist and are serialized with this bean.
     */
    public void setSectionNewslist(List<SectionNewsBean> sectionNewslist) {
        this.sectionNewslist = sectionNewslist;
    }

    public void setSection_subscribe(String section_subscribe) {
        this.section_subscribe = section_subscribe;
    }

    public void setSectiontitle(String sectiontitle) {
        this.sectiontitle = sectiontitle;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public void setShare_num_txt(String share_num_txt) {
        this.share_num_txt = share_num_txt;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setVideo_num_txt(String video_num_txt) {
        this.video_num_txt = video_num_txt;
    }

    public void setVideo_section(String video_section) {
        this.video_section = video_section;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public void setVideo_type_name(String video_type_name) {
        this.video_type_name = video_type_name;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
