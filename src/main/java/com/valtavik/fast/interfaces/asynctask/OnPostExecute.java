package com.valtavik.fast.interfaces.asynctask;

/**
 * Description:后台任务完成后在主线程回调
 */
public interface OnPostExecute<Result> {

    void onPostExecute(Result result);
}
