package com.lanvavio.android.newhouse.data;

import android.os.AsyncTask;

import com.lanvavio.android.house591.interfaces.CommonResultCallBack;
import com.lanvavio.android.newhouse.config.HouseListType;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 旧版新建案页面的后台 GET 请求: 依请求种类的接口地址加上参数, 或直接请求一个完整地址 (统计回报),
 * 结果在主线程交给回调 (没有回调时只发送).
 */
public class HttpRequestTask extends AsyncTask<Void, Void, String> {
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final Map<String, String> params;
    private final CommonResultCallBack callback;

    public HttpRequestTask(HouseListType type, Map<String, String> params, CommonResultCallBack callback) {
        this.url = type.getUrl();
        this.params = params;
        this.callback = callback;
    }

    /**
     * 只发送, 不处理结果
     */
    public HttpRequestTask(String url) {
        this.url = url;
        this.params = null;
        this.callback = null;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFailed();
        }
    }
}
