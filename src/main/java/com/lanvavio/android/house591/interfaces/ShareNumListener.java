package com.lanvavio.android.house591.interfaces;

/**
 * 分享完成後回報分享類型和服務器返回的分享次數 (可能為 null).
 */
public interface ShareNumListener {
    void onShareNumListener(String shareType, String shareNum);
}
