/*
 * Collects price-query filters (a region/section choice, three keyed filters on list rows 1 to 3,
 * and a free-text keyword) and turns them into URL query parameters. onCreate seeds regionId and
 * the coordinates from the last chosen city, then initViews wires the widgets and builds the list
 * through showFilterList. Tapping a row starts a picker for a result, and onActivityResult writes
 * the returned ids into the fields and the row's text; for row 0 it also looks up new coordinates.
 * The search button either saves coordinates and parameters to the "treasure_query" preferences
 * and closes (map mode), or opens QueryPriceActivity with the built URL.
 */
package com.lanvavio.android.house591.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanvavio.android.baselib.util.CommonUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.config.Constants;
import com.lanvavio.android.house591.config.Urls;
import com.lanvavio.android.house591.tool.HouseAreaHelper;
import com.lanvavio.android.house591.util.CityUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.android.util.SharedPreferencesUtil;
import com.android.util.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 行情筛選
public class PriceFilterActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private Button btnCancel, btnSearch, btnClearSearch;
	/**
	 * Request code shared by every picker started from onItemClick; onActivityResult ignores
	 * results that carry any other code.
	 */
	protected static final int REQUEST_CODE = 0;

	/**
	 * One row per entry of the constants arrays, keyed filter_key, filter_name and filter_text; a
	 * row's index here is the filterPosition sent to the picker and read back from its result.
	 */
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	private LinearLayout filterKeywordFix;
	private EditText editKeyword;

	/**
	 * Filter ids sent as query parameters, where "0" means unset and is still appended by
	 * getUrlParams. regionId and sectionId change through the row 0 picker, and the other three
	 * through rows 1 to 3.
	 */
	private String regionId = "0";
	private String sectionId = "0";
	private String kindKey = "0";
	private String roomKey = "0";
	private String shapeKey = "0";

	/**
	 * Read from the "is_search_mode" extra in both onCreate and onNewIntent; decides what the
	 * search button does.
	 */
	private boolean isMapMode;
	/**
	 * The defaults survive only if no city name matches cityName and no region result has arrived.
	 */
	private String lng = "121.5598345000", lat = "25.0910750000", cityName;
	private SharedPreferencesUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_price_filter);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(false);
			// 设置头部 bar 颜色
			mTintManager
					.setStatusBarTintColor(getResources().getColor(R.color.head_layout_bg));
			// 设置底部 bar 颜色
			mTintManager
					.setNavigationBarTintColor(getResources().getColor(R.color.bottom_layout_bg));
		}
		spUtil = new SharedPreferencesUtil("treasure_query", this);
		Intent intent = getIntent();
		if (intent != null) {
			isMapMode = intent.getBooleanExtra("is_search_mode", false);
		}
		List<Map<String, String>> cites = CityUtils.getCitesAndTags(this);
		cityName = PrefUtils.getLastCity(this).get("name");
		// Checks every city without breaking, so if a name repeats, the last match supplies lat,
		// lng and regionId.
		for (int i = 0; i < cites.size(); i++) {
			Map<String, String> map = cites.get(i);
			if (map.get("name").equals(cityName)) {
				lat = map.get("lat");
				lng = map.get("lng");
				regionId = map.get("id");
			}
		}
		initViews();
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.list_view);
		btnCancel = (Button) findViewById(R.id.head_left_btn);
		btnSearch = (Button) findViewById(R.id.head_right_btn);
		btnClearSearch = (Button) findViewById(R.id.search_clear_btn);
		editKeyword = (EditText) findViewById(R.id.filter_keyword);
		filterKeywordFix = (LinearLayout) findViewById(R.id.filter_keyword_fix);

		// Keeps the keyboard hidden when the screen opens, even though the keyword field is
		// editable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		editKeyword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						// The done key only drops focus and hides the keyboard; returning false
						// leaves the default editor handling in place.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							unFocusFilterKeyword();
						}
						return false;
					}
				});
		editKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The clear button is visible only while the field holds text; clearFilterKeyword
				// also hides it directly.
				if (s.length() > 0) {
					btnClearSearch.setVisibility(View.VISIBLE);
				} else {
					btnClearSearch.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btnClearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFilterKeyword();
			}
		});

		// Search goes through this activity's onClick, which acts only on the head_right_btn id.
		btnSearch.setOnClickListener(this);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showFilterList();
	}

	private void showFilterList() {
		String[] filterKey = Constants.PRICE_FILTER_KEY_ARRAY;
		String[] filterName = Constants.PRICE_FILTER_NAME_ARRAY;
		// Loops over the name array, so the key array must be at least as long.
		for (int i = 0; i < filterName.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("filter_key", filterKey[i]);
			map.put("filter_name", filterName[i]);
			map.put("filter_text", "不限");
			mData.add(map);
		}
		// Row 0 is the region row; it shows the city name unless the last city is 全台灣, which keeps
		// the default text.
		if (!cityName.equals("全台灣"))
			mData.get(0).put("filter_text", cityName);

		SimpleAdapter adapter = new SimpleAdapter(this, mData,
				R.layout.item_house_filter, new String[]{"filter_name",
				"filter_text"}, new int[]{R.id.filter_item_key_text,
				R.id.filter_item_val_text});
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		reSetListViewHeight();
	}

	/**
	 * 调整listView的高度
	 */
	public void reSetListViewHeight() {
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		// The height is fixed whatever the row count, so the list scrolls if the rows do not fit.
		params.height = CommonUtils.dip2px(this, 220.0F);
		mListView.setLayoutParams(params);
	}

	private void unFocusFilterKeyword() {
		// 收起键盘
		filterKeywordFix.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(filterKeywordFix.getWindowToken(), 0);
		}
	}

	private void clearFilterKeyword() {
		editKeyword.setText("");
		btnClearSearch.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent;
		// Row 0 opens the region picker; every other row opens the common picker, which learns its
		// filter from filterPosition and filterName.
		if (position == 0) {
			intent = new Intent(getApplicationContext(),
					HouseFilterRegionActivity.class);
		} else {
			intent = new Intent(getApplicationContext(),
					PriceCommonFilterActivity.class);
		}

		Bundle bundle = new Bundle();
		bundle.putInt("filterPosition", position);
		bundle.putString("filterName", mData.get(position).get("filter_name")
				.toString());
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
		// The analytics event carries the tapped row's filter key and is sent after the picker is
		// started.
		HashMap<String, String> statMapTmp = new HashMap<String, String>();
		statMapTmp.put("channel_id", "price_filter");
		statMapTmp.put("filter_key", mData.get(position).get("filter_key"));
		MobclickAgent.onEvent(getApplicationContext(),
				"Price_Filter_Filter_Click", statMapTmp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					int filterPosition = bundle.getInt("filterPosition");

					// Builds the row 0 label from the returned ids. For example, regionId "3" with
					// sectionId "12" gives "regionName-sectionName", sectionId "12,15" gives
					// sectionName alone, and regionId "3" with sectionId "0" gives regionName. An
					// empty sectionId keeps 不限.
					if (filterPosition == 0) {
						String filterName = "不限";
						regionId = bundle.getString("regionId");
						String regionName = bundle.getString("regionName");
						sectionId = bundle.getString("sectionId");
						String sectionName = bundle.getString("sectionName");
						if (sectionId!= null && sectionId.length() > 0) {
							if (sectionId.contains(",")) {
								String[] ids = sectionId.split(",");
								if (ids != null && ids.length > 0) {
									filterName = sectionName;
								}
							} else {
								if (Integer.parseInt(regionId) > 0
										&& Integer.parseInt(sectionId) > 0) {
									filterName = regionName + "-"
											+ sectionName;
								} else if (Integer.parseInt(regionId) > 0) {
									filterName = regionName;
								}
							}
						}
						// Sets the visible row's text directly; mData is not updated, so the
						// adapter still holds the old filter_text.
						TextView filterItemValText = (TextView) mListView
								.getChildAt(0)
								.findViewById(R.id.filter_item_val_text);
						filterItemValText.setText(filterName);

						// Chooses the coordinate entry and default zoom. Several sections, or a
						// region alone, use "rid_" plus regionId with zoom 14. One section uses
						// the nested "sid_" plus regionId map keyed by sectionId, with zoom 13. No
						// region falls back to "rid_1" with zoom 10. A zoom is added only where
						// the entry lacks one, and only lng and lat are read here.
						HouseAreaHelper helper = new HouseAreaHelper();
						Map<String, Object> latlngMap = helper.getLatlngData();
						Map<String, String> latlng;
						if (Integer.parseInt(regionId) > 0
								&& sectionId.contains(",")) {
							latlng = (Map<String, String>) latlngMap.get("rid_"
									+ regionId);
							if (!latlng.containsKey("zoom"))
								latlng.put("zoom", "14");
						} else if (Integer.parseInt(regionId) > 0
								&& Integer.parseInt(sectionId) > 0) {
							Map<String, Object> regionTmp = (Map<String, Object>) latlngMap
									.get("sid_" + regionId);
							latlng = (Map<String, String>) regionTmp
									.get(sectionId);
							if (!latlng.containsKey("zoom"))
								latlng.put("zoom", "13");
						} else if (Integer.parseInt(regionId) > 0) {
							latlng = (Map<String, String>) latlngMap.get("rid_"
									+ regionId);
							if (!latlng.containsKey("zoom"))
								latlng.put("zoom", "14");
						} else {
							latlng = (Map<String, String>) latlngMap
									.get("rid_1");
							if (!latlng.containsKey("zoom"))
								latlng.put("zoom", "10");
						}
						lng = latlng.get("lng");
						lat = latlng.get("lat");
					} else {
						// Other rows return filter_key and filter_name. Positions 1, 2 and 3 set
						// kind, room and shape; any other position only updates its label.
						String filterKey = bundle.getString("filter_key");
						String filterName = bundle.getString("filter_name");

						if (filterPosition == 1) {
							kindKey = filterKey;
						} else if (filterPosition == 2) {
							roomKey = filterKey;
						} else if (filterPosition == 3) {
							shapeKey = filterKey;
						}

						TextView filterItemValText = (TextView) mListView
								.getChildAt(filterPosition).findViewById(
										R.id.filter_item_val_text);
						filterItemValText.setText(filterName);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_right_btn) {
			// The parameters are built once, before branching, so both modes use the same string.
			String params = getUrlParams();
			// 統計，搜尋點選
			HashMap<String, String> statMapTmp = new HashMap<String, String>();
			MobclickAgent.onEvent(getApplicationContext(),
					"Price_Filter_Search_Click", statMapTmp);
			// Map mode saves lng, lat and params to preferences and closes without starting
			// another screen.
			if (isMapMode) {
				spUtil.setString("lng", lng);
				spUtil.setString("lat", lat);
				spUtil.setString("params", params);
				finish();
			} else {
				// Finishes the QueryPriceActivity instance held in qpActivity, if it is still
				// running, before starting a new one. The new one receives filter_url, which is
				// Urls.URL_QUERY_PRICE followed by the parameters.
				if (QueryPriceActivity.qpActivity != null && !QueryPriceActivity.qpActivity.isFinishing())
					QueryPriceActivity.qpActivity.finish();
				Intent intent = new Intent(this, QueryPriceActivity.class);
				intent.putExtra("filter_url", Urls.URL_QUERY_PRICE + params);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Every id is appended, even the default "0". For example, with no choice made the result is
	 * "&regionid=0&sectionid=0&kind=0&room=0&shape=0". The keyword text is appended URL-encoded.
	 */
	private String getUrlParams() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(regionId)) {
			sb.append("&regionid=" + regionId);
		}
		if (!TextUtils.isEmpty(sectionId)) {
			sb.append("&sectionid=" + sectionId);
		}
		if (!TextUtils.isEmpty(kindKey)) {
			sb.append("&kind=" + kindKey);
		}
		if (!TextUtils.isEmpty(roomKey)) {
			sb.append("&room=" + roomKey);
		}
		if (!TextUtils.isEmpty(shapeKey)) {
			sb.append("&shape=" + shapeKey);
		}

		// Uri.encode escapes reserved characters in the keyword; an empty keyword adds no
		// parameter.
		String keywords = editKeyword.getText().toString();
		if (!TextUtils.isEmpty(keywords)) {
			sb.append("&keywords=" + Uri.encode(keywords));
		}
		return sb.toString();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the mode flag is refreshed; filter choices and coordinates already picked are kept.
		super.onNewIntent(intent);
		if (intent != null) {
			isMapMode = intent.getBooleanExtra("is_search_mode", false);
		}
	}
}
