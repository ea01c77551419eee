package com.lanvavio.android.house591.interfaces;

/**
 * 文件上傳的進度和失敗回調.
 */
public abstract class UploadResultCallBack {

    /**
     * @param progress 已上傳的百分比 0-100
     */
    public abstract void onUploading(int progress);

    /**
     * @param errorType UploadUtil 中的錯誤類型
     */
    public abstract void onFailed(int errorType);
}
