package com.valtavik.fast.interfaces.asynctask;

/**
 * Description:进度更新，在主线程回调
 */
public interface OnProgressUpdate<Progress> {

    void onProgressUpdate(Progress... values);
}
