package com.lanvavio.android.house591.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 成交搜尋框輸入時：有文字時顯示清除鍵、右鍵改為「搜尋」，並把輸入的文字列為可點選的一項；
 * 清空時右鍵改回「取消」並清空列表。
 */
public class SearchTextWatcher implements TextWatcher {
	private final PriceFilterKeywordSearchActivity activity;

	public SearchTextWatcher(PriceFilterKeywordSearchActivity activity) {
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
		String text = s.toString().trim();
		activity.suggestions.clear();
		if (text.length() == 0) {
			activity.titleBar.clearButton.setVisibility(View.GONE);
			activity.titleBar.setRightText(activity.getString(com.lanvavio.android.house591.R.string.price_filter_cancel));
		} else {
			activity.titleBar.clearButton.setVisibility(View.VISIBLE);
			activity.titleBar.setRightText(activity.getString(com.lanvavio.android.house591.R.string.search));
			Map<String, String> item = new HashMap<String, String>();
			item.put("item_name", text);
			activity.suggestions.add(item);
		}
		activity.adapter.notifyDataSetChanged();
	}
}
