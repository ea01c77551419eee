/*
 * Measures the gap, in seconds, between the device clock and a server timestamp, and stores it in
 * the TimeCache preferences under time_difference. getServiceTimeDiff fetches synchronously and
 * returns the gap, blocking its caller. syncServiceTime fetches through a callback and returns
 * nothing. Both write the same preference and put a time_difference marker into ACache, and
 * syncServiceTime only sends its request while that marker reads as empty.
 */
package com.lanvavio.android.house591.util

import android.content.Context
import android.text.TextUtils
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.newhouse.request.HttpClientHelper
import com.android.util.SharedPreferencesUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

object EncryptTimeUtil {

    fun getServiceTimeDiff(context: Context): Long {
        // runBlocking holds the calling thread until the inner async finishes, delays included, so
        // the caller waits for the request plus at least 800 ms.
        return runBlocking {
            async {
                val mTimeCache =
                    SharedPreferencesUtil("TimeCache", context)
                val aCache = ACache.get(context)
                var time_difference = 0L
                val result = HttpClientHelper.doGetNoEncrypt(
                    context,
                    "https://api.listing.example/api/tools/getTimestamp"
                )
                try {
                    val jsonObject = JSONAnalyze.getJSONObject(result)
                    if (JSONAnalyze.getJSONValue(jsonObject, "status") == "1") {
                        val dataObject = JSONAnalyze.getJSONObject(jsonObject, "data")
                        // A null dataObject throws here and the catch swallows it, leaving the
                        // result 0. A null _timestamp gives sTimestamp 0, so the difference
                        // becomes the whole current epoch second count.
                        val sTimestamp = if (dataObject!!.isNull("_timestamp")) {
                            0L
                        } else {
                            dataObject.getLong("_timestamp")
                        }

                        // Local seconds minus server seconds: a device at 1700000100 and a server
                        // at 1700000000 give 100, so server time equals local time minus this
                        // value.
                        time_difference = System.currentTimeMillis() / 1000 - sTimestamp

                        mTimeCache.setLong("time_difference", time_difference)
                        // This is the marker that syncServiceTime checks. The value is the literal
                        // time and the third argument is 60 * 60 * 1 = 3600.
                        aCache.put("time_difference", "time", 60 * 60 * 1)
                    }
                } catch (ignored: Exception) {
                }

                // Every call waits 800 ms. A result of 0, from a failure or an exact clock match,
                // waits another 800 ms, so 1600 ms in total.
                delay(800)
                if (time_difference == 0L) {
                    delay(800)
                }
                return@async time_difference
            }.await()
        }
    }

    fun syncServiceTime(context: Context) {
        // Preferences are opened with the application instance, while ACache uses the given
        // context.
        val mTimeCache = SharedPreferencesUtil("TimeCache", BaseApplication.getInstance())
        val aCache = ACache.get(context)
        // The request is skipped while the ACache marker is present, so repeated calls during its
        // lifetime cost nothing.
        if (TextUtils.isEmpty(aCache.getAsString("time_difference"))) {
            val apiUrl =
                "https://api.listing.example/api/tools/getTimestamp"

            // This returns before the response arrives; onSuccess later stores the difference the
            // same way getServiceTimeDiff does.
            HttpHelper.getUrlCommonNoEncrypt(
                context, apiUrl, null, object : CommonResultCallBack() {
                    override fun onSuccess(result: String) {
                        try {
                            val jsonObject = JSONAnalyze.getJSONObject(result)
                            if (JSONAnalyze.getJSONValue(jsonObject, "status") == "1") {
                                val dataObject = JSONAnalyze.getJSONObject(jsonObject, "data")
                                val sTimestamp = if (dataObject!!.isNull("_timestamp")) {
                                    0L
                                } else {
                                    dataObject.getLong("_timestamp")
                                }

                                val time_difference = System.currentTimeMillis() / 1000 - sTimestamp

                                mTimeCache.setLong("time_difference", time_difference)
                                aCache.put("time_difference", "time", 60 * 60 * 1)
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                })
        }

    }
}
