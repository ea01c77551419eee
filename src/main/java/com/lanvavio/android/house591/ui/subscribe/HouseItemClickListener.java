package com.lanvavio.android.house591.ui.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvavio.android.house591.entity.House;
import com.lanvavio.android.house591.ui.HouseDetailNewActivity;

/**
 * 訂閱物件列表的一項：打開該物件的詳情。
 */
public class HouseItemClickListener implements AdapterView.OnItemClickListener {
    private final SubscribeListActivity activity;

    public HouseItemClickListener(SubscribeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof House)) {
            return;
        }
        activity.selectedIndex = position;
        Intent intent = new Intent(activity, HouseDetailNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("detail_from", "subscribe");
        bundle.putSerializable("house", (House) item);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
