package com.lanvavio.android.house591.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 舊版頁面使用的頻道配置名稱, 數據與 Constants 是同一份.
 */
public class ChannelConfig {

    /**
     * 頻道名稱和頻道 id 雙向對應: "rent" <-> "1"
     */
    public static final Map<String, String> CHANNEL_IDS = Constants.CHANNEL_KEY_MAP;
    public static final Map<String, String> CHANNEL_TYPES = Constants.CHANNEL_KEY_MAP;
    /**
     * 物件編號前綴和頻道 id 雙向對應: "R" <-> "1"
     */
    public static final Map<String, String> CHANNEL_BY_PREFIX = Constants.HOUSE_PRE_MAP;
    /**
     * 頻道 id -> 頻道名稱
     */
    public static final Map<String, String> CHANNEL_NAMES = Constants.FILTER_NAME_MAP;
    /**
     * 頻道 id -> 網站子域名
     */
    public static final Map<String, String> CHANNEL_HOSTS = new HashMap<>();

    public static final String[] RENT_FILTER_KEYS = Constants.RENT_FILTER_KEY_ARRAY_NEW;
    public static final String[] RENT_FILTER_NAMES = Constants.RENT_FILTER_NAME_ARRAY_NEW;
    public static final String[] SALE_FILTER_KEYS = Constants.SALE_FILTER_KEY_ARRAY_NEW;
    public static final String[] SALE_FILTER_NAMES = Constants.SALE_FILTER_NAME_ARRAY_NEW;
    public static final String[] DING_FILTER_KEYS = Constants.DING_FILTER_KEY_ARRAY;
    public static final String[] DING_FILTER_NAMES = Constants.DING_FILTER_NAME_ARRAY;
    public static final String[] HOUSING_FILTER_KEYS = Constants.HOUSING_FILTER_KEY_ARRAY;
    public static final String[] HOUSING_FILTER_NAMES = Constants.HOUSING_FILTER_NAME_ARRAY;

    /**
     * 歷史記錄列表按行數對應的高度 (dp)
     */
    public static final float[] HISTORY_LIST_HEIGHTS = Constants.LIST_VIEW_HEIGHT;

    /**
     * 刊登選項: 欄位 -> 選項 id / 名稱
     */
    public static final Map<String, String[]> postValues = Constants.POST_KEY_ID_ARRAY;
    public static final Map<String, String[]> postNames = Constants.POST_KEY_NAME_ARRAY;

    static {
        CHANNEL_HOSTS.put("1", "rent");
        CHANNEL_HOSTS.put("2", "sale");
        CHANNEL_HOSTS.put("6", "business");
        CHANNEL_HOSTS.put("8", "newhouse");
    }
}
