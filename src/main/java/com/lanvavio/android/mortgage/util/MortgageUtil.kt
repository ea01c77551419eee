/*
 * Records analytics keywords for mortgage searches and page views, and counts salesman phone taps.
 * It also keeps two bank lists, cached under "hot_bank" and "bank_list". The count methods build
 * parameter maps and send them through HttpHelper with callbacks that ignore the reply. The
 * getters read a list from ACache and return it as is. When the list is empty or unreadable, a
 * getter calls cacheHotBankData, which fetches both lists again and writes them to the cache from
 * the response callbacks.
 */
package com.lanvavio.android.mortgage.util

import android.content.Context
import android.text.TextUtils
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.android.util.MobileUtil
import org.json.JSONObject
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.IdentityHashMap

object MortgageUtil {

    /**
     * 統計房貸搜尋條件關鍵字
     * @param pageName 頁面名稱
     * @param searchMap 搜尋的欄位與資料
     */
    fun countMortgagSearchKeywords(context: Context, pageName: String, searchMap: HashMap<String, String>) {
        val lastCityMap = PrefUtils.getLastCity(context)
        // If the last city has no "id", the template still runs and every keyword carries
        // "region-null", because Kotlin renders a null String? as "null".
        val region = lastCityMap["id"] as String?
        // IdentityHashMap with a new key instance per entry so every "keywords[]" value is sent
        val params: MutableMap<String, String> = IdentityHashMap()
        // Every field follows the same pattern: a missing or empty value is reported as "all", so
        // each field always adds at least one keyword.
        var firstPurchase = searchMap["first_purchase"]
        if (TextUtils.isEmpty(firstPurchase)) {
            firstPurchase = "all"
        }
        // For pageName "home", no first_purchase and region "1", this gives
        // "search-home,first_purchase-all,region-1". A plain "keywords[]" literal is the same
        // interned instance each time, so it would overwrite the earlier entry in the
        // IdentityHashMap.
        params[String(StringBuilder("keywords[]"))] = "search-$pageName,first_purchase-$firstPurchase,region-$region"
        var price = searchMap["price"]
        if (TextUtils.isEmpty(price)) {
            price = "all"
        }
        params[String(StringBuilder("keywords[]"))] = "search-$pageName,price-$price,region-$region"
        var mortgageRatio = searchMap["mortgage_ratio"]
        if (TextUtils.isEmpty(mortgageRatio)) {
            mortgageRatio = "all"
        }
        params[String(StringBuilder("keywords[]"))] = "search-$pageName,mortgage_ratio-$mortgageRatio,region-$region"
        var mortgageTime = searchMap["mortgage_time"]
        if (TextUtils.isEmpty(mortgageTime)) {
            mortgageTime = "all"
        }
        params[String(StringBuilder("keywords[]"))] = "search-$pageName,mortgage_time-$mortgageTime,region-$region"
        var targetUser = searchMap["target_user"]
        if (TextUtils.isEmpty(targetUser)) {
            targetUser = "all"
        }
        params[String(StringBuilder("keywords[]"))] = "search-$pageName,target_user-$targetUser,region-$region"
        var bankId = searchMap["bank_id"]
        if (TextUtils.isEmpty(bankId)) {
            bankId = "all"
        }
        // A comma list gives one keyword per bank. For example, "3,7" adds "bank_id-3" and
        // "bank_id-7". With one bank or "all", the request carries 7 keywords in total; with two
        // banks it carries 8.
        if (bankId != "all") {
            val bankIds = bankId!!.split(",").toTypedArray()
            if (bankIds.size > 0) {
                for (i in bankIds.indices) {
                    params[String(StringBuilder("keywords[]"))] = "search-$pageName,bank_id-" + bankIds[i] + ",region-" + region
                }
            }
        } else {
            params[String(StringBuilder("keywords[]"))] = "search-$pageName,bank_id-$bankId,region-$region"
        }
        var orderField = searchMap["order_field"]
        if (TextUtils.isEmpty(orderField)) {
            orderField = "all"
        }
        params[String(StringBuilder("keywords[]"))] = "search-$pageName,order_field-$orderField,region-$region"
        // The empty onSuccess means the server's reply is discarded, so counting has no visible
        // effect for the caller.
        HttpHelper.postUrlCommon(
            context,
            "https://api.house-listings.example/home/mortgage/data/keywordsCount",
            params,
            object : CommonResultCallBack() {
                override fun onSuccess(result: String) {}
            })
    }

    /**
     * 計算頁面方法 (房貸專區)
     * @param context
     * @param pageName 頁面名稱
     */
    fun countMortgagePageKeywords(context: Context, pageName: String) {
        val lastCityMap = PrefUtils.getLastCity(context)
        val region = lastCityMap["id"] as String?

        val params: MutableMap<String, String> = HashMap()
        // Only one keyword is sent here, so an ordinary HashMap with the literal key is enough.
        params["keywords[]"] = "page-$pageName,region-$region"
        HttpHelper.postUrlCommon(
            context,
            "https://api.house-listings.example/home/mortgage/data/keywordsCount",
            params,
            object : CommonResultCallBack() {
                override fun onSuccess(result: String) {}
            })
    }

