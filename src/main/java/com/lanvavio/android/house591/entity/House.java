/*
 * Holds one property listing as a set of string fields with getters and setters. The object can be
 * serialized, and it can also be a row in a multi-type list. The int passed to the constructor is
 * returned by getItemType, so a multi-item adapter can choose the row layout. A few getters derive
 * or default their result. houseCode is split into a one-letter prefix and the rest. getHouseType
 * falls back to a lookup by that prefix. isMvip, ownerid, isShowBuild and viewType are never
 * returned as null. The attached JSONObject is transient, so serialization drops it.
 */
package com.lanvavio.android.house591.entity;

import android.text.TextUtils;

import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.news.entity.NewsBean;
import com.android.util.TextUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements MultiItemEntity so the adapter can call getItemType on each row. Implements
 * Serializable so a House can be written with Java serialization, which requires every
 * non-transient object field it holds to be serializable as well.
 */
public class House implements Serializable, MultiItemEntity {
    /**
     * These row-type values run from 0 to 4 and are meant for House(int type), which stores them
     * for getItemType. The no-argument constructor leaves type at 0, so such an instance reports
     * TYPE_ONE.
     */
    public static final int TYPE_ONE = 0;
    public static final int TYPE_TWO = 1;
    public static final int TYPE_THREE = 2;
    public static final int TYPE_FOUR = 3;
    public static final int TYPE_FIVE = 4;
    /**
     * Java serialization compares this value when reading a House back, so changing it makes House
     * objects written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    // 房型
    private String houseType;
    /**
     * Starts as an empty list, so getNewsList returns a non-null list unless setNewsList is given
     * null.
     */
    private List<NewsBean> newsList = new ArrayList<NewsBean>();
    /**
     * No initializer here, so getHousing_tags returns null until setHousing_tags is called; each
     * map in the list holds one tag's key/value strings.
     */
    private List<Map<String, String>> housing_tags; // 頁面標籤

    /**
     * Returns the stored list itself rather than a copy, so anything a caller adds or removes
     * changes this House.
     */
    public ArrayList<String> getRentTag() {
        return rentTag;
    }

    public void setRentTag(ArrayList<String> rentTag) {
        this.rentTag = rentTag;
    }

    /**
     * Starts empty, so getRentTag returns a non-null list unless setRentTag is given null.
     */
    private ArrayList<String> rentTag = new ArrayList<String>();

    private String area;
    private String price;
    private String adTag_name;

    private String address;
    private String addressNew;

    // 案件編號
    private String id;

    // List 照片
    private String image;

    public ArrayList<String> getRentListBigPic() {
        return rentListBigPic;
    }

    public void setRentListBigPic(
            ArrayList<String> rentListBigPic) {
        this.rentListBigPic = rentListBigPic;
    }

    // 列表大圖
    private ArrayList<String> rentListBigPic = new ArrayList<>();
    private String kind;
    private String kindId;
    // 頻道：1 租屋、2 中古屋（舊版詳情頁用來分流與統計；與列表行類型 type 無關）
    private String channelType;
    // 社區均價（舊版詳情頁）
    private String communityPrice;
    private String position_name;
    private String kindStr;
    private String area_str;
    private String area_value;
    private String area_unit;
    private String price_unit;
    private String price_rate;
    private String price_value;
    private String title;
    private String saleType;
    private String attr1;
    private String attr2;
    private String attr3;
    private String attr4;
    private String attr5;
    private String socialHouse;
    private String socialHouseEntrance;
    private String newHouseRoom;
    private String houseAreaPrice;
    private String houseAreaStr;
    private String houseLayoutStr;
    private String layout;
    private String layoutStr;
    /**
     * remarks and list_size start as "", so their getters give "" instead of null for a listing
     * whose data never set them.
     */
    private String remarks = "";
    private String list_size = "";
    //公設比
    private String houseSection;
    // 建材類型
    private String newHouseBuildType;
    private String room;
    // 租金
    private String hang_price;
    private String totalprice;
    private String other_desc;
    private String  other_icon;
    private String priceUnit_price;
    private String priceUnit_unit;
    private String totalpriceUnit;
    private String areaUnit_area;
    private String areaUnit_unit;
    private String area_room;
    private String ownerid;
    // 留言的初始登入字段
    private String rc_uid;
    private String rc_name;
    private String im_uid;
    private String im_name;
    private String im_online;
    private String lng;
    private String lat;
    private String buy_flag;
    // 取消二押
    private String not_mod;
    // 是否私密屋
    private String is_full;
    // 圖片張數
    private String photo_num;
    // 私密屋图标
    private String iv_full;
    // 我的最愛的時間
    private String fav_time;
    private String browse_number;
    // 成交故事
    private String buy_status;

