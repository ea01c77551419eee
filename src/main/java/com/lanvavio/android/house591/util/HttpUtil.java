package com.lanvavio.android.house591.util;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.base.BaseApplication;
import com.android.util.MobileUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 舊版頁面使用的同步 HTTP 請求 (必須在後台線程調用), 返回回應文本, 失敗時返回空字串.
 */
public class HttpUtil {
    private static OkHttpClient client;

    private HttpUtil() {
    }

    public static String get(String url) {
        try {
            return execute(new Request.Builder().url(url).get());
        } catch (Exception e) {
            return "";
        }
    }

    public static String doGet(String url) {
        return get(url);
    }

    public static String post(String url, Map<String, String> params) {
        try {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null) {
                        body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
            }
            return execute(new Request.Builder().url(url).post(body.build()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String request(String url, Map<String, String> params) {
        return post(url, params);
    }

    private static String execute(Request.Builder builder) throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        builder.addHeader("device", "android");
        if (app != null) {
            builder.addHeader("deviceid", "" + MobileUtil.getSoleId(app));
            builder.addHeader("user-agent", "" + InfoUtils.getInstance().getUserAgent());
        }
        Response response = client().newCall(builder.build()).execute();
        try {
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
            return "";
        } finally {
            response.close();
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
