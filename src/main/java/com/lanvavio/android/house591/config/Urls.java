/*
 * Holds the server addresses the app requests as public static strings, most built by joining one
 * of the host roots declared at the top with a path and often a fixed query. Two shared query
 * prefixes carry the client identity. BASE_INFO appends "?device=android&version=<v>" to a bare
 * path. URL_BASE_ADDR is the api.php entry with that query already attached, so the strings built
 * on it only add "&module=...&action=...". The version comes from the InfoUtils singleton, is read
 * while the class initializes, and is fixed into every string that uses it. Callers extend these
 * strings with their own parameters, so each constant's last character decides how the next
 * parameter must be joined.
 */
package com.lanvavio.android.house591.config;

import com.lanvavio.android.baselib.util.InfoUtils;

/**
 * Static fields are set in the order they are written, when the class first initializes. Strings
 * made only from literals and other such constants are compile-time constants, and the compiler
 * copies them into the classes that read them, so changing one means recompiling those callers.
 * Strings that include the version are not constants and are built here at run time.
 */
public class Urls {
    /**
     * Host roots have no trailing slash, and every path joined to them starts with "/". A root
     * changed to end in "/" would make every derived address contain a double slash.
     */
    public static final String STATIS_HOST = "https://statis.portal.example";

    /**
     * Root of the older site: the api.php and index.php entry points below and many "/home/..."
     * routes are built on it.
     */
    public static final String HOST = "https://www.portal.example";
    /**
     * Read by exactly one constant, the community sales list, which takes BASE_INFO as well.
     */
    public static final String BFF_HOST = "https://bff.portal.example";
    /**
     * Read by two constants, the category lookup (with BASE_INFO) and the rent business plan page
     * (without it).
     */
    public static final String BUSINESS_HOST = "https://business.portal.example";
    /**
     * Root for the "/api/..." and "/home/..." routes. Most of them append BASE_INFO, but a good
     * number further down are bare paths with no device or version query.
     */
    public static final String NEW_HOST = "https://api.portal.example";
    /**
     * Root for ad fetching, the splash screen ad, single and batch event stats and the new-house
     * stats. Only some of these add BASE_INFO.
     */
    public static final String AD_HOST = "https://union.portal.example";
    /**
     * Root for mobile web pages under "/v2/..." and for a second api.php entry, URL_M_API.
     */
    public static final String MOBILE_HOST = "https://m.portal.example";
    /**
     * Chat and message routes use this root. The other IM calls (bind, unbind, send, sync and the
     * user check) go to NEW_HOST instead, so moving IM traffic means changing both roots.
     */
    public static final String STATIS_IM_HOST = "https://im.portal.example";

    /**
     * Ends in "/", so whatever the caller appends becomes a further path segment. Like the next
     * line, it sends no device or version query.
     */
    public static final String URL_CHECK_WEB = MOBILE_HOST+"/v2/userCenter/rent/";
    /**
     * Same shape as URL_CHECK_WEB: a trailing slash and no query of its own.
     */
    public static final String URL_POST_WEB  = MOBILE_HOST+"/v2/userCenter/post/rent/";


    /**
     * Has no query at all, so the first parameter a caller appends must start with "?" and not
     * with "&".
     */
    public static final String URL_API_BASE = HOST + "/api.php";
    /**
     * Already carries "webview=loadurl&device=android" but no version. Any further parameter must
     * be joined with "&".
     */
    public static final String URL_BASE_MAP = MOBILE_HOST + "/mobile-map.html?webview=loadurl&device=android";

    /**
     * Already has a query ("EMBED=android&device=android"), so appended parameters join with "&".
     */
    public static final String URL_HOUSING_VIDEO = MOBILE_HOST + "/v2/housing/video?EMBED=android&device=android";

    /**
     * Bare index.php with no query. URL_USER_REG_ACTION and URL_POST_SETVIDEOURL reach the same
     * path, one with a query and one without.
     */
    public static final String URL_INDEX_BASE = HOST + "/index.php";

    /**
     * Same api.php path as URL_API_BASE but on MOBILE_HOST, with no query. The step-record
     * constant further down uses this path again with BASE_INFO attached.
     */
    public static final String URL_M_API = MOBILE_HOST + "/api.php";
    /**
     * Calls getInstance directly because infoUtils is declared after it and cannot be read here by
     * its simple name. If getVersion returned "x", the value would be "?device=android&version=x".
     * It begins with "?", so it only fits a path that has no query yet; on a URL that already has
     * one it would produce a second "?".
     */
    private static final String BASE_INFO = "?device=android&version=" + InfoUtils.getInstance().getVersion();
    /**
     * Must stay above every field that reads it: the compiler rejects a read by simple name that
     * comes earlier in the text as an illegal forward reference. The field is public and not
     * final, but assigning it later changes none of the strings below, because they were
     * concatenated during initialization.
     */
    public static InfoUtils infoUtils = InfoUtils.getInstance();
    public static final String URL_BASE_ADDR = HOST + "/api.php?device=android&version=" + infoUtils.getVersion();
    /**
     * Unlike its neighbours, this address carries no device or version parameter, only module and
     * action.
     */
    public static final String URL_STORE_METHOD = HOST + "/api.php?module=index&action=AndroidStoreTitle";
    /**
     * Builds its own query instead of extending URL_BASE_ADDR, so the version comes last:
     * "...api.php?module=android&action=getClosedState&device=android&version=<v>".
     */
    public static final String URL_CLOSE_STATES = HOST + "/api.php?module=android&action=getClosedState&device=android&version=" + infoUtils.getVersion();
    /**
     * The index.php counterpart of URL_BASE_ADDR with module and action already fixed, so extra
     * parameters join with "&".
     */
    public static final String URL_USER_REG_ACTION = HOST + "/index.php?device=android&version=" + infoUtils.getVersion() + "&module=user&action=index";

