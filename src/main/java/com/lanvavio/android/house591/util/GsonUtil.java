/*
 * Converts between JSON text and Java objects through one shared Gson instance. It also offers a
 * helper that escapes special characters in a string and a list parser that walks a JSON array one
 * element at a time. The two GsonToBean overloads differ on failure: the Class form logs the error
 * and returns null, while the Type form and both list methods let parse exceptions reach the
 * caller.
 */
package com.lanvavio.android.house591.util;

import com.lanvavio.log.ALog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装的用Gson将Json和Java object互转
 */

public class GsonUtil {
    private static Gson gson = new Gson();

    private GsonUtil() {
    }

    /**
     * 转成bean
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        // Any parse exception is logged and the method returns null, so callers cannot tell
        // malformed input apart from a JSON null.
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(gsonString, cls);
            }
        } catch (Exception e){
            ALog.d("接口返回错误",e.toString());
        }
        return t;
    }

    /**
     * Use this overload for generic targets, with a Type built from TypeToken; JsonSyntaxException
     * and other parse errors propagate to the caller.
     */
    public static <T> T GsonToBean(String gsonString, Type type) {
        if (gson == null) gson = new Gson();
        T t;
        t = gson.fromJson(gsonString, type);
        return t;
    }

    /**
     * 转成list
     */
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            // The element type is taken from cls, so elements come back as instances of cls.
            list = gson.fromJson(gsonString, TypeToken.getParameterized(List.class, cls).getType());
        }
        return list;
    }

    /**
     * 转成json
     */
    public static String gsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 转换处理字符串，解决字符串中带有换行等特征，以免占用json解析
     *
     * @param inputStr 输入字符串
     * @return 返回处理后字符串
     */
    public static String toGoodJsonStr(String inputStr) {
        // Escapes each character on its own, so an existing backslash becomes two and is not
        // escaped again. The text a"b plus a newline becomes a\"b\n. A null input throws
        // NullPointerException.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < inputStr.length(); i++) {
            char c = inputStr.charAt(i);
            switch (c) {
                case '\'':
                    stringBuffer.append("\\'");
                    break;
                case '\"':
                    stringBuffer.append("\\\"");
                    break;
                case '\\':
                    stringBuffer.append("\\\\");
                    break;
                case '/':
                    stringBuffer.append("\\/");
                    break;
                case '\b':
                    stringBuffer.append("\\b");
                    break;
                case '\f':
                    stringBuffer.append("\\f");
                    break;
                case '\n':
                    stringBuffer.append("\\n");
                    break;
                case '\r':
                    stringBuffer.append("\\r");
                    break;
                case '\t':
                    stringBuffer.append("\\t");
                    break;
                default:
                    stringBuffer.append(c);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 根据Json数组 转换为List
     *
     * @param json     json字符串
     * @param classOfT 转换对象类型
     * @param <T>      类型泛型化
     * @return List对象
     */
    public static <T> List<T> jsonToList(String json, Class<T> classOfT) {
        // Parses to a JSON tree first, then converts each element with a fresh Gson. Throws
        // IllegalStateException when the top-level value is not an array; an empty array gives an
        // empty list.
        Gson gson = new Gson();
        List<T> mList = new ArrayList<>();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            mList.add(gson.fromJson(element, classOfT));
        }
        return mList;
    }
}
