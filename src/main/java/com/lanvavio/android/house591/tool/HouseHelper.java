package com.lanvavio.android.house591.tool;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvavio.android.baselib.util.SharedPreferencesUtils;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.database.SearchDbHelper;
import com.lanvavio.android.house591.entity.Collect;
import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.entity.Search;
import com.lanvavio.android.house591.ui.HouseDetailActivity;
import com.lanvavio.android.house591.util.HttpUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.newhouse.view.NewHouseDetailActivity;
import com.lanvavio.android.rent.detail.RentDetailActivity;
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 房屋搜尋條件: 每個頻道 (1 租屋, 2 中古屋, 6 頂讓, 8 新建案) 的篩選條件保存在 "house591" 偏好設定中,
 * 鍵為 "頻道_條件" (值) 和 "頻道_條件_name" (顯示名稱), 未選時值為 "0", 名稱為 "不限".
 * 捷運條件保存在 PrefUtils 中. 按這些條件拼出列表接口的參數並請求列表, 保存和恢復搜尋歷史.
 */
public class HouseHelper {
    private static final String PREF_NAME = "house591";
    private static final String KEY_CHANNEL = "channelId";
    private static final String DEFAULT_VALUE = "0";
    private static final String DEFAULT_NAME = "不限";
    private static final String SUBWAY_KEY = "subway_id";
    private static final String SUBWAY_NAME = "捷運";

    private final Context mContext;
    private final SharedPreferencesUtils mPrefs;

