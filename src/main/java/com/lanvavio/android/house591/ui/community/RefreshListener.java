package com.lanvavio.android.house591.ui.community;

import com.lanvavio.android.house591.widget.PullToRefreshListView;

/**
 * 關注社區列表下拉刷新：重新載入整個列表，載完後收起刷新頭。
 */
public class RefreshListener implements PullToRefreshListView.OnRefreshListener {
	private final MyAttentionCommunityActivity activity;

	public RefreshListener(MyAttentionCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.new LoadAttentionTask(true) {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				activity.attentionList.onRefreshComplete();
			}
		}.execute();
	}
}