    /**
     * Traced: URL_BASE_ADDR + "&module=map&action=mapNearBySearch" gives
     * "...api.php?device=android&version=<v>&module=map&action=mapNearBySearch". The legacy
     * constants below follow the same pattern. The ones ending in "id=" or "ids=" expect the
     * caller to append the value directly, with no separator.
     */
    public static final String URL_GOOGLE_NEARBYSEARCH = URL_BASE_ADDR + "&module=map&action=mapNearBySearch";
    // 取得使用者資料
    public static final String URL_GET_USER_MSG = HOST + "/api.php?module=iphone&action=GetUserMsg&device=android";
    // app回饋資料方法
    public static final String DO_APP_FEED_BACK = URL_BASE_ADDR + "&module=iphone&action=androidFeedback";
    // 會員登入，取得資料法
    public static final String DO_USER_LOGIN_ACTION = URL_BASE_ADDR + "&module=iphone&action=androidLogin";
    // 我關注的房屋
    public static final String DO_USER_I_HOUSE = URL_BASE_ADDR + "&module=iphone&action=favList";
    // 下架房屋
    public static final String DO_USER_HOUSE_CLOSE = URL_BASE_ADDR + "&module=iphone&action=closeHouse";
    // 升級房屋
    public static final String DO_USER_HOUSE_MVIP = URL_BASE_ADDR + "&module=iphone&action=mvipHouse";
    // 房屋成交
    public static final String DO_USER_HOUSE_DEAL = URL_BASE_ADDR + "&module=iphone&action=dealHouse";
    // 房屋刪除
    public static final String DO_USER_HOUSE_DEL = URL_BASE_ADDR + "&module=iphone&action=delHouse";
    // 房屋上架
    public static final String DO_USER_HOUSE_OPEN = URL_BASE_ADDR + "&module=iphone&action=postSelectData";
    // 房屋留言按鈕
    public static final String DO_USER_HOUSE_REVIEW = URL_BASE_ADDR + "&module=iphone&action=iphoneAnswer";
    // 回覆留言
    public static final String DO_USER_REVIEW_REPLY = URL_BASE_ADDR + "&module=iphone&action=iphoneReply";
    // 地圖資訊
    public final static String URL_HOUSE_MAP_COLLECT = URL_BASE_ADDR + "&module=iphone&action=androidMap";
    // 地圖釘圖-圖片
    public final static String URL_MAP_COLLECT_LIST = URL_BASE_ADDR + "&module=iphone&action=MapList";

    // 房屋分類---房屋清單
    public static final String URL_HOUSE_LIST_ACTION = URL_BASE_ADDR + "&module=iphone&action=houseRsList&build_recommend=1";
    // 房屋分類---房屋清單-----單一房屋清單
    public final static String URL_HOUSE_DETAIL_ACTION = URL_BASE_ADDR + "&module=iphone&action=houseRecordNew&id=";
    // 房屋分類---房屋清單-----多數房屋清單
    public final static String URL_HOUSE_DETAILS_ACTION = URL_BASE_ADDR + "&module=iphone&action=ManyHouseRecords&ids=";
    // 房屋增加
    public static final String DO_HOUSE_ADD_ACTION = URL_BASE_ADDR + "&module=iphone&action=androidInsertPostData";
    // 房屋修改(前置作業)
    public static final String URL_HOUSE_MDY_ACTION = URL_BASE_ADDR +  "&module=iphone&action=updateHouse";
    // 房屋修改
    public static final String DO_HOUSE_MDY_ACTION = URL_BASE_ADDR + "&module=iphone&action=androidUpdateHouse";
    // 取得房屋街道資料
    public static final String URL_ADDRESS_STREET_ACTION = URL_BASE_ADDR + "&module=iphone&action=getStreetList";

    // 房屋管理列表
    public static final String URL_USER_HOUSE_LIST = URL_BASE_ADDR + "&module=iphone&action=androidUserWare";
    // 刷新房屋
    public static final String URL_USER_HOUSE_REFRESH = URL_BASE_ADDR + "&module=iphone&action=androidRefreshWare";
    // 房屋管理列表 - 租屋
    public static final String URL_USER_HOUSE_RENT_LIST = NEW_HOST + "/api/userCenter/rent/wares?device=android&version=" + infoUtils.getVersion();
    // 房屋留言列表
    public static final String URL_HOUSE_REVIEW_LIST = URL_BASE_ADDR + "&module=iphone&action=androidAnswer";
    // 刪除留言
    public static final String URL_USER_REVIEW_DEL = URL_BASE_ADDR + "&module=iphone&action=androidAnswerDel";
    // 我的提問列表
    public static final String URL_USER_REVIEW_QUESTION = URL_BASE_ADDR + "&module=iphone&action=androidMyQuestion";
    // 我的回答列表
    public static final String URL_USER_REVIEW_ANSWER = URL_BASE_ADDR + "&module=iphone&action=androidMyAnswer";

    // 刪除提問
    public static final String URL_USER_REVIEW_UNLIST = URL_BASE_ADDR + "&module=iphone&action=delQuestion";


    // 查詢房屋標籤
    public static final String URL_NOTE_IMPORT = URL_BASE_ADDR + "&module=iphone&action=houseNote";
    // 查詢房屋資訊
    public static final String URL_QUERY_PRICE = URL_BASE_ADDR + "&module=iphone&action=josnList";
    // 地圖查詢行情
    public static final String URL_PRICE_MAP = URL_BASE_ADDR + "&module=iphone&action=phoneMapSearch";

