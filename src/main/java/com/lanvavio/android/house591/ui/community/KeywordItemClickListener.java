package com.lanvavio.android.house591.ui.community;

import android.view.View;
import android.widget.AdapterView;

/**
 * 社區關鍵字建議的一項：把社區名稱作為關鍵字帶回。
 */
public class KeywordItemClickListener implements AdapterView.OnItemClickListener {
    private final CommunityHouseKeywordsSearchActivity activity;

    public KeywordItemClickListener(CommunityHouseKeywordsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < activity.searchResults.size()) {
            activity.returnResult(activity.searchResults.get(position).get("name"));
        }
    }
}
