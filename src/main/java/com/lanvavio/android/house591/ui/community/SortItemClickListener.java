package com.lanvavio.android.house591.ui.community;

import android.view.View;
import android.widget.TextView;

/**
 * 社區列表排序選單的一項：依文字決定排序欄位（含「價」為均價、含「屋齡」為屋齡，否則預設）
 * 與方向（「低到高」「新到舊」為 asc，其他為 desc），關閉選單並從第一頁重新載入。
 */
public class SortItemClickListener implements View.OnClickListener {
    private final CommunityHouseActivity.SortAdapter adapter;

    public SortItemClickListener(CommunityHouseActivity.SortAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CommunityHouseActivity activity = (CommunityHouseActivity) v.getContext();
        String text = ((TextView) v).getText().toString();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(adapter.getItem(i))) {
                adapter.setSelectedIndex(i);
                break;
            }
        }
        activity.sortDefault = text;
        if (text.contains("價")) {
            activity.orderField = "price";
        } else if (text.contains("屋齡")) {
            activity.orderField = "houseage";
        } else {
            activity.orderField = "default";
        }
        if ("default".equals(activity.orderField)) {
            activity.orderType = "default";
        } else if (text.contains("低到高") || text.contains("新到舊")) {
            activity.orderType = "asc";
        } else {
            activity.orderType = "desc";
        }
        if (activity.dialogSort != null && activity.dialogSort.isShowing()) {
            activity.dialogSort.dismiss();
        }
        activity.loadHouses(true, activity.keywordParam, activity.filterParams);
    }
}
