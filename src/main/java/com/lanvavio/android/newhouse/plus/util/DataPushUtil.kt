/*
 * Sends analytics events for the new-house detail pages. click, scroll and stateChanged log to
 * Logcat and then forward through NewGaUtils. EVENT_NEW_HOUSE_PLUS is the category for scroll and
 * stateChanged and the default for click. collect reports favourite taps under its own category.
 * launcherDataPush records where a page was opened from as device statistics and counts. Action
 * and Label hold action and label strings for these calls.
 */
package com.lanvavio.android.newhouse.plus.util

import android.content.Context
import android.util.Log
import com.lanvavio.android.baselib.util.StatisticsDeviceUtils
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.newhouse.util.NewHouseCountUtil

object DataPushUtil {
    const val EVENT_NEW_HOUSE_PLUS = "新建案詳情頁Plus版"

    @JvmStatic
    fun click(
        context: Context,
        action: String,
        label: String = Label.CLICK,
        type: String = EVENT_NEW_HOUSE_PLUS
    ) {
        Log.d("DataPush", "click type:$type action:$action label:$label")
        NewGaUtils.doSendEvent(context, type, action, label)
    }

    @JvmStatic
    fun scroll(context: Context, action: String, label: String = Label.SCROLL_UP) {
        Log.d("DataPush", "scroll action:$action label:$label")
        NewGaUtils.doSendEvent(context, EVENT_NEW_HOUSE_PLUS, action, label)
    }

    @JvmStatic
    fun stateChanged(context: Context, action: String, label: String = Label.VIEW) {
        Log.d("DataPush", "stateChanged action:$action label:$label")
        NewGaUtils.doSendEvent(context, EVENT_NEW_HOUSE_PLUS, action, label)
    }

    fun share(
        context: Context,
        where_from: String = "",
        hid: String = "",
        housePostId: String = ""
    ) {
    }

    fun collect(
        context: Context,
        isCancel: Boolean = false,
        where_from: String = "",
        housePostId: String = ""
    ) {
        // A cancel sends only the cancel event; a new collect also sends an ad count, but only for
        // the clue_ad source with a non-empty post id.
        if (isCancel)
            NewGaUtils.doSendEvent(context, "新建案詳情頁", "收藏", "收藏取消")
        else {
            NewGaUtils.doSendEvent(context, "新建案詳情頁", "收藏", "收藏點擊")
            if (where_from == "clue_ad") {
                if (!housePostId.isEmpty())
                    NewHouseCountUtil.sendBateAdCount(context, housePostId, "collect")
            }
        }
    }

    fun launcherDataPush(
        context: Context,
        post_id: String,
        regionId: String,
        where_from: String = "",
        widgetFromWhere: String = "",
        act_device_type: String = "",
        act_device_category: String = ""
    ) {
        var act_device_number = ""
        // The first matching branch wins, checked in the listed order, so where_from "splash" with
        // widgetFromWhere "hHousingList" records housing_hOpenScreen; no match leaves the key
        // empty and the statistics call is skipped.
        when {
            where_from == "splash" -> act_device_number = "housing_hOpenScreen"
            widgetFromWhere == "hHousingList" -> act_device_number = "housing_hHousingList"
            widgetFromWhere == "hMapLookRoom" -> act_device_number = "housing_hMapLookRoom"
            where_from == "prefecture" -> act_device_number = "housing_hHousingPrefecture"
            where_from == "hNewsPrefecture" -> act_device_number = "housing_hNewsPrefecture"
            widgetFromWhere == "hGuessingInterest" -> act_device_number = "housing_hGuessingInterest"
            where_from == "sale_list" -> act_device_number = "housing_hSaleList"
            where_from == "sale_detail" -> act_device_number = "housing_hSaleDetails"
            where_from == "hBrowseNews" -> act_device_number = "housing_hBrowseNews"
            where_from == "hNewsOther" -> act_device_number = "housing_hNewsOther"
        }

        if (!act_device_number.isEmpty())
            StatisticsDeviceUtils.statisticsDevice(context, act_device_number)

        // Both parts must be non-empty and are joined with an underscore, e.g. type "a" and
        // category "b" give "a_b".
        if (!act_device_type.isEmpty() && !act_device_category.isEmpty())
            StatisticsDeviceUtils.statisticsDevice(
                context,
                "${act_device_type}_$act_device_category"
            )

        // Unlike collect, this ad click count is sent without checking post_id for emptiness.
        if (where_from == "clue_ad") {
            NewHouseCountUtil.sendBateAdCount(context, post_id, "click")
        }
        // These two counts are added on every launch whatever the source; only the second carries
        // the region id.
        NewHouseCountUtil.addNewHouseCount(context, "1", "", "")
        NewHouseCountUtil.addNewHouseCount(context, "4", regionId, "")
    }

    /**
     * Strings for the action argument of click, scroll and stateChanged.
     */
    object Action {
        const val PHOTO_BANNER = "相冊"
        const val TOP_NAVIGATION = "頂部導航"
        const val CONTENTS = "目錄"
        const val AI_RANK = "AI嚴選榜"
        const val BRAND = "建商品牌"
        const val BRAND_DISPLAY = "品牌展示"
        const val REAL_PRICE = "實價登錄"
        const val COMPARE_PRICE = "周邊比價"
        const val MORTGAGE_CALCULATOR = "房貸計算"
        const val PATTERN = "主推格局"
        const val MARKET_CTRL = "銷售登錄表"
        const val FEATURE = "特色報告"
        const val NEWS = "建案資訊"
        const val MORE_DISCOUNT = "展開查看更多優惠"
        const val MORE_DETAIL = "更多建案詳情"
        const val MORE_COMMUNITY = "更多建案資料"
        const val ADDRESS = "地址"
        const val CONTACT_THE_CASE = "諮詢案場"
        const val ALL_DYNAMIC = "全部動態"
    }

    /**
     * Label strings; VIEW, CLICK and SCROLL_UP are the defaults of stateChanged, click and scroll.
     */
    object Label {
        const val VIEW = "曝光"
        const val CLICK = "點擊"
        const val SCROLL_UP = "上滑"
        const val SCROLL_DOWN = "下滑"
        const val ALL_FEATURE = "查看完整分析報告"
        const val FEATURE_EXPLAIN = "特色報告說明"
        const val DETAIL_CONTACT_THE_CASE = "詳情頁-底部諮詢案場"
    }
}
