/*
 * Static entry points that turn a URL and optional parameters into an HttpUtilsApiRequest, start
 * it on the shared threadPool and pass its outcome to a CommonResultCallBack. The constructor each
 * method calls sets the request mode. The GET helpers fold the map into the query string first.
 * The form POST helpers hand the map itself to the request, and postUrlJson sends a raw JSON
 * string. Every method returns at once; onSuccess receives only a non-empty response body,
 * onFailed covers an empty or absent result, and a null callback drops the outcome.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.log.ALog;

import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpHelper {
    /**
     * The pool holds 5 core threads and grows to 128; the keep-alive of Long.MAX_VALUE seconds
     * means extra threads are never reclaimed in practice. A SynchronousQueue stores no tasks, so
     * each submit needs a free or new thread, and once 128 are busy DiscardPolicy drops the new
     * task instead of throwing.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128,
            Long.MAX_VALUE, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());

    public static void getUrlCommon(Context context, String url, Map<String, String> parames, final CommonResultCallBack callback) {
        StringBuffer prarmStr = new StringBuffer();
        if (parames != null) {
            boolean first = true;
            for (Map.Entry<String, String> next : parames.entrySet()) {
                String key = next.getKey();
                if (!TextUtils.isEmpty(key)) {
                    {
                        if (first) {
                            prarmStr.append(key + "=" + next.getValue());
                            first = false;
                        } else {
                            prarmStr.append("&" + key + "=" + next.getValue());
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(prarmStr.toString())) {
            if (url.endsWith("?")) {
                url = url + prarmStr.toString();
            } else {
                if (url.contains("?")) {
                    url = url + "&" + prarmStr.toString();
                } else {
                    url = url + "?" + prarmStr.toString();
                }
            }
        }

        HttpUtilsApiRequest httpUtilsApiRequest = new HttpUtilsApiRequest(context, url, new HttpUtilsApiRequest.OnResultListener() {
            @Override
            public void onResult(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        // threadPool is shared by every helper here, including the signature-error report that
        // HttpUtils.checkResult sends through postUrlCommonNoEncrypt.
        httpUtilsApiRequest.executeOnExecutor(threadPool);
    }

    /**
     * Assembles the query string the same way as getUrlCommon. The false flag gives mode 3,
     * HttpUtils.GetContentFromUrlNoEncrypt, which appends a random parameter and device fields
     * instead of a signature.
     */
    public static void getUrlCommonNoEncrypt(Context context, String url, Map<String, String> parames, final CommonResultCallBack callback) {
        StringBuffer prarmStr = new StringBuffer();
        if (parames != null) {
            boolean first = true;
            for (Map.Entry<String, String> next : parames.entrySet()) {
                String key = next.getKey();
                if (!TextUtils.isEmpty(key)) {
                    {
                        if (first) {
                            prarmStr.append(key + "=" + next.getValue());
                            first = false;
                        } else {
                            prarmStr.append("&" + key + "=" + next.getValue());
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(prarmStr.toString())) {
            if (url.endsWith("?")) {
                url = url + prarmStr.toString();
            } else {
                if (url.contains("?")) {
                    url = url + "&" + prarmStr.toString();
                } else {
                    url = url + "?" + prarmStr.toString();
                }
            }
        }

        HttpUtilsApiRequest httpUtilsApiRequest = new HttpUtilsApiRequest(context, false, url, new HttpUtilsApiRequest.OnResultListener() {
            @Override
            public void onResult(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        httpUtilsApiRequest.executeOnExecutor(threadPool);
    }


    /**
     * Logs the URL and each parameter under a fixed tag before sending. It then hands the map
     * itself to the request, so the signed form POST path (mode 2) puts device, version, mobile_id
     * and device_id into the caller's map.
     */
    public static void postUrlCommon(Context context, String url, Map<String, String> parames, final CommonResultCallBack callback) {
        ALog.v("後台统计Log：", "url:" + url);
        if (parames != null && parames.size() > 0) {
            for (String next : parames.keySet()) {
                ALog.v("後台统计Log：", next + "：" + parames.get(next));
            }
        }
        HttpUtilsApiRequest httpUtilsApiRequest = new HttpUtilsApiRequest(context, url, parames, new HttpUtilsApiRequest.OnResultListener() {
            @Override
            public void onResult(String result) {
                // The body is logged only here, and this listener method is reached only for
                // non-empty results.
                ALog.v("後台统计Log：", "result： " + result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        httpUtilsApiRequest.executeOnExecutor(threadPool);
    }

    /**
     * Unsigned form POST (mode 4). HttpUtils.checkResult sends its signature-error report through
     * it. The signed path would run checkResult on the report's own response, so an error 4 there
     * could start another report.
     */
    public static void postUrlCommonNoEncrypt(Context context, final String url, Map<String, String> parames, final CommonResultCallBack callback) {
        HttpUtilsApiRequest httpUtilsApiRequest = new HttpUtilsApiRequest(context, false, url, parames, new HttpUtilsApiRequest.OnResultListener() {
            @Override
            public void onResult(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        httpUtilsApiRequest.executeOnExecutor(threadPool);
    }

    /**
     * 使用Json 字符串进行请求
     */
    public static void postUrlJson(Context context, String url, String jsonStr, final CommonResultCallBack callback) {
        // Mode 5: jsonStr is posted unchanged as an application/json body, with no signature and
        // no device fields added to the body.
        HttpUtilsApiRequest httpUtilsApiRequest = new HttpUtilsApiRequest(context, url, jsonStr, new HttpUtilsApiRequest.OnResultListener() {
            @Override
            public void onResult(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        httpUtilsApiRequest.executeOnExecutor(threadPool);
    }
}
