package com.lanvavio.android.house591.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 成交搜尋列表的一項：把該項文字作為關鍵字帶回。
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {
	private final PriceFilterKeywordSearchActivity activity;

	public SearchItemClickListener(PriceFilterKeywordSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < activity.suggestions.size()) {
			activity.returnResult(activity.suggestions.get(position).get("item_name"));
		}
	}
}
