/*
 * Runs one HTTP call in the background through WeakHttpAsyncTask and hands a non-empty response
 * body to OnResultListener. runInBackground picks a HttpClientHelper call by mRequestWay. Both
 * constructors set it to 2, so requests go through doPost with mMap as the parameters.
 */
package com.lanvavio.android.newhouse.request;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.util.WeakHttpAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求api接口.
 */
public class ApiRequest extends WeakHttpAsyncTask<String, String, String, Context> {

    private String mUrl;
    private Map<String, String> mMap;
    /**
     * 1 means doGet, 2 doPost, 3 doGetNoEncrypt, 4 doPostNoEncrypt; any other value leaves the
     * result null.
     */
    private @Constants.RequestWay int mRequestWay = 1;
    private OnResultListener onResultListener;


    public ApiRequest(Context context, String url, Map<String, String> paramsMap) {
        super(context, url, paramsMap);
        mUrl = url;
        // A null map becomes an empty one here, though super still receives the original argument.
        mMap = paramsMap == null ? new HashMap<String, String>() : paramsMap;
        mRequestWay = 2;
    }

    public ApiRequest(Context context, String url, Map<String, String> paramsMap, OnResultListener listener) {
        super(context, url, paramsMap, listener);
        mUrl = url;
        mMap = paramsMap == null ? new HashMap<String, String>() : paramsMap;
        mRequestWay = 2;
        onResultListener = listener;
    }

    @Override
    protected String runInBackground(Context context, String... param) {
        String result = null;
        // An empty or null URL skips the call and delivers null.
        if (!TextUtils.isEmpty(mUrl)) {
            if (mRequestWay == 1) {
                result = HttpClientHelper.doGet(context, mUrl);
            } else if (mRequestWay == 2) {
                result = HttpClientHelper.doPost(context, mUrl, mMap);
            } else if (mRequestWay == 4) {
                result = HttpClientHelper.doPostNoEncrypt(context, mUrl, mMap);
            } else if (mRequestWay == 3) {
                result = HttpClientHelper.doGetNoEncrypt(context, mUrl);
            }
        }
        return result;
    }

    @Override
    protected void handlePostExecute(Context context, String result) {
        // Null or empty results are dropped, so the listener never hears of a failure. The first
        // constructor sets no listener, so its result is always discarded.
        if (null != onResultListener && !TextUtils.isEmpty(result)) {
            onResultListener.onResult(result);
        }
    }

    public interface OnResultListener {
        void onResult(String result);
    }
}
