package com.lanvavio.android.house591.ui;

import android.view.View;
import android.widget.TextView;

/**
 * 實價列表排序選單的一項：記下排序方式（第 0 項為預設排序，其他以 order=序號 傳給伺服器），
 * 關閉選單並從第一頁重新查詢。
 */
public class ItemClickListener implements View.OnClickListener {
    private final QueryPriceActivity.SortAdapter adapter;

    public ItemClickListener(QueryPriceActivity.SortAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        QueryPriceActivity activity = QueryPriceActivity.qpActivity;
        String text = ((TextView) v).getText().toString();
        int index = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(adapter.getItem(i))) {
                index = i;
                break;
            }
        }
        adapter.setSelectedPosition(index);
        if (activity == null) {
            return;
        }
        activity.sortText = text;
        activity.sort = index == 0 ? "" : "&order=" + index;
        if (activity.sortDialog != null && activity.sortDialog.isShowing()) {
            activity.sortDialog.dismiss();
        }
        activity.mPageIndex = 1;
        activity.search(true, false);
    }
}
