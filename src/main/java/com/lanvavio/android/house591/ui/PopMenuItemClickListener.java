package com.lanvavio.android.house591.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lanvavio.android.house591.config.ChannelConfig;

/**
 * 頻道下拉選單的一項：切換到該頻道（記在 intent 的 channelId，onResume 會重讀），
 * 更新頻道名稱和搜尋紀錄。
 */
public class PopMenuItemClickListener implements AdapterView.OnItemClickListener {
    private final HouseFilterActivity activity;

    public PopMenuItemClickListener(HouseFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String channelId = activity.popItems.get(position).get("key");
        activity.popMenu.dismiss();
        if (channelId == null || channelId.equals(activity.currentChannelId)) {
            return;
        }
        activity.getIntent().putExtra("channelId", channelId);
        activity.switchChannel(channelId);
        activity.filterTypeText.setText(ChannelConfig.CHANNEL_NAMES.get(channelId));
        activity.new SearchHistoryTask().execute(channelId);
    }
}
