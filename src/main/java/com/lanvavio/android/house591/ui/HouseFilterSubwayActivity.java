/*
 * Shows a fixed list of MRT line types and forwards the chosen one to
 * HouseFilterSubwayListActivity. getData builds one row per TYPE_ID_ARRAY entry and takes the
 * display text at the same index from Constants.FILETER_SUBWAY_TYPE_NAME, so that array needs at
 * least as many entries. A tap sends the tapped position's id plus its text and then closes this
 * screen, as the back button also does.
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
 *
 * 捷運
 *
 */
public class HouseFilterSubwayActivity extends BaseActivity {
	private HeadManage headManage;
	private ListView mListView;
	private SimpleAdapter mAdapter;
	/**
	 * Its length sets how many rows are built, and its index matches the list position used on
	 * tap.
	 */
	private String[] TYPE_ID_ARRAY = {"0", "1", "2", "3", "4"};
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏，必须在声明View之前执行
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarSpecial.applyStatusBarStyle(this);

		setContentView(R.layout.activity_house_filter_subway);
		StatusBarSpecial.applyViewTop(this);
		headManage = new HeadManage(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		if(headManage != null){
			headManage.destroyResource();
		}
		if(mList != null){
			mList.clear();
		}

		MemoryUtil.releaseViewGroup(mListView);
		super.onDestroy();
	}

	private void initViews() {

		headManage.ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewGaUtils.doSendEvent(view);
				finish();
			}
		});

		headManage.setTitle("捷運");

		mListView = findViewById(R.id.list_subway_type);
		// Replaces the empty list created with the field; the adapter binds each row's "item_text"
		// to filter_item_text.
		mList = getData();
		mAdapter = new SimpleAdapter(getApplicationContext(), mList,
				R.layout.item_house_filter_region,
				new String[] {
						"item_text"
				},
				new int[] {
						R.id.filter_item_text
				}
		);

		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewGaUtils.doSendEvent(parent);

				Intent intent = new Intent();
				intent.setClass(HouseFilterSubwayActivity.this, HouseFilterSubwayListActivity.class);
				Bundle bundle = new Bundle();
				// Positions line up one-to-one with TYPE_ID_ARRAY, so position 2 sends id "2".
				bundle.putString("subway_id", TYPE_ID_ARRAY[position]);
				bundle.putString("subway_name", mList.get(position).get("item_text"));
				intent.putExtras(bundle);
				startActivity(intent);

				// Closing here means backing out of the line list skips this screen.
				finish();
			}
		});

	}

	private ArrayList<Map<String, String>> getData(){

		ArrayList<Map<String, String>> data = new ArrayList<Map<String,String>>();

		Map<String, String> item = null;

		int size = TYPE_ID_ARRAY.length;
		for (int i = 0; i < size; i++) {
			item = new HashMap<String, String>();
			item.put("item_text", Constants.FILETER_SUBWAY_TYPE_NAME[i]);

			data.add(item);
		}

		return data;
	}
}
