/*
 * Reads typed values from a JSONObject and falls back to a default instead of throwing. These are
 * instance methods, so an instance is needed to call them.
 */
package com.android.util;

import org.json.JSONObject;

/**
 * 简单json工具类
 */
public class JsonUtil {

    public int getInt(JSONObject json, String key, int defaultValue) {
        int result = defaultValue;
        if (json != null && TextUtil.isNotNull(key)) {
            try {
                if (!json.isNull(key)) {
                    result = json.getInt(key);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public String getString(JSONObject json, String key, String defaultValue) {
        // Starts at "", and a null-like default is not applied on the null-object or failure
        // paths: getString(null, "k", "null") returns "", while a missing key returns the default
        // exactly as given.
        String result = "";
        if (json != null && TextUtil.isNotNull(key)) {
            try {
                if (!json.isNull(key)) {
                    result = json.getString(key);
                } else {
                    result = defaultValue;
                }
            } catch (Exception e) {
                if (TextUtil.isNotNull(defaultValue)) {
                    result = defaultValue;
                }
            }
        } else {
            if (TextUtil.isNotNull(defaultValue)) {
                result = defaultValue;
            }
        }
        return result;
    }
}
