/*
 * Static helpers that read one value by key from a container passed as a plain Object (Intent,
 * Bundle, any Map, ContentValues or JSONObject), or by key or index from org.json objects and
 * arrays, without throwing to the caller. Each getter tests the runtime type with an instanceof
 * chain and starts from a fallback: false, -1, "", null, or a default the caller passes. It
 * overwrites that fallback only when the key is present and the stored value can be read as the
 * requested type. Exceptions are caught and logged, and the method returns whatever the local
 * value held when the exception was thrown. A container of any other type, a null container or a
 * null or empty key returns the fallback unchanged.
 */
package com.lanvavio.android.house591.im.util;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The typed getters come in pairs: the two-argument forms use fixed fallbacks, and the
 * three-argument forms start from the caller's def but otherwise follow the same branches.
 */
public final class ObjectValueUtil {
    /**
     * A result of false cannot be told apart from a missing key. A Bundle entry that holds a
     * non-boolean value also gives false, because Bundle.getBoolean returns its own default in
     * that case.
     */
    public static boolean getBoolean(Object obj, String key) {
        boolean val = false;
        try {
            // A null container or a null or empty key skips every branch, so the fallback is
            // returned as is.
            if(obj != null && !TextUtils.isEmpty(key)) {
            if(obj instanceof Intent) {
                // Passing val as the extra's default means a missing extra, or one of another
                // type, leaves the fallback in place.
                val = ((Intent) obj).getBooleanExtra(key,val);
            } else if(obj instanceof Bundle) {
                if(((Bundle) obj).containsKey(key)) {
                    val = ((Bundle) obj).getBoolean(key);
                }
            } else if(obj instanceof HashMap) {
                // The value must be a Boolean instance. A string "true" stored in the map is
                // ignored and the method returns false.
                if(((Map) obj).containsKey(key)
                        && ((Map)obj).get(key) instanceof Boolean) {
                    val = (Boolean) ((Map)obj).get(key);
                }
            } else if(obj instanceof Map) {
                if(((Map) obj).containsKey(key)
                        && ((Map)obj).get(key) instanceof Boolean) {
                    val = (Boolean) ((Map)obj).get(key);
                }
            } else if(obj instanceof ContentValues) {
                if(((ContentValues) obj).containsKey(key)) {
                    // getAsBoolean returns null when the stored value cannot be converted.
                    // Unboxing that null throws NullPointerException, which is caught below, so
                    // val stays false.
                    val = ((ContentValues) obj).getAsBoolean(key);
                }
            } else if(obj instanceof JSONObject) {
                // isNull is true both for an absent key and for an explicit JSON null, so
                // getBoolean only runs when there is a real value. A value that cannot be read as
                // a boolean throws JSONException.
                if(!((JSONObject) obj).isNull(key)) {
                    val = ((JSONObject) obj).getBoolean(key);
                }
            }
            }
        } catch (Exception ex) {
            // The exception is only printed. The method still returns whatever val held before the
            // failing assignment.
            ex.printStackTrace();
        }
        return val;
    }

