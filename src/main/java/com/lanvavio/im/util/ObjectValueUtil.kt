/*
 * Reads values out of org.json objects and arrays without throwing. Each lookup returns null, an
 * empty string or a caller default when the input is null, the key is empty, the index is out of
 * range, the entry is JSON null or parsing fails. The string parsers turn raw text into a root
 * object or array. The accessors then walk from there into nested objects, arrays and string
 * values.
 */
package com.lanvavio.im.util

import org.json.JSONArray
import org.json.JSONObject

object ObjectValueUtil {
    fun getJSONObject(jsonString: String): JSONObject? {
        var js: JSONObject? = null
        try {
            // An empty string yields null without parsing. Malformed text is swallowed silently,
            // unlike the accessors below, which print the stack trace.
            if (!jsonString.isNullOrEmpty()) {
                js = JSONObject(jsonString)
            }
        } catch (e: Exception) {
        }
        return js
    }

    fun getJSONObject(json: JSONObject?, key: String): JSONObject? {
        try {
            return if (json == null || key.isNullOrEmpty())
                null
            else if (json.isNull(key))
                null
            else
                json.getJSONObject(key)
        } catch (e: Exception) {
            // Reached when the value exists but is not an object, for example a string or a number
            // stored under key.
            e.printStackTrace()
        }
        return null
    }

    fun getJSONObject(jsonArray: JSONArray?, idx: Int): JSONObject? {
        try {
            // Bounds are checked first, so idx -1 or idx == length() returns null instead of
            // reaching getJSONObject.
            return if (jsonArray == null || idx < 0 || idx >= jsonArray.length())
                null
            else if (jsonArray.isNull(idx))
                null
            else
                jsonArray.getJSONObject(idx)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getJSONArray(jsonString: String): JSONArray? {
        var ja: JSONArray? = null
        try {
            if (!jsonString.isNullOrEmpty()) {
                ja = JSONArray(jsonString)
            }
        } catch (e: Exception) {
        }
        return ja
    }

    fun getJSONArray(json: JSONObject?, key: String): JSONArray? {
        try {
            return if (json == null || key.isNullOrEmpty())
                null
            else if (json.isNull(key))
                null
            else
                json.getJSONArray(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getJSONArray(json: JSONArray?, idx: Int): JSONArray? {
        try {
            return if (json == null || idx < 0 || idx >= json.length())
                null
            else if (json.isNull(idx))
                null
            else
                json.getJSONArray(idx)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getJSONValue(json: JSONArray?, idx: Int): String {
        try {
            // getString coerces non-string values, so a number 5 at idx comes back as "5".
            return if (json == null || idx < 0 || idx >= json.length())
                ""
            else if (json.isNull(idx)) "" else json.getString(idx)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * JvmOverloads gives Java callers a two-argument form whose default is an empty string. dv is
     * also returned when getString fails.
     */
    @JvmOverloads
    fun getJSONValue(json: JSONObject?, key: String, dv: String = ""): String {
        try {
            return if (json == null || key.isNullOrEmpty())
                dv
            else if (json.isNull(key))
                dv
            else json.getString(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dv
    }
}
