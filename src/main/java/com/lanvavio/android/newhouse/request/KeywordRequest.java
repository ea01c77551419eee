/*
 * Loads hot-search keywords and input hints. Each request runs HttpClientHelper.doPost on a
 * background AsyncTask, turns the "data" array of the reply into Keyword objects and hands the
 * list to the KeywordListener on the main thread. Type "1" marks a hot-search task and "2" a hint
 * task. The type picks the URL, the listener method and the jump action set on each Keyword.
 * Starting a request of either kind cancels a running task of the same kind.
 */
package com.lanvavio.android.newhouse.request;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lanvavio.android.newhouse.interfaces.KeywordListener;
import com.lanvavio.android.newhouse.model.JSONAnalyze;
import com.lanvavio.android.newhouse.model.Keyword;
import com.lanvavio.android.newhouse.model.Urls;
import com.android.dialog.MyToast;
import com.android.util.MobileUtil;
import com.android.util.NetWorkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordRequest {
    /**
     * Reused by every hint request, so each call overwrites "q", and any keys doPost adds to this
     * map stay between calls.
     */
    private Map<String, String> mHintMap;
    /**
     * SynchronousQueue holds no queued work. Beyond 128 threads a submission is dropped by
     * DiscardPolicy, so the effective limit is 128 concurrent tasks.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 128, Long.MAX_VALUE, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * The last task started of each kind, kept so a later request can cancel it while it still
     * runs.
     */
    private KeywordTask mHotSearchTask, mHintTask;
    private Activity mActivity;
    private KeywordListener mKeywordListener;

    public KeywordRequest(Activity mActivity, KeywordListener mKeywordListener) {
        this.mActivity = mActivity;
        this.mKeywordListener = mKeywordListener;
        mHintMap = new HashMap<>();
    }

    public void requestKeywordHint(String hint) {
        // With no network the request is dropped and the listener hears nothing.
        if (!NetWorkType.isNetworkConnected(mActivity)) {
            return;
        }
        // Only a RUNNING task is cancelled; a PENDING one still runs. A cancelled AsyncTask skips
        // onPostExecute, so its stale result never reaches the listener.
        if (mHintTask != null && mHintTask.getStatus() == AsyncTask.Status.RUNNING) {
            mHintTask.cancel(true);
            mHintTask = null;
        }
        if (mHintMap == null)
            mHintMap = new HashMap<>();
        mHintMap.put("q", hint);
        mHintMap.put("mobile_id", MobileUtil.getSoleId(mActivity));
        mHintTask = new KeywordTask(mHintMap, "2");
        // From Honeycomb on, the task runs on threadPool, where a task refused at the thread limit
        // is silently dropped and never calls back; older versions use execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mHintTask.executeOnExecutor(threadPool, new String[]{});
        } else
            mHintTask.execute(new String[]{});

    }

    public void requestKeywordHotSearch() {
        if (!NetWorkType.isNetworkConnected(mActivity)) {
            return;
        }
        if (mHotSearchTask != null && mHotSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
            mHotSearchTask.cancel(true);
            mHotSearchTask = null;
        }
        // Hot search sends only mobile_id, in a fresh map each time, unlike the reused hint map.
        Map<String, String> map = new HashMap<>();
        map.put("mobile_id", MobileUtil.getSoleId(mActivity));
        mHotSearchTask = new KeywordTask(map, "1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mHotSearchTask.executeOnExecutor(threadPool, new String[]{});
        } else
            mHotSearchTask.execute(new String[]{});
    }

    private class KeywordTask extends AsyncTask<String, String, String> {
        private Map<String, String> map;
        private String type;

        KeywordTask(Map<String, String> map, String type) {
            this.map = map;
            this.type = type;
        }

        @Override
        protected String doInBackground(String... params) {
            // Any type other than "1" is treated as a hint request.
            if (type.equals("1"))
                return HttpClientHelper.doPost(mActivity, Urls.URL_NEW_HOUSE_HOT_SEARCH, map);//热门搜索
            else
                return HttpClientHelper.doPost(mActivity, Urls.URL_NEW_HOUSE_SEARCH_HINT, map);//输入提示
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply, which doPost returns on any failure, ends here without a callback or
            // toast.
            if (TextUtils.isEmpty(result))
                return;
            try {
                JSONObject resultJson = new JSONObject(result);
                // Only status "1" builds and delivers a list. The listener is still called when
                // "data" is missing or empty, and then gets an empty list.
                if (JSONAnalyze.getJSONValue(resultJson, "status").equals("1")) {
                    JSONArray mJSONArr = JSONAnalyze.getJSONArray(resultJson, "data");
                    List<Keyword> mKeywords = new ArrayList<>();
                    if (mJSONArr != null && mJSONArr.length() > 0) {
                        for (int i = 0; i < mJSONArr.length(); i++) {
                            JSONObject itemJSON = JSONAnalyze.getJSONObject(mJSONArr, i);
                            String hid = JSONAnalyze.getJSONValue(itemJSON, "hid");
                            String build_name = JSONAnalyze.getJSONValue(itemJSON, "build_name");
                            String section = JSONAnalyze.getJSONValue(itemJSON, "section");
                            String price = JSONAnalyze.getJSONValue(itemJSON, "price");
                            Keyword keyword = new Keyword();
                            keyword.setBuild_name(build_name);
                            keyword.setHouseCode(hid);
                            keyword.setPrice(price);
                            keyword.setAddress(section);
                            // Hot-search items get jump action "4" and hint items get "3".
                            keyword.setJump_action(type.equals("1") ? "4" : "3");
                            // Duplicates are judged by Keyword.equals, and the first occurrence
                            // keeps its position.
                            if (!mKeywords.contains(keyword))
                                mKeywords.add(keyword);
                        }
                    }
                    if (mKeywordListener != null)
                    {
                        if (type.equals("1"))
                            mKeywordListener.onKeywordHotSearchResult(mKeywords);
                        else
                            mKeywordListener.onKeywordHintResult(mKeywords);
                    }
                }
                // The "info" text is shown whatever the status, so a server message on failure
                // still reaches the user. Blank or whitespace-only text is skipped.
                String info = JSONAnalyze.getJSONValue(resultJson, "info");
                if (!TextUtils.isEmpty(info) && !info.trim().equals("")) {
                    MyToast.showToastShort(mActivity, info, 2);
                }
            } catch (JSONException ignored) {
            }
        }
    }
}