    // 推薦地圖房屋和紀錄地圖房屋清單
    public static final String URL_HOME_GUESS_YOU_LIKE = NEW_HOST + "/api/recom/guessLike" + BASE_INFO;
    public static final String URL_HOME_GUESS_YOU_LIKE_RENTSALE = NEW_HOST + "/api/recom/guessHouseLike" + BASE_INFO;
    /**
     * Sale-side community detail; the next line is the general community detail on the same host
     * with the same query.
     */
    public static final String URL_SALE_House_DETAIL_COMMUNITY_INFO = NEW_HOST + "/api/community/sale/detail" + BASE_INFO;
    /**
     * Differs from the line above only in its path, "/api/community/detail".
     */
    public static final String URL_COMMUNITY_DETAIL_INFO = NEW_HOST + "/api/community/detail" + BASE_INFO;
    /**
     * Real-price detail under "/api/price/". The price feedback constant further down shares this
     * prefix.
     */
    public static final String POST_URL_COMMUNITY_REAL_PRICE_DETAIL = NEW_HOST + "/api/price/detail" + BASE_INFO;



    //社區收藏/取消社區收藏
    public static final String URL_COMMUNITY_COLLECT_STATUS = NEW_HOST + "/home/community/follow-status" + BASE_INFO;
    /**
     * Follow and unfollow use "/home/community/..." instead of "/api/...", but still append
     * BASE_INFO, so caller parameters join with "&".
     */
    public static final String URL_COMMUNITY_COLLECT = NEW_HOST + "/home/community/follow" + BASE_INFO;
    /**
     * Reverses URL_COMMUNITY_COLLECT. The bulk removal constant further down uses a separate
     * "follow-destroy" path.
     */
    public static final String URL_COMMUNITY_UNCOLLECT = NEW_HOST + "/home/community/unfollow" + BASE_INFO;
    /**
     * Plural "follows" is the list route. Follow status, follow and unfollow are its single-item
     * siblings.
     */
    public static final String URL_COMMUNITY_COLLECT_LIST = NEW_HOST + "/home/community/follows" + BASE_INFO;



    //社區刪除收藏社區列表
    public static final String URL_COMMUNITY_DELETE_COLLECTS = NEW_HOST + "/home/community/follow-destroy" + BASE_INFO;

    //實登價回報提交
    public static final String URL_COMMUNITY_PRICE_FEEDBACK = NEW_HOST + "/api/price/feedback" + BASE_INFO;


    //實登價在售列表
    public static final String URL_COMMUNITY_DETAIL_COMMUNITYSALELIST = BFF_HOST + "/v1/community/sales" + BASE_INFO;
    /**
     * The price trend stays on NEW_HOST, while the sales list just above goes to BFF_HOST. The two
     * community views are served from different roots.
     */
    public static final String URL_COMMUNITY_DETAIL_TREND_MAP = NEW_HOST + "/api/community/price-trend" + BASE_INFO;

    // 取得app開關api
    public static final String URL_CHECK_SWITCH = NEW_HOST + "/api/app/chkSwitch" + BASE_INFO;

    // app更新檢查，版本號接在後面
    public static final String URL_UPDATE_APP = NEW_HOST + "/api/app/updateApp?device=android&version=";

    // 取得收藏資料
    public static final String URL_FAV_SYNC = NEW_HOST + "/api/collect/syncCollect" + BASE_INFO;

    /**
     * Sits beside the sync route under "/api/collect/". Both append BASE_INFO.
     */
    public static final String URL_COLLECT_WARE = NEW_HOST + "/api/collect/collectWare" + BASE_INFO;

    // 取得推播開關api
    public static final String URL_PUSH_SWITCH = NEW_HOST + "/api/app/pushSwitch" + BASE_INFO;

    // 新增/修改訂閱
    public static final String URL_ADD_SUBSCRIBE = NEW_HOST + "/api/app/doSubscribe" + BASE_INFO;
    // 取得訂閱內容
    public static final String URL_GET_SUBSCRIBE = NEW_HOST + "/api/app/getSubscribe" + BASE_INFO;
    // 刪除訂閱內容
    public static final String URL_DEL_SUBSCRIBE = NEW_HOST + "/api/app/delSubscribe" + BASE_INFO;
    // 取得訂閱列表
    public static final String URL_GET_MY_SUBSCRIBE = NEW_HOST + "/api/app/mySubscribe" + BASE_INFO;
    // 取得訂閱列表內容
    public static final String URL_GET_MY_SUBSCRIBE_DETAIL = NEW_HOST + "/api/app/subscribeDetail" + BASE_INFO;
    // 關閉銷售屋廣告
    public static final String URL_CLOSE_BUILD_ADS = NEW_HOST + "/api/app/closeBuildAds" + BASE_INFO;
    // 獲取tag推薦text
    public static final String URL_HOUSING_TAG = NEW_HOST + "/api/housing/getTagHousingList" + BASE_INFO;
    // 住商熱聊text
    public static final String URL_DIVISION_LIST = NEW_HOST + "/api/division/taglists" + BASE_INFO;
    // 住商熱聊區域、類型get
    public static final String URL_HOME_DIVISION = NEW_HOST + "/api/division/entrance" + BASE_INFO;
    // 住商熱聊list
    public static final String URL_NEW_DIVISION_LIST = NEW_HOST + "/api/division/divisionList" + BASE_INFO;
    // 住商熱聊篩選
    public static final String URL_NEW_DIVISION_FILTER = NEW_HOST + "/api/division/getAveragePriceFilter" + BASE_INFO;

