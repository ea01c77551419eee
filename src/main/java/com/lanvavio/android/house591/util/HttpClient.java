package com.lanvavio.android.house591.util;

import android.content.Context;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;

import java.util.Map;

/**
 * 舊版頁面使用的異步請求, 即 HttpHelper 的 GET / POST; callback 可以為 null.
 */
public class HttpClient {

    private HttpClient() {
    }

    public static void get(Context context, String url, Map<String, String> params, CommonResultCallBack callback) {
        HttpHelper.getUrlCommon(context, url, params, callback);
    }

    public static void post(Context context, String url, Map<String, String> params, CommonResultCallBack callback) {
        HttpHelper.postUrlCommon(context, url, params, callback);
    }

    public static void request(Context context, String url, Map<String, String> params, CommonResultCallBack callback) {
        HttpHelper.getUrlCommon(context, url, params, callback);
    }
}
