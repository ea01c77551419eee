package com.valtavik.fast.interfaces.asynctask;

/**
 * Description:后台任务开始前在主线程回调
 */
public interface OnPreExecute {

    void onPreExecute();
}