    // 取得使用者公司資料
    public static final String URL_GET_COMPANY = HOST + "/include/ajax/userCompany.php" + BASE_INFO;

    // 點擊廣告資訊紀錄
    public static final String URL_COLLECT_BEHAVIOR = STATIS_HOST + "/visit/record" + BASE_INFO;

    /**
     * Push click statistics go to STATIS_HOST, like the visit record above.
     */
    public static final String URL_PUSH_CLICK = STATIS_HOST + "/push/stat" + BASE_INFO;

    /**
     * The device token binding goes to NEW_HOST under "/home/data/", although it sits among
     * addresses on STATIS_HOST.
     */
    public static final String URL_COLLECT_FCM_TOKEN = NEW_HOST + "/home/data/bindUserDeviceToken" + BASE_INFO;

    /**
     * The mixed-message push stats share STATIS_HOST and the "/push/" prefix with URL_PUSH_CLICK.
     */
    public static final String URL_PUSH_FCM_COUNT = STATIS_HOST + "/push/mixedMessageStat" + BASE_INFO;

    //取得PopAd
    public static final String URL_AD_BANNER = AD_HOST + "/advert" + BASE_INFO;
    /**
     * Single-event ad stats with BASE_INFO. The batch variant further down, "/stats/event/batch",
     * uses the same host with no query.
     */
    public static final String URL_AD_COUNT = AD_HOST + "/stats/event" + BASE_INFO;

    //取得最新消息資訊(首頁)
    public static final String URL_APP_NEWS = NEW_HOST + "/api/news/list" + BASE_INFO;


    //取得新聞資訊
    public static final String URL_APP_NEWSLIST = NEW_HOST + "/api/news/newslist" + BASE_INFO;
    //取得相關專題新聞資訊
    public static final String URL_APP_GETFAV = NEW_HOST + "/api/news/getFav" + BASE_INFO;
    //取得列表分類
    public static final String URL_APP_NEWSMENU = NEW_HOST + "/api/news/nav" + BASE_INFO;
    //各類別數量
    public static final String URL_APP_NEWS_NUM = NEW_HOST + "/api/news/statistics" + BASE_INFO;
    //新聞瀏覽紀錄
    public static final String URL_APP_NEWS_INFO = NEW_HOST + "/api/news/getNewsInfo" + BASE_INFO;
    // 取得新聞詳細頁
    public static final String URL_APP_NEWS_DETAIL = NEW_HOST + "/api/news/detail" + BASE_INFO;
    // 取得新聞供推薦的tag
    public static final String URL_APP_NEWS_RECOM = NEW_HOST + "/api/news/recom-list" + BASE_INFO;

    // 取得新聞入口點統計
    public static final String URL_APP_NEWS_ENTRANCE_COUNT = NEW_HOST + "/home/data/generalStatistics" + BASE_INFO;

    // 訪問新聞入口記錄
    public static final String URL_APP_NEWS_COUNT = NEW_HOST + "/home/data/newsZhuanTiVisitRecord" + BASE_INFO;

    //專題訂閱
    public static final String URL_NEWS_SUBSCRIBE = NEW_HOST + "/api/news/subscribe" + BASE_INFO;

    //專題計數
    public static final String URL_APP_SUBJECT_COUNT = NEW_HOST + "/api/news/incrCount" + BASE_INFO;

    /**
     * Active device count under "/api/app/". The later device stat route on the same host has no
     * BASE_INFO.
     */
    public static final String URL_APP_ACTIVEDEVICECOUNT = NEW_HOST + "/api/app/activeDeviceCount" + BASE_INFO;
    /**
     * A news recommendation route, although its name says "subject". It sits on NEW_HOST with
     * BASE_INFO.
     */
    public static final String URL_HOT_SUBJECT = NEW_HOST + "/api/news/indexRecommendNews" + BASE_INFO;
    /**
     * Video list under "/api/news/", next to the other news routes.
     */
    public static final String URL_HOME_VIDEO_LIST = NEW_HOST + "/api/news/videoList" + BASE_INFO;


    // 發租流程撥打電話
    public static final String URL_POSTFLOW_STEPRECORD = NEW_HOST + "/home/postFlow/stepRecord" + BASE_INFO;
    /**
     * Same path as URL_M_API (MOBILE_HOST + "/api.php") but with BASE_INFO attached, so a caller's
     * module and action parameters must be joined with "&".
     */
    public static final String URL_POSTFLOW_STEPRECORDD_NEW = MOBILE_HOST +"/api.php" + BASE_INFO;

    // 上傳房屋證明文件
    public static final String URL_UPLOAD_REGISTRATION = NEW_HOST + "/home/house/uploadHouseRegistration" + BASE_INFO;

    // 證明文件房屋資料認證
    public static final String URL_VERIFY_HOUSE = HOST + "/home/rentLaw/getBuildingInfo" + BASE_INFO;

    // 上傳房貸進件
    public static final String URL_POST_LOAN_UPLOADIMAGE = MOBILE_HOST + "/api/mortgage/uploadImage" + BASE_INFO;

    // 房貸密語
    public static final String URL_POST_LOAN_GETSALESMANINFO = MOBILE_HOST + "/api/mortgage/getSalesmanInfo" + BASE_INFO;

    // 取得關鍵字推薦List
    public static final String URL_GET_RECENT_SEARCH = NEW_HOST + "/api/search/hot" + BASE_INFO;

    // app登入取得租屋實登價資料
    public static final String URL_GET_REAL_PRICE_LOGIN = NEW_HOST + "/api/price/lists" + BASE_INFO;

