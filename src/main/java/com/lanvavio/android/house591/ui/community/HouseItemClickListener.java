package com.lanvavio.android.house591.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvavio.android.house591.entity.CommunityHouse;

/**
 * 社區列表的一項：打開該社區的詳情。
 */
public class HouseItemClickListener implements AdapterView.OnItemClickListener {
    private final CommunityHouseActivity activity;

    public HouseItemClickListener(CommunityHouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof CommunityHouse)) {
            return;
        }
        activity.hideSoftInput();
        CommunityHouse community = (CommunityHouse) item;
        Intent intent = new Intent(activity, CommunityHouseDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cid", community.getCid());
        bundle.putString("title", community.getName());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
