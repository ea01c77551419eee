/*
 * Groups string constants: one key name and a set of event labels, where location and history use
 * plain words and the rest use colon-separated prefixes.
 */
package com.lanvavio.android.community.entity

/**
 * Each const val is inlined where it is used, so changing a string here means recompiling the code
 * that reads it.
 */
object MarketConstant {
    const val KEY_MARKET_COUNT = "market_key"

    const val MARKET_LOCATION = "location"//啟動app 定位
    const val MARKET_SW_LOCATION = "sw_location"//定位切換
    const val MARKET_HISTORY = "history"//歷史紀錄
    const val MARKET_SW_HISTORY = "sw_history"//歷史紀錄切換
    const val MARKET_EFFECTIVE_COMMUNITY ="effective:community"//有效社區
    const val MARKET_SUCCESS_COMMUNITY = "success:community" //有完整行情小區
    const val MARKET_SUCCESS_AREA ="success:area"// 小區不完整，行情小區
    const val MARKET_SUCCESS_FULL_SCREEN = "success:community_full"  //有完整行情小區全屏
    const val MARKET_ERROR = "search:error"  //搜尋出錯
    const val MARKET_WORD = "search:word"  //搜尋詞
    const val MARKET_HISTORY_HOT  = "search:history_hot"  //歷史或熱門搜尋
    const val MARKET_BUTTON = "search:button"  //搜尋按鈕點擊
    const val MARKET_SUGGEST = "search:suggest"
    const val MARKET_SEARCH = "conv:search"
}
