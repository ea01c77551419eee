package com.valtavik.fast.interfaces.asynctask;

/**
 * Description:任务取消后回调
 */
public interface OnCancelled<Result> {

    void onCancelled(Result result);
}
