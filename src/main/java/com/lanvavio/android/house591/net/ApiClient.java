package com.lanvavio.android.house591.net;

import android.content.Context;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.house591.util.HttpHelper;

import java.util.Map;

/**
 * 舊版接口請求: 帶簽名的 GET, 結果回調到 callback (可以為 null).
 */
public class ApiClient {

    private ApiClient() {
    }

    public static void request(Context context, String url, Map<String, String> params, CommonResultCallBack callback) {
        HttpHelper.getUrlCommon(context, url, params, callback);
    }
}