    /**
     * Keyword match under "/api/search/". The later "keywordsMatch" route is a separate path on
     * the same host.
     */
    public static final String URL_POST_SEARCH_MATCH_KEYWORD = NEW_HOST + "/api/search/match" + BASE_INFO;

    //搜尋歷史
    public static final String URL_POST_SEARCH_HISTORY = NEW_HOST + "/api/search/history" + BASE_INFO;

    // matchings
    public static final String URL_GET_COMMUNITY_LIKE = NEW_HOST + "/api/search/guess-like" + BASE_INFO;

    // suggest
    public static final String URL_GET_COMMUNITY_SUGGEST = NEW_HOST + "/api/search/suggest" + BASE_INFO;

    // addUserCommunity
    public static final String URL_POST_ADDUSERCOMMUNITY = NEW_HOST + "/api/community/addUserCommunity" + BASE_INFO;

    // miniMap
    public static final String URL_GET_COMMUNITY_STAT = NEW_HOST + "/api/community/stat" + BASE_INFO;

    // collect
    public static final String URL_GET_COMMUNITY_STAT_COLLECT = NEW_HOST + "/home/market/stat/collect" + BASE_INFO;

    // app是否開啟小店
    public static final String URL_GET_STORE_SWITCH = NEW_HOST + "/api/user/store/getStoreOpen" + BASE_INFO;

    // 711條碼
    public static final String URL_GET_STORE_711_CODE = NEW_HOST + "/api/user/store/ec711" + BASE_INFO;

    // 小店說明
    public static final String URL_GET_STORE_711_INSTRUCTIONS = MOBILE_HOST + "/v2/userCenter/payment/seven/statement";
    // 房屋負向標籤
    public static final String URL_SET_DISLIKE_BUILD = NEW_HOST + "/api/housing/setDislikeBuild" + BASE_INFO;

    // 個資授權狀態確認
    public static final String URL_GET_PRIVACY_AGREE = NEW_HOST + "/home/data/getPrivacyAgreeStatus" + BASE_INFO;

    // 搜尋條件紀錄
    public static final String URL_POST_DATA_SEARCHPARAMS = STATIS_HOST + "/data/searchParams" + BASE_INFO;

    // 租屋經理人認證狀態確認
    public static final String URL_CHECK_CERTIFICATE = NEW_HOST +"/home/rentLaw/checkCertificate";

    // 是否勾選租屋經理人
    public static final String URL_SET_CERTIFICATE = NEW_HOST +"/home/rentLaw/setHaveCertificate";

    // 取得AwsSignature
    public static final String URL_GET_AWS_SIGNATURE = NEW_HOST + "/api/app/awsSignature" + BASE_INFO;

    // 房貸牙籤
    public static final String URL_GET_MORTGAGE_REGISTER_DATA = NEW_HOST + "/api/mortgage/retCarousel" + BASE_INFO;

    // 房貸銀行列表
    public static final String URL_GET_MORTGAGE_BANK_LIST = NEW_HOST + "/api/mortgage/getBankList" + BASE_INFO;

    // 房貸檢查實登名
    public static final String URL_GET_MORTGAGE_REALNAME_CHECK = NEW_HOST + "/api/mortgage/realNameCheck" + BASE_INFO;

    // 房貸註冊發出驗證密碼
    public static final String URL_GET_MORTGAGE_REGISTER_CODE = NEW_HOST + "/home/sendCode" + BASE_INFO;

    // 房貸註冊驗證密碼
    public static final String URL_CHECK_MORTGAGE_REGISTER_CODE = NEW_HOST + "/home/checkCode" + BASE_INFO;

    // 房貸註冊牙帥列表
    public static final String URL_GET_MORTGAGE_REGISTER_LIST = NEW_HOST + "/api/mortgage/hotSaleman" + BASE_INFO;

    // 房貸註冊實登名
    public static final String URL_GET_MORTGAGE_REALNAME_INFO = NEW_HOST + "/api/mortgage/getRealNameInfo" + BASE_INFO;

    // 房貸專員手機詢問
    public static final String URL_COUNT_MORTGAGE_SALESMAN_MOBILE = NEW_HOST + "/api/mortgage/askByMobile" + BASE_INFO;

    // 搜尋關鍵字改版
    public static final String URL_GET_KEY_WORDS_MATCH = NEW_HOST + "/api/search/keywordsMatch" + BASE_INFO;

    // List意見回報
    public static final String URL_POST_LIST_FEEDBACK = NEW_HOST + "/api/business/feedback" + BASE_INFO;

    // getCategory
    public static final String URL_GET_CATEGORY = BUSINESS_HOST + "/category" + BASE_INFO;

    // getGeocode
    public static final String URL_GET_GOOGLE_GEOCODE = NEW_HOST + "/api/map/getGeocode" + BASE_INFO;

    // 新房Pv/Uv
    public static final String URL_COUNT_NEWHOUSE_PVUV = STATIS_HOST + "/conversion/stat" + BASE_INFO;

    // 多筆新房Pv/Uv
    public static final String URL_COUNT_NEWHOUSE_MULTI_PVUV = STATIS_HOST + "/conversion/batchStat" + BASE_INFO;

    // 新房影片觀看紀錄
    public static final String URL_COUNT_NEWHOUSE_720 = STATIS_HOST +"/data/buildGeneralStat" + BASE_INFO;

    // IM綁定人員
    public static final String POST_IM_GET_TOKEN = NEW_HOST + "/api/im/bind" + BASE_INFO;

    // IM取消綁定人員
    public static final String POST_IM_UNBIND = NEW_HOST + "/api/im/unbind" + BASE_INFO;

