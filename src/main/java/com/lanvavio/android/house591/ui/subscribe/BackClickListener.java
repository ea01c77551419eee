package com.lanvavio.android.house591.ui.subscribe;

import android.view.View;

/**
 * 條件選擇頁返回：不帶結果關閉頁面。
 */
public class BackClickListener implements View.OnClickListener {
    private final CommonConditionActivity activity;

    public BackClickListener(CommonConditionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
