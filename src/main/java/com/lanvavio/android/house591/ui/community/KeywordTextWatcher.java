package com.lanvavio.android.house591.ui.community;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanvavio.android.house591.R;

/**
 * 社區關鍵字輸入時：有文字時顯示清除鍵、右鍵改為「搜尋」並查詢建議；清空時右鍵改回「取消」並清空建議。
 */
public class KeywordTextWatcher implements TextWatcher {
    private final CommunityHouseKeywordsSearchActivity activity;

    public KeywordTextWatcher(CommunityHouseKeywordsSearchActivity activity) {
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
        String keyword = s.toString().trim();
        if (keyword.length() == 0) {
            activity.headerView.clearButton.setVisibility(View.GONE);
            activity.headerView.setRightText(activity.getString(R.string.price_filter_cancel));
            activity.searchResults.clear();
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.headerView.clearButton.setVisibility(View.VISIBLE);
            activity.headerView.setRightText(activity.getString(R.string.search));
            activity.startSearch(keyword);
        }
    }
}