    // IM發送訊息
    public static final String POST_IM_SENDMSG = NEW_HOST + "/api/im/sendMsg" + BASE_INFO;

    // 影片觀看人次與觀看時間
    public static final String URL_NEWHOUSE_VIDEO_COUNT = NEW_HOST + "/home/housing/video-stat" + BASE_INFO;

    // statistics
    public static final String URL_NEWS_VIDEO_COUNT = NEW_HOST + "/home/news/video-stat" + BASE_INFO;


    // getMapData
    public static final String URL_GET_COMMUNITY_MAP_DATA = NEW_HOST + "/api/search/surrounding-community" + BASE_INFO;

    // getLatLng
    public static final String URL_GET_COMMUNITY_LATLNG = NEW_HOST + "/home/community/location" + BASE_INFO;

    // 區域資訊
    public static final String URL_GET_COMMUNITY_AREA_INFO = NEW_HOST + "/home/area/info" + BASE_INFO;

    // 新房需求收集
    public static final String URL_COLLLECT_NEWS_IDENTITY = NEW_HOST + "/api/housing/showCollectDemand" + BASE_INFO;
    /**
     * The submit route paired with URL_COLLLECT_NEWS_IDENTITY above. Both sit under
     * "/api/housing/" with BASE_INFO.
     */
    public static final String URL_COLLLECT_NEWS_MSG = NEW_HOST + "/api/housing/collectDemand" + BASE_INFO;

    // 付費方案
    public static final String URL_GET_PAY_VIPGROUP = NEW_HOST + "/home/pay/vipGroup" + BASE_INFO;
    /**
     * Purchase route paired with the VIP group listing above, both under "/home/pay/".
     */
    public static final String URL_GET_BUY_VIP = NEW_HOST + "/home/pay/buyVip" + BASE_INFO;
    /**
     * Rent ad plan listing. The next line is its payment route.
     */
    public static final String URL_GET_PAY_RENT_PLAN = NEW_HOST + "/home/pay/rentComAdPlan" + BASE_INFO;
    /**
     * Payment route for the rent ad plans listed by the line above.
     */
    public static final String URL_GET_PAY_RENT_BUY = NEW_HOST + "/home/pay/rentComAdPay" + BASE_INFO;

    /**
     * Yields exactly the same string as URL_APP_SUBJECT_COUNT ("/api/news/incrCount" + BASE_INFO),
     * so both names reach one endpoint.
     */
    public static final String URL_NEWS_INCRCOUNT = NEW_HOST + "/api/news/incrCount" + BASE_INFO;

    // VR意見回報
    public static final String URL_VR_FEEDBACK = NEW_HOST + "/home/vr/feedback" + BASE_INFO;

    // 社區入口來源統計
    public static final String URL_APP_MARKET_ENTRANCE_COUNT = NEW_HOST + "/api/community/source-stat" + BASE_INFO;

    // 取得專家推薦借件資訊
    public static final String URL_COMMUNITY_MEDIATION = HOST + "/api.php?module=community&action=apiRecomMedium&cid=";

    // 社區詳細資訊
    public static final String URL_COMMUNITY_HOUSE_DETAIL = HOST + "/api.php?module=community&action=apiCommuInfo&cid=";


    // 列表瀏覽紀錄
    public static final String POST_LIST_RECORD_BROWSE = STATIS_HOST + "/data/listRecordBrowse";

    // 影片播放紀錄
    public static final String URL_POST_VIDEOPLAYRECORD = STATIS_HOST + "/visit/videoPlayRecord";

    // 房屋收藏統計
    public static final String URL_POST_WAREFAVSTAT = STATIS_HOST + "/data/wareFavStat";

    // 社區搜尋
    public static final String URL_COMMUNITY_SRARCH = HOST + "/api.php?module=community&action=apiSearchList&keywords=";

    // 搜尋附近商圈社區
    public static final String URL_RENT_LIST_HOT_SEARCH = NEW_HOST + "/api/search/nearBusinessCommunity";
    /**
     * The query starts inline with module and action but has no device or version parameter. Extra
     * parameters join with "&".
     */
    public static final String URL_RENT_LIST_TOTAL_COUNT = HOST + "/api.php?module=mobile&action=listTotal";

    // 租屋商業方案
    public static final String URL_RENT_BUSINESS = BUSINESS_HOST + "/home/pay/mobilePlan";

    // post統計
    public static final String URL_POST_DETAILVISITSOURCESTAT = STATIS_HOST + "/data/detailVisitSourceStat";

    // 取得關鍵字等級資訊
    public static final String URL_DATA_COUNT_KEYWORDS = STATIS_HOST + "/data/keywordsCount";

    // 取得建築規畫
    public static final String URL_GETBUILDPLANNING = NEW_HOST + "/api/housing/getBuildPlanning";

    // 取得建築資訊
    public static final String URL_GETBUILDSUPPORT = NEW_HOST + "/api/housing/getBuildSupport";

    // 取得影片是否轉檔成功
    public static final String URL_GET_GETM3U8 = HOST + "/home/file/m3u8Status";

    // 取得單價
    public static final String URL_GET_POST_PRICE = NEW_HOST + "/home/sale/getUnitPrice";

    // 取得上升、下降率
    public static final String URL_COMMUNITY_TREND = HOST + "/api.php?module=community&action=apiCommuMarketSale&cid=";

    // 取得社區房屋資訊
    public static final String URL_COMMUNITY_HOUSE = HOST + "/api.php?module=community&action=apiCommuList&p=";

    // 取得社區房屋資訊(住戶實登)
    public static final String URL_COMMUNITY_TYPE_HOUSE_DETAIL = HOST + "/api.php?module=iphone&action=houseRsList&p=";

