package com.lanvavio.android.house591.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 關鍵字輸入框按下搜尋（或 Enter）：記下關鍵字並打開搜尋結果。
 */
public class KeywordEditorActionListener implements TextView.OnEditorActionListener {
    private final HouseFilterActivity activity;

    public KeywordEditorActionListener(HouseFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
            activity.hideKeyboard();
            activity.filterRepository.setFilterKeyword(activity.currentChannelId, v.getText().toString().trim());
            activity.openResultPage();
            return true;
        }
        return false;
    }
}
