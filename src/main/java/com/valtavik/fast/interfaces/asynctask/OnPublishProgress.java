package com.valtavik.fast.interfaces.asynctask;

/**
 * Description:在后台线程发布进度
 */
public interface OnPublishProgress<Progress> {

    void onPublishProgress(Progress[] values);
}