    // 社區內相簿
    public static final String URL_PHOTO_ALBUM = HOST + "/api.php?module=community&action=apiImgList&cid=";
    /**
     * Unlike URL_PHOTO_ALBUM, it does not end in "&cid=", so the caller supplies every further
     * parameter, each prefixed with "&".
     */
    public static final String URL_PHOTO_ALBUM_READ = HOST + "/api.php?module=community&action=apiImg";

    // 立即開案
    public static final String URL_BID_GET_DATA = HOST + "/home/bid/getHouseBidData";

    // 向我出價
    public static final String URL_BID_SET_DATA = HOST + "/home/bid/setBid";

    // 出價排行
    public static final String URL_BID_GET_RANK = HOST + "/home/bid/getBidPriceRank";

    // 推播狀態
    public static final String URL_PUSHFCM_STATUSCHECK = HOST + "/home/pushFcm/statusCheck";

    // 上傳進入上傳流程
    public static final String URL_POST_UPLOADACTION = HOST + "/home/data/uploadAction";

    // 上傳完成後進入選擇上傳房屋類型四宮格頁面
    public static final String URL_POST_UPLOADSELECT = HOST + "/home/data/uploadSelect";

    // 檢查是否轉檔成功
    public static final String URL_POST_UPLOADALERT = HOST + "/home/data/uploadAlert";

    // 取得上傳影片的分段上傳url
    public static final String URL_POST_UPLOADPARTURL = HOST + "/home/file/uploadPartUrl";

    // 完成上傳影片
    public static final String URL_POST_UPLOADCOMPLETE = HOST + "/home/file/uploadComplete";

    // 新房la墊資料清空
    public static final String URL_POST_SETVIDEOURL = HOST + "/index.php";

    // 房貸真人語音分析未登入
    public static final String URL_MORTGAGE_SUGGESTION = MOBILE_HOST + "/v2/mortgage/suggest";

    // 房貸試算
    public static final String URL_HOUSING_LOAN_BUDGET = MOBILE_HOST + "/v2/mortgage/evaluate";

    // 是否為200元校園優惠
    public static final String URL_GET_IS_200COUPON = HOST + "/home/rent/check200Coupon";

    // 添加房屋進入小店
    public static final String URL_POST_PENDINGLINE = NEW_HOST + "/api/im/pendingLine";

    // 取得時間戳
    public static final String URL_GET_TIME = NEW_HOST + "/api/tools/getTimestamp";

    // 取得瀏覽頁面列表
    public static final String URL_LIST_BROWSER_PAGE = STATIS_HOST + "/data/listBrowsePage";

    // 好厝邊附近查詢
    public static final String URL_GET_RENT_NEARBY = HOST + "/home/rent/nearby";

    // 上傳圖片
    public static final String URL_HOUSE_UPLOAD_PHOTO = NEW_HOST + "/home/image/newUpload";

    // 同步房屋圖片
    public static final String URL_HOUSE_SYNC_PHOTO = NEW_HOST + "/home/image/syncHousePicture";

    // 混合圖片上傳
    public static final String URL_HOUSE_AWS_SYNC_PHOTO = NEW_HOST + "/home/image/mixedImageUpload";

    // 取得影片幣活動使用者狀態
    public static final String URL_GET_USERSTATUS = NEW_HOST + "/home/activity/videoCoin/userStatus";

    // 取得Udesk簽名
    public static final String URL_GET_UDESK_WEBIM = NEW_HOST + "/api/app/getUdeskSignature";

    // sale詳情廣告
    public static final String URL_SALE_DETAIL_AD = NEW_HOST + "/api/recom/detailBottomBuild?";

    // 是否在打房範圍(地址)
    public static final String URL_IS_ADDRESS_IN_DAWAN = NEW_HOST + "/api/house/isNeedPopUp";
    // 是否在打房範圍(houseId)
    public static final String URL_IS_HOUSE_IN_DAWAN = NEW_HOST + "/api/house/isNeedPopUpById";

    // 裝置統計
    public static final String URL_DEVICE_COUNT = NEW_HOST + "/api/app/deviceStat";

    /**
     * Ends in "?", so the first parameter a caller appends must have no leading "&".
     */
    public static final String URL_KEYWORD_MATCH = HOST + "/include/zero/zero.php?";

    /**
     * An api.php address with module and action but no device or version, unlike the legacy
     * constants built on URL_BASE_ADDR.
     */
    public static final String URL_RECOMMEND_NEWS = HOST + "/api.php?module=iphone&action=newRecommendNews";

    // 隱私權改版
    public static final String URL_AGREE_PRIVACY = NEW_HOST + "/api/app/agreePrivacy";

    // 隱私權改版
    public static final String URL_SHOW_PRIVACY = NEW_HOST + "/api/app/promptPrivacy";

    // 取得簽名錯誤
    public static final String URL_SIGNATURE_ERROR = NEW_HOST + "/api/tools/getSignatureErr";

    // splash廣告
    public static final String URL_SPLASH_AD = AD_HOST + "/screen";

    // 更新廣告數
    public static final String URL_AD_TOTAL_COUNT = AD_HOST + "/stats/event/batch";

    // 房貸試算-銀行家數
    public static final String URL_MORTGAGE_BANK_NUM = NEW_HOST + "/api/mortgage/total";

    // 房貸試算-銀行利率
    public static final String URL_MORTGAGE_BANK_RATE = NEW_HOST + "/api/mortgage/calculatorRate";

    // 房貸方案明細
    public static final String URL_MORTGAGE_PLAN_DETAIL = NEW_HOST + "/api/mortgage/plan/detail";

