/*
 * Reads a key as a string, returning an empty string when it is missing, null or unreadable.
 */
package com.lanvavio.android.house591.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static String getValueByKey(JSONObject obj, String key) {
		String value = "";
		try {
			if (!obj.isNull(key)) {
				value = obj.getString(key);
			}
		} catch (JSONException e) {
		}
		return value;
	}
}
