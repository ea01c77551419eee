package com.lanvavio.android.house591.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 成交搜尋框按下搜尋（或 Enter）：把輸入的文字作為關鍵字帶回。
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
	private final PriceFilterKeywordSearchActivity activity;

	public SearchEditorActionListener(PriceFilterKeywordSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN;
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
			activity.returnResult(v.getText().toString().trim());
			return true;
		}
		return false;
	}
}
