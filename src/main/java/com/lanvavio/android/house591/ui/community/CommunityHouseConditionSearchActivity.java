/*
 * Lets the user set community house search conditions one row at a time and returns the chosen
 * values to the screen that opened it. Rows come from the condition_key string array and start
 * with the "unlimited" label. Tapping row 0 opens the region picker, and any other row opens
 * CommunityOtherConditionActivity; both are started for a result. onActivityResult stores the
 * returned ids or values in fields and rewrites the row's text in mData, and the right header
 * button packs those fields into the result intent. The left header button closes the screen
 * without setting a result.
 */
package com.lanvavio.android.house591.ui.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.ui.HouseFilterRegionActivity;
import com.android.util.SystemBarTintManager;
import com.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社區找房條件篩選頁面
 */
public class CommunityHouseConditionSearchActivity extends BaseActivity implements
	        View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Request code for every condition sub-screen; results that arrive with any other code are
	 * ignored.
	 */
	private static final int REQUEST_CONDITION_CODE = 100;
	
	private Context mContext;
	
	private ListView mListView;
	
	private SimpleAdapter mAdapter;
	
	private List<Map<String,String>> mData;
	
	/**
	 * Region and section ids from the region picker; "0" is returned when nothing was chosen.
	 */
	private String regionId = "0";// 鄉鎮市區
	
	private String sectionId = "0";
	
	/**
	 * Values for rows 1 to 3, stored at index position - 1 and returned as house age, shape and
	 * price.
	 */
	private String[] values = null;
	
	/**
	 * Custom price bounds from row 3; they are returned only when both are non-empty.
	 */
	private String minPrice="";
	
	private String maxPrice="";
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉activity的標題
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 設置輸入鍵盤在activity的顯示位置和留白
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		this.setContentView(R.layout.activity_community_house_condition_search);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager;
			mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(false);
			mTintManager.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			mTintManager.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		initView();
		initData();//初始化数据
		registListener();//注册监听器
	}
	
	//初始化控件
	private void initView() {
		mListView = (ListView)findViewById(R.id.condition_search_listview);
	}
	
	//初始化数据
	private void initData() {
		mContext = this;
		mData = getListData();//获取将要显示的数据
		// SimpleAdapter binds each map's filter_name and filter_text to the row's key and value
		// views. onActivityResult edits these same maps, so the rows change once the adapter is
		// notified.
		mAdapter = new SimpleAdapter(mContext,//上下文
				mData,//资源
				R.layout.item_house_filter,//条目
				new String[]{"filter_name","filter_text"},//标签
				new int[]{R.id.filter_item_key_text, R.id.filter_item_val_text});//显示控件id
		mListView.setAdapter(mAdapter);
		// Three "0" entries mean no house age, shape or price has been chosen.
		values = new String[]{"0","0","0"};
	}
	
	//获取将要显示的数据
	private List<Map<String,String>> getListData() {
		List<Map<String,String>> listMap  = new ArrayList<Map<String,String>>();
		// There is one row for each entry of the condition_key array.
		String[] array = getResources().getStringArray(R.array.condition_key);
		for (int i = 0; i < array.length; i++) {
			Map<String,String> map = new HashMap<String,String>();
			map.put("filter_name", array[i]);
			map.put("filter_text", getString(R.string.unlimited));
			listMap.add(map);
		}
		return listMap;
	}
	
	// 注册监听器
	private void registListener() {
		Button head_right_btn = (Button)findViewById(R.id.head_right_btn);
		head_right_btn.setOnClickListener(this);
		ImageButton head_left_btn = (ImageButton)findViewById(R.id.head_left_btn);
		head_left_btn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right_btn :
			goBack();
			break;
		case R.id.head_left_btn :
			finish();
			break;
		}
	}
	
	// 返回筛选条件
	private void goBack() {
		Intent intent = new Intent();// 建立Intent跳转
		intent.setClass(this, CommunityHouseActivity.class);// 跳转的页面，要传送的页面
		Bundle extras = new Bundle();
		// The chosen conditions travel as extras on the result intent, and setResult hands them to
		// the caller.
		extras.putString("region_id",regionId);
		extras.putString("section_id", sectionId);
		if (values != null) {
			extras.putString("house_age_value",  values.length >0 ? values[0] :"0");
			extras.putString("shape_value",  values.length >1 ? values[1] :"0");
			extras.putString("price_value",  values.length >2 ? values[2] :"0");
			// Custom price bounds are added only as a pair, so the caller sees either both or
			// neither.
			if (TextUtil.isNotNull(minPrice) && TextUtil.isNotNull(maxPrice)) {
				extras.putString("price_min_value", minPrice);
				extras.putString("price_max_value", maxPrice);
			}
		}
		intent.putExtras(extras);
		setResult(RESULT_OK, intent);// 回传值的Code判断
		finish();
	}
	
	// 当条目被点击时触发
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// 綜合條件裡的條目
		intent.setClass(this, position == 0 ? HouseFilterRegionActivity.class
				: CommunityOtherConditionActivity.class);
		// onActivityResult reads "position" from the reply to decide how to handle it, and falls
		// back to 0 (the region row) when the key is absent.
		bundle.putInt("position", position);// 傳送點選那一項的index key
		bundle.putBoolean("community", true);
		bundle.putString("filter_name", mData.get(position).get("filter_name"));
		bundle.putString("filter_text", mData.get(position).get("filter_text"));
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CONDITION_CODE);
	}
	
	// 当另一页返回到本页，用于接收
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without extras change nothing.
		if (data != null && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				if (requestCode == REQUEST_CONDITION_CODE) {
					int position = 0;
					if (extras.containsKey("position")) {
						position = extras.getInt("position");
					}
					
					switch (position) {
					case 0:
						// 地區
						// 鄉鎮市區名稱
						String regionName = "";
						if (extras.containsKey("regionName")) {
							regionName = extras.getString("regionName");
						}
						
						String sectionName = "";
						if (extras.containsKey("sectionName")) {
							sectionName = extras.getString("sectionName");
						}
						
						// Both ids are reset to "0" before they are read, so a reply without them
						// clears an earlier region choice.
						regionId = "0";
						if (extras.containsKey("regionId")) {
							regionId = extras.getString("regionId");
						}
						
						sectionId = "0";
						if (extras.containsKey("sectionId")) {
							sectionId = extras.getString("sectionId");
						}
						
						// The row text is the region name, followed by "-section" when the section
						// name passes the two-argument TextUtil.isNotNull check against the
						// unlimited label. For example, "A" and "B" give "A-B". If the result is
						// empty, the row keeps its old text.
						StringBuffer str_region = new StringBuffer();
						if (TextUtil.isNotNull(regionName)) {
							str_region.append(regionName);
						}
						
						// 不限類型
						if (TextUtil.isNotNull(sectionName, getString(R.string.unlimited))) {
							str_region.append("-" + sectionName);
						}
						
						if (TextUtil.isNotNull(str_region.toString())) {
							mData.get(position).put("filter_text", str_region.toString());
						}
						break;
					case 1:
					case 2:
					case 3:
						updateValue(extras,position);
						break;
					}
					// The maps in mData were edited in place, so the adapter is told to redraw. A
					// position outside 0 to 3 only triggers this redraw.
					mAdapter.notifyDataSetInvalidated();// 更新ListView内容
				}
			}
		}
	}
	
	//更新界面值
	private void updateValue(Bundle extras,int position) {
		// Rows 1 to 3 map to values indices 0 to 2; for example, position 3 writes the price value
		// into values[2]. A reply without "value" stores "0".
		int realPosition = position - 1;
		if (values != null && (values.length > realPosition && realPosition >= 0)) {
			String str_value = "0";
			if (extras.containsKey("value")) {
				str_value = extras.getString("value");
			}
			values[realPosition] = str_value;
		}
		
		// 售價
		if (position == 3) {
			String min_value = "";
			if (extras.containsKey("min_value")) {
				min_value = extras.getString("min_value");
			}
			String max_value = "";
			if (extras.containsKey("max_value")) {
				max_value = extras.getString("max_value");
			}
			// The min and max prices are cleared unless the result supplies both bounds.
			if (TextUtil.isNotNull(min_value) && TextUtil.isNotNull(max_value)) {
				minPrice = min_value;
				maxPrice = max_value;
			} else {
				minPrice = "";
				maxPrice = "";
			}
		}
		
		// The row shows the returned "name", or the unlimited label when the reply has none.
		String str_name = getString(R.string.unlimited);
		if (extras.containsKey("name")) {
			str_name = extras.getString("name");
		}
		mData.get(position).put("filter_text", str_name);
	}
}
