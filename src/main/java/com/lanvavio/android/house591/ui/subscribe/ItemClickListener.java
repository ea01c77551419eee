package com.lanvavio.android.house591.ui.subscribe;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 我的訂閱列表的一項：打開該訂閱（第幾個訂閱）的符合物件列表。
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	private final MySubscriptionActivity activity;

	public ItemClickListener(MySubscriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, SubscribeListActivity.class);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}
}
