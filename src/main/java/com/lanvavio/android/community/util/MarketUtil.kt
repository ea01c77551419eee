/*
 * Reports community market statistics to a server: per-event counts stored in
 * CommunitySearchDBHelper under "market_key", single events, visit durations, community visits and
 * market entrance visits. sendMarketDataCount reads the stored counts on a background coroutine,
 * builds a JSON-style array string on the main thread and passes it to sendDataCount, which posts
 * it with the device id. On success, sendDataCount clears the stored counts. The shared
 * isCanRequest flag keeps a second threshold-triggered (tag 3) upload from starting while one is
 * pending. Community visit and entrance reports are throttled by ACache entries that are written
 * only after a successful request.
 */
package com.lanvavio.android.community.util

import android.content.Context
import android.text.TextUtils
import com.lanvavio.android.community.db.CommunitySearchDBHelper
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.TimeUtil
import com.android.util.MobileUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object MarketUtil {
    /**
     * Set false just before a tag 3 upload and reset to true when any upload fails or a tag 3
     * upload succeeds.
     */
    var isCanRequest = true

    /**
     * Runs block on the Dispatchers.Default background pool and hands its result to uiBlock on the UI
     * thread. The Deferred is returned so callers can also await it.
     */
    private fun <T> coroutine(block: suspend CoroutineScope.() -> T, uiBlock: suspend (T) -> Unit):
            Deferred<T> {
        /**
         * 后台执行的协程
         */
        val res = GlobalScope.async(Dispatchers.Default, block = block)
        /**
         * 主UI线程执行的协程
         */
        GlobalScope.launch(Dispatchers.Main) { uiBlock(res.await()) }
        /**
         * 返回一个异步结果Deferred
         */
        return res
    }

    /**
     * When isQuerySend is false the counts are sent at once with tag 1; when true they are sent
     * with tag 3 only once enough entries have built up.
     */
    fun sendMarketDataCount(context: (Context), isQuerySend: Boolean, isVisitDetail: Boolean) {
        val dbHelper = CommunitySearchDBHelper.getInstance(context)
        // The query runs on Dispatchers.Default and the lambda below gets its result on
        // Dispatchers.Main.
        coroutine({
            dbHelper?.queryAllCount("market_key")
        }, {
            //主UI线程，拿到结束的结果
            try {
                if (it != null && it.size > 0) {
                    val dataBuff = StringBuffer("[")
                    var convSearch = 0
                    var convResult: Number
                    it.indices.forEach { index ->
                        for ((keyV, valueV) in it[index].entries) {
                            val value = keyV as String
                            // The "conv:search" count is never repeated. Outside query mode it
                            // adds one "conv:search" if positive, else one "conv:unsearch" unless
                            // isVisitDetail. convSearch keeps only the last such count's sign.
                            if (value == "conv:search") {
                                if (!isQuerySend) {
                                    convResult = valueV as Number
                                    if (convResult.toInt() > 0) {
                                        dataBuff.append("\"conv:search\",")
                                    } else if (!isVisitDetail) {
                                        dataBuff.append("\"conv:unsearch\",")
                                    }
                                }
                                val tempResult = valueV as Number
                                convSearch = if (tempResult.toInt() > 0) {
                                    1
                                } else {
                                    0
                                }
                                continue
                            } else {
                                // Other keys are repeated once per count, so key "a" with count 3
                                // appends "a" three times, each quoted and followed by a comma.
                                convResult = valueV as Number
                                if (convResult.toInt() > 0) {
                                    val max = convResult.toInt()
                                    (0 until max).forEach { _ ->
                                        dataBuff.append("\"$value\",")
                                    }
                                }
                            }
                        }
                    }
                    // Removes the final comma, giving a string like ["a","a","a"]. With nothing
                    // appended the payload stays "[]".
                    if (dataBuff.endsWith(",")) {
                        dataBuff.deleteCharAt(dataBuff.length.minus(1))
                    }
                    dataBuff.append("]")
                    if (!isQuerySend) {
                        sendDataCount(context, dataBuff.toString(), dbHelper, convSearch, 1)
                    } else {
                        // Counting comma-separated parts gives the entry count: 46 or more entries
                        // trigger the upload. "[]" splits into one part, so it is never sent here.
                        val list = dataBuff.toString().split(",")
                        if (isCanRequest && list.size > 45) {
                            isCanRequest = false
                            sendDataCount(context, dataBuff.toString(), dbHelper, convSearch, 3)
                        }
                    }
                } else {
                    // With no stored counts, a detail visit outside query mode still reports one
                    // "conv:unsearch".
                    if (!isQuerySend && isVisitDetail) {
                        sendSingleMarketDataCount(context, "conv:unsearch")
                    }
                }
            } catch (ignored: Exception) {
            }
        })
    }

    fun sendSingleMarketDataCount(context: Context, count_name: String) {
        // Passes no dbHelper, so a success clears no stored counts.
        sendDataCount(context, "[\"$count_name\"]", null, 0, 2)
    }

    /**
     * tag is 1 for immediate batches, 2 for single events and 3 for threshold batches; only tag 3
     * touches isCanRequest on success.
     */
    private fun sendDataCount(context: Context?, count_name: String,
                              dbHelper: CommunitySearchDBHelper?, conv_search: Int, tag: Int) {
        val params = hashMapOf<String, String>()
        params["count"] = count_name
        val soleId = MobileUtil.getSoleId(context)
        params["device_id"] = soleId
        HttpHelper.postUrlCommon(context, Urls.URL_GET_COMMUNITY_STAT_COLLECT, params, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                // Counts are cleared only after the server accepts them, so a failed upload leaves
                // them for the next attempt.
                dbHelper?.clearMarketCountData()
                if (tag == 3) {
                    isCanRequest = true
                    // After clearing, a positive search count is re-added as a "conv_search" entry
                    // so it carries into the next batch.
                    if (conv_search > 0) {
                        dbHelper?.addMarketCountNum("market_key", "conv_search", false)
                    }
                }
                super.onSuccess(result)
            }

            override fun onFailed() {
                isCanRequest = true
                super.onFailed()
            }
        })
    }

    /**
     * app 周边行情 对象 浏览时间，效益行情统计使用
     */
    fun sendEffectVisitCount(context: Context, market_id: String, start_time: Long, end_time: Long) {
        val dataBuff = StringBuffer("[{")
        // market_id is written unquoted, so the payload is valid JSON only when market_id is
        // numeric.
        dataBuff.append("\"id\":$market_id,")
        dataBuff.append("\"start_time\":$start_time,")
        dataBuff.append("\"end_time\":$end_time")
        dataBuff.append("}]")
        val params = hashMapOf<String, String>()
        params["count"] = dataBuff.toString()
        val soleId = MobileUtil.getSoleId(context)
        params["device_id"] = soleId
        // No callback is given, so the outcome is not observed.
        HttpHelper.postUrlCommon(context, Urls.URL_GET_COMMUNITY_STAT_EFFECT, params, null)
    }

    fun sendMarketVisitCount(context: Context, communityId: String) {
        val aCache = ACache.get(context)
        val cacheResult = aCache.getAsString("community$communityId")
        //同一社区1小时内只上报一次
        if (TextUtils.isEmpty(cacheResult)) {
            val params = HashMap<String, String>()
            params["id"] = communityId
            params["type"] = "browse"
            val soleId = MobileUtil.getSoleId(context)
            params["device_id"] = soleId
            HttpHelper.getUrlCommon(context, Urls.URL_GET_COMMUNITY_STAT, params, object : CommonResultCallBack() {
                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    aCache.put("community$communityId", "1", 3600)
                }
            })
        }
    }

    fun sendMarketEntranceCount(context: Context, source: String) {
        val aCache = ACache.get(context)
        val cacheResult = aCache.getAsString("market_entrance_count")
        if (TextUtils.isEmpty(cacheResult)) {
            val params = HashMap<String, String>()
            // The "splash" source is reported as "ad"; every other source is sent unchanged.
            if (source == "splash") {
                params["source"] = "ad"
            } else {
                params["source"] = source
            }
            val soleId = MobileUtil.getSoleId(context)
            params["device_id"] = soleId
            HttpHelper.getUrlCommon(context, Urls.URL_APP_MARKET_ENTRANCE_COUNT, params, object : CommonResultCallBack() {
                override fun onSuccess(result: String) {
                    // The entry's lifetime in seconds is getTimesnight() minus the current Unix
                    // time in seconds, so it expires at the moment getTimesnight() returns.
                    aCache.put("market_entrance_count", "market_entrance_count", TimeUtil.getTimesnight() - (System.currentTimeMillis() / 1000).toInt())
                }
            })
        }
    }
}