    private String communityAddr;
    private String houseCode;
    private String decree_upload;
    // 出售与租赁 登陆后用到
    private String is_native;
    // 原类型
    private String old_kind;
    // 编号 和kind 一样都标识着出售和租赁
    private String native_orderno;
    private String post_time;
    private String publish_time;

    /**
     * Unlike rentListBigPic, this list has no initializer, so getmMaxPhotoList returns null until
     * it is set.
     */
    private ArrayList<String> mMaxPhotoList;
    // 標記是否已經選中
    private boolean is_select = false;
    private String hint;

    private String renew;
    private String build_type;
    private String build_type_name;
    private String  isShowBuild;

    private String event_click;
    private String event_show;
    private String isRecom;
    private String new_price;
    private String photoSrc;
    private String tags_name;
    private String viewType;


    /**
     * Concatenating with "" means an unset field comes back as the four-character text "null"
     * rather than null. For example, null gives "null" and "1" gives "1". Callers should compare
     * against strings and need no null check.
     */
    public String getIsShowBuild() {
        return "" + isShowBuild;
    }

    public String getBuild_type() {
        return build_type;
    }

    public void setBuild_type(String build_type) {
        this.build_type = build_type;
    }

    public String getBuild_type_name() {
        return build_type_name;
    }

    public void setBuild_type_name(String build_type_name) {
        this.build_type_name = build_type_name;
    }

    private List<String> build_tags;

    public List<String> getBuild_tags() {
        return build_tags;
    }

    public void setBuild_tags(List<String> build_tags) {
        this.build_tags = build_tags;
    }

