/*
 * Background request task that stores which of five HttpUtils senders to use, runs it in
 * fetchInBackground and passes the outcome to an OnResultListener. The constructor chosen fixes
 * mRequestWay: 1 signed GET, 2 signed form POST, 3 unsigned GET, 4 unsigned form POST, 5 JSON
 * POST. deliverResult calls onResult only for a non-empty string and onFailed for null or empty,
 * so a listener never sees a blank success.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavio.android.house591.config.Constants;

import java.util.HashMap;
import java.util.Map;

public class HttpUtilsApiRequest extends WeakHttpAsyncTask<String, String, String, Context> {
    private String mUrl;
    private String jsonStr;
    //默认方式为get方式请求
    @Constants.RequestWay
    private int mRequestWay = 1;
    private Map<String, String> mMap;
    private OnResultListener onResultListener;


    public HttpUtilsApiRequest(Context context, String url, OnResultListener onResultListener) {
        super(context, url, onResultListener);
        this.mUrl = url;
        this.mRequestWay = 1;
        this.onResultListener = onResultListener;
    }

    /**
     * A true flag gives mode 1, the same as the three-argument constructor; false gives mode 3.
     */
    public HttpUtilsApiRequest(Context context, boolean vipArticle, String url, OnResultListener onResultListener) {
        super(context, vipArticle, url, onResultListener);
        this.mUrl = url;
        this.mRequestWay = vipArticle ? 1 : 3;
        this.onResultListener = onResultListener;
    }

    public HttpUtilsApiRequest(Context context, String url, Map<String, String> map, OnResultListener onResultListener) {
        super(context, url, map, onResultListener);
        this.mUrl = url;
        // A null map is replaced by an empty one so the form senders can add device fields to it;
        // the superclass still receives the map as passed.
        this.mMap = (map == null) ? new HashMap<String, String>() : map;
        this.mRequestWay = 2;
        this.onResultListener = onResultListener;
    }

    public HttpUtilsApiRequest(Context context, boolean encrept, String url, Map<String, String> map, OnResultListener onResultListener) {
        super(context, encrept, url, map, onResultListener);
        this.mUrl = url;
        this.mMap = (map == null) ? new HashMap<String, String>() : map;
        // true keeps the signed mode 2; false selects the unsigned mode 4.
        this.mRequestWay = encrept ? 2 : 4;
        this.onResultListener = onResultListener;
    }

    /**
     * 以json形式请求
     */
    public HttpUtilsApiRequest(Context context, String url, String jsonStr, OnResultListener onResultListener) {
        super(context, url, jsonStr, onResultListener);
        this.mUrl = url;
        this.jsonStr = jsonStr;
        this.mRequestWay = 5;
        this.onResultListener = onResultListener;
    }


    @Override
    protected String fetchInBackground(Context context, String... strings) {
        String result = null;

        // An empty URL or an unmatched mode leaves result null, which deliverResult turns into
        // onFailed.
        if (!TextUtils.isEmpty(mUrl)) {
            switch (mRequestWay) {
                case 1: {
                    result = HttpUtils.GetContentFromUrl(context, mUrl);
                    break;
                }
                case 2: {
                    result = HttpUtils.GetContentFromPostParams(context, mUrl, mMap);
                    break;
                }
                case 3: {
                    result = HttpUtils.GetContentFromUrlNoEncrypt(context, mUrl);
                    break;
                }
                case 4: {
                    result = HttpUtils.GetContentFromPostParamsNoEncrypt(context, mUrl, mMap);
                    break;
                }
                case 5: {
                    result = HttpUtils.GetContentForJson(context, mUrl, jsonStr);
                    break;
                }
            }
        }
        return result;
    }


    @Override
    protected void deliverResult(Context context, String result) {
        // Without a listener neither branch runs and the result is dropped.
        if (this.onResultListener != null && !TextUtils.isEmpty(result)) {
            onResultListener.onResult(result);
        } else if (onResultListener != null) {
            onResultListener.onFailed();
        }
    }

    public interface OnResultListener {
        public void onResult(String result);

        public void onFailed();
    }
}
