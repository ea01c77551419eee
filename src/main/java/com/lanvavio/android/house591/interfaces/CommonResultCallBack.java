package com.lanvavio.android.house591.interfaces;

/**
 * 網絡請求結果回調: 成功時收到返回的文本, 失敗時 (無網絡或請求出錯) 回調 onFailed.
 */
public abstract class CommonResultCallBack {

    public void onSuccess(String result) {
    }

    public void onFailed() {
    }
}
