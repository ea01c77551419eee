/*
 * Performs blocking HTTP requests through one lazily built OkHttpClient that keeps cookies in
 * PersistentCookieStore and runs every call through a Gander interceptor. Each sender returns the
 * decoded body, or an empty string on any failure, except doPost, which throws. The signed GET and
 * form POST paths add device identifiers and ask EncryptUtil for a '#'-separated signature. They
 * send it and feed each response to checkResult, whose return value decides whether to re-sign and
 * resend. The calls block, so they must run off Android's main thread; HttpUtilsApiRequest calls
 * them from its background fetch.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavio.android.baselib.util.InfoUtils;
import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.request.store.CookieJarImpl;
import com.lanvavio.android.newhouse.request.store.PersistentCookieStore;
import com.lanvavio.log.ALog;
import com.android.util.MobileUtil;
import com.android.util.SharedPreferencesUtil;
import com.ashokvarma.gander.GanderInterceptor;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpUtils {
    /**
     * Shared by every request once initHttpClient has built it. Each sender calls initHttpClient
     * right before use.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Created together with the client, so it stays null, and clearCookie does nothing, until the
     * first request builds them.
     */
    private static PersistentCookieStore persistentCookieStore = null;

    /**
     * 不带签名，使用Json进行请求
     */
    public static String GetContentForJson(Context context, String url, String json) {
        // Stays empty on a non-2xx status or any exception, which HttpUtilsApiRequest reports
        // through onFailed.
        String result = "";
        // Every sender except doPost passes the URL through DebugUtil.changeDebug and uses the
        // returned URL.
        url = DebugUtil.INSTANCE.changeDebug(context, url);

        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, json);

            final Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json;charset:utf-8")
                    .addHeader("user-agent", InfoUtils.getInstance().getUserAgent())
                    .addHeader("device", "android")
                    .addHeader("deviceid", "" + MobileUtil.getSoleId(context))
                    .post(body)
                    .build();

            initHttpClient(context);
            Call call = okHttpClient.newCall(request);
            Response response = FirebasePerfOkHttpClient.execute(call);
            if (response.isSuccessful()) {
                result = inputStream2String(response.body().byteStream());
            }
            response.close();
        } catch (Exception e) {

        }
        return result;

    }

    /**
     * 带签名，采用post方式请求
     */
    public static String GetContentFromPostParams(Context context, String url, Map<String, String> parames) {
        // Counts attempts as checkResult updates it; a value of 3 or more ends the retry loop
        // below.
        int requestTime = 0;
        String result = "";
        String originSignature = "";
        url = DebugUtil.INSTANCE.changeDebug(context, url);

        // Puts these four entries into the caller's own map, overwriting same-named keys, so they
        // are also in the map passed to getSignPost.
        if (parames != null) {
            parames.put("device", "android");
            parames.put("version", InfoUtils.getInstance().getVersion());
            parames.put("mobile_id", MobileUtil.getSoleId(context));
            parames.put("device_id", MobileUtil.getSoleId(context));
        }
        FormBody.Builder builder = new FormBody.Builder();
        if (parames != null) {
            for (Map.Entry<String, String> next : parames.entrySet()) {
                // Concatenating with an empty string turns a null key or value into the text null,
                // so only a truly empty key is skipped.
                String key = next.getKey() + "";
                String value = next.getValue() + "";
                if (!TextUtils.isEmpty(key)) {
                    builder.add(key, value);
                }
            }
        }

        String _signature = "";
        String getSignPost = EncryptUtil.getSignPost(context, url, parames);
        // The signature string is split on '#'. Exactly four parts are used, as signature,
        // timestamp, random string and the value later reported as origin_signature; any other
        // count sends the form without signature fields.
        String sign[] = getSignPost.split("#");
        if (sign != null && sign.length == 4) {
            builder.add("_appid", "nqqpaNaqebvq");
            builder.add("_signature", sign[0]);
            builder.add("_timestamp", sign[1]);
            builder.add("_randomstr", sign[2]);
            originSignature = sign[3];
            _signature = sign[0];
        }


        // First attempt. After a server-reported error checkResult returns 1; otherwise it returns
        // 5, which skips the loop.
        result = requestResult(context, url, builder, false);
        requestTime = checkResult(context, result, requestTime, originSignature, _signature);

        // Example: error, error, success gives counts 1, 2, then 5, three requests in all. Three
        // errors give 1, 2, 3 and also stop after three requests.
        while (requestTime < 3) {
            // Rebuilt on each retry, so only the newest signature fields are sent.
            builder = new FormBody.Builder();
            if (parames != null) {
                for (Map.Entry<String, String> next : parames.entrySet()) {
                    if (!TextUtils.isEmpty(next.getKey() + "")) {
                        builder.add(next.getKey() + "", next.getValue() + "");
                    }
                }
            }
            // EncryptUtil is asked again on every retry rather than reusing the first signature
            // parts.
            getSignPost = EncryptUtil.getSignPost(context, url, parames);
            String[] retrySign = getSignPost.split("#");
            if (retrySign.length == 4) {
                builder.add("_appid", "nqqpaNaqebvq");
                builder.add("_signature", retrySign[0]);
                builder.add("_timestamp", retrySign[1]);
                builder.add("_randomstr", retrySign[2]);
                // 上报的是本次签名
                originSignature = retrySign[3];
                _signature = retrySign[0];
            }
            result = requestResult(context, url, builder, false);
            requestTime = checkResult(context, result, requestTime, originSignature, _signature);
        }

        return result;
    }


    /**
     * 不带签名，采用post方式请求
     */
    public static String GetContentFromPostParamsNoEncrypt(Context context, String url, Map<String, String> parames) {
        // Assembles the form the same way as the signed POST, but sends it once, with no signature
        // fields and no retry.
        String result = "";

        url = DebugUtil.INSTANCE.changeDebug(context, url);

        if (parames != null) {
            parames.put("device", "android");
            parames.put("version", InfoUtils.getInstance().getVersion());
            parames.put("mobile_id", MobileUtil.getSoleId(context));
            parames.put("device_id", MobileUtil.getSoleId(context));
        }
        FormBody.Builder builder = new FormBody.Builder();
        if (parames != null) {
            for (Map.Entry<String, String> next : parames.entrySet()) {
                String key = next.getKey() + "";
                String value = next.getValue() + "";
                if (!TextUtils.isEmpty(key)) {
                    builder.add(key, value);
                }
            }
        }

        try {
            final Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json;charset:utf-8")
                    .addHeader("user-agent", InfoUtils.getInstance().getUserAgent())
                    .addHeader("device", "android")
                    .addHeader("deviceid", "" + MobileUtil.getSoleId(context))
                    .post(builder.build())
                    .build();
            initHttpClient(context);
            Call call = okHttpClient.newCall(request);
            Response response = FirebasePerfOkHttpClient.execute(call);
            if (response.isSuccessful()) {
                result = inputStream2String(response.body().byteStream());
            }
            response.close();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 带签名，采用get方式请求接口
     */
    public static String GetContentFromUrl(Context context, String url) {
        // Same retry rules as GetContentFromPostParams: at most three requests, each retry
        // re-signed.
        int requestTime = 0;
        String originSignature = "";
        String result = "";

        url = DebugUtil.INSTANCE.changeDebug(context, url);

        // The device fields are appended before getSignGet sees the URL, so the URL it receives
        // includes them. After this, url always contains '?', which is why the signature fields
        // are joined with '&'.
        if (url.endsWith("?")) {
            url = url + "device=android&mobile_id=" + MobileUtil.getSoleId(context) + "&device_id=" + MobileUtil.getSoleId(context);
        } else {
            if (url.contains("?")) {
                url = url + "&device=android&mobile_id=" + MobileUtil.getSoleId(context) + "&device_id=" + MobileUtil.getSoleId(context);
            } else {
                url = url + "?device=android&mobile_id=" + MobileUtil.getSoleId(context) + "&device_id=" + MobileUtil.getSoleId(context);
            }
        }

        ALog.v("devlog", url);

        String _signature = "";
        String getSignGet = EncryptUtil.getSignGet(context, url);
        String sign[] = getSignGet.split("#");
        // requestUrl carries the signature fields while url keeps the unsigned form. Each retry
        // therefore appends fresh fields to the same base instead of stacking them.
        String requestUrl = url;
        if (sign != null && sign.length == 4) {
            requestUrl = url + "&_appid=nqqpaNaqebvq&_signature="
                    + sign[0] + "&_timestamp="
                    + sign[1] + "&_randomstr=" + sign[2];
            originSignature = sign[3];
            _signature = sign[0];
        }

        result = requestResult(context, requestUrl, null, true);
        requestTime = checkResult(context, result, requestTime, originSignature, _signature);


        while (requestTime < 3) {
            getSignGet = EncryptUtil.getSignGet(context, url);

            String[] retrySign = getSignGet.split("#");
            if (retrySign.length == 4) {
                requestUrl = url + "&_appid=nqqpaNaqebvq&_signature="
                        + retrySign[0] + "&_timestamp="
                        + retrySign[1] + "&_randomstr=" + retrySign[2];
                // 上报的是本次签名
                originSignature = retrySign[3];
                _signature = retrySign[0];
            } else {
                // If the new signature does not split into four parts, this retry is sent
                // unsigned.
                requestUrl = url;
            }
            result = requestResult(context, requestUrl, null, true);
            requestTime = checkResult(context, result, requestTime, originSignature, _signature);
        }

        return result;

    }

    /**
     * 不带签名，使用get方式请求
     */
    public static String GetContentFromUrlNoEncrypt(Context context, String url) {
        String result = "";

        url = DebugUtil.INSTANCE.changeDebug(context, url);

        if (url.endsWith("?")) {
            // Adds a value from 0 to 999, so repeated calls for one address usually produce
            // distinct URLs. After these branches url always has a query, so the device fields
            // follow with '&'.
            url = url + "random=" + new Random().nextInt(1000);
        } else {
            if (url.contains("?")) {
                url = url + "&random=" + new Random().nextInt(1000);
            } else {
                url = url + "?random=" + new Random().nextInt(1000);
            }
        }
        url = url + "&device=android&mobile_id=" + MobileUtil.getSoleId(context) + "&device_id=" + MobileUtil.getSoleId(context);

        try {
            final Request request = new Request.Builder()
                    .url(url)
                    .addHeader("content-type", "application/json;charset:utf-8")
                    .addHeader("user-agent", InfoUtils.getInstance().getUserAgent())
                    .addHeader("device", "android")
                    .addHeader("deviceid", "" + MobileUtil.getSoleId(context))
                    .build();

            initHttpClient(context);
            Call call = okHttpClient.newCall(request);
            Response response = FirebasePerfOkHttpClient.execute(call);
            if (response.isSuccessful()) {
                result = inputStream2String(response.body().byteStream());
            }
            response.close();
        } catch (Exception e) {

        }
        return result;

    }

    /**
     * 检查结果是否可用
     */
    private static int checkResult(Context context, String result, int requestTime,
                                   String originSignature, String _signature) {
        // Incremented first, so after an error the return value equals the number of attempts so
        // far.
        requestTime++;
        try {
            JSONObject object = JSONAnalyze.getJSONObject(result);

            String statusString = JSONAnalyze.getJSONValue(object, "status");
            // Only status "0" with a non-empty error other than "0" counts as a retryable failure.
            // Anything else, including a body whose parsing throws, falls through to return 5.
            if (!TextUtils.isEmpty(statusString) && statusString.equals("0")) {
                String errorString = JSONAnalyze.getJSONValue(object, "error");
                if (!TextUtils.isEmpty(errorString) && !errorString.equals("0")) {
                    long _timestamp = 0L;
                    // A missing _timestamp stores no time difference; the last one stays.
                    if (object.isNull("_timestamp")) {
                        _timestamp = 0L;
                    } else {
                        _timestamp = object.getLong("_timestamp");
                    }
                    SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil("TimeCache", context);
                    ACache cache = ACache.get(context);
                    if (!object.isNull("_timestamp")) {
                        // Stores local seconds minus server seconds: a local clock of 1000 and a
                        // server _timestamp of 940 store 60. It also puts the value time under the
                        // time_difference key in ACache with 3600.
                        sharedPreferencesUtil.setLong("time_difference", (System.currentTimeMillis() / 1000) - _timestamp);
                        cache.put("time_difference", "time", 3600);
                    }
                    // Error 4 triggers a fire-and-forget report of the signature just sent. The
                    // report is sent on every retry that gets error 4.
                    if (errorString.equals("4")) {
                        Map<String, String> prarames = new HashMap<String, String>();
                        prarames.put("origin_signature", originSignature);
                        prarames.put("signature", _signature);
                        // Sent on HttpHelper's pool with a callback that ignores the reply; this
                        // thread does not wait for it.
                        HttpHelper.postUrlCommonNoEncrypt(context, "https://api.rental-portal.example/api/tools/getSignatureErr", prarames, new CommonResultCallBack() {
                            @Override
                            public void onSuccess(String result) {
                            }
                        });

                    }

                    return requestTime;
                }
            }

        } catch (Exception e) {
        }
        // 5 is above the loop limit of 3, so success, a non-error status or a parse failure ends
        // retrying.
        return 5;

    }


    /**
     * 清除cookie
     */
    public static void clearCookie() {
        // Does nothing until initHttpClient has created the store; afterwards it empties the one
        // store the client's cookie jar uses.
        if (persistentCookieStore != null) {
            persistentCookieStore.removeAll();
        }
    }

    private static final int CONNECT_TIMEOUT = 60;//连接超时时间
    private static final int WRITE_TIMEOUT = 60;//写超时
    private static final int READ_TIMEOUT = 60;//读超时

    /**
     * Lazily builds one shared client; the null check is synchronized. The first context is kept
     * for the cookie store.
     */
    public static synchronized void initHttpClient(Context context) {
        // The 60-second connect, write and read timeouts apply to every request on this client,
        // including doPost.
        if (okHttpClient == null) {
            //开启Log
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
            builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            persistentCookieStore = new PersistentCookieStore(context);
            CookieJarImpl cookieJar = new CookieJarImpl(persistentCookieStore);
            builder.cookieJar(cookieJar);
            builder.addInterceptor(new GanderInterceptor(context).showNotification(true));
            okHttpClient = builder.build();
        }
    }

    /**
     * 将输入流转为String
     */
    private static String inputStream2String(InputStream in) {
        // Reads the whole body into memory in 1024-byte chunks and closes the stream when done.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            byte[] buf = out.toByteArray();
            // This first decode, with the platform default charset, only looks for the text utf-8
            // or gb2312. utf-8 is checked first, so a body mentioning both decodes as UTF-8; one
            // mentioning neither also falls back to UTF-8.
            String userCode = new String(buf);
            String result = "";
            if (userCode.contains("utf-8")) {
                result = new String(buf, "utf-8");
            } else if (userCode.contains("gb2312")) {
                result = new String(buf, "gb2312");
            } else {
                result = new String(buf, "utf-8");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Read or decode failures return an empty string, which callers treat as no result.
            return "";
        }
    }

    /**
     * 表单 POST（不带签名），供 GCMUtils 向服务器登记/注销 regId：失败（网络错误或非 2xx）时抛出
     * IOException，让调用方重试；成功时返回响应内容。
     */
    public static String doPost(String url, Map<String, String> params) throws java.io.IOException {
        // Uses the application context, so callers need none. Unlike the other senders, it skips
        // DebugUtil.changeDebug and the Firebase wrapper, and sends null values as empty strings.
        Context context = com.lanvavio.android.house591.base.BaseApplication.getInstance();
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", InfoUtils.getInstance().getUserAgent())
                .addHeader("device", "android")
                .post(builder.build())
                .build();
        initHttpClient(context);
        Response response = okHttpClient.newCall(request).execute();
        try {
            // A non-2xx status becomes an IOException carrying the code; the finally block closes
            // the response on both paths.
            if (!response.isSuccessful()) {
                throw new java.io.IOException("Post failed with error code " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        } finally {
            response.close();
        }
    }

    /**
     * 请求方法
     */
    private static String requestResult(Context context, String url, FormBody.Builder builder, boolean isGet) {
        // A GET ignores builder, which may be null.
        String result = "";
        try {
            if (isGet) {
                final Request request = new Request.Builder()
                        .url(url)
                        .addHeader("content-type", "application/json;charset:utf-8")
                        .addHeader("user-agent", InfoUtils.getInstance().getUserAgent())
                        .addHeader("device", "android")
                        .addHeader("deviceid", "" + MobileUtil.getSoleId(context))
                        .build();

                initHttpClient(context);
                Call call = okHttpClient.newCall(request);
                Response response = FirebasePerfOkHttpClient.execute(call);
                if (response.isSuccessful()) {
                    result = inputStream2String(response.body().byteStream());
                }
                response.close();
            } else {
                // A POST with a null builder throws inside the try, so the result stays empty.
                final Request request = new Request.Builder()
                        .url(url)
                        .addHeader("content-type", "application/json;charset:utf-8")
                        .addHeader("user-agent", InfoUtils.getInstance().getUserAgent())
                        .addHeader("device", "android")
                        .addHeader("deviceid", "" + MobileUtil.getSoleId(context))
                        .post(builder.build())
                        .build();
                initHttpClient(context);
                Call call = okHttpClient.newCall(request);
                Response response = FirebasePerfOkHttpClient.execute(call);
                if (response.isSuccessful()) {
                    result = inputStream2String(response.body().byteStream());
                }
                response.close();
            }
        } catch (Exception e) {

        }
        return result;
    }

}
