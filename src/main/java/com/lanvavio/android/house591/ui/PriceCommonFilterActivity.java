/*
 * Shows one list of house filter options and returns the picked option to the caller. The caller
 * passes filterPosition, which picks the list: 1 for kind, 2 for layout, 3 for shape. It also
 * passes filterName, which becomes the header title. initViews fills mData from the matching pair
 * of name and key arrays. A tap sends the picked row's index, label and key back through setResult
 * and then closes the activity.
 */
package com.lanvavio.android.house591.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.android.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity 用於設定房屋物件類型的篩選條件資料，如種類/格局/型態等
 */
public class PriceCommonFilterActivity extends BaseActivity implements
        AdapterView.OnItemClickListener
{

	/**
	 * Each name array pairs with its key array by index, so the two must keep the same length and
	 * order. For example, "套房" pairs with key "2", and index 0, "不限", always has key "0".
	 */
	private static final String[] KIND_NAME_ARRAY = new String[] { "不限", "住家",
			"套房", "店面", "辦公", "農舍", "工廠", "廠辦", "倉庫", "土地", "車位" };
	private static final String[] KIND_KEY_ARRAY = new String[] { "0", "1",
			"2", "3", "4", "5", "6", "7", "8", "9", "10" };

	private static final String[] LAYOUT_NAME_ARRAY = new String[] { "不限",
			"1房", "2房", "3房", "4房", "5房以上" };
	private static final String[] LAYOUT_KEY_ARRAY = new String[] { "0", "1",
			"2", "3", "4", "5" };

	private static final String[] SHAPE_NAME_ARRAY = new String[] { "不限",
			"公寓", "電梯大樓", "透天厝", "華廈", "其他" };
	private static final String[] SHAPE_KEY_ARRAY = new String[] { "0", "1",
			"2", "3", "4", "5" };

	private TextView tvTitle;
	/**
	 * Stays -1 when no extras arrive. Any value other than 1, 2 or 3 leaves the list empty.
	 */
	private int mPosition = -1;
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();

	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_price_common_filter);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(false);
			mTintManager.setStatusBarTintColor(getResources().getColor(
					R.color.head_layout_bg));
			mTintManager.setNavigationBarTintColor(getResources().getColor(
					R.color.bottom_layout_bg));
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// getInt returns 0 when the key is absent, so a bundle without filterPosition also
			// gives an empty list.
			int filterPosition=bundle.getInt("filterPosition");
			String filterName = bundle.getString("filterName");
			title = filterName;
			mPosition = filterPosition;
		}
		initViews();
	}

	private void initViews()
	{
		tvTitle = (TextView) findViewById(R.id.head_laout_title);
		tvTitle.setText(title);

		// 回上一頁
		View btnBack = findViewById(R.id.head_left_btn);
		btnBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		ListView mLv = (ListView) findViewById(R.id.list_view);
		// The adapter is bound to mData before the rows are added. notifyDataSetChanged in each
		// case then makes the list show them.
		SimpleAdapter adapter = new SimpleAdapter(this, mData,
				R.layout.item_price_filter, new String[] { "filter_name" },
				new int[] { R.id.filter_item_key_text });
		mLv.setAdapter(adapter);
		mLv.setOnItemClickListener(this);

		Map<String, String> map;
		switch (mPosition)
		{
		case 1:
			// This loop is bounded by the key array while the others use the name array. Both kind
			// arrays have 11 entries.
			for (int i = 0; i < KIND_KEY_ARRAY.length; i++)
			{
				map = new HashMap<String, String>();
				map.put("filter_name", KIND_NAME_ARRAY[i]);
				map.put("filter_key", KIND_KEY_ARRAY[i]);
				mData.add(map);
			}
			adapter.notifyDataSetChanged();
			break;
		case 2:
			for (int i = 0; i < LAYOUT_NAME_ARRAY.length; i++)
			{
				map = new HashMap<String, String>();
				map.put("filter_name", LAYOUT_NAME_ARRAY[i]);
				map.put("filter_key", LAYOUT_KEY_ARRAY[i]);
				mData.add(map);
			}
			adapter.notifyDataSetChanged();
			break;
		case 3:
			for (int i = 0; i < SHAPE_NAME_ARRAY.length; i++)
			{
				map = new HashMap<String, String>();
				map.put("filter_name", SHAPE_NAME_ARRAY[i]);
				map.put("filter_key", SHAPE_KEY_ARRAY[i]);
				mData.add(map);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View item, int position, long id)
	{
		// PriceFilterActivity is only named as the intent's component. The intent is used as
		// result data returned to the caller.
		Intent intent = new Intent(this, PriceFilterActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("filterPosition", mPosition);
		// child_position is the row index. For example, tapping "3房" in the layout list returns
		// child_position 3 with filter_key "3".
		mBundle.putInt("child_position", position);
		mBundle.putString("filter_name", mData.get(position).get("filter_name"));
		mBundle.putString("filter_key", mData.get(position).get("filter_key"));
		intent.putExtras(mBundle);
		PriceCommonFilterActivity.this.setResult(RESULT_OK, intent);
		finish();
	}
}
