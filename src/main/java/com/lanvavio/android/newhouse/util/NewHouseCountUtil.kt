/*
 * Reports new-house usage counts to the server in two ways. The first sends each event at once
 * through HttpHelper and ignores the reply. The second batches them: addNewHouseCount stores
 * tallies in NewHouseCountDBHelper, and sendTotalCount later uploads every stored row in one JSON
 * body and clears the table only when the server answers status 1. A separate path sends
 * NewGaUtils events for region 3 list and detail views. No method returns a result or reports
 * failure to its caller.
 */
package com.lanvavio.android.newhouse.util

import android.content.Context

import com.lanvavio.android.baselib.util.StringUtils
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.database.NewHouseCountDBHelper
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.android.util.MobileUtil

import org.json.JSONArray
import org.json.JSONObject

object NewHouseCountUtil {

    /**
     * The database write runs on a fresh thread so the caller never waits. The catch covers only
     * creating and starting that thread; errors inside addEventNum happen on the other thread and
     * are not caught here.
     */
    fun addNewHouseCount(context: Context, type: String, regionid: String, hid: String) {
        try {
            Thread(Runnable { NewHouseCountDBHelper.getInstance(context).addEventNum(type, regionid, hid) }).start()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Fire-and-forget POST; the empty onSuccess discards whatever the server returns.
     */
    fun send720Count(context: Context, event: String, post_id: String) {
        val keyValue: MutableMap<String, String> = HashMap()
        keyValue["event"] = event
        keyValue["post_id"] = post_id
        HttpHelper.postUrlCommon(context, Urls.URL_COUNT_NEWHOUSE_720, keyValue, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {}
        })
    }

    fun send720TimeCount(context: Context, type: String, post_id: String, time: Long) {
        val keyValue: MutableMap<String, String> = HashMap()
        keyValue["type"] = type
        keyValue["post_id"] = post_id
        // The trailing +"" adds nothing, so a time of 4500 is sent as "4500".
        keyValue["browse_time"] = time.toString()+""
        // deep is always sent as the constant "10", whatever the caller passes.
        keyValue["deep"] = "10"
        HttpHelper.postUrlCommon(context, Urls.URL_COLLECT_BEHAVIOR, keyValue, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {}
        })
    }

    /**
     * *********************腹議廣告********************************************************************************************
     */
    fun sendBateAdCount(context: Context, hid: String, action: String) {
        val keyValue: MutableMap<String, String> = HashMap()
        keyValue["hid"] = hid
        keyValue["action"] = action
        // Unlike the other senders, this one goes through getUrlCommon instead of a POST helper.
        HttpHelper.getUrlCommon(context, Urls.URL_NEWHOUSE_BATEAD_COUNT, keyValue, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {}
        })
    }

    /**
     * Sends one count immediately; it does not touch the stored tallies that sendTotalCount
     * uploads.
     */
    fun sendCount(context: Context, type: String, regionid: String, hid: String) {
        val keyValue: MutableMap<String, String> = HashMap()
        keyValue["type"] = type
        keyValue["regionid"] = regionid
        keyValue["hid"] = hid
        HttpHelper.postUrlCommon(context, Urls.URL_COUNT_NEWHOUSE_PVUV, keyValue, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {}
        })
    }

    fun sendTotalCount(context: Context) {
        try {
            val db: NewHouseCountDBHelper = NewHouseCountDBHelper.getInstance(context)
            val list: List<Map<String, String>>? = db.queryAll()
            // A null or empty result sends nothing and leaves the table as it is.
            if (list != null && list.isNotEmpty()) {
                val json: JSONObject = JSONObject()
                val array: JSONArray = JSONArray()
                for (i in list.indices) {
                    val ob: JSONObject = JSONObject()
                    // Each row is read by its column name. If a column is absent, put receives
                    // null, and org.json then leaves that field out of the object.
                    ob.put("num", list[i]["newhouse_num"])
                    ob.put("type", list[i]["newhouse_type"])
                    ob.put("regionid", list[i]["newhouse_regonid"])
                    ob.put("hid", list[i]["newhouse_hid"])
                    array.put(i, ob)
                }

                json.put("mobile_id", MobileUtil.getSoleId(context))
                json.put("device", "android")
                // The body has this shape:
                // {"mobile_id":…,"device":"android","types":[{"num","type","regionid","hid"},…]},
                // with one element per stored row, in query order.
                json.put("types", array)
                HttpHelper.postUrlJson(context, Urls.URL_COUNT_NEWHOUSE_MULTI_PVUV,json.toString(), object : CommonResultCallBack() {
                    override fun onSuccess(result: String?) {
                        try {
                            val jsonObject = JSONObject(result)
                            // Rows are removed only when status equals 1. Any other status, a
                            // missing status or an unparsable reply keeps them, so the next call
                            // resends the same tallies.
                            if (!jsonObject.isNull("status") && jsonObject.getInt("status") == 1) {
                                db.deleteAll()
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                })
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * *********************新北市GA*******************************************************************************************
     */
    fun sendXinbeiGaCount(context: Context, type: String, para: HashMap<String, String>) {
        // Only region id "3" sends anything; a missing region_id compares as null and does
        // nothing.
        if (para["region_id"] == "3") {
            val section_ids = para["section_id"]
            if (section_ids?.isNotEmpty() == true && type == "list") {
                // A section_id of "12,15" yields two events, one per id. Ids for which StringUtils
                // returns an empty name are skipped.
                val sectionIdList = section_ids.split(",").toTypedArray()
                for (i in sectionIdList.indices) {
                    val name = StringUtils.getSectionNameById(sectionIdList[i])
                    if (name.isNotEmpty()) {
                        NewGaUtils.doSendEvent(context, "新北數據抽樣調查", "新建案列表頁", "新北市>$name")
                    }
                }
            }
            val sale_prices = para["sale_price"]
            // Prices are reported only for detail views. A value such as "1000,,2000" sends two
            // events, because the empty piece between the commas is skipped.
            if (sale_prices?.isNotEmpty() == true && type == "detail") {
                val salePriceList = sale_prices.split(",").toTypedArray()
                for (i in salePriceList.indices) {
                    if (salePriceList[i].isNotEmpty()) {
                        NewGaUtils.doSendEvent(context, "新北數據抽樣調查", "新建案詳細頁", "總價_" + salePriceList[i] + "萬元")
                    }
                }
            }
        }
    }
}
