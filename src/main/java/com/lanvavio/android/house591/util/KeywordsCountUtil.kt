/*
 * Records search-filter usage as keyword strings in a local database and later uploads them.
 * addkeywordsCount runs on a new thread. It finds the channel's filter keys with
 * getFilterListDataNew, reads that channel's saved filter values from the "house591" preferences
 * through getChannelIdFilter, and stores one or two keyword strings through KeywordsCountDBHelper.
 * sendKeywordsCount reads every stored keyword, posts them all in one request and clears the table
 * only when the reply reports status 1. The database behind KeywordsCountDBHelper is the state the
 * two calls share.
 */
package com.lanvavio.android.house591.util

import android.content.Context
import com.lanvavio.android.baselib.util.SharedPreferencesUtils
import com.lanvavio.android.house591.config.Constants
import com.lanvavio.android.house591.database.KeywordsCountDBHelper
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import org.json.JSONObject
import java.util.IdentityHashMap

object KeywordsCountUtil {

    /**
     * Preference keys take the form "<channelId>_<key>", so channel "1" with key "kind" reads
     * "1_kind". A missing entry yields "0", which addkeywordsCount treats as no selection.
     */
    internal fun getChannelIdFilter(mPrefs: SharedPreferencesUtils, channelId: String, key: String): String {
        return mPrefs.get("${channelId}_$key", "0")
    }

    /**
     * Channels "1", "2", "6" and "8" each get their own key and name arrays under "filterKeyArray"
     * and "filterNameArray". Any other channel, or null, returns an empty map. The two arrays are
     * always added together or not at all.
     */
    internal fun getFilterListDataNew(channelId: String?): Map<String, Any> {
        var filterKeyArray: Array<String>? = null
        var filterNameArray: Array<String>? = null
        val result = HashMap<String, Any>()
        when (channelId) {
            "1" -> {
                filterKeyArray = Constants.RENT_FILTER_KEY_ARRAY_NEW
                filterNameArray = Constants.RENT_FILTER_NAME_ARRAY_NEW
            }
            "2" -> {
                filterKeyArray = Constants.SALE_FILTER_KEY_ARRAY_NEW
                filterNameArray = Constants.SALE_FILTER_NAME_ARRAY_NEW
            }
            "6" -> {
                filterKeyArray = Constants.DING_FILTER_KEY_ARRAY
                filterNameArray = Constants.DING_FILTER_NAME_ARRAY
            }
            "8" -> {
                filterKeyArray = Constants.HOUSING_FILTER_KEY_ARRAY
                filterNameArray = Constants.HOUSING_FILTER_NAME_ARRAY
            }
        }
        if (filterKeyArray != null && filterNameArray != null) {
            result["filterKeyArray"] = filterKeyArray
            result["filterNameArray"] = filterNameArray
        }
        return result
    }

    fun addkeywordsCount(context: Context, channelId: String, countType: String, pos: Int) {
        Thread {
            val resultMap = getFilterListDataNew(channelId)
            // For a channel with no filter arrays the map has no entry, so keys is null and
            // nothing is counted.
            val keys = resultMap.get("filterKeyArray") as? Array<String>
            // All three start at "0", so a channel without keys leaves region_id at "0". It then
            // fails the region check below and nothing is written.
            var region_id = "0"
            var kind = "0"
            var section_id = "0"
            if (keys != null && keys.isNotEmpty()) {
                val mPrefs = SharedPreferencesUtils(context, "house591")
                // Only the "region_id" and "kind" entries are kept; values read for any other key
                // are discarded.
                keys.forEach {
                    val record = getChannelIdFilter(mPrefs, channelId, it)
                    when (it) {
                        "region_id" -> {
                            region_id = record
                        }
                        "kind" -> {
                            kind = record
                        }
                    }
                }
                // section_id is read even when the channel's key array does not list it, so a
                // saved section is still used.
                section_id = getChannelIdFilter(mPrefs, channelId, "section_id") + ""
            }
            // Only these eight region ids produce a count; any other value, including the default
            // "0", writes nothing.
            if (region_id == "1" || region_id == "3" || region_id == "8" || region_id == "6" || region_id == "4" || region_id == "5" || region_id == "17" || region_id == "15") {
                val db = KeywordsCountDBHelper.getInstance(context)
                // pos is zero-based but stored one-based. For example, countType "hot", kind "2",
                // region "1" and pos 0 give "searchTop-<channel
                // key>,class-hot,kind-2,region-1,pos-1". A channel missing from CHANNEL_KEY_MAP
                // puts "null" into the string.
                db.addKeyword("searchTop-${Constants.CHANNEL_KEY_MAP[channelId]},class-$countType,kind-$kind,region-$region_id,pos-${pos + 1}")
                // When a section is saved, a second keyword that also names the section is stored,
                // so one tap counts at both levels.
                if (section_id != "0") {
                    db.addKeyword("searchTop-${Constants.CHANNEL_KEY_MAP[channelId]},class-$countType,kind-$kind,region-$region_id,section-$section_id,pos-${pos + 1}")
                }
            }
        }.start()
    }

    /**
     * Exceptions from the database or from setting up the request are swallowed, so nothing is
     * sent and nothing is deleted.
     */
    fun sendKeywordsCount(context: Context) {
        try {
            val db = KeywordsCountDBHelper.getInstance(context)
            val hashMap = db.queryAllKeywords()
            // An empty table means no request is made.
            if (hashMap != null && hashMap.size > 0) {
                // Identity map with a fresh key instance per entry, so every keyword is sent as its own "keywords[]" value
                val paramsHashMap = IdentityHashMap<String, String>()
                for (i in hashMap.indices) {
                    // Each row's "keywords_keyword" column becomes one value.
                    paramsHashMap[String(StringBuilder("keywords[]"))] = hashMap[i]["keywords_keyword"]
                }
                HttpHelper.postUrlCommon(context, "https://stats.example/data/keywordsCount", paramsHashMap,
                    object : CommonResultCallBack() {
                        override fun onSuccess(result: String) {
                            try {
                                val response = JSONObject(result)
                                val status = if (response.isNull("status")) 0 else response.getInt("status")
                                // The table is cleared only on status 1. A missing status counts
                                // as 0 and a parse error is ignored, so the rows stay and are sent
                                // again on the next call.
                                if (status == 1) {
                                    db.deleteAllEvent()
                                }
                            } catch (ex: Exception) {
                            }
                        }
                    })
            }
        } catch (e: Exception) {

        }

    }
}
