/*
 * Reads and writes location and subway-filter settings in the private "startup" SharedPreferences
 * file. Four region slots (business, home, last and news) each keep four string keys. Their
 * getters return a map keyed "name", "id", "lat" and "lng", and the matching save method reads
 * those same keys, so a map from a getter can be passed back unchanged. Subway filter values are
 * stored under a caller-supplied sid followed by a fixed suffix. Every write ends with commit(),
 * which writes synchronously on the calling thread.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class PrefUtils {
    /**
     * Every method opens this one preferences file, so the region keys and the sid-prefixed subway
     * keys share a single namespace and must not collide.
     */
    private static final String PRE_NAME_START_UP = "startup";

    private PrefUtils() {
    }

    /**
     * 获取地图经纬度和条件
     */
    public static Map<String, String> getBusinessCity(Context context) {
        // Each missing key falls back on its own, so a slot that was never saved yields the
        // default name, id "0" and the default coordinates.
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        String name = pref.getString("region_business_name", "全台灣");
        String id = pref.getString("region_business_id", "0");
        String lat = pref.getString("region_business_last_lat", "25.0910750");
        String lng = pref.getString("region_business_last_lng", "121.5598345");

        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("id", id);
        map.put("lat", lat);
        map.put("lng", lng);

        return map;
    }

    /**
     * Reads the key that setFilterSubwayId writes; for example, sid "1" reads "1_subway_station",
     * and "0" comes back when it is unset.
     */
    public static String getFilterSubwayId(Context context, String sid) {
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        String name = pref.getString(sid + "_subway_station", "0");
        return name;
    }

    /**
     * The plural "_subway_stations" key is separate from the singular one and is written by
     * setFilterSubwayIds.
     */
    public static String getFilterSubwayIds(Context context, String sid) {
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        String name = pref.getString(sid + "_subway_stations", "0");
        return name;
    }

    /**
     * Returns the line id saved by setFilterSubwayLine, or "0" when none is stored.
     */
    public static String getFilterSubwayLine(Context context, String sid) {
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        String name = pref.getString(sid + "_subway_line", "0");
        return name;
    }

    /**
     * The text lives under the "_subway_id" key, which setFilterSubwayText writes.
     */
    public static String getFilterSubwayText(Context context, String sid) {
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        String name = pref.getString(sid + "_subway_id", "不限");
        // Unlike the other getters, a stored empty string is also replaced by the default text, so
        // callers never receive "".
        if (TextUtils.isEmpty(name)) {
            name = "不限";
        }
        return name;
    }

    /**
     * 获取地图经纬度和条件
     */
    public static Map<String, String> getHomeCurrentCity(Context context) {
        // Same pattern as the business slot, with the "region_home_" keys that saveHomeCurrentCity
        // writes.
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        String name = pref.getString("region_home_name", "全台灣");
        String id = pref.getString("region_home_id", "0");
        String lat = pref.getString("region_home_last_lat", "25.0910750");
        String lng = pref.getString("region_home_last_lng", "121.5598345");

        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("id", id);
        map.put("lat", lat);
        map.put("lng", lng);

        return map;
    }

    /**
     * 获取地图经纬度和条件
     */
    public static Map<String, String> getLastCity(Context context) {
        // This slot uses unprefixed keys ("region_name", "last_lat", …), which are different from
        // the float "lat" and "lng" keys written by saveLastLocation.
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        String name = pref.getString("region_name", "全台灣");
        String id = pref.getString("region_id", "0");
        String lat = pref.getString("last_lat", "25.0910750");
        String lng = pref.getString("last_lng", "121.5598345");

        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("id", id);
        map.put("lat", lat);
        map.put("lng", lng);

        return map;
    }

    /**
     * 获取地图经纬度和条件
     */
    public static Map<String, String> getNewsCity(Context context) {
        // Reads the "region_news_" keys that saveNewsCity writes, with the same defaults as the
        // other slots.
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        String name = pref.getString("region_news_name", "全台灣");
        String id = pref.getString("region_news_id", "0");
        String lat = pref.getString("region_news_last_lat", "25.0910750");
        String lng = pref.getString("region_news_last_lng", "121.5598345");

        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("id", id);
        map.put("lat", lat);
        map.put("lng", lng);

        return map;
    }

    /**
     * Works as a test-and-set: on a fresh install the first call returns false and records the
     * flag, and every later call returns true, so even a call made only to check the state uses up
     * the first-time answer.
     */
    public static boolean isCityChosen(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        if (pref.getBoolean("is_city_chosen", false)) {
            return true;
        } else {
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("is_city_chosen", true);
            edit.commit();
            return false;
        }
    }

    /**
     * 地图还原城市选择，地图经纬度和条件
     */
    public static void saveBusinessCity(Context context, Map<String, String> params) {
        // A key missing from the map hands putString a null, which acts as remove, so
        // getBusinessCity then falls back to that key's default.
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("region_business_name", params.get("name"));
        edit.putString("region_business_id", params.get("id"));
        edit.putString("region_business_last_lat", params.get("lat"));
        edit.putString("region_business_last_lng", params.get("lng"));
        edit.commit();
    }

    /**
     * 地图还原城市选择，地图经纬度和条件
     */
    public static void saveHomeCurrentCity(Context context, Map<String, String> params) {
        // Writes the home slot; the map keys must match those that getHomeCurrentCity returns.
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("region_home_name", params.get("name"));
        edit.putString("region_home_id", params.get("id"));
        edit.putString("region_home_last_lat", params.get("lat"));
        edit.putString("region_home_last_lng", params.get("lng"));
        edit.commit();
    }

    /**
     * Writes the keys that getLastCity reads; as with the other savers, a null map value clears
     * the stored key.
     */
    public static void saveLastCity(Context context, Map<String, String> params) {
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("region_name", params.get("name"));
        edit.putString("region_id", params.get("id"));
        edit.putString("last_lat", params.get("lat"));
        edit.putString("last_lng", params.get("lng"));
        edit.commit();
    }

    /**
     * 本地经纬度
     */
    public static void saveLastLocation(Context context, LatLng latLng) {
        // The coordinates are narrowed to float, which keeps about seven significant digits (near
        // 121 degrees the step is about 0.00001 degree). They are stored as floats, apart from the
        // string coordinates of the city slots.
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putFloat("lat", (float) latLng.latitude);
        edit.putFloat("lng", (float) latLng.longitude);
        edit.commit();
    }

    /**
     * 新闻还原城市选择，地图经纬度和条件
     */
    public static void saveNewsCity(Context context, Map<String, String> params) {
        // Writes the "region_news_" keys in the same map shape that getNewsCity returns.
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("region_news_name", params.get("name"));
        edit.putString("region_news_id", params.get("id"));
        edit.putString("region_news_last_lat", params.get("lat"));
        edit.putString("region_news_last_lng", params.get("lng"));
        edit.commit();
    }

    /**
     * The name argument becomes the station value that getFilterSubwayId reads back.
     */
    public static void setFilterSubwayId(Context context, String sid, String name) {
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(sid + "_subway_station", name);
        edit.commit();
    }
    public static void setFilterSubwayIds(Context context, String sid, String name) {
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(sid + "_subway_stations", name);
        edit.commit();
    }

    /**
     * getFilterSubwayLine reads this value back with a default of "0".
     */
    public static void setFilterSubwayLine(Context context, String sid, String lid) {
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(sid + "_subway_line", lid);
        edit.commit();
    }

    /**
     * The text has its own "_subway_line_text" key, so it leaves the line id that
     * setFilterSubwayLine stores under "_subway_line" as it is.
     */
    public static void setFilterSubwayLineText(Context context, String sid, String ltxt) {
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(sid + "_subway_line_text", ltxt);
        edit.commit();
    }

    /**
     * Stored under "_subway_id", the key that getFilterSubwayText reads; an empty value here later
     * reads back as the default text.
     */
    public static void setFilterSubwayText(Context context, String sid, String stxt) {
        SharedPreferences pref = context.getSharedPreferences(PRE_NAME_START_UP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(sid + "_subway_id", stxt);
        edit.commit();
    }
}
