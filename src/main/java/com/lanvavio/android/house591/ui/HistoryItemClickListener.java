package com.lanvavio.android.house591.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lanvavio.android.house591.entity.Search;

import java.util.List;

/**
 * 搜尋紀錄的一項：把這筆紀錄的條件設回目前頻道，然後打開搜尋結果。
 */
public class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    private final HouseFilterActivity activity;
    private final List<Search> records;

    public HistoryItemClickListener(HouseFilterActivity activity, List<Search> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (records == null || position >= records.size()) {
            return;
        }
        activity.filterRepository.search2prefs(records.get(position), activity.subwayMode);
        activity.openResultPage();
    }
}
