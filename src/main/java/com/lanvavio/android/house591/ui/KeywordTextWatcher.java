package com.lanvavio.android.house591.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 關鍵字有內容時顯示清除按鈕，清空時隱藏。
 */
public class KeywordTextWatcher implements TextWatcher {
    private final HouseFilterActivity activity;

    public KeywordTextWatcher(HouseFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.searchClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
