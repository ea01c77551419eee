package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvavio.android.house591.entity.House;

/**
 * 更多推薦列表的一項：打開該物件的詳情。
 */
public class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	private final HouseRecommendActivity activity;

	public RecommendItemClickListener(HouseRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof House)) {
			return;
		}
		Intent intent = new Intent(activity, HouseDetailNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("detail_from", "recommend");
		bundle.putSerializable("house", (House) item);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
