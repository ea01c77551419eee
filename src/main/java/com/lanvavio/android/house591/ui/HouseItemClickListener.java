package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanvavio.android.house591.entity.House;

/**
 * 首頁房屋列表的一項：打開該物件的詳情頁。
 */
public class HouseItemClickListener implements AdapterView.OnItemClickListener {
	private final HomeActivity activity;

	public HouseItemClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof House)) {
			return;
		}
		House house = (House) item;
		activity.logEvent("首页（点击事件）", "首页-列表", house.getTitle());
		Intent intent = new Intent(activity, HouseDetailNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("detail_from", "home");
		bundle.putString("type", activity.dealType);
		bundle.putString("mCurrentChannelId", "sale".equals(activity.dealType) ? "2" : "1");
		bundle.putString("title", house.getTitle());
		bundle.putSerializable("house", house);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
