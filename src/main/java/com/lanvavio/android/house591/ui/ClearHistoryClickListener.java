package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 「清除搜尋紀錄」：在背景刪除目前頻道（和模式）的搜尋紀錄，再重新載入。
 */
public class ClearHistoryClickListener implements View.OnClickListener {
    private final HouseFilterActivity activity;

    public ClearHistoryClickListener(HouseFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.new ClearSearchTask().execute(activity.currentChannelId);
    }
}
