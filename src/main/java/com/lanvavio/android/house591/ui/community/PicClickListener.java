package com.lanvavio.android.house591.ui.community;

import android.content.Intent;
import android.view.View;

import com.lanvavio.android.house591.ui.FullImageViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 社區詳情的一張圖片：以全螢幕打開社區圖片（序號存在以 view id 為 key 的 tag 裡）。
 */
public class PicClickListener implements View.OnClickListener {
	private final CommunityHouseDetailActivity activity;
	private final List<String> pictures;

	public PicClickListener(CommunityHouseDetailActivity activity, List<String> pictures) {
		this.activity = activity;
		this.pictures = pictures;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag(v.getId());
		Intent intent = new Intent(activity, FullImageViewActivity.class);
		intent.putStringArrayListExtra("photo_list", new ArrayList<String>(pictures));
		intent.putExtra("position", tag instanceof Integer ? (Integer) tag : 0);
		activity.startActivity(intent);
	}
}