    public String getRenew() {
        return renew;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getPreferred() {
        return preferred;
    }

    public void setPreferred(String preferred) {
        this.preferred = preferred;
    }

    public String getWechat_id() {
        return wechat_id;
    }

    public void setWechat_id(String wechat_id) {
        this.wechat_id = wechat_id;
    }

    public String getDecree_upload() {
        return decree_upload;
    }

    public void setDecree_upload(String decree_upload) {
        this.decree_upload = decree_upload;
    }

    private String preferred;
    private String wechat_id;


    public String getTel_num() {
        return tel_num;
    }

    public void setTel_num(String tel_num) {
        this.tel_num = tel_num;
    }

    private String tel_num;


    /**
     * Sets only the row type used by getItemType. Every other field keeps its default, for example
     * an empty newsList, remarks of "" and null for the strings without initializers.
     */
    public House(int type) {
        this.type = type;
    }

    /**
     * The int row type returned by getItemType. It can only be set through the House(int)
     * constructor, because no setter exists for it.
     */
    private int type;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getHouseCode() {
        return houseCode;
    }

    public void setHouseCode(String houseCode) {
        this.houseCode = houseCode;
    }

    /**
     * Returns the is_Visible flag, which starts false and changes only through setIs_Visible.
     */
    public boolean is_Visible() {
        return is_Visible;
    }

    public void setIs_Visible(boolean is_Visible) {
        this.is_Visible = is_Visible;
    }

    public ArrayList<String> getmMaxPhotoList() {
        return mMaxPhotoList;
    }

    public void setmMaxPhotoList(ArrayList<String> mMaxPhotoList) {
        this.mMaxPhotoList = mMaxPhotoList;
    }

    // 標記瀏覽狀態
    private boolean is_Visible = false;

    // 标记是否已记录PV和UV
    private boolean is_PVUV_Count = false;

    /**
     * Null until setOpen_redirect is called. When it is set, serializing the House also writes
     * this object, which is why OpenRedirect is Serializable.
     */
    private OpenRedirect open_redirect;

    // 推荐出去的
    private String pd_id;


    // 私密屋私房屋
    public String getIv_full() {
        return iv_full;
    }

    private String goodeHouse;

    public String getGoodeHouse() {
        return goodeHouse;
    }

    public void setGoodeHouse(String goodeHouse) {
        this.goodeHouse = goodeHouse;
    }

    //靓照验屋标记
    private String is_video ;

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    //youtube视频id
    private String videoFileld ;

    public String getAdTag_name() {
        return adTag_name;
    }

    public void setAdTag_name(String adTag_name) {
        this.adTag_name = adTag_name;
    }

    private String videoSource ;
    //youtube视频封面图
    private String videoPic ;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private String tag ;

    public String getSocialHouse() {
        return socialHouse;
    }

    public void setSocialHouse(String socialHouse) {
        this.socialHouse = socialHouse;
    }

    public String getSocialHouseEntrance() {
        return socialHouseEntrance;
    }

    public void setSocialHouseEntrance(String socialHouseEntrance) {
        this.socialHouseEntrance = socialHouseEntrance;
    }

    public String getNewHouseRoom() {
        return newHouseRoom;
    }

    public void setNewHouseRoom(String newHouseRoom) {
        this.newHouseRoom = newHouseRoom;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    private String regionId;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    private String regionName;

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getVideoFileld() {
        return videoFileld;
    }

    public void setVideoFileld(String videoFileld) {
        this.videoFileld = videoFileld;
    }

    public String getVr_activity_url() {
        return vr_activity_url;
    }

    public void setVr_activity_url(String vr_activity_url) {
        this.vr_activity_url = vr_activity_url;
    }

    public String getVr_activity_txt() {
        return vr_activity_txt;
    }

    public void setVr_activity_txt(String vr_activity_txt) {
        this.vr_activity_txt = vr_activity_txt;
    }

    public String getVr_shot_status() {
        return vr_shot_status;
    }

    public void setVr_shot_status(String vr_shot_status) {
        this.vr_shot_status = vr_shot_status;
    }

    // VR
    private String vr_activity_url;
    private String vr_activity_txt;
    private String vr_shot_status;

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    private String isNew;

    public String getOpen_sales() {
        return open_sales;
    }

    public void setOpen_sales(String open_sales) {
        this.open_sales = open_sales;
    }

    private String open_sales;


    // 刷新
    public void setRenew(String renew) {
        this.renew = renew;
    }



    public String getFav_time() {
        return fav_time;
    }

    public void setFav_time(String fav_time) {
        this.fav_time = fav_time;
    }

    public String getBrowse_number() {
        return browse_number;
    }

    public void setBrowse_number(String browse_number) {
        this.browse_number = browse_number;
    }

    public String getOther_desc() {
        return other_desc;
    }

    public String getOther_icon() {
        return other_icon;
    }

    public void setOther_icon(String other_icon) {
        this.other_icon = other_icon;
    }

    public String getList_size() {
        return list_size;
    }

    public void setList_size(String list_size) {
        this.list_size = list_size;
    }

    public boolean is_PVUV_Count() {
        return is_PVUV_Count;
    }

    public void setIs_PVUV_Count(boolean is_PVUV_Count) {
        this.is_PVUV_Count = is_PVUV_Count;
    }

    public void setOther_desc(String other_desc) {
        this.other_desc = other_desc;
    }

    public String getArea_unit() {
        return area_unit;
    }

    public void setArea_unit(String area_unit) {
        this.area_unit = area_unit;
    }

    public String getArea_room() {
        return area_room;
    }

    public void setArea_room(String area_room) {
        this.area_room = area_room;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both come back as "0". For example, null
     * gives "0", "" gives "0" and "1" gives "1". Callers therefore always get a non-empty string.
     */
    public String getIsMvip() {
        return TextUtils.isEmpty(isMvip) ? "0" : isMvip;
    }

    public void setIsMvip(String isMvip) {
        this.isMvip = isMvip;
    }

    private String isMvip;

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getPhoto_num() {
        return photo_num;
    }

    public void setPhoto_num(String photo_num) {
        this.photo_num = photo_num;
    }

    public String getIs_full() {
        return is_full;
    }

    public void setIs_full(String is_full) {
        this.is_full = is_full;
    }

    public String getNot_mod() {
        return not_mod;
    }

    public void setNot_mod(String not_mod) {
        this.not_mod = not_mod;
    }

    public String getBuy_flag() {
        return buy_flag;
    }

    public void setBuy_flag(String buy_flag) {
        this.buy_flag = buy_flag;
    }

    public String getBuy_status() {
        return buy_status;
    }

    public void setBuy_status(String buy_status) {
        this.buy_status = buy_status;
    }


    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }


    public String getIm_uid() {
        return im_uid;
    }

    public void setIm_uid(String im_uid) {
        this.im_uid = im_uid;
    }

    public String getIm_name() {
        return im_name;
    }

    public void setIm_name(String im_name) {
        this.im_name = im_name;
    }

    public String getIm_online() {
        return im_online;
    }

    public void setIm_online(String im_online) {
        this.im_online = im_online;
    }

    public String getRc_uid() {
        return rc_uid;
    }

    public void setRc_uid(String rc_uid) {
        this.rc_uid = rc_uid;
    }

    public String getRc_name() {
        return rc_name;
    }

    public void setRc_name(String rc_name) {
        this.rc_name = rc_name;
    }

    public String getOwnerid() {
        // Only null is replaced with "-1"; an empty string is returned as "" unchanged. For
        // example, null gives "-1", "" gives "" and "123" gives "123".
        return ownerid == null ? "-1" : ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getPriceUnit_price() {
        return priceUnit_price;
    }

    public void setPriceUnit_price(String priceUnit_price) {
        this.priceUnit_price = priceUnit_price;
    }

    public String getPriceUnit_unit() {
        return priceUnit_unit;
    }

    public void setPriceUnit_unit(String priceUnit_unit) {
        this.priceUnit_unit = priceUnit_unit;
    }

    public String getTotalpriceUnit() {
        return totalpriceUnit;
    }

    public void setTotalpriceUnit(String totalpriceUnit) {
        this.totalpriceUnit = totalpriceUnit;
    }

    public String getAreaUnit_area() {
        return areaUnit_area;
    }

    public void setAreaUnit_area(String areaUnit_area) {
        this.areaUnit_area = areaUnit_area;
    }

    public String getAreaUnit_unit() {
        return areaUnit_unit;
    }

    public void setAreaUnit_unit(String areaUnit_unit) {
        this.areaUnit_unit = areaUnit_unit;
    }

    // 房间数
    public String getRoom() {
        return room;
    }

    /**
     * Despite the parameter name, this writes the room field. The newHouseRoom field changes only
     * through setNewHouseRoom, so the two values can differ.
     */
    public void setRoom(String newHouseRoom) {
        this.room = newHouseRoom;
    }

    // 租金
    public String getHang_price() {
        return hang_price;
    }

    public void setHang_price(String hang_price) {
        this.hang_price = hang_price;
    }

    // 总价
    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    /**
     * @return the area
     */
    public String getArea() {
        return area;
    }

    /**
     * @param area the area to set
     */
    public void setArea(String area) {
        this.area = area;
    }

    /**
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressNew() {
        return addressNew;
    }

    public void setAddressNew(String addressNew) {
        this.addressNew = addressNew;
    }


    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the image
     */
    public String getImage() {
        return image;
    }

    /**
     * @param image the image to set
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return the kind
     */
    public String getKind() {
        return kind;
    }

    /**
     * Returns the channel string stored in channelType, not the int row type. Use getItemType when
     * the layout type is needed.
     */
    public String getType() {
        return channelType;
    }

    public void setType(String channelType) {
        this.channelType = channelType;
    }

    public String getCommunityPrice() {
        return communityPrice;
    }

    public void setCommunityPrice(String communityPrice) {
        this.communityPrice = communityPrice;
    }

    /**
     * @param kind the kind to set
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getKindId() {
        return kindId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    /**
     * @return the kindStr
     */
    public String getKindStr() {
        return kindStr;
    }

    /**
     * @param kindStr the kindStr to set
     */
    public void setKindStr(String kindStr) {
        this.kindStr = kindStr;
    }

    /**
     * @return the area_str
     */
    public String getArea_str() {
        return area_str;
    }

    /**
     * @param area_str the area_str to set
     */
    public void setArea_str(String area_str) {
        this.area_str = area_str;
    }

    /**
     * @return the area_value
     */
    public String getArea_value() {
        return area_value;
    }

    /**
     * @param area_value the area_value to set
     */
    public void setArea_value(String area_value) {
        this.area_value = area_value;
    }

    /**
     * @return the price_unit
     */
    public String getPrice_unit() {
        return price_unit;
    }

    /**
     * @param price_unit the price_unit to set
     */
    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getPrice_rate() {
        return price_rate;
    }

    public void setPrice_rate(String price_rate) {
        this.price_rate = price_rate;
    }

    /**
     * @return the price_value
     */
    public String getPrice_value() {
        return price_value;
    }

    /**
     * @param price_value the price_value to set
     */
    public void setPrice_value(String price_value) {
        this.price_value = price_value;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the saleType
     */
    public String getSaleType() {
        return saleType;
    }

    /**
     * @param saleType the saleType to set
     */
    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    /**
     * @return the attr1
     */
    public String getAttr1() {
        return attr1;
    }

    /**
     * @param attr1 the attr1 to set
     */
    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    /**
     * @return the attr2
     */
    public String getAttr2() {
        return attr2;
    }

    /**
     * @param attr2 the attr2 to set
     */
    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    /**
     * @return the attr3
     */
    public String getAttr3() {
        return attr3;
    }

    /**
     * @param attr3 the attr3 to set
     */
    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    /**
     * @return the attr4
     */
    public String getAttr4() {
        return attr4;
    }

    /**
     * @param attr4 the attr4 to set
     */
    public void setAttr4(String attr4) {
        this.attr4 = attr4;
    }

    /**
     * @return the attr5
     */
    public String getAttr5() {
        return attr5;
    }

    /**
     * @param attr5 the attr5 to set
     */
    public void setAttr5(String attr5) {
        this.attr5 = attr5;
    }

    public String getHouseSection() {
        return houseSection;
    }

    public void setHouseSection(String houseSection) {
        this.houseSection = houseSection;
    }


    public String getCommunityAddr() {
        return communityAddr;
    }

    public void setCommunityAddr(String communityAddr) {
        this.communityAddr = communityAddr;
    }


    /**
     * @return the houseAreaStr
     */
    public String getHouseAreaStr() {
        return houseAreaStr;
    }

    /**
     * @param houseAreaStr the houseAreaStr to set
     */
    public void setHouseAreaStr(String houseAreaStr) {
        this.houseAreaStr = houseAreaStr;
    }

    /**
     * @return the houseAreaPrice
     */
    public String getHouseAreaPrice() {
        return houseAreaPrice;
    }

    /**
     * @param houseAreaPrice the houseAreaPrice to set
     */
    public void setHouseAreaPrice(String houseAreaPrice) {
        this.houseAreaPrice = houseAreaPrice;
    }

    /**
     * @return the houseLayoutStr
     */
    public String getHouseLayoutStr() {
        return houseLayoutStr;
    }

    /**
     * @param houseLayoutStr the houseLayoutStr to set
     */
    public void setHouseLayoutStr(String houseLayoutStr) {
        this.houseLayoutStr = houseLayoutStr;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getLayoutStr() {
        return layoutStr;
    }

    public void setLayoutStr(String layoutStr) {
        this.layoutStr = layoutStr;
    }

    /**
     * @return the first letter of houseCode
     */
    public String getHousePre() {
        // Returns the first character of houseCode, or "" when houseCode is null or empty. For
        // example, "R123" gives "R". getHouseType uses this prefix as its lookup key.
        if (!TextUtils.isEmpty(houseCode)) {
            String housePre = null;
            try {
                // Because the isEmpty check has already passed, houseCode has at least one
                // character here, so a one-character substring from index 0 exists.
                housePre = houseCode.substring(0, 1);
            } catch (StringIndexOutOfBoundsException e) {
                return "";
            }
            return housePre;
        }
        return "";
    }

    /**
     * Strips a leading R, S, D or H, in either case, from houseCode and returns the remaining
     * digits. A code with any other first letter is returned whole. A null or empty houseCode
     * gives "".
     */
    public String getHousePostId() {
        if (!TextUtils.isEmpty(houseCode)) {
            try {
                String housePost = houseCode.substring(0, 1);
                // The letter is tested case-insensitively. "r123" gives "123" and "X123" gives
                // "X123" unchanged. A code that is just "H" gives "", because substring(1, 1) is
                // empty.
                if (housePost.equalsIgnoreCase("R") || housePost.equalsIgnoreCase("S") || housePost.equalsIgnoreCase("D") || housePost.equalsIgnoreCase("H")) {
                    return houseCode.substring(1, houseCode.length());
                } else {
                    return houseCode;
                }
            } catch (StringIndexOutOfBoundsException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * An explicitly set houseType takes priority. Otherwise the type is derived from houseCode's
     * prefix on every call and is never stored, so a later setHouseCode changes what this returns.
     */
    public String getHouseType() {

        // When TextUtil.isNotNull accepts the stored houseType, that value is returned as it is,
        // without checking it against houseCode.
        if (TextUtil.isNotNull(houseType)) {
            return houseType;
        } else {

            // Looks up the prefix from getHousePre in Constants.HOUSE_PRE_MAP. When there is no
            // entry for that prefix, or houseCode is empty so the key is "", the result is "".
            return Constants.HOUSE_PRE_MAP.containsKey(getHousePre()) ? Constants.HOUSE_PRE_MAP.get(getHousePre()) : "";

        }
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    //原类型
    public String getOld_kind() {
        return old_kind;
    }

    public void setOld_kind(String old_kind) {
        this.old_kind = old_kind;
    }


    /**
     * The public url and params fields have no accessors and are read and written directly. It
     * must be Serializable because House holds one in a non-transient field. Writing a House whose
     * open_redirect is set would otherwise throw NotSerializableException.
     */
    @SuppressWarnings("serial")
    public static class OpenRedirect implements Serializable {
        public String url;

        public String params;
    }

    public OpenRedirect getOpen_redirect() {
        return open_redirect;
    }

    public void setOpen_redirect(OpenRedirect open_redirect) {
        this.open_redirect = open_redirect;
    }


    public void setIv_full(String iv_full) {
        this.iv_full = iv_full;
    }

    public String getPd_id() {
        return pd_id;
    }

    public void setPd_id(String pd_id) {
        this.pd_id = pd_id;
    }

    public String getIs_native() {
        return is_native;
    }

    public void setIs_native(String is_native) {
        this.is_native = is_native;
    }

    public String getNative_orderno() {
        return native_orderno;
    }

    public void setNative_orderno(String native_orderno) {
        this.native_orderno = native_orderno;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * Returns the selection flag, which starts false and changes only through setIs_select.
     */
    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    // 能否預約帶看
    private String is_expired;

    public String getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(String is_expired) {
        this.is_expired = is_expired;
    }

    public String getNewHouseBuildType() {
        return newHouseBuildType;
    }

    public void setNewHouseBuildType(String newHouseBuildType) {
        this.newHouseBuildType = newHouseBuildType;
    }
    private String dial_number;

    // 属性
    public List<Map<String, String>> getHousing_tags() {
        return housing_tags;
    }

    public void setHousing_tags(List<Map<String, String>> housing_tags) {
        this.housing_tags = housing_tags;
    }

    public String getDial_number() {
        return dial_number;
    }

    public void setDial_number(String dial_number) {
        this.dial_number = dial_number;
    }

    public String getBid() {
        return bid;
    }
    public void setBid(String bid) {
        this.bid = bid;
    }
    private String bid;
    private String bid_button;
    public String getBid_button() {
        return bid_button;
    }
    public void setBid_button(String bid_button) {
        this.bid_button = bid_button;
    }
    public void setIsShowBuild(String isShowBuild) {
        this.isShowBuild = isShowBuild;
    }

    public String getEvent_click() {
        return event_click;
    }

    public void setEvent_click(String event_click) {
        this.event_click = event_click;
    }

    public String getEvent_show() {
        return event_show;
    }

    public void setEvent_show(String event_show) {
        this.event_show = event_show;
    }

    public String getIsRecom() {
        return isRecom;
    }

    public void setIsRecom(String isRecom) {
        this.isRecom = isRecom;
    }

    public String getNew_price() {
        return new_price;
    }

    public void setNew_price(String new_price) {
        this.new_price = new_price;
    }

    public String getPhotoSrc() {
        return photoSrc;
    }

    public void setPhotoSrc(String photoSrc) {
        this.photoSrc = photoSrc;
    }

    public String getTags_name() {
        return tags_name;
    }

    public void setTags_name(String tags_name) {
        this.tags_name = tags_name;
    }

    /**
     * Like getIsShowBuild, the "" concatenation turns an unset viewType into the text "null", so
     * the result is never null.
     */
    public String getViewType() {
        return "" + viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }


    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    /**
     * isRefresh starts false. backupAd stays null until setBackupAd is called.
     */
    private boolean isRefresh;
    private AdBean backupAd;
    /**
     * Marked transient, so Java serialization skips it, and a House read back from a stream has
     * jsonObject set to null. Callers that need the raw JSON after deserialization must set it
     * again.
     */
    private transient JSONObject jsonObject;

    /**
     * Leaves type at its default of 0, which equals TYPE_ONE, so the adapter lays this House out
     * as the first row type.
     */
    public House() {
    }

    /**
     * Includes only houseCode, price and title, for logging. Unset fields print as "null".
     */
    @Override
    public String toString() {
        return "House [houseCode=" + houseCode + ", price=" + price
                + ", title=" + title + "]";
    }

    public AdBean getBackupAd() {

        return backupAd;
    }

    public void setBackupAd(AdBean backupAd) {
        this.backupAd = backupAd;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * The multi-item adapter calls this for each row to choose a layout. It returns the
     * constructor's int, one of TYPE_ONE through TYPE_FIVE when those are what was passed, and 0
     * for the no-argument constructor.
     */
    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller are visible
     * through this House.
     */
    public List<NewsBean> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsBean> newsList) {
        this.newsList = newsList;
    }
}
