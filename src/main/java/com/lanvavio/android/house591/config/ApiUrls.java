package com.lanvavio.android.house591.config;

/**
 * 舊版頁面使用的接口地址. 與 Urls 中相同的接口直接取 Urls 的值; 其餘為 api.php 的 module/action 接口.
 * 以 "=" 結尾的地址, 調用方在後面直接拼接 id.
 */
public class ApiUrls {

    public static final String BASE_URL = Urls.URL_API_BASE;
    /**
     * api.php 的通用入口, module 和 action 由參數給出
     */
    public static final String API_URL = Urls.URL_API_BASE;
    public static final String PUSH_API = Urls.URL_API_BASE;
    public static final String PUSH_MSG_URL = Urls.URL_API_BASE;

    // 首頁和列表
    public static final String HOME_LIST_URL = Urls.URL_BASE_ADDR + "&module=iphone&action=indexList";
    public static final String HOUSE_LIST_URL = Urls.URL_HOUSE_LIST_ACTION;
    public static final String HOUSE_LIST = Urls.URL_HOUSE_LIST_ACTION;
    public static final String HOUSE_DETAIL = Urls.URL_BASE_ADDR + "&module=iphone&action=houseDetail&id=";
    public static final String HOUSE_RECOMMEND = Urls.URL_BASE_ADDR + "&module=iphone&action=houseRecommend";

    // 物件收藏
    public static final String FAV_ADD = Urls.URL_BASE_ADDR + "&module=iphone&action=addFav";
    public static final String FAV_REMOVE = Urls.URL_BASE_ADDR + "&module=iphone&action=delFav";
    public static final String FAVORITE_ADD = FAV_ADD;
    public static final String FAVORITE_DELETE = FAV_REMOVE;
    public static final String REMOVE_FAVORITE_URL = FAV_REMOVE;

    // 社區
    public static final String COMMUNITY_LIST = Urls.URL_COMMUNITY_HOUSE;
    public static final String COMMUNITY_DETAIL_URL = Urls.URL_COMMUNITY_HOUSE_DETAIL;
    public static final String COMMUNITY_TREND_URL = Urls.URL_COMMUNITY_TREND;
    public static final String COMMUNITY_TREND = Urls.URL_COMMUNITY_TREND;
    public static final String COMMUNITY_PHOTO_ALBUM_URL = Urls.URL_PHOTO_ALBUM;
    public static final String COMMUNITY_BROKERS_URL = Urls.URL_COMMUNITY_MEDIATION;
    public static final String COMMUNITY_KEYWORDS_URL = Urls.URL_COMMUNITY_SRARCH;
    /**
     * 社區關注 (收藏) / 取消關注, 社區物件收藏共用
     */
    public static final String ADD_FAVORITE_URL = Urls.HOST + "/api.php?module=community&action=apiAddAttention";
    public static final String CANCEL_FAVORITE_URL = Urls.HOST + "/api.php?module=community&action=apiCancelAttention";
    public static final String attentionListUrl = Urls.HOST + "/api.php?module=community&action=apiAttentionList&device_id=";
    public static final String clearAttentionUrl = Urls.HOST + "/api.php?module=community&action=apiClearAttention&device_id=";

    // 地圖和實價登錄
    public static final String PLACES_SEARCH_URL = Urls.URL_GOOGLE_NEARBYSEARCH;
    public static final String QUERY_PRICE_URL = Urls.URL_QUERY_PRICE;
    public static final String PRICE_MAP_URL = Urls.URL_PRICE_MAP;

    // 房貸, 付款, 檢舉
    public static final String LOAN_COMPUTE_URL = Urls.URL_BASE_ADDR + "&module=iphone&action=loanCompute";
    public static final String PAYMENT_INFO = Urls.URL_BASE_ADDR + "&module=index&action=cathycardInfo";
    public static final String POST_IMPEACH_URL = Urls.URL_BASE_ADDR + "&module=mobile&action=postImpeach";
    public static final String REPORT_URL = POST_IMPEACH_URL;

    // 訂閱和推播
    public static final String SUBSCRIBE_LIST_URL = Urls.URL_BASE_ADDR + "&module=pushMsg&action=ruleList&device_type=1&deviceid=";
    public static final String NEW_HOUSE_PUSH_URL = Urls.URL_BASE_ADDR + "&module=pushMsg&action=newHouseFeedback";

    // 統計
    public static final String BROWSE_STAT = Urls.URL_COLLECT_BEHAVIOR;
    public static final String VISIT_LOG_URL = Urls.STATIS_HOST + "/visit/record?";
    public static final String VISIT_LOG_URL_ALT = Urls.STATIS_HOST + "/visit/recordAlt?";

    // 聊天
    public static final String CHAT_INFO = Urls.URL_BASE_ADDR + "&module=chat&action=chatInfo&userId=";
    public static final String USER_INFO_URL = Urls.URL_BASE_ADDR + "&module=chat&action=userInfo&userId=";
    public static final String userInfoUrl = USER_INFO_URL;
    public static final String TOKEN_URL = Urls.URL_BASE_ADDR + "&module=chat&action=getToken&deviceid=";
    public static final String tokenUrl = TOKEN_URL;
    public static final String DEFAULT_PORTRAIT = Urls.HOST + "/images/chat/default_portrait.png";
    public static final String DEFAULT_AVATAR = DEFAULT_PORTRAIT;
}
