package com.lanvavio.android.house591.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 只弱引用頁面 (或 Context) 的網絡異步任務: 頁面被回收後不再回調.
 * <p>
 * 子類按各自的寫法覆寫下面三組回調中的一個名稱 (同組的名稱依次調用, 最後一個為空實現):
 * 開始前 onPreExecute(target) / handlePreExecute / showPreLoading / onPageStart,
 * 後台 doInBackground(target, params) / runInBackground / fetchInBackground / requestData / doInBackground2,
 * 完成後 onPostExecute(target, result) / handlePostExecute / deliverResult / handleResult.
 * 構造時傳入的其餘參數保存在 mArgs 中.
 */
public abstract class WeakHttpAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected final WeakReference<WeakTarget> mTarget;
    protected final Object[] mArgs;

    public WeakHttpAsyncTask(WeakTarget target, Object... args) {
        mTarget = new WeakReference<>(target);
        mArgs = args;
    }

    // ======================= 開始前 =======================

    @Override
    protected void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    protected void onPreExecute(WeakTarget target) {
        handlePreExecute(target);
    }

    protected void handlePreExecute(WeakTarget target) {
        showPreLoading(target);
    }

    protected void showPreLoading(WeakTarget target) {
        onPageStart(target);
    }

    protected void onPageStart(WeakTarget target) {
    }

    // ======================= 後台 =======================

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        if (target == null) {
            return null;
        }
        return doInBackground(target, params);
    }

    @SuppressWarnings("unchecked")
    protected Result doInBackground(WeakTarget target, Params... params) {
        return runInBackground(target, params);
    }

    @SuppressWarnings("unchecked")
    protected Result runInBackground(WeakTarget target, Params... params) {
        return fetchInBackground(target, params);
    }

    @SuppressWarnings("unchecked")
    protected Result fetchInBackground(WeakTarget target, Params... params) {
        return requestData(target, params);
    }

    @SuppressWarnings("unchecked")
    protected Result requestData(WeakTarget target, Params... params) {
        return doInBackground2(target, params);
    }

    @SuppressWarnings("unchecked")
    protected Result doInBackground2(WeakTarget target, Params... params) {
        return null;
    }

    // ======================= 完成後 =======================

    @Override
    protected void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    protected void onPostExecute(WeakTarget target, Result result) {
        handlePostExecute(target, result);
    }

    protected void handlePostExecute(WeakTarget target, Result result) {
        deliverResult(target, result);
    }

    protected void deliverResult(WeakTarget target, Result result) {
        handleResult(target, result);
    }

    protected void handleResult(WeakTarget target, Result result) {
    }
}