    /**
     * Same dispatch as getBoolean, with -1 as the fallback. A stored -1 and a missing key
     * therefore return the same result.
     */
    public static double getDouble(Object obj, String key) {
        double val = -1;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                if(obj instanceof Intent) {
                    val = ((Intent) obj).getDoubleExtra(key,-1);
                } else if(obj instanceof Bundle) {
                    if(((Bundle) obj).containsKey(key)) {
                        val = ((Bundle) obj).getDouble(key);
                    }
                } else if(obj instanceof HashMap) {
                    // Only an exact Double counts. A map holding Integer 3 under the key returns
                    // -1, not 3.0.
                    if(((Map) obj).containsKey(key)
                            && ((Map)obj).get(key) instanceof Double) {
                        val = (Double) ((Map)obj).get(key);
                    }
                } else if(obj instanceof Map) {
                    if(((Map) obj).containsKey(key)
                            && ((Map)obj).get(key) instanceof Double) {
                        val = (Double) ((Map)obj).get(key);
                    }
                } else if(obj instanceof ContentValues) {
                    if(((ContentValues) obj).containsKey(key)) {
                        val = ((ContentValues) obj).getAsDouble(key);
                    }
                } else if(obj instanceof JSONObject) {
                    if(!((JSONObject) obj).isNull(key)) {
                        val = ((JSONObject) obj).getDouble(key);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    /**
     * Same dispatch with -1 as the fallback. For a Bundle, containsKey being true is not enough:
     * if the key maps to the String "5", Bundle.getInt returns 0, so the result is 0 rather than
     * -1.
     */
    public static int getInt(Object obj, String key) {
        int val = -1;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                if (obj instanceof Intent) {
                    val = ((Intent) obj).getIntExtra(key, -1);
                } else if (obj instanceof Bundle) {
                    if (((Bundle) obj).containsKey(key)) {
                        val = ((Bundle) obj).getInt(key);
                    }
                } else if (obj instanceof HashMap) {
                    // Only an exact Integer counts. A Long or Double stored under the key leaves
                    // -1.
                    if (((Map) obj).containsKey(key)
                            && ((Map) obj).get(key) instanceof Integer) {
                        val = (Integer) ((Map) obj).get(key);
                    }
                } else if (obj instanceof Map) {
                    if (((Map) obj).containsKey(key)
                            && ((Map) obj).get(key) instanceof Integer) {
                        val = (Integer) ((Map) obj).get(key);
                    }
                } else if (obj instanceof ContentValues) {
                    if (((ContentValues) obj).containsKey(key)) {
                        // getAsInteger can return null for a value it cannot convert. Unboxing
                        // that null throws, and the catch below leaves -1.
                        val = ((ContentValues) obj).getAsInteger(key);
                    }
                } else if (obj instanceof JSONObject) {
                    if (!((JSONObject) obj).isNull(key)) {
                        // JSONObject.getInt converts numeric values and numeric strings. A value
                        // it cannot convert throws JSONException, the catch runs, and -1 is
                        // returned.
                        val = ((JSONObject) obj).getInt(key);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    /**
     * Parses text into a JSONArray. It returns null for null or empty input and for malformed
     * text, and the empty catch means a parse failure leaves no log, so callers must check for
     * null.
     */
    public static JSONArray getJSONArray(String jsonstr){
        JSONArray data = null;
        try{
            if(!TextUtils.isEmpty(jsonstr)){
                data =  new JSONArray(jsonstr);
            }
        }catch (Exception e){

        }
        return data;
    }

    /**
     * Parses text into a JSONObject with the same null results. Text for an array, such as "[1]",
     * also fails to parse here and gives null.
     */
    public static JSONObject getJSONObject(String jsonstr){
        JSONObject data = null;
        try{
            if(!TextUtils.isEmpty(jsonstr)){
                data =  new JSONObject(jsonstr);
            }
        }catch (Exception e){

        }
        return data;
    }

    /**
     * Reads element index as text. A negative or out-of-range index or a JSON null returns "".
     * getString renders a non-string element as text, so an element 5 returns "5".
     */
    public static String getJSONValue(JSONArray data,int index){
        String value = "";
        try{
            if(data != null && index >= 0 && index < data.length()
                    && !data.isNull(index)){
                value = data.getString(index);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same dispatch with -1 as the fallback, for long values.
     */
    public static long getLong(Object obj, String key) {
        long val = -1;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                if (obj instanceof Intent) {
                    val = ((Intent) obj).getLongExtra(key, -1);
                } else if (obj instanceof Bundle) {
                    if (((Bundle) obj).containsKey(key)) {
                        val = ((Bundle) obj).getLong(key);
                    }
                } else if (obj instanceof HashMap) {
                    // Only an exact Long counts. A map holding Integer 7 returns -1, because boxed
                    // types are not widened.
                    if (((Map) obj).containsKey(key)
                            && ((Map) obj).get(key) instanceof Long) {
                        val = (Long) ((Map) obj).get(key);
                    }
                } else if (obj instanceof Map) {
                    if (((Map) obj).containsKey(key)
                            && ((Map) obj).get(key) instanceof Long) {
                        val = (Long) ((Map) obj).get(key);
                    }
                } else if (obj instanceof ContentValues) {
                    if (((ContentValues) obj).containsKey(key)) {
                        val = ((ContentValues) obj).getAsLong(key);
                    }
                } else if (obj instanceof JSONObject) {
                    if (!((JSONObject) obj).isNull(key)) {
                        val = ((JSONObject) obj).getLong(key);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    /**
     * Despite the "" fallback, this can return null: getStringExtra returns null for a missing
     * extra, and Bundle.getString returns null when the value is not a String.
     */
    public static String getString(Object obj, String key) {
        String val = "";
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                if (obj instanceof Intent) {
                    val = ((Intent) obj).getStringExtra(key);
                } else if (obj instanceof Bundle) {
                    if (((Bundle) obj).containsKey(key)) {
                        val = ((Bundle) obj).getString(key);
                    }
                } else if (obj instanceof HashMap) {
                    if (((Map) obj).containsKey(key)) {
                        // String.valueOf turns a stored null into the four-character text "null"
                        // and any other object into its toString, so Integer 3 becomes "3".
                        val = String.valueOf(((Map) obj).get(key));
                    }
                } else if (obj instanceof Map) {
                    if (((Map) obj).containsKey(key)) {
                        val = String.valueOf(((Map) obj).get(key));
                    }
                } else if (obj instanceof ContentValues) {
                    if (((ContentValues) obj).containsKey(key)) {
                        // getAsString turns a stored number into its text form and returns null
                        // for a stored null.
                        val = ((ContentValues) obj).getAsString(key);
                    }
                } else if (obj instanceof JSONObject) {
                    if (!((JSONObject) obj).isNull(key)) {
                        val = ((JSONObject) obj).getString(key);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    /**
     * Returns the array under key, or null when the key is absent or JSON null. A value of another
     * type makes getJSONArray throw, which is caught, leaving null.
     */
    public static JSONArray getJSONArray(JSONObject jobj, String key){
        JSONArray val = null;
        try{
            if(jobj != null && !TextUtils.isEmpty(key)){
                if(!jobj.isNull(key)){
                    val = jobj.getJSONArray(key);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Same as the array lookup above, but for a nested object. A string or array stored under the
     * key gives null.
     */
    public static JSONObject getJSONObject(JSONObject jobj, String key){
        JSONObject val = null;
        try{
            if(jobj != null && !TextUtils.isEmpty(key)){
                if(!jobj.isNull(key)){
                    val = jobj.getJSONObject(key);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Returns "" for a missing key or JSON null. Any other value is rendered as text by getString,
     * for example true becomes "true".
     */
    public static String getJSONValue(JSONObject jobj,String key){
        String value = "";
        try{
            if(jobj != null && !TextUtils.isEmpty(key)){
                if(!jobj.isNull(key)){
                    value = jobj.getString(key);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The index is checked against both bounds and against JSON null before reading, so the read
     * throws only when the element is not an array, in which case the catch leaves null.
     */
    public static JSONArray getJSONArray(JSONArray jarr, int index){
        JSONArray val = null;
        try{
            if(jarr != null && index >= 0){
                if(index < jarr.length() && !jarr.isNull(index)){
                    val = jarr.getJSONArray(index);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Same bounds and null checks as the array-by-index lookup. An element that is not an object
     * gives null.
     */
    public static JSONObject getJSONObject(JSONArray jarr, int index){
        JSONObject val = null;
        try{
            if(jarr != null && index >= 0){
                if(index < jarr.length() && !jarr.isNull(index)){
                    val = jarr.getJSONObject(index);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Like the two-argument form, but def is returned for a null object, an empty key, an absent
     * key or a JSON null.
     */
    public static String getJSONValue(JSONObject jobj,String key, String def){
        String value = def;
        try{
            if(jobj != null && !TextUtils.isEmpty(key) && !jobj.isNull(key)){
                value = jobj.getString(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Starts from def instead of false, and the Intent lookup receives def as the extra's default.
     * A Bundle entry holding a non-boolean still returns false, not def.
     */
    public static boolean getBoolean(Object obj, String key, boolean def) {
        boolean val = def;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                if(obj instanceof Intent) {
                    val = ((Intent) obj).getBooleanExtra(key,val);
                } else if(obj instanceof Bundle) {
                    if(((Bundle) obj).containsKey(key)) {
                        val = ((Bundle) obj).getBoolean(key);
                    }
                } else if(obj instanceof HashMap) {
                    if(((Map) obj).containsKey(key)
                            && ((Map)obj).get(key) instanceof Boolean) {
                        val = (Boolean) ((Map)obj).get(key);
                    }
                } else if(obj instanceof Map) {
                    if(((Map) obj).containsKey(key)
                            && ((Map)obj).get(key) instanceof Boolean) {
                        val = (Boolean) ((Map)obj).get(key);
                    }
                } else if(obj instanceof ContentValues) {
                    if(((ContentValues) obj).containsKey(key)) {
                        // A null from getAsBoolean throws during unboxing, and the catch keeps
                        // def.
                        val = ((ContentValues) obj).getAsBoolean(key);
                    }
                } else if(obj instanceof JSONObject) {
                    if(!((JSONObject) obj).isNull(key)) {
                        val = ((JSONObject) obj).getBoolean(key);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    /**
     * Starts from def. As in the two-argument form, a Map value must be an exact Double, or def is
     * kept.
     */
    public static double getDouble(Object obj, String key, double def) {
        double val = def;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                if(obj instanceof Intent) {
                    val = ((Intent) obj).getDoubleExtra(key,val);
                } else if(obj instanceof Bundle) {
                    if(((Bundle) obj).containsKey(key)) {
                        val = ((Bundle) obj).getDouble(key);
                    }
                } else if(obj instanceof HashMap) {
                    if(((Map) obj).containsKey(key)
                            && ((Map)obj).get(key) instanceof Double) {
                        val = (Double) ((Map)obj).get(key);
                    }
                } else if(obj instanceof Map) {
                    if(((Map) obj).containsKey(key)
                            && ((Map)obj).get(key) instanceof Double) {
                        val = (Double) ((Map)obj).get(key);
                    }
                } else if(obj instanceof ContentValues) {
                    if(((ContentValues) obj).containsKey(key)) {
                        val = ((ContentValues) obj).getAsDouble(key);
                    }
                } else if(obj instanceof JSONObject) {
                    if(!((JSONObject) obj).isNull(key)) {
                        val = ((JSONObject) obj).getDouble(key);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    /**
     * Starts from def, but the Bundle branch can still bypass it: getInt(bundle, "n", 10) with "n"
     * mapped to "5" returns 0.
     */
    public static int getInt(Object obj, String key, int def) {
        int val = def;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                if (obj instanceof Intent) {
                    val = ((Intent) obj).getIntExtra(key, val);
                } else if (obj instanceof Bundle) {
                    if (((Bundle) obj).containsKey(key)) {
                        val = ((Bundle) obj).getInt(key);
                    }
                } else if (obj instanceof HashMap) {
                    if (((Map) obj).containsKey(key)
                            && ((Map) obj).get(key) instanceof Integer) {
                        val = (Integer) ((Map) obj).get(key);
                    }
                } else if (obj instanceof Map) {
                    if (((Map) obj).containsKey(key)
                            && ((Map) obj).get(key) instanceof Integer) {
                        val = (Integer) ((Map) obj).get(key);
                    }
                } else if (obj instanceof ContentValues) {
                    if (((ContentValues) obj).containsKey(key)) {
                        val = ((ContentValues) obj).getAsInteger(key);
                    }
                } else if (obj instanceof JSONObject) {
                    if (!((JSONObject) obj).isNull(key)) {
                        val = ((JSONObject) obj).getInt(key);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    /**
     * Starts from def. A Map value must be an exact Long, and an Integer stored there leaves def.
     */
    public static long getLong(Object obj, String key, long def) {
        long val = def;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                if (obj instanceof Intent) {
                    val = ((Intent) obj).getLongExtra(key, val);
                } else if (obj instanceof Bundle) {
                    if (((Bundle) obj).containsKey(key)) {
                        val = ((Bundle) obj).getLong(key);
                    }
                } else if (obj instanceof HashMap) {
                    if (((Map) obj).containsKey(key)
                            && ((Map) obj).get(key) instanceof Long) {
                        val = (Long) ((Map) obj).get(key);
                    }
                } else if (obj instanceof Map) {
                    if (((Map) obj).containsKey(key)
                            && ((Map) obj).get(key) instanceof Long) {
                        val = (Long) ((Map) obj).get(key);
                    }
                } else if (obj instanceof ContentValues) {
                    if (((ContentValues) obj).containsKey(key)) {
                        val = ((ContentValues) obj).getAsLong(key);
                    }
                } else if (obj instanceof JSONObject) {
                    if (!((JSONObject) obj).isNull(key)) {
                        val = ((JSONObject) obj).getLong(key);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }

    /**
     * Starts from def. Only the Intent branch falls back on an empty value, so the other branches
     * can still return "", null or "null".
     */
    public static String getString(Object obj, String key, String def) {
        String val = def;
        try {
            if(obj != null && !TextUtils.isEmpty(key)) {
                if (obj instanceof Intent) {
                    String value = ((Intent) obj).getStringExtra(key);
                    // A missing extra gives null and an empty extra gives "". Both keep def, so
                    // getString(intent, "k", "x") with "k" set to "" returns "x".
                    if(!TextUtils.isEmpty(value)) {
                        val = value;
                    }
                } else if (obj instanceof Bundle) {
                    if (((Bundle) obj).containsKey(key)) {
                        val = ((Bundle) obj).getString(key);
                    }
                } else if (obj instanceof HashMap) {
                    if (((Map) obj).containsKey(key)) {
                        // A key mapped to null yields the text "null", not def, because
                        // containsKey is true for it.
                        val = String.valueOf(((Map) obj).get(key));
                    }
                } else if (obj instanceof Map) {
                    if (((Map) obj).containsKey(key)) {
                        val = String.valueOf(((Map) obj).get(key));
                    }
                } else if (obj instanceof ContentValues) {
                    if (((ContentValues) obj).containsKey(key)) {
                        val = ((ContentValues) obj).getAsString(key);
                    }
                } else if (obj instanceof JSONObject) {
                    if (!((JSONObject) obj).isNull(key)) {
                        val = ((JSONObject) obj).getString(key);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return val;
    }
}