    // 房貸方案統計
    public static final String URL_MORTGAGE_STATISTICS = NEW_HOST + "/api/mortgage/plan/doStatistical";

    // 房貸方案清單
    public static final String URL_MORTGAGE_LIST = NEW_HOST + "/api/mortgage/search";

    // 房貸方案還款試算
    public static final String URL_MORTGAGE_GET_SALE_PERPAY = NEW_HOST + "/api/mortgage/plan/getPerPayInfo";

    // 房貸試算熱門銀行
    public static final String URL_MORTGAGE_HOT_BANK = NEW_HOST + "/api/mortgage/hotBanks";

    // 房貸試算熱門關鍵字
    public static final String URL_MORTGAGE_COUNT_KEYWORDS = NEW_HOST + "/home/mortgage/data/keywordsCount";

    // 房貸方案試算送出
    public static final String URL_MORTGAGE_PLAN_QUESTION = NEW_HOST + "/api/mortgage/plan/question";

    // 移除店家
    public static final String POST_DELETE_MESSAGE = STATIS_IM_HOST +"/messages/delLiaisonPerson";

    // 取得所有訊息
    public static final String GET_IM_GET_ALL_MESSAGE = STATIS_IM_HOST +"/chat/getAllNewMessage";

    // 判斷IM是否停用
    public static final String GET_IM_IS_NOT_NEW_VERSION = NEW_HOST +"/api/im/getIMUser";

    // IM使用者列表
    public static final String GET_IM_LIST = STATIS_IM_HOST +"/chat/users";

    // IM訊息同步
    public static final String POST_IM_MESSAGE_SYNCHRONIZATION = NEW_HOST + "/api/im/messageSynchronization";

    // 取得對話資訊
    public static final String GET_IM_GET_CONVERSATIONINFO = STATIS_IM_HOST + "/chat/getConversationInfo";

    // 詐騙防治
    public static final String URL_FRAUD_PREVENTION = "https://bbs.portal.example/f?action=replay&tid=39023&sub_fid=101";

    // user center廣告
    public static final String URL_GET_ADVERTISEMENT = HOST+ "/home/advertisement/userCenter"+ BASE_INFO;

    //網路app登出
    public static final String URL_APP_LOGIN_OUT = HOST + "/api.php?module=iphone&action=loginOut&version=" + infoUtils.getVersion();

    // 新房效果圖統計
    public static final String URL_GET_COMMUNITY_STAT_EFFECT = NEW_HOST + "/home/market/stat/effect" + BASE_INFO;

    // 新房數據分析
    public static final String URL_NEWHOUSE_BATEAD_COUNT = AD_HOST + "/stats/bate/build" + BASE_INFO;

    // 以下是設計/裝潢、蘋果地產、站內簡訊、GCM 與版本檢查等舊頁面仍在用的接口，沿用 URL_BASE_ADDR 的
    // "&module=...&action=..." 形式，呼叫端再接 "&p=" 等參數。
    // GCM regId 登記/注銷（GCMUtils，act=reg/unreg）
    public static final String DO_APP_GCM_ACTION = URL_BASE_ADDR + "&module=iphone&action=appGcm";
    // 最新版本檢查（UpdateHepler，接 &source=&clientVersionCode=...）：即 URL_UPDATE_APP 帶上目前版本
    public static final String URL_APP_LATEST_VERSION = URL_UPDATE_APP + infoUtils.getVersion();
    // 裝潢作品列表（DesignHelper.httpFilter，接 &p= 與篩選參數）
    public static final String URL_DESIGN_WORKS_LIST = URL_BASE_ADDR + "&module=design&action=worksList";
    // 作品相簿（WorksListActivity，接 &works_id=&photo_id=）
    public static final String URL_DESIGN_WORKS_ALBUM = URL_BASE_ADDR + "&module=design&action=worksAlbum";
    // 裝潢公司列表（DesignHelper.httpFilter）
    public static final String URL_DESIGN_COMPANY_LIST = URL_BASE_ADDR + "&module=design&action=companyList";
    // 裝潢公司詳情（接 &company_id=）
    public static final String URL_DESIGN_COMPANY_DETAIL = URL_BASE_ADDR + "&module=design&action=companyDetail";
    // 裝潢知識列表（接 &p=）
    public static final String URL_DESIGN_KNOWLEDGE_LIST = URL_BASE_ADDR + "&module=design&action=knowledgeList";
    // 裝潢知識詳情（接 &knowledge_id=）
    public static final String URL_DESIGN_KNOWLEDGE_DETAIL = URL_BASE_ADDR + "&module=design&action=knowledgeDetail";
    // 裝潢需求刊登（DesignPostActivity，POST）
    public static final String DO_DESIGN_ADD_ACTION = URL_BASE_ADDR + "&module=design&action=androidInsertDesign";
    // 站內簡訊列表（接 &access_token=&p=）
    public static final String URL_USER_PMS_LIST = URL_BASE_ADDR + "&module=iphone&action=userPmsList";
    // 站內簡訊詳情頁（接 &access_token=&pmsId=）
    public static final String URL_USER_PMS_DETAIL = URL_BASE_ADDR + "&module=iphone&action=userPmsDetail";
    // 蘋果地產新聞 / 視頻（AppleDailyActivity 的 WebView 頁）
    public static final String URL_APPLE_DAILY_NEWS = MOBILE_HOST + "/appleDaily/news?device=android";
    /**
     * Already holds "?device=android", so appended parameters join with "&". Like the news page
     * above it, it sends no version parameter.
     */
    public static final String URL_APPLE_DAILY_VEDIO = MOBILE_HOST + "/appleDaily/video?device=android";
}
