package com.lanvavio.android.house591.ui;

import android.view.View;

/**
 * 篩選頁標題欄右鍵：記下關鍵字並打開搜尋結果。
 */
public class HeadRightClickListener implements View.OnClickListener {
    private final HouseFilterActivity activity;

    public HeadRightClickListener(HouseFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
        activity.filterRepository.setFilterKeyword(activity.currentChannelId, activity.keywordEdit.getText().toString().trim());
        activity.openResultPage();
    }
}
