/*
 * Sends news links either to an installed native app or to an in-app web page, and fires analytics
 * counters whose results are not used. jumpToThirdPage chooses the target by checking substrings
 * of the URL. The two counting methods build parameter maps and send them to fixed endpoints:
 * sendCount by POST and sendNewsEntranceCount by GET. Both ignore the success body.
 */
package com.lanvavio.android.news.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.ui.HtmlNoCacheActivity
import com.lanvavio.android.house591.util.AppUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.android.util.MobileUtil

object NewsUtil {

    /** 打開外部連結 */
    fun jumpToThirdPage(context: Context, links: String, content: String) {
        // Checks are made in order, youtube first and then line, by plain substring, so any link
        // that contains "line", such as one with "online" in it, opens in LINE when that app is
        // installed. FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context.
        if (links.contains("youtube") && AppUtil.isAppInstalled(context, "com.google.android.youtube")) {
            //youtube
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(links)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else if (links.contains("line") && AppUtil.isAppInstalled(context, "jp.naver.line.android")) {
            //line
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(links)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else if (links.contains("facebook")) {
            // The facebook branch and the fallback branch both open HtmlNoCacheActivity with the
            // same title and jump_url extras.
            context.startActivity(
                Intent(context, HtmlNoCacheActivity::class.java).apply {
                    putExtras(
                        Bundle().apply {
                            putString("title", content)
                            putString("jump_url", links)
                        }
                    )
                }
            )
        } else {
            //其他
            context.startActivity(
                Intent(context, HtmlNoCacheActivity::class.java).apply {
                    putExtras(
                        Bundle().apply {
                            putString("title", content)
                            putString("jump_url", links)
                        }
                    )
                }
            )
        }
    }


    fun sendCount(context: Context, type: String, news_id: String) {
        val params = HashMap<String, String>()
        params["device"] = "android"
        // The from parameter is always "index-video", whatever the caller passes.
        params["from"] = "index-video"
        params["mobile_id"] = MobileUtil.getSoleId(context)
        params["news_id"] = news_id
        params["type"] = type

        HttpHelper.postUrlCommon(context, Urls.URL_APP_NEWS_COUNT, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
            }
        })
    }

    fun sendNewsEntranceCount(context: Context, source: String, event: String) {
        val params = HashMap<String, String>()
        params["device"] = "android"
        params["mobile_id"] = MobileUtil.getSoleId(context)
        // The parts are joined with no separator: source "home" and event "click" give
        // "xwrk_homeclick".
        params["event"] = "xwrk_" + source + event
        params["count_type"] = "all"

        HttpHelper.getUrlCommon(context, Urls.URL_APP_NEWS_ENTRANCE_COUNT, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
            }
        })
    }

}
