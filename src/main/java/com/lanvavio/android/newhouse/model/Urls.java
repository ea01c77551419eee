/*
 * Collects the endpoint addresses for the new-house module as static string constants. Each
 * address is made of a host, a path and the shared BASE_INFO query. Because of that, every address
 * already contains "?device=android&version=…", and callers must add any further parameters with
 * "&", not "?".
 */
package com.lanvavio.android.newhouse.model;

import com.lanvavio.android.baselib.util.InfoUtils;

/**
 * 新房模块地址
 *
 */

public class Urls {
    /**
     * Built once, when the Urls class is first initialized, from InfoUtils' version. It must stay
     * above the URL constants: they are not compile-time constants, so they are initialized in
     * textual order, and moving this line below them would put "null" into each address. If
     * getVersion throws here, Urls fails to initialize and every constant becomes unusable.
     */
    private static final String BASE_INFO = "?device=android&version=" + InfoUtils.getInstance().getVersion();

    /**
     * A plain literal, so it is a compile-time constant that other classes copy in when they are
     * compiled. Changing it needs those classes recompiled, unlike the URL constants built from
     * BASE_INFO.
     */
    public static final String NEW_HOUSE_HOST = "https://api.listing.example";//线上地址

    public static final String URL_NEW_HOUSE_DETAIL_DATA = NEW_HOUSE_HOST + "/api/housing/getBuildDetail" + BASE_INFO;
    public static final String URL_NEW_HOUSE_DETAIL_BANNER = NEW_HOUSE_HOST + "/api/housing/getBuildImage" + BASE_INFO;
    /**
     * Ends with "&mobile=", so callers append the phone number directly. URL_SEND_CODE below uses
     * the same path without this parameter.
     */
    public static final String URL_NEW_HOUSE_SEND_CODE = NEW_HOUSE_HOST + "/api/housing/postSendMsg" + BASE_INFO + "&mobile=";
    public static final String URL_NEW_HOUSE_CONFIRM_SEND = NEW_HOUSE_HOST + "/api/housing/postBookHousing" + BASE_INFO;
    public static final String URL_NEW_HOUSE_LIST = NEW_HOUSE_HOST + "/api/housing/houseList" + BASE_INFO;
    public static final String URL_HOT_HOUSE_LIST = NEW_HOUSE_HOST + "/api/app/getHotBuildList" + BASE_INFO;
    public static final String URL_VALUE_HOUSE_LIST = NEW_HOUSE_HOST + "/api/app/getValueBuildList" + BASE_INFO;
    public static final String URL_NEW_HOUSE_MAP_SEARCH = NEW_HOUSE_HOST + "/api/housing/mapSearch" + BASE_INFO;
    public static final String URL_NEW_HOUSE_MAP_LIST = NEW_HOUSE_HOST + "/api/housing/getMapList" + BASE_INFO;
    /**
     * Uses its own host instead of NEW_HOUSE_HOST, and adds its module and action parameters after
     * BASE_INFO.
     */
    public static final String URL_GOOGLE_NEARBYSEARCH = "https://www.listing.example/api.php" + BASE_INFO + "&module=map&action=mapNearBySearch";
    public static final String URL_NEW_HOUSE_SHARE_STATISTICS = NEW_HOUSE_HOST + "/api/housing/doShare" + BASE_INFO;
    public static final String URL_NEW_HOUSE_HOT_SEARCH = NEW_HOUSE_HOST + "/api/housing/hotSearch" + BASE_INFO;
    public static final String URL_NEW_HOUSE_SEARCH_HINT = NEW_HOUSE_HOST + "/api/housing/searchByName" + BASE_INFO;
    public static final String URL_NEW_HOUSE_MAP_PRICE = NEW_HOUSE_HOST + "/api/housing/getMapWareHouse" + BASE_INFO;
    public static final String URL_NEW_HOUSE_REAL_SALE = NEW_HOUSE_HOST + "/api/housing/getRealSaleList" + BASE_INFO;
    public static final String URL_NEW_HOUSE_HELP = NEW_HOUSE_HOST + "/api/housing/isHelpForWareHouse" + BASE_INFO;
    public static final String URL_NEW_HOUSE_KIN_INFO = NEW_HOUSE_HOST + "/api/housing/buildDynamic" + BASE_INFO;
    public static final String URL_NEW_HOUSE_DEAL_MARKET = NEW_HOUSE_HOST + "/api/housing/getRealPriceTrend" + BASE_INFO;
    public static final String URL_NEW_HOUSE_RECOMMEND = NEW_HOUSE_HOST + "/api/recom/detailBottomBuild" + BASE_INFO;
    public static final String URL_NEW_HOUSE_PRAISE = NEW_HOUSE_HOST + "/api/housingArticle/incrPraise" + BASE_INFO;
    public static final String URL_NEW_HOUSE_FAV = NEW_HOUSE_HOST + "/api/news/fav" + BASE_INFO;
    public static final String URL_NEW_HOUSE_BROWSE = NEW_HOUSE_HOST + "/api/housingArticle/incrBrowse" + BASE_INFO;
    public static final String URL_NEW_HOUSE_INCR_SHARE = NEW_HOUSE_HOST + "/api/housingArticle/incrShare" + BASE_INFO;
    public static final String URL_NEW_HOUSE_ARTICLE_CONTENT = NEW_HOUSE_HOST + "/api/housingArticle/detail" + BASE_INFO;
    public static final String URL_APP_SUBJECT_COUNT = NEW_HOUSE_HOST + "/api/news/incrCount" + BASE_INFO;

    //播放电话 使用新版接口的一些接口
    public static final String URL_SEND_CODE = NEW_HOUSE_HOST + "/api/housing/postSendMsg" + BASE_INFO;//发送验证码
    /**
     * The IVR call endpoints below share the host and BASE_INFO query but use a /home/ivr/v3 path
     * instead of /api.
     */
    public static final String URL_FREE_NEWCALL = NEW_HOUSE_HOST + "/home/ivr/v3/freeCall" + BASE_INFO;//新版的免费通话
    public static final String URL_CHECK_CALL = NEW_HOUSE_HOST + "/home/ivr/v3/check" + BASE_INFO;//通话有效期内检验
    public static final String URL_GET_CALLSTATUS = NEW_HOUSE_HOST + "/home/ivr/v3/callStatus" + BASE_INFO;//通话结束后再次检验
    public static final String URL_NEWHOUSE_HANGUP = NEW_HOUSE_HOST + "/home/ivr/v3/hangup" + BASE_INFO;

    //取得服务时间
    public static final String URL_HOUSE_SERVICE_TIME = NEW_HOUSE_HOST + "/api/ivr/serviceTime" + BASE_INFO;

}
