package com.valtavik.fast.interfaces.asynctask;

/**
 * Description:在后台线程执行的任务
 */
public interface OnDoInBackground<Params, Result> {

    Result doInBackground(Params... params);
}
