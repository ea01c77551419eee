/*
 * Converts JSON text into maps, lists and typed objects, returning null for null, empty or "null"
 * input and swallowing parse errors. The two mapper methods pull the same five response keys into
 * a HashMap. Both hand the "data" object to the recursive parsers, which turn org.json objects and
 * arrays into HashMap and List trees so callers never see org.json types.
 */
package com.lanvavio.android.baselib.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 递归解析包含数组的JSONArray
     *
     * @param jsonArray
     * @return
     */
    private static List<Object> JSONArrayParser(JSONArray jsonArray) {
        // Nested objects and arrays are converted recursively; other values, including
        // JSONObject.NULL, are added as returned. An element that throws is skipped, so the list
        // can be shorter than the array.
        List<Object> list = new ArrayList<>();
        for (int i = 0, l = jsonArray.length(); i < l; i++) {
            try {
                Object object = jsonArray.get(i);
                if (object instanceof JSONObject)
                    list.add(JSONObjectParser((JSONObject) object));
                else if (object instanceof JSONArray)
                    list.add(JSONArrayParser((JSONArray) object));
                else
                    list.add(object);
            } catch (JSONException e) {
            }
        }
        return list;
    }

    /**
     * 递归解析包含对象的JSONObject
     *
     * @param jsonObject
     * @return
     */
    private static HashMap<String, Object> JSONObjectParser(JSONObject jsonObject) {

        JSONArray jsonArray = jsonObject.names();
        HashMap<String, Object> map = new HashMap<>();
        // names() 对空对象返回 null
        if (jsonArray == null) {
            return map;
        }
        for (int i = 0, l = jsonArray.length(); i < l; i++) {
            try {
                // Keys from names() are strings, so the cast holds; a value that fails to read is
                // left out of the map.
                String key = (String) jsonArray.get(i);
                Object object = jsonObject.get(key);
                if (object instanceof JSONObject)
                    map.put(key, JSONObjectParser((JSONObject) object));
                else if (object instanceof JSONArray)
                    map.put(key, JSONArrayParser((JSONArray) object));
                else
                    map.put(key, object);
            } catch (JSONException e) {
            }
        }
        return map;
    }

    /**
     * 将json數據轉換為class的list對象集合
     *
     * @param json
     * @param clazz
     * @return
     */
    public static <T> List<T> fastJsonArray(String json, Class<T> clazz) {
        // Stays null both for blank input and for any parse exception, so callers cannot tell the
        // two apart.
        List<T> list = null;
        if ((json != null) && (!json.equals("")) && (!json.equals("null")))
            try {
                list = JSON.parseArray(json, clazz);
            } catch (Exception ignored) {
            }
        return list;
    }

    /**
     * 将json數據轉換為class的對象
     *
     * @param json
     * @param clazz
     * @return
     */
    public static <T> T fastJsonObject(String json, Class<T> clazz) {
        // Same rule as the list variant: null means either blank input or a failed parse.
        T t = null;
        if ((json != null) && (!json.equals("")) && (!json.equals("null")))
            try {
                t = JSON.parseObject(json, clazz);
            } catch (Exception ignored) {
            }
        return t;
    }

    /**
     * 以流方式讀取較大的json並轉換為HashMap
     *
     * @param json
     * @return
     */
    public static HashMap<String, Object> mapperBigJson(String json) {
        // Unlike mapperJson, this reads with a streaming reader, so a large body is walked token
        // by token and only the data value is rebuilt as a tree.
        HashMap<String, Object> returnData = new HashMap<>();
        if ((json != null) && (!json.equals("")) && (!json.equals("null")))
            try {
                JSONReader jsonReader = new JSONReader(new StringReader(json));
                // Keys absent from the JSON keep these empty strings in the result.
                String strStatus = "";
                String strUpdate = "";
                String strPostId = "";
                String strIsLoginTimeOut = "";
                String strData = "";
                jsonReader.startObject();
                while (jsonReader.hasNext()) {
                    // Only these five keys are captured; any other key's value is read and dropped.
                    String key = jsonReader.readString();
                    if (key.equals("status")) {
                        strStatus = jsonReader.readObject().toString();
                    } else if (key.equals("update")) {
                        strUpdate = jsonReader.readObject().toString();
                    } else if (key.equals("post_id")) {
                        strPostId = jsonReader.readObject().toString();
                    } else if (key.equals("is_login_time_out")) {
                        strIsLoginTimeOut = jsonReader.readObject().toString();
                    } else if (key.equals("data")) {
                        // The data value is read as a fastjson object and turned back into text,
                        // so that org.json can reparse it below.
                        strData = jsonReader.readObject().toString();
                    } else {
                        jsonReader.readObject();
                    }
                }
                jsonReader.endObject();
                returnData.put("status", strStatus);
                returnData.put("update", strUpdate);
                returnData.put("post_id", strPostId);
                returnData.put("is_login_time_out", strIsLoginTimeOut);
                // The four string entries are already stored when this runs. If data is missing,
                // its empty text fails to parse, and the map is returned with those four keys but
                // no data entry.
                returnData.put("data", JSONObjectParser(new JSONObject(strData)));
            } catch (Exception ignored) {
            }
        else
            returnData = null;
        return returnData;
    }

    /**
     * json轉換為HashMap
     *
     * @param json
     * @return
     */
    public static HashMap<String, Object> mapperJson(String json) {
        // An invalid body leaves this map empty rather than null; null is only returned for blank
        // input.
        HashMap<String, Object> returnData = new HashMap<>();
        if ((json != null) && (!json.equals("")) && (!json.equals("null")))
            try {
                JSONObject jsonObject = new JSONObject(json);
                //内建function取值
                String strStatus = jsonObject.optString("status");
                String strUpdate = jsonObject.optString("update");
                String strPostId = "" + jsonObject.optString("post_id");
                String strIsLoginTimeOut = jsonObject.optString("is_login_time_out");
                // optString gives "" for a missing data key, which makes this constructor throw
                // before any put, so the method then returns an empty map. A nested object comes
                // back as its JSON text and parses normally.
                JSONObject dataObject = new JSONObject(jsonObject.optString("data"));
                returnData.put("status", strStatus);
                returnData.put("update", strUpdate);
                returnData.put("post_id", strPostId);
                returnData.put("is_login_time_out", strIsLoginTimeOut);
                returnData.put("data", JSONObjectParser(dataObject));
            } catch (JSONException e) {
            }
        else
            returnData = null;
        return returnData;
    }
}
