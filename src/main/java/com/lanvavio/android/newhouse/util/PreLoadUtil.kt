/*
 * Prefetches new-house data in the background and fills a "guess you like" list. cacheDetailData
 * requests a detail page only when DetailDbHelper has no entry for the id, runs the ApiRequest on
 * the shared pool below and stores the reply. getLikeBuildData builds a query string from the
 * values saved in the BuildCache preferences. When the reply has status 1 and at least one item,
 * it binds the items to the given RecyclerView through GuessLikeAdapter.
 */
package com.lanvavio.android.newhouse.util

import android.app.Activity

import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.adapter.GuessLikeAdapter
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.newhouse.database.DetailDbHelper
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.model.Urls
import com.lanvavio.android.newhouse.request.ApiRequest
import com.android.util.MobileUtil
import com.android.util.SharedPreferencesUtil

import org.json.JSONObject

import java.net.URLEncoder
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object PreLoadUtil {

    /**
     * A SynchronousQueue holds no tasks, so each new job gets a thread right away, up to 128. Past
     * that, the discard policy drops the incoming task without notice.
     */
    private val threadPool = ThreadPoolExecutor(5, 128, 60L,
        TimeUnit.SECONDS, SynchronousQueue(), ThreadPoolExecutor.DiscardPolicy())

    /**
     * Encodes as UTF-8 form data, so "a b&c" becomes "a+b%26c" and cannot break the query string.
     */
    private fun encodeValue(value: String?): String = URLEncoder.encode(value.toString(), "UTF-8")

    /**
     * Every key is appended in a fixed order, even when its value is empty. Each part starts with
     * "&", so the result begins with "&" and is joined directly onto the base URL in
     * getLikeBuildData.
     */
    private fun getBuildParams (activity: Activity): String {
        // Reads the BuildCache preferences, which this method only reads and never writes.
        val mSPStrUtil = SharedPreferencesUtil("BuildCache", activity)
        val builParams = StringBuffer()
        val build_id = "&build_id=" + encodeValue(mSPStrUtil.getString("build_id"))
        val buildstatus = "&buildstatus=" + encodeValue(mSPStrUtil.getString("buildstatus"))
        val keywords = "&keywords=" + encodeValue(mSPStrUtil.getString("keywords"))
        val maxprice = "&maxprice=" + encodeValue(mSPStrUtil.getString("maxprice"))
        val minprice = "&minprice=" + encodeValue(mSPStrUtil.getString("minprice"))
        val o = "&o=" + encodeValue(mSPStrUtil.getString("o"))
        val price = "&price=" + encodeValue(mSPStrUtil.getString("price"))
        val purpose = "&purpose=" + encodeValue(mSPStrUtil.getString("purpose"))
        val regionid = "&regionid=" + encodeValue(mSPStrUtil.getString("regionid"))
        val room = "&room=" + encodeValue(mSPStrUtil.getString("room"))
        val searchtype = "&searchtype=" + encodeValue(mSPStrUtil.getString("searchtype"))
        val sectionid = "&sectionid=" + encodeValue(mSPStrUtil.getString("sectionid"))
        val shape = "&shape=" + encodeValue(mSPStrUtil.getString("shape"))
        val subway_id = "&subway_id=" + encodeValue(mSPStrUtil.getString("subway_id"))
        val subway_line = "&subway_line=" + encodeValue(mSPStrUtil.getString("subway_line"))
        val tag = "&tag=" + encodeValue(mSPStrUtil.getString("tag"))
        val unitmaxprice = "&unitmaxprice=" + encodeValue(mSPStrUtil.getString("unitmaxprice"))
        val unitminprice = "&unitminprice=" + encodeValue(mSPStrUtil.getString("unitminprice"))
        builParams.append(build_id)
            .append(buildstatus)
            .append(keywords)
            .append(maxprice)
            .append(minprice)
            .append(o)
            .append(price)
            .append(purpose)
            .append(regionid)
            .append(room)
            .append(searchtype)
            .append(sectionid)
            .append(shape)
            .append(subway_id)
            .append(subway_line)
            .append(tag)
            .append(unitmaxprice)
            .append(unitminprice)
        return builParams.toString()
    }


    fun cacheDetailData (activity: Activity, houseId: String) {
        val DBHelper = DetailDbHelper(activity)
        // The cache check runs on the calling thread; a hit means no network call at all.
        var isHave = DBHelper.isHaveCache(houseId, false)
        if (!isHave){
            val keyValue: MutableMap<String, String> = HashMap()
            keyValue["fromtype"] = "housing"
            keyValue["hid"] = houseId
            val mobile_id = MobileUtil.getSoleId(activity)
            keyValue["mobile_id"] = mobile_id
            keyValue["device"] = "android"
            // Marks the request as a preload, unlike an ordinary detail fetch.
            keyValue["_isPreLoad"] = "1"
            val mRequestWorker = ApiRequest(activity, Urls.URL_NEW_HOUSE_DETAIL_DATA, keyValue, object : ApiRequest.OnResultListener{
                override fun onResult(result: String?) {
                    // The reply is stored under houseId without checking its content, so whatever
                    // ApiRequest delivers becomes the cache entry.
                    DBHelper.addHouseDetailContent(houseId, result , false)
                }
            })
            // If the pool drops this task, nothing is cached, and the next call for the same id
            // will try the request again.
            mRequestWorker.executeOnExecutor(threadPool)
        }

    }

    fun getLikeBuildData (activity: Activity, rv_like: RecyclerView?) {
        // No parameter map is passed; all filters travel in the URL built by getBuildParams.
        HttpHelper.getUrlCommon(activity, com.lanvavio.android.house591.config.Urls.URL_HOME_GUESS_YOU_LIKE + getBuildParams(activity), null, object : CommonResultCallBack() {
            override fun onSuccess(result: String?) {
                val jsonObject = JSONAnalyze.getJSONObject(result)
                // status is compared as the string "1", so a reply without it, or with any other
                // value, leaves the list untouched.
                if (JSONAnalyze.getJSONValue(jsonObject, "status") == "1") {
                    try {
                        val dataJsonObject = JSONAnalyze.getJSONObject(jsonObject, "data")
                        val jsonArray = JSONAnalyze.getJSONArray(dataJsonObject, "items")
                        // A missing or empty items array keeps the RecyclerView's current adapter.
                        if (jsonArray != null && jsonArray.length() > 0){
                            val buildList = HashMap<String, JSONObject>()
                            val size = jsonArray.length()
                            for (i in 0 until size){
                                // Keys are the item positions as strings ("0", "1", …), so the
                                // adapter can find entries in the order they were received.
                                val key = "" + i
                                val dataJson = JSONAnalyze.getJSONObject(jsonArray, i)
                                buildList[key] = dataJson
                            }
                            val mGuessLikeAdapter = GuessLikeAdapter(activity, buildList, false)
                            mGuessLikeAdapter.setType("housing")
                            // When rv_like is null, the adapter is built but never attached. Any
                            // parsing error above is swallowed and leaves the view unchanged.
                            rv_like?.adapter = mGuessLikeAdapter
                        }
                    } catch (e: Exception) {
                    }

                }
            }
        })
    }

}
