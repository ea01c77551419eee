/*
 * Generic single-choice picker for one posting field. The launch extras name the field through
 * postKey, and postKey selects a parallel pair of id and name arrays from Constants. The names are
 * listed, and a tap returns RESULT_OK with postTvId and postKey echoed back, plus the chosen id
 * and name.
 */
package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.house591.widget.HeadManage;
import com.android.util.MemoryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity type common list view
 */
public class HousePostCommonActivity extends BaseActivity {

	private List<Map<String, String>> mList = null;
	private ListView mListView = null;
	private SimpleAdapter mAdapter = null;

	/**
	 * Echoed back unchanged in the result, so the caller can match the answer to the field that
	 * asked.
	 */
	private int mPostTvId;
	private String mPostKey = "";
	/**
	 * The empty defaults give an empty list when the intent carries no extras.
	 */
	private String[] postKeyIdArr = new String[0];
	private String[] postKeyNameArr = new String[0];
	private HeadManage headManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarSpecial.applyStatusBarStyle(this);
		setContentView(R.layout.activity_house_post_type);
		StatusBarSpecial.applyViewTop(this);

		headManage = new HeadManage(this);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			mPostTvId = extras.getInt("postTvId");
			mPostKey = extras.getString("postKey");
			// The id and name arrays are parallel: index i in one corresponds to index i in the
			// other.
			postKeyIdArr = Constants.POST_KEY_ID_ARRAY.get(mPostKey);
			postKeyNameArr = Constants.POST_KEY_NAME_ARRAY.get(mPostKey);
		}
		initViews();
	}

	/**
	 * Builds one map per id, bounded by the id array's length, so the name array must be at least
	 * as long.
	 */
	private ArrayList<Map<String, String>> getList() {
		ArrayList<Map<String, String>> list = new ArrayList<>();
		for (int i = 0, len = postKeyIdArr.length; i < len; i++) {
			Map<String, String> map = new HashMap<>();
			map.put("filter_val", postKeyIdArr[i]);
			map.put("filter_name", postKeyNameArr[i]);
			list.add(map);
		}
		return list;
	}

	private void initViews() {
		headManage.ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewGaUtils.doSendEvent(view);
				finish();
			}
		});
		headManage.setTitle("請選擇");

		mListView = (ListView) findViewById(R.id.list_view);
		mList = getList();
		// Only "filter_name" is bound to the row's text view; "filter_val" is stored in the map
		// but not displayed.
		mAdapter = new SimpleAdapter(getApplicationContext(), mList, R.layout.item_house_filter_region_no_icon,
						new String[] { "filter_name" }, new int[] { R.id.filter_item_text });
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewGaUtils.doSendEvent(parent);
				Intent intent = new Intent();
				// The target class does not change where setResult delivers the intent; it goes to
				// whichever activity started this one for a result.
				intent.setClass(HousePostCommonActivity.this, HousePostActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("postTvId", mPostTvId);
				bundle.putString("postKey", mPostKey);
				// A row's position indexes the same arrays the list was built from, so the
				// position maps directly to an id and a name.
				bundle.putString("postKeyId", postKeyIdArr[position]);
				bundle.putString("postKeyName", postKeyNameArr[position]);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Clears the list data and releases the list view before calling the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		if (headManage != null) {
			headManage.destroyResource();
		}
		if (mList != null) {
			mList.clear();
		}
        MemoryUtil.releaseViewGroup(mListView);
		super.onDestroy();
	}
}
