/*
 * Keeps one banner id in ACache under the key "bid_cache", so it survives across screens. The
 * first id set wins. Later calls to setBannerId are ignored until the entry expires or
 * restBannerId empties it. The constants are the fixed id strings that can be stored.
 */
package com.lanvavio.android.newhouse.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavio.android.house591.util.ACache;

public class BannerTracking {
    public static final String KEY_BANNER_ID = "bid";
    public static final String BID_HOME_SEARCH = "3186"; //首頁-搜尋
    public static final String BID_HOME_ICON = "3187";//首頁-ICON
    public static final String BID_HOME_PREFECTURE = "3188";//首頁-選購專區
    public static final String BID_HOME_LIKE = "3189";  //大家都在喜歡的
    public static final String BID_AD_SPLASH = "3190";  //開屏廣告
    public static final String BID_AD_BANNER = "3191";  //底部廣告banner
    public static final String BID_AD_DIALOG = "3192";  //進入APP彈窗廣告
    public static final String BID_AD_TEXT = "3193";    //廣告輪播文字
    public static final String BID_SALE_LIST = "3194";  //銷售列表
    public static final String BID_SALE_DETAIL = "3195";    //銷售詳細頁
    public static final String BID_PUSH = "3196";   //推播
    public static final String BID_SALE_LIST_EMPTY = "3213";    //銷售列表-無結果
    public static final String BID_AD_DENGRONG = "3212";
    public static final String BID_LIST = "3235";   //清單頁
    public static final String BID_MINE = "3236";   //會員頁
    public static final String BID_NEWS_NATIVE = "3227";    //native圖文頁
    public static final String BID_WEB = "3226";    //h5圖文頁
    public static final String BID_APP_OUTSIDE = "3245";//app外
    public static final String BID_SEARCH_TAB = "3244"; //搜尋頁atb
    public static final String BID_HOME_MAP = "3243";   //地图找房
    public static final String BID_HOME_FAV = "3233";   //分頭查收藏
    public static final String BID_MARKET = "3234";   //行情頁

    /**
     * Never returns null: a missing, expired or empty entry all come back as "".
     */
    public static String getBannerId(Context context) {
        ACache aCache = ACache.get(context);
        String bannerId = aCache.getAsString("bid_cache");
        if (TextUtils.isEmpty(bannerId)) {
            return "";
        }
        return bannerId;
    }

    /**
     * Stores "" rather than removing the key. setBannerId treats an empty value as absent, so the
     * next set call succeeds.
     */
    public static void restBannerId(Context context) {
        ACache aCache = ACache.get(context);
        aCache.put("bid_cache", "");
    }

    /**
     * Writes only when nothing usable is cached. For example, after setBannerId(ctx, "3186"), a
     * later setBannerId(ctx, "3194") leaves "3186" in place. The 60 * 60 * 2 = 7200 argument is
     * passed to ACache as the entry's lifetime.
     */
    public static void setBannerId(Context context, String bannerId) {
        ACache aCache = ACache.get(context);
        String locBid = aCache.getAsString("bid_cache");
        if (TextUtils.isEmpty(locBid)) {
            aCache.put("bid_cache", bannerId, 60 * 60 * 2);
        }
    }


}
