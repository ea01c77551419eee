/*
 * Static helpers that read a value from an org.json object by key, or from an array by index,
 * without throwing. Each checks the container, the key or index, and JSON null first, then calls
 * the matching org.json getter and swallows any JSONException. Text lookups fall back to an empty
 * string, while object, array and string-parse lookups fall back to null, so callers test the
 * result instead of catching.
 */
package com.lanvavio.android.newhouse.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONAnalyze {
    /**
     * 取得JSON : String
     */
    public static String getJSONValue(JSONObject jsonObject, String keyName) {
        String value = "";
        // A null object, an empty key name, a missing key or an explicit JSON null all skip the
        // read and leave the empty string.
        if (jsonObject != null && !TextUtils.isEmpty(keyName) && !jsonObject.isNull(keyName)) {
            try {
                // Android's org.json coerces non-string values here, so a number 5 comes back as
                // "5"; any other failure is swallowed and "" is returned.
                value = jsonObject.getString(keyName);
            } catch (JSONException e) {

            }
        }
        return value;
    }

    public static String getJSONValue(JSONArray jsonArray, int key) {
        String value = "";
        // The index must lie in 0 to length-1; for an array of length 3, index 3 or -1 returns ""
        // without touching the array.
        if (jsonArray != null && (key >= 0) && key < jsonArray.length() && !jsonArray.isNull(key)) {
            try {
                value = jsonArray.getString(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }

    /**
     * 取得JSON : JSONObject
     */
    public static JSONObject getJSONObject(JSONArray jsonArray, int key) {
        JSONObject jsonObject = null;
        if (jsonArray != null && (key >= 0) && key < jsonArray.length() && !jsonArray.isNull(key)) {
            try {
                // If the element exists but is not an object, getJSONObject throws and the caught
                // exception leaves the result null.
                jsonObject = jsonArray.getJSONObject(key);
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String keyName) {
        JSONObject jsonResult = null;
        if (jsonObject != null && !TextUtils.isEmpty(keyName) && !jsonObject.isNull(keyName)) {
            try {
                jsonResult = jsonObject.getJSONObject(keyName);
            } catch (JSONException e) {

            }
        }
        return jsonResult;
    }

    /**
     * 取得JSON : JSONArray
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String keyName) {
        JSONArray jsonArray = null;
        if (jsonObject != null && !TextUtils.isEmpty(keyName) && !jsonObject.isNull(keyName)) {
            try {
                jsonArray = jsonObject.getJSONArray(keyName);
            } catch (JSONException e) {

            }
        }
        return jsonArray;
    }

    public static JSONArray getJSONArray(JSONArray jsonArray, int index) {
        JSONArray jsonResult = null;
        if (jsonArray != null && index >= 0 && index < jsonArray.length()
                && !jsonArray.isNull(index)) {
            try {
                jsonResult = jsonArray.getJSONArray(index);
            } catch (JSONException e) {

            }
        }
        return jsonResult;
    }

    /**
     * Parses a whole JSON text; malformed input yields null rather than an exception.
     */
    public static JSONObject getJSONObject(String obj){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(obj);
            return jsonObject;
        } catch (JSONException e) {
        }
        return null;
    }
}
