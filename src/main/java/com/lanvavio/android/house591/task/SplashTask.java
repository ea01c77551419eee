package com.lanvavio.android.house591.task;

import android.content.Context;

import com.alibaba.android.alpha.Task;
import com.lanvavio.android.house591.util.KeywordsCountUtil;

/**
 * 啟動畫面出現時在主線程執行的任務 (由 SplashActivity 交給 AlphaManager 執行):
 * 把上次使用時存在本地的搜尋關鍵字統計一次送出.
 */
public class SplashTask extends Task {
    private final Context mContext;

    public SplashTask(Context context) {
        super("SplashTask", true);
        mContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        KeywordsCountUtil.INSTANCE.sendKeywordsCount(mContext);
    }
}