    public HouseHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = new SharedPreferencesUtils(mContext, PREF_NAME);
    }

    // ======================= 頻道 =======================

    public String setChannelId(String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            mPrefs.set(KEY_CHANNEL, channelId);
            mPrefs.save();
        }
        return getChannelId();
    }

    public String getChannelId() {
        return mPrefs.get(KEY_CHANNEL, Constants.CHANNEL_KEY_MAP.get("rent"));
    }

    /**
     * 設為當前頻道並返回
     */
    public String getCurrentChannelId(String channelId) {
        return setChannelId(channelId);
    }

    /**
     * extras 中有 key 時以它為當前頻道, 否則沿用保存的當前頻道
     */
    public String getCurrentChannelId(Bundle extras, String key) {
        if (extras != null && extras.containsKey(key) && !TextUtils.isEmpty(extras.getString(key))) {
            return setChannelId(extras.getString(key));
        }
        return getChannelId();
    }

    // ======================= 篩選條件 =======================

    /**
     * 設置當前頻道的一個條件
     */
    public void setFilter(String key, String value, String name) {
        setChannelFilter(getChannelId(), key, value, name);
    }

    /**
     * 當前頻道某個條件的值, 未選為 "0"
     */
    public String getFilter(String key) {
        return getChannelIdFilter(getChannelId(), key);
    }

    public String getChannelIdFilter(String channelId, String key) {
        return mPrefs.get(channelId + "_" + key, DEFAULT_VALUE);
    }

    private String getChannelIdFilterName(String channelId, String key) {
        String name = mPrefs.get(channelId + "_" + key + "_name", DEFAULT_NAME);
        return TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
    }

    private void setChannelFilter(String channelId, String key, String value, String name) {
        mPrefs.set(channelId + "_" + key, value == null ? DEFAULT_VALUE : value);
        mPrefs.set(channelId + "_" + key + "_name", name == null ? DEFAULT_NAME : name);
        mPrefs.save();
    }

    public void setFilterKeyword(String channelId, String keyword) {
        mPrefs.set(channelId + "_keywords", keyword == null ? "" : keyword);
        mPrefs.save();
    }

    private String getFilterKeyword(String channelId) {
        return mPrefs.get(channelId + "_keywords", "");
    }

    public void setOrderBy(String channelId, String orderBy) {
        mPrefs.set(channelId + "_orderby", orderBy == null ? DEFAULT_VALUE : orderBy);
        mPrefs.save();
    }

    public String getOrderBy(String channelId) {
        return mPrefs.get(channelId + "_orderby", DEFAULT_VALUE);
    }

    /**
     * 清除地區模式的條件: 地區回到當前縣市, 其餘條件和關鍵字為不限
     */
    public void cleanSelectFilter(String channelId) {
        Map<String, String> city = PrefUtils.getLastCity(mContext);
        setChannelFilter(channelId, "region_id", city.get("id"), city.get("name"));
        setChannelFilter(channelId, "section_id", DEFAULT_VALUE, DEFAULT_NAME);
        cleanOtherFilters(channelId);
    }

    /**
     * 清除捷運模式的條件: 捷運線和站為不限, 其餘條件和關鍵字為不限
     */
    public void cleanSelectSubwayFilter(String channelId) {
        PrefUtils.setFilterSubwayText(mContext, channelId, DEFAULT_NAME);
        PrefUtils.setFilterSubwayIds(mContext, channelId, DEFAULT_VALUE);
        PrefUtils.setFilterSubwayId(mContext, channelId, DEFAULT_VALUE);
        PrefUtils.setFilterSubwayLine(mContext, channelId, DEFAULT_VALUE);
        cleanOtherFilters(channelId);
    }

    public void cleanPriceFilter(String channelId) {
        setChannelFilter(channelId, "price", DEFAULT_VALUE, DEFAULT_NAME);
    }

    private void cleanOtherFilters(String channelId) {
        for (String key : filterKeys(channelId)) {
            if (!"region_id".equals(key)) {
                setChannelFilter(channelId, key, DEFAULT_VALUE, DEFAULT_NAME);
            }
        }
        setFilterKeyword(channelId, "");
    }

    // ======================= 篩選列表 =======================

    /**
     * 頻道的條件列表: filterKeyArray (條件 key) 和 filterNameArray (條件名稱), 第一項為地區
     */
    public Map<String, Object> getFilterListData(String channelId) {
        Map<String, Object> result = new HashMap<>();
        String[] keys;
        String[] names;
        if ("2".equals(channelId)) {
            keys = Constants.SALE_FILTER_KEY_ARRAY_NEW;
            names = Constants.SALE_FILTER_NAME_ARRAY_NEW;
        } else if ("6".equals(channelId)) {
            keys = Constants.DING_FILTER_KEY_ARRAY;
            names = Constants.DING_FILTER_NAME_ARRAY;
        } else if ("8".equals(channelId)) {
            keys = Constants.HOUSING_FILTER_KEY_ARRAY;
            names = Constants.HOUSING_FILTER_NAME_ARRAY;
        } else {
            keys = Constants.RENT_FILTER_KEY_ARRAY_NEW;
            names = Constants.RENT_FILTER_NAME_ARRAY_NEW;
        }
        result.put("filterKeyArray", keys);
        result.put("filterNameArray", names);
        return result;
    }

    public Map<String, Object> getFilterListDataNew(String channelId) {
        return getFilterListData(channelId);
    }

    /**
     * 捷運模式的條件列表: 第一項為捷運, 其餘與地區模式相同
     */
    public Map<String, Object> getFilterSubwayListData(String channelId) {
        Map<String, Object> result = getFilterListData(channelId);
        String[] keys = ((String[]) result.get("filterKeyArray")).clone();
        String[] names = ((String[]) result.get("filterNameArray")).clone();
        keys[0] = SUBWAY_KEY;
        names[0] = SUBWAY_NAME;
        result.put("filterKeyArray", keys);
        result.put("filterNameArray", names);
        return result;
    }

    public Map<String, Object> getFilterSubwayListDataNew(String channelId) {
        return getFilterSubwayListData(channelId);
    }

    /**
     * 各條件當前的顯示文字; 地區為 "縣市" 或 "縣市-鄉鎮"
     */
    public Map<String, String> getFilterTextMap(String channelId) {
        Map<String, String> map = new HashMap<>();
        for (String key : filterKeys(channelId)) {
            map.put(key, getChannelIdFilterName(channelId, key));
        }
        map.put("region_id", getRegionText(channelId));
        return map;
    }

    public Map<String, String> getFilterTextMapNew(String channelId) {
        return getFilterTextMap(channelId);
    }

    public Map<String, String> getFilterSubwayTextMap(String channelId) {
        Map<String, String> map = getFilterTextMap(channelId);
        map.remove("region_id");
        map.put(SUBWAY_KEY, PrefUtils.getFilterSubwayText(mContext, channelId));
        return map;
    }

    public Map<String, String> getFilterSubwayTextMapNew(String channelId) {
        return getFilterSubwayTextMap(channelId);
    }

    private String getRegionText(String channelId) {
        String region = getChannelIdFilterName(channelId, "region_id");
        String section = getChannelIdFilterName(channelId, "section_id");
        String sectionId = getChannelIdFilter(channelId, "section_id");
        if (!DEFAULT_NAME.equals(region) && !TextUtils.isEmpty(sectionId) && !DEFAULT_VALUE.equals(sectionId)
                && !DEFAULT_NAME.equals(section)) {
            return region + "-" + section;
        }
        return region;
    }

    private String[] filterKeys(String channelId) {
        return (String[]) getFilterListData(channelId).get("filterKeyArray");
    }

    /**
     * 條件的選項 (值 -> 名稱), 讀自頻道的篩選配置文件
     */
    public Map<String, Map<String, String>> buildHouseFilterData(String channelId) {
        Map<String, Map<String, String>> data = HouseFilterHelper.getHouseFilterHelper(mContext).getFilterData(channelId);
        return data == null ? new HashMap<String, Map<String, String>>() : data;
    }

    /**
     * 條件選項的順序 (順序 -> 值)
     */
    public Map<String, Map<String, String>> getHouseOrderData(String channelId) {
        Map<String, Map<String, String>> data = HouseFilterHelper.getHouseFilterHelper(mContext).getOrderData(channelId);
        return data == null ? new HashMap<String, Map<String, String>>() : data;
    }

    /**
     * 自訂範圍 (值為 "99") 對話框的標題, 單位和最多輸入位數
     */
    public Map<String, String> getCustomData(String channelId, String key, String defaultTitle) {
        Map<String, String> data = new HashMap<>();
        String title;
        String unit;
        String maxLength;
        if ("area".equals(key)) {
            title = "自訂坪數";
            unit = "坪";
            maxLength = "4";
        } else if ("houseage".equals(key)) {
            title = "自訂屋齡";
            unit = "年";
            maxLength = "3";
        } else if ("price".equals(key)) {
            boolean sale = "2".equals(channelId) || "8".equals(channelId);
            title = sale ? "自訂總價" : "自訂租金";
            unit = sale ? "萬" : "元";
            maxLength = sale ? "6" : "7";
        } else {
            title = defaultTitle == null ? "自訂範圍" : defaultTitle;
            unit = "";
            maxLength = "6";
        }
        data.put("alertDialogTitle", title);
        data.put("alertDialogUnit", unit);
        data.put("alertDialogMaxLength", maxLength);
        return data;
    }

    // ======================= 列表接口參數 =======================

    /**
     * 地區模式的條件參數, 例如 "&type=rent&regionid=1&sectionid=0&kind=1..."
     */
    public String _buildFilterUrl(String channelId) {
        Map<String, String> params = baseParams(channelId);
        params.put("regionid", getChannelIdFilter(channelId, "region_id"));
        params.put("sectionid", getChannelIdFilter(channelId, "section_id"));
        putFilters(channelId, params);
        return toQuery(params);
    }

    /**
     * 捷運模式的條件參數
     */
    public String buildSubwayUrl(String channelId) {
        Map<String, String> params = baseParams(channelId);
        params.put("subway_line", PrefUtils.getFilterSubwayLine(mContext, channelId));
        params.put("subway_station", PrefUtils.getFilterSubwayIds(mContext, channelId));
        putFilters(channelId, params);
        return toQuery(params);
    }

    /**
     * 附近模式的條件參數: 以最後定位位置為中心
     */
    public String buildNearUrl(String channelId) {
        Map<String, String> params = baseParams(channelId);
        Map<String, String> city = PrefUtils.getLastCity(mContext);
        params.put("regionid", city.get("id"));
        params.put("newlat", city.get("lat"));
        params.put("newlng", city.get("lng"));
        params.put("near", "1");
        putFilters(channelId, params);
        return toQuery(params);
    }

    private Map<String, String> baseParams(String channelId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", channelType(channelId));
        params.put("newlist", "1");
        return params;
    }

    private void putFilters(String channelId, Map<String, String> params) {
        for (String key : filterKeys(channelId)) {
            if (!"region_id".equals(key)) {
                params.put(key, getChannelIdFilter(channelId, key));
            }
        }
        params.put("keywords", getFilterKeyword(channelId));
        params.put("o", getOrderBy(channelId));
    }

    private static String channelType(String channelId) {
        String type = Constants.CHANNEL_KEY_MAP.get(channelId);
        return type == null ? "rent" : type;
    }

    private static String toQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append('&').append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    // ======================= 請求列表 (在後台線程調用, 返回接口的回應文本) =======================

    public String httpHouseListFilter(String channelId, String page, boolean isPerfer) {
        return requestList(_buildFilterUrl(channelId), page, isPerfer, false);
    }

    public String httpHouseListFilterNormal(String channelId, String page, boolean isPerfer) {
        return requestList(_buildFilterUrl(channelId), page, isPerfer, false);
    }

    public String httpHouseSuwayFilter(String channelId, String page, boolean isPerfer) {
        return requestList(buildSubwayUrl(channelId), page, isPerfer, false);
    }

    public String httpHouseNearFilter(String channelId, String page, boolean isPerfer) {
        return requestList(buildNearUrl(channelId), page, isPerfer, false);
    }

    /**
     * 精選推薦列表
     */
    public String httpHouseSiftListFilter(String channelId, String page, boolean isPerfer) {
        return requestList(_buildFilterUrl(channelId), page, isPerfer, true);
    }

    public String httpHouseSiftListFilterNormal(String channelId, String page, boolean isPerfer) {
        return requestList(_buildFilterUrl(channelId), page, isPerfer, true);
    }

    public String httpHouseSiftSuwayFilter(String channelId, String page, boolean isPerfer) {
        return requestList(buildSubwayUrl(channelId), page, isPerfer, true);
    }

    public String httpHouseListFilterBySale(String channelId, String page, boolean isPerfer) {
        return httpHouseListFilter(channelId, page, isPerfer);
    }

    public String httpHouseListFilterNormalBySale(String channelId, String page, boolean isPerfer) {
        return httpHouseListFilterNormal(channelId, page, isPerfer);
    }

    public String httpHouseSuwayFilterBySale(String channelId, String page, boolean isPerfer) {
        return httpHouseSuwayFilter(channelId, page, isPerfer);
    }

    private String requestList(String filterQuery, String page, boolean isPerfer, boolean recommend) {
        String url = Urls.URL_HOUSE_LIST_ACTION + filterQuery + "&p=" + page
                + (isPerfer ? "&is_perfer=1" : "")
                + (recommend ? "&recommend=1" : "");
        return HttpUtils.GetContentFromUrl(mContext, url);
    }

    /**
     * 地圖上可見範圍的聚合點
     */
    public String httpHouseMapCollect(Collect collect) {
        String channelId = getChannelId();
        String url = Urls.URL_HOUSE_MAP_COLLECT + _buildFilterUrl(channelId) + collectParams(collect);
        return HttpUtils.GetContentFromUrl(mContext, url);
    }

    /**
     * 某個聚合點中的物件列表, extra 為附加的分頁和排序參數
     */
    public String httpHouseMapListCollect(Collect collect, String extra) {
        String channelId = getChannelId();
        String url = Urls.URL_MAP_COLLECT_LIST + _buildFilterUrl(channelId) + collectParams(collect)
                + "&collectId=" + encode(collect.getCollectId())
                + "&collectNumber=" + encode(collect.getCollectNumber())
                + (extra == null ? "" : extra);
        return HttpUtils.GetContentFromUrl(mContext, url);
    }

    private static String collectParams(Collect collect) {
        return "&zoom=" + collect.getZoom()
                + "&slatFrom=" + collect.getSlatFrom()
                + "&slatTo=" + collect.getSlatTo()
                + "&slngFrom=" + collect.getSlngFrom()
                + "&slngTo=" + collect.getSlngTo();
    }

    /**
     * 地圖初始位置: 選了鄉鎮用鄉鎮的座標, 否則用縣市的座標 (含 lat, lng, zoom)
     */
    public Map<String, String> getAreaLatLng(String channelId) {
        Map<String, String> result = new HashMap<>();
        String regionId = getChannelIdFilter(channelId, "region_id");
        String sectionId = getChannelIdFilter(channelId, "section_id");
        Map<String, Object> latlngData = HouseAreaHelper.getHouseAreaHelper(mContext).getLatlngData();
        Map<String, String> latlng = null;
        String zoom = "14";
        if (latlngData != null) {
            if (!DEFAULT_VALUE.equals(sectionId) && !sectionId.contains(",")
                    && latlngData.get("sid_" + regionId) instanceof Map) {
                Object section = ((Map<?, ?>) latlngData.get("sid_" + regionId)).get(sectionId);
                if (section instanceof Map) {
                    latlng = toStringMap((Map<?, ?>) section);
                    zoom = "15";
                }
            }
            if (latlng == null && latlngData.get("rid_" + regionId) instanceof Map) {
                latlng = toStringMap((Map<?, ?>) latlngData.get("rid_" + regionId));
            }
        }
        if (latlng == null) {
            Map<String, String> city = PrefUtils.getLastCity(mContext);
            result.put("lat", city.get("lat"));
            result.put("lng", city.get("lng"));
            result.put("zoom", "12");
            return result;
        }
        result.putAll(latlng);
        if (!result.containsKey("zoom")) {
            result.put("zoom", zoom);
        }
        return result;
    }

    /**
     * 地圖初始位置: 選了捷運站用站的座標, 否則同地區
     */
    public Map<String, String> getSubwayLatLng(String channelId) {
        String stationId = PrefUtils.getFilterSubwayId(mContext, channelId);
        Map<String, Map<String, String>> stations = HouseSubwayHelper.getHouseSubwayHelper(mContext).getStationLatLngData();
        if (stations != null && stations.get(stationId) != null) {
            Map<String, String> result = new HashMap<>(stations.get(stationId));
            if (!result.containsKey("zoom")) {
                result.put("zoom", "16");
            }
            return result;
        }
        return getAreaLatLng(channelId);
    }

    private static Map<String, String> toStringMap(Map<?, ?> map) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return result;
    }

    // ======================= 外部帶入的條件 =======================

    /**
     * 解析外部 (廣告, 推播, 連結) 帶入的 JSON 條件, 寫入對應頻道的篩選條件, 返回全部條件
     * (其中 area 為 "0" 表示捷運模式, recommend 為 "1" 表示精選, keyword 為關鍵字)
     */
    public Map<String, String> setOption(String houseType, String options) {
        Map<String, String> map = new HashMap<>();
        String channelId = Constants.CHANNEL_KEY_MAP.get(houseType);
        if (channelId == null) {
            channelId = getChannelId();
        }
        setChannelId(channelId);
        try {
            JSONObject json = new JSONObject(options);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.isNull(key) ? "" : json.optString(key));
            }
        } catch (Exception e) {
            return map;
        }
        if (map.containsKey("keywords") && !map.containsKey("keyword")) {
            map.put("keyword", map.get("keywords"));
        }
        cleanOtherFilters(channelId);
        String regionId = map.get("regionid");
        if (!TextUtils.isEmpty(regionId)) {
            String regionName = map.get("regionName");
            if (TextUtils.isEmpty(regionName)) {
                Map<String, String> regions = HouseAreaHelper.getHouseAreaHelper(mContext).getRegionData();
                regionName = regions != null && regions.get(regionId) != null ? regions.get(regionId) : DEFAULT_NAME;
            }
            setChannelFilter(channelId, "region_id", regionId, regionName);
            setChannelFilter(channelId, "section_id", DEFAULT_VALUE, DEFAULT_NAME);
        }
        String sectionId = map.get("sectionid");
        if (!TextUtils.isEmpty(sectionId)) {
            Map<String, String> sections = HouseAreaHelper.getHouseAreaHelper(mContext).getSectionData(regionId);
            String sectionName = sections != null && sections.get(sectionId) != null ? sections.get(sectionId) : DEFAULT_NAME;
            setChannelFilter(channelId, "section_id", sectionId, sectionName);
        }
        Map<String, Map<String, String>> filterData = buildHouseFilterData(channelId);
        for (String key : filterKeys(channelId)) {
            String value = map.get(key);
            if ("region_id".equals(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            Map<String, String> names = filterData.get(key);
            String name = names != null && names.get(value) != null ? names.get(value) : value;
            setChannelFilter(channelId, key, value, name);
        }
        if (!TextUtils.isEmpty(map.get("keyword"))) {
            setFilterKeyword(channelId, map.get("keyword"));
        }
        if (!TextUtils.isEmpty(map.get("o"))) {
            setOrderBy(channelId, map.get("o"));
        }
        return map;
    }

    // ======================= 搜尋歷史 =======================

    /**
     * 把頻道當前的條件存為一條搜尋歷史
     */
    public void search2db(String channelId, boolean isSubway) {
        JSONObject filter = new JSONObject();
        JSONObject names = new JSONObject();
        try {
            for (String key : filterKeys(channelId)) {
                filter.put(key, getChannelIdFilter(channelId, key));
                names.put(key, getChannelIdFilterName(channelId, key));
            }
            if (isSubway) {
                filter.put("subway_line", PrefUtils.getFilterSubwayLine(mContext, channelId));
                filter.put("subway_stations", PrefUtils.getFilterSubwayIds(mContext, channelId));
                filter.put("subway_station", PrefUtils.getFilterSubwayId(mContext, channelId));
                names.put(SUBWAY_KEY, PrefUtils.getFilterSubwayText(mContext, channelId));
            } else {
                filter.put("section_id", getChannelIdFilter(channelId, "section_id"));
                names.put("section_id", getChannelIdFilterName(channelId, "section_id"));
            }
        } catch (Exception e) {
            return;
        }
        Search search = new Search();
        search.setChannelId(channelId);
        search.setFilter(filter.toString());
        search.setCustom(names.toString());
        search.setKeyword(getFilterKeyword(channelId));
        SearchDbHelper.getInstance(mContext).addSearch(search, isSubway);
    }

    /**
     * 把一條搜尋歷史的條件恢復為頻道當前的條件
     */
    public void search2prefs(Search search, boolean isSubway) {
        String channelId = search.getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        setChannelId(channelId);
        try {
            JSONObject filter = new JSONObject(search.getFilter());
            JSONObject names = TextUtils.isEmpty(search.getCustom()) ? new JSONObject() : new JSONObject(search.getCustom());
            Iterator<String> keys = filter.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.startsWith("subway_")) {
                    continue;
                }
                setChannelFilter(channelId, key, filter.optString(key, DEFAULT_VALUE), names.optString(key, DEFAULT_NAME));
            }
            if (isSubway) {
                PrefUtils.setFilterSubwayLine(mContext, channelId, filter.optString("subway_line", DEFAULT_VALUE));
                PrefUtils.setFilterSubwayIds(mContext, channelId, filter.optString("subway_stations", DEFAULT_VALUE));
                PrefUtils.setFilterSubwayId(mContext, channelId, filter.optString("subway_station", DEFAULT_VALUE));
                PrefUtils.setFilterSubwayText(mContext, channelId, names.optString(SUBWAY_KEY, DEFAULT_NAME));
            }
        } catch (Exception ignored) {
        }
        setFilterKeyword(channelId, search.getKeyword());
    }

    /**
     * 搜尋歷史的顯示名稱: 已選條件的名稱以逗號連接, 都未選時為空字串
     */
    public String buildFilterName(Search search, boolean isSubway) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject names = new JSONObject(search.getCustom());
            String channelId = search.getChannelId();
            String[] keys = isSubway
                    ? (String[]) getFilterSubwayListData(channelId).get("filterKeyArray")
                    : filterKeys(channelId);
            for (String key : keys) {
                String name = names.optString(key, DEFAULT_NAME);
                if ("region_id".equals(key)) {
                    String section = names.optString("section_id", DEFAULT_NAME);
                    if (!DEFAULT_NAME.equals(section) && !TextUtils.isEmpty(section)) {
                        name = name + "-" + section;
                    }
                }
                if (!TextUtils.isEmpty(name) && !DEFAULT_NAME.equals(name)) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(name);
                }
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

    // ======================= 其他 =======================

    /**
     * 打開物件對應頻道的詳情頁
     */
    public void redirectDetailActivity(House house, boolean fromMap) {
        String channelId = house.getHouseType();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if ("2".equals(channelId)) {
            intent.setClass(mContext, SaleHouseDetailActivity.class);
            bundle.putString("type", "sale");
        } else if ("6".equals(channelId)) {
            intent.setClass(mContext, HouseDetailActivity.class);
            bundle.putString("type", "ding");
        } else if ("8".equals(channelId)) {
            intent.setClass(mContext, NewHouseDetailActivity.class);
            bundle.putString("type", "housing");
        } else {
            intent.setClass(mContext, RentDetailActivity.class);
            bundle.putString("type", "rent");
            channelId = "1";
        }
        bundle.putString("mCurrentChannelId", channelId);
        bundle.putSerializable("house", house);
        bundle.putString("from", fromMap ? "map" : "list");
        intent.putExtras(bundle);
        intent.putExtra("post_id", house.getHousePostId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * content:// 或 file:// 圖片地址對應的文件路徑
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }
}
