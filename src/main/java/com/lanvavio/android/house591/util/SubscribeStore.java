package com.lanvavio.android.house591.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 舊版訂閱頁面的本地數據: 訂閱列表 (每條訂閱是一組條件, 每個條件是一個 Map) 以 JSON 存在 "subscribe" 偏好設定中;
 * 當前縣市, 最後定位和捷運名稱取自 PrefUtils.
 */
public class SubscribeStore {
    private static final String PREF_NAME = "subscribe";
    private static final String KEY_SUBSCRIPTIONS = "subscriptions";

    private SubscribeStore() {
    }

    public static List<List<Map<String, String>>> load(Context context) {
        List<List<Map<String, String>>> result = new ArrayList<>();
        try {
            JSONArray groups = new JSONArray(prefs(context).getString(KEY_SUBSCRIPTIONS, "[]"));
            for (int i = 0; i < groups.length(); i++) {
                JSONArray group = groups.getJSONArray(i);
                List<Map<String, String>> filters = new ArrayList<>();
                for (int j = 0; j < group.length(); j++) {
                    JSONObject object = group.getJSONObject(j);
                    Map<String, String> filter = new HashMap<>();
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        filter.put(key, object.optString(key));
                    }
                    filters.add(filter);
                }
                result.add(filters);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static void save(Context context, List<List<Map<String, String>>> subscriptions) {
        JSONArray groups = new JSONArray();
        if (subscriptions != null) {
            for (List<Map<String, String>> filters : subscriptions) {
                JSONArray group = new JSONArray();
                for (Map<String, String> filter : filters) {
                    group.put(new JSONObject(filter));
                }
                groups.put(group);
            }
        }
        prefs(context).edit().putString(KEY_SUBSCRIPTIONS, groups.toString()).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_SUBSCRIPTIONS).apply();
    }

    public static List<List<Map<String, String>>> getSubscriptions(Context context) {
        return load(context);
    }

    public static List<List<Map<String, String>>> getSubscribes(Context context) {
        return load(context);
    }

    public static void saveSubscriptions(Context context, List<List<Map<String, String>>> subscriptions) {
        save(context, subscriptions);
    }

    /**
     * 當前縣市: id, name, lat, lng
     */
    public static Map<String, String> getRegion(Context context) {
        return PrefUtils.getLastCity(context);
    }

    public static Map<String, String> getLastSearch(Context context) {
        return PrefUtils.getLastCity(context);
    }

    public static void saveLocation(Context context, LatLng latLng) {
        PrefUtils.saveLastLocation(context, latLng);
    }

    /**
     * 頻道當前選擇的捷運 (例如 "台北捷運-淡水信義線"), 未選為 "不限"
     */
    public static String getSubwayName(Context context, String channelId) {
        return PrefUtils.getFilterSubwayText(context, channelId);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