    /**
     * 統計專員點選電話or station頁電話
     * @param context
     * @param id 專員ID
     */
    fun countSalesmanMobile(context: Context, id: String) {
        val params: MutableMap<String, String> = HashMap()
        params["id"] = id
        // The value from MobileUtil.getSoleId is sent as "appid" alongside the salesman id.
        val appId: String = MobileUtil.getSoleId(context)
        params["appid"] = appId
        HttpHelper.getUrlCommon(
            context,
            Urls.URL_COUNT_MORTGAGE_SALESMAN_MOBILE,
            params,
            object : CommonResultCallBack() {
                override fun onSuccess(result: String) {}
            })
    }

    /**
     * 房屋貸款網站，銀行最愛排行榜 資料
     * @param context
     */
    private fun cacheTopBankData(context: Context, aCache: ACache) {
        // No parameters are passed. The list is read from the nested path data.data of the
        // response.
        HttpHelper.getUrlCommon(context, "https://api.house-listings.example/api/mortgage/hotBanks", null, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                    // Only a status equal to "1" is parsed. Any other status leaves the existing
                    // "hot_bank" cache untouched.
                    if (!TextUtils.isEmpty(status) && status == "1") {
                        val dataObj = JSONAnalyze.getJSONObject(jsonObject, "data")
                        val mDataJsonArr = JSONAnalyze.getJSONArray(dataObj, "data")
                        var mList: ArrayList<Map<String, String>>? = null
                        // An empty or missing array skips the put, so an earlier cached list
                        // survives an empty reply.
                        if (mDataJsonArr != null && mDataJsonArr.length() > 0) {
                            mList = ArrayList()
                            for (i in 0 until mDataJsonArr.length()) {
                                val obj = JSONAnalyze.getJSONObject(mDataJsonArr, i)
                                val cityMap: MutableMap<String, String> = HashMap()
                                // A missing "name" or "id" makes !! throw. The catch then drops
                                // the whole batch, and nothing is cached.
                                cityMap["name"] = JSONAnalyze.getJSONValue(obj, "name")!!
                                cityMap["value"] = JSONAnalyze.getJSONValue(obj, "id")!!
                                mList.add(cityMap)
                            }
                            // ArrayList and HashMap are Serializable, so the list can be stored
                            // with ACache.put and later read back with getAsObject.
                            aCache.put("hot_bank", mList as Serializable)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 取得本地端熱門銀行資料
     */
    fun getHotBankData(context: Context): ArrayList<Map<String, String>> {
        var mList = ArrayList<Map<String, String>>()
        try {
            // If nothing is cached, the cast of null to a non-null type throws. The catch then
            // starts a refresh, and the empty list is returned.
            val mDataJsonArr = ACache.get(context).getAsObject("hot_bank") as ArrayList<Map<String, String>>
            mList = mDataJsonArr
            if (mList.size == 0) {
                // Because this call returns the list it already read, the refreshed data only
                // shows up on a later call.
                cacheHotBankData(context)
            }
        } catch (e: Exception) {
            cacheHotBankData(context)
        }
        return mList
    }

    /**
     * 房屋貸款網站，取得網站內銀行專區，銀行List 資料
     * @param context
     */
    private fun cacheBankListData(context: Context, aCache: ACache) {
        // Same flow as cacheTopBankData, but the list is read from data.list and stored under
        // "bank_list".
        HttpHelper.getUrlCommon(context, Urls.URL_GET_MORTGAGE_BANK_LIST, null, object : CommonResultCallBack() {
            override fun onSuccess(result: String) {
                try {
                    // The raw string goes through JSONAnalyze.getJSONObject here, while the hot
                    // bank request uses the JSONObject constructor. A parse failure in either case
                    // ends in the silent catch.
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    val status = JSONAnalyze.getJSONValue(jsonObject, "status")
                    if (!TextUtils.isEmpty(status) && status == "1") {
                        val dataObj = JSONAnalyze.getJSONObject(jsonObject, "data")
                        val mDataJsonArr = JSONAnalyze.getJSONArray(dataObj, "list")
                        var mList: ArrayList<Map<String, String>>? = null
                        if (mDataJsonArr != null && mDataJsonArr.length() > 0) {
                            mList = ArrayList()
                            for (i in 0 until mDataJsonArr.length()) {
                                val obj = JSONAnalyze.getJSONObject(mDataJsonArr, i)
                                val cityMap: MutableMap<String, String> = HashMap()
                                cityMap["name"] = JSONAnalyze.getJSONValue(obj, "name")!!
                                cityMap["value"] = JSONAnalyze.getJSONValue(obj, "id")!!
                                mList.add(cityMap)
                            }
                            // Each entry keeps the server "id" under "value", matching the layout
                            // used for the hot bank list.
                            aCache.put("bank_list", mList as Serializable)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 取得本地端BankList資料
     */
    fun getBankListData(context: Context): ArrayList<Map<String, String>> {
        var mList = ArrayList<Map<String, String>>()
        try {
            val mDataJsonArr = ACache.get(context).getAsObject("bank_list") as ArrayList<Map<String, String>>
            mList = mDataJsonArr
            if (mList.size == 0) {
                // cacheHotBankData refreshes both lists, so a missing bank list also fetches the
                // hot bank list again.
                cacheHotBankData(context)
            }
        } catch (e: Exception) {
            cacheHotBankData(context)
        }
        return mList
    }

    /**
     * 快取熱門銀行與銀行List 資料
     * @param context
     */
    fun cacheHotBankData(context: Context) {
        // Both requests write into the same ACache instance. Their callbacks update separate keys,
        // so the order in which they finish does not matter.
        val aCache = ACache.get(context)
        cacheTopBankData(context, aCache)
        cacheBankListData(context, aCache)
    }
}
