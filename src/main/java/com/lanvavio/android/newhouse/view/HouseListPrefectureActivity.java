/*
 * Shows a refreshable list of new-house listings limited to one division, with four filter tabs, a
 * sort panel and keyword search. Each tab's selection is kept as a query fragment in filterValues.
 * applyFilters merges all four fragments into the listLoader parameter map, and division_id is put
 * back into that map before every loadData call. The filter and sort panels call back into this
 * activity. goBack compares the current fragments with the snapshot taken in restoreFilters to
 * decide whether to simply finish or to reopen HouseListActivity with the new conditions.
 * onNewIntent either restores conditions coming back from the map screen or resets everything for
 * a keyword search.
 */
package com.lanvavio.android.newhouse.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.util.EventTracker;
import com.lanvavio.android.house591.widget.PullToRefreshView;
import com.lanvavio.android.newhouse.callback.FilterCallback;
import com.lanvavio.android.newhouse.callback.ListNavigationListener;
import com.lanvavio.android.newhouse.config.HouseListType;
import com.lanvavio.android.newhouse.data.HouseListController;
import com.lanvavio.android.newhouse.data.ListRequest;
import com.lanvavio.android.house591.util.StatusBarSpecial;
import com.lanvavio.android.newhouse.view.presenter.FilterPanelController;
import com.lanvavio.android.newhouse.view.presenter.HouseListAdapter;
import com.lanvavio.android.newhouse.view.presenter.SortPanelController;
import com.android.util.ChatSession;
import com.android.util.ViewRecycler;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the panel callbacks itself; both panel controllers are built with this activity as
 * listener, so tab selections and sort changes arrive in onConditionSelected and onOrderChanged.
 */
public class HouseListPrefectureActivity extends BaseActivity implements View.OnClickListener, FilterCallback, ListNavigationListener {
	
	// UI
	private Activity activity;
	/**
	 * Index 0..3 is shared by tabViews, tabIcons, filterValues and the tab argument of
	 * onConditionSelected.
	 */
	private TextView[] tabViews; // [區域] [單價] [總價] [更多]
	private ImageView[] tabIcons;
	private EditText searchInput;
	private PullToRefreshView refreshView;
	private HouseListAdapter listPresenter;
	private SortPanelController sortPresenter;
	private FilterPanelController filterPresenter;
	
	// Data
	private ListRequest listRequest;
	/**
	 * Holds the request parameter map that every filter, sort and keyword action edits before
	 * calling loadData.
	 */
	HouseListController listLoader;
	private String keyword = "";
	private String divisionId = "";
	/**
	 * One fragment per tab, each made of "&"-separated key=value pairs; length is always 4 until
	 * onDestroy nulls it.
	 */
	private String[] filterValues;
	/**
	 * Drives the colour and arrow icon of tab 3 and is forwarded to the map and list screens.
	 */
	private boolean defaultMore = true; // 更多條件是否為預設值
	/**
	 * Concatenation of the four fragments as received in the extras; goBack compares against it.
	 */
	private String savedFilters = "";
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise the framework throws when the window feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarSpecial.applyStatusBarStyle(this);
		setContentView(R.layout.activity_newhouse_list);

		// UI
		this.activity = this;
		final View listTopView = findViewById(R.id.view_list_top);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			listTopView.setVisibility(View.VISIBLE);
		} else {
			listTopView.setVisibility(View.GONE);
		}
		final Bundle bundle = getIntent().getExtras();
		String prefectureName = "";
		if (bundle != null) {
			// A missing key yields "" rather than null, so divisionId is never null and can be put
			// straight into the params map.
			divisionId = bundle.containsKey("division_id") ? bundle.getString("division_id") : "";
			prefectureName = bundle.containsKey("division_title") ? bundle.getString("division_title") : "";
		}
		
		// 初始化
		this.listRequest = new ListRequest(this, false, true);
		listRequest.setType(1);
		listRequest.setDivisionId(divisionId); // 設定地區id
		// Type and division are set before init so the request is initialised with them.
		listRequest.init();
		listPresenter = new HouseListAdapter(this, this, listRequest, false);
		refreshView = (PullToRefreshView)findViewById(R.id.refreshable_view);
		searchInput = (EditText)findViewById(R.id.et_search_text);
		searchInput.setOnClickListener(this);
		searchInput.setVisibility(View.GONE);
		final TextView titleTextView = (TextView)findViewById(R.id.tv_title);
		titleTextView.setText(prefectureName);
		titleTextView.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_list_map).setVisibility(View.GONE);
		findViewById(R.id.btn_list_map).setOnClickListener(this);
		findViewById(R.id.ib_list_back).setOnClickListener(this);
		findViewById(R.id.ll_newhouse_sort).setOnClickListener(this);
		findViewById(R.id.ll_newhouse_sort).setVisibility(View.GONE);
		sortPresenter = new SortPanelController(this, this);
		filterPresenter = new FilterPanelController(this, this);
		tabViews = new TextView[4];
		tabViews[0] = (TextView)findViewById(R.id.tv_area);
		tabViews[1] = (TextView)findViewById(R.id.tv_unit_price);
		tabViews[2] = (TextView)findViewById(R.id.tv_total_price);
		tabViews[3] = (TextView)findViewById(R.id.tv_more);
		tabIcons = new ImageView[4];
		tabIcons[0] = (ImageView)findViewById(R.id.iv_area);
		tabIcons[1] = (ImageView)findViewById(R.id.iv_unit_price);
		tabIcons[2] = (ImageView)findViewById(R.id.iv_total_price);
		tabIcons[3] = (ImageView)findViewById(R.id.iv_more);
		filterValues = new String[] { "", "", "", "" };
		// Created after the tab arrays and filterValues because restoreFilters, called next,
		// writes to all of them and may call listLoader.loadData.
		listLoader = new HouseListController(this, listPresenter, HouseListType.PREFECTURE, refreshView);
		
		// 恢復上次搜尋條件
		restoreFilters(bundle);
		
		// 取得或手動設定縣市資訊
		String cityName = "";
		String areaName = "";
		if (bundle != null) { // 取得傳入的縣市與地區
			cityName = bundle.containsKey("name_region") ? bundle.getString("name_region") : "";
			areaName = bundle.containsKey("name_area") ? bundle.getString("name_area") : "";
		}
		// 若沒有傳入縣市，就從本地設定取得
		if (TextUtils.isEmpty(cityName)) {
			// The stored region string is split on "#"; only a value with exactly two parts is
			// used, so "a#b" gives "b" while "a" or "a#b#c" leaves cityName empty.
			final String[] regionRegion = new ChatSession("region", activity).getValue("region").split("#");
			if (regionRegion.length == 2) { // 需剛好兩段，第二段為名稱
				cityName = regionRegion[1];
			}
		}
		filterPresenter.setRegion(cityName, areaName);
				
		// Even when restoreFilters already issued a load, the list is requested again here with
		// the division id.
		listLoader.getParams().put("division_id", divisionId);
		listLoader.loadData(false);

		refreshView.setOnRefreshListener(new RefreshListener(this));
	}

	/**
	 * Restores tab state from extras, both at creation and when the map screen returns through
	 * onNewIntent. Tab labels are restored and a reload issued only when the area, unit price and
	 * total price names are all non-empty. A label equal to the tab's default caption counts as
	 * unfiltered and gets the neutral colour and down icon; any other label gets the theme colour
	 * and up icon.
	 */
	private void restoreFilters (final Bundle bundle) {
		if (bundle != null) { // hold住上次搜尋條件
			filterValues[0] = bundle.containsKey("value_area") ? bundle.getString("value_area") : "";
			filterValues[1] = bundle.containsKey("value_unit_price") ? bundle.getString("value_unit_price") : "";
			filterValues[2] = bundle.containsKey("value_total_price") ? bundle.getString("value_total_price") : "";
			filterValues[3] = bundle.containsKey("value_more") ? bundle.getString("value_more") : "";
			// Joined without a separator, e.g. {"a=1&", "", "b=2", ""} becomes "a=1&b=2"; goBack
			// builds the same string for comparison.
			savedFilters = filterValues[0] + filterValues[1] + filterValues[2] + filterValues[3];
			final String cityText = bundle.containsKey("name_area") ? bundle.getString("name_area") : "";
			final String unitPriceText = bundle.containsKey("name_unit_price") ? bundle.getString("name_unit_price") : "";
			final String totalPriceText = bundle.containsKey("name_total_price") ? bundle.getString("name_total_price") : "";
			if (TextUtils.isEmpty(cityText) == false && TextUtils.isEmpty(unitPriceText) == false && TextUtils.isEmpty(totalPriceText) == false) {
				tabViews[0].setText(cityText);
				tabViews[1].setText(unitPriceText);
				tabViews[2].setText(totalPriceText);
				if (cityText.equals("區域")) {
					tabViews[0].setTextColor(getResources().getColor(R.color.item_name_color));
					tabIcons[0].setBackgroundResource(R.drawable.icon_list_down);
				} else {
					tabViews[0].setTextColor(getResources().getColor(R.color.new_house_theme_color));
					tabIcons[0].setBackgroundResource(R.drawable.icon_list_up);					
				}
				if (unitPriceText.equals("單價")) {
					tabViews[1].setTextColor(getResources().getColor(R.color.item_name_color));
					tabIcons[1].setBackgroundResource(R.drawable.icon_list_down);					
				} else {
					tabViews[1].setTextColor(getResources().getColor(R.color.new_house_theme_color));
					tabIcons[1].setBackgroundResource(R.drawable.icon_list_up);										
				}
				if (totalPriceText.equals("總價")) {
					tabViews[2].setTextColor(getResources().getColor(R.color.item_name_color));
					tabIcons[2].setBackgroundResource(R.drawable.icon_list_down);
				} else {
					tabViews[2].setTextColor(getResources().getColor(R.color.new_house_theme_color));
					tabIcons[2].setBackgroundResource(R.drawable.icon_list_up);
				}				
				// Merges the restored fragments into the params before the reload so the new
				// request carries them.
				applyFilters();
				listLoader.setListMode(1, false);
				listLoader.getParams().put("division_id", divisionId);
				listLoader.loadData(false);
			}
			// When the key is absent, defaultMore keeps its current value, true on first creation.
			if (bundle.containsKey("is_default_more")) {
				defaultMore = bundle.getBoolean("is_default_more");
			}
			if (defaultMore) {
				tabViews[3].setTextColor(getResources().getColor(R.color.item_name_color));
				tabIcons[3].setBackgroundResource(R.drawable.icon_list_down);
			} else {
				tabViews[3].setTextColor(getResources().getColor(R.color.new_house_theme_color));
				tabIcons[3].setBackgroundResource(R.drawable.icon_list_up);
			}			
			// Both flags default to false when absent and are handed to the filter panel.
			final boolean isSubwayResidence = bundle.containsKey("is_select_subway_residence") ? bundle.getBoolean("is_select_subway_residence") : false;
			final boolean isStarSchool = bundle.containsKey("is_select_star_school") ? bundle.getBoolean("is_select_star_school") : false;
			filterPresenter.setOptions(isSubwayResidence, isStarSchool);
		}
	}
		
	/**
	 * Closes the filter panel first so it is not left open behind the next screen, then passes the
	 * current keyword; an incoming bundle of type "list_keyword" is handled in onNewIntent.
	 */
	private void openKeywordSearch() {
		if (filterPresenter != null) {
			filterPresenter.dismiss();
		}
		final Intent intent = new Intent();
		intent.setClass(this, ListKeywordActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "prefecture");
		bundle.putString("keyword", keyword);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Fragments are concatenated without a separator and then split on "&", so each fragment must
	 * carry its own "&" delimiters. For example, "searchtype=1&regionid=3&" followed by "price=5"
	 * becomes "searchtype=1&regionid=3&price=5", which gives three entries. Entries are only added
	 * or overwritten, never cleared, apart from the searchtype rule below.
	 */
	private void applyFilters() {
		final Map<String, String> conditionMap = listLoader.getParams();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < filterValues.length; i++) {
			buffer.append(filterValues[i]);
		}
		
		final String[] filters = buffer.toString().split("&");
		if (filters != null && filters.length > 0) {
			for (int i = 0; i < filters.length; i++) {
				final String filter = filters[i];
				if (TextUtils.isEmpty(filter)) {
					continue;
				}
				// Pieces without "=" are skipped. The split uses the first "=", so "a=b=c" gives
				// key "a" and value "b=c".
				if (filter.contains("=")) {
					final String key = filter.substring(0, filter.indexOf("="));
					final String value = filter.substring(filter.indexOf("=") + 1, filter.length());
					conditionMap.put(key, value);
				}
			}
			// Keeps region and subway keys mutually exclusive: searchtype 1 drops the subway keys,
			// 2 drops the region keys, and any other value keeps both.
			final String searchType = conditionMap.containsKey("searchtype") ? conditionMap.get("searchtype") : "";
			if (searchType.equals("1")) { // 地區
				conditionMap.remove("subway_line");
				conditionMap.remove("subway_id");
			} else if (searchType.equals("2")) { // 捷運
				conditionMap.remove("regionid");
				conditionMap.remove("sectionid");
			}
			listLoader.setParams(conditionMap);
		}
	}

	private void goBack() {
		// filterValues is null after onDestroy, so this falls back to "" instead of failing.
		final String currentFilter = filterValues != null && filterValues.length >= 4 ? filterValues[0] + filterValues[1] + filterValues[2] + filterValues[3] : "";
		
		// 搜尋條件一樣時不刷新，回上頁即可；否則重搜
		if (savedFilters.equals(currentFilter)) {
			// Only the four filter fragments are compared; sort order and keyword changes alone do
			// not trigger a relaunch.
			finish();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(this, HouseListActivity.class);
			if (filterValues != null && filterValues.length >= 4) {
				bundle.putString("value_area", TextUtils.isEmpty(filterValues[0]) ? "" : filterValues[0]);
				bundle.putString("value_unit_price", TextUtils.isEmpty(filterValues[1]) ? "" : filterValues[1]);
				bundle.putString("value_total_price", TextUtils.isEmpty(filterValues[2]) ? "" : filterValues[2]);
				bundle.putString("value_more", TextUtils.isEmpty(filterValues[3]) ? "" : filterValues[3]);
			}
			if (tabViews != null && tabViews.length >= 4) {
				bundle.putString("name_area", tabViews[0].getText().toString());
				bundle.putString("name_unit_price", tabViews[1].getText().toString());
				bundle.putString("name_total_price", tabViews[2].getText().toString());
				bundle.putString("name_more", tabViews[3].getText().toString());				
			}
			bundle.putBoolean("is_default_more", defaultMore);
			// The "type" extra tells the receiving list screen where these conditions came from.
			bundle.putString("type", "house_list_prefecture");
			intent.putExtras(bundle);
			startActivity(intent);
			this.finish();
			// Called after finish so the slide-out animation applies to leaving this screen.
			this.overridePendingTransition(R.anim.remain, R.anim.push_right_out);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ib_list_back:
			if (filterPresenter != null) {
				filterPresenter.dismiss();
			}
			goBack();
			break;
		case R.id.et_search_text:
			openKeywordSearch();
			break;
		case R.id.btn_list_map:
			if (filterPresenter != null) {
				filterPresenter.dismiss();
			}
			final Intent intent = new Intent();
			final Bundle bundle = new Bundle();
			intent.setClass(this, HouseMapActivity.class);
			// Sends the same condition keys that goBack sends, but without a "type" extra.
			bundle.putString("value_area", filterValues[0]);
			bundle.putString("value_unit_price", filterValues[1]);
			bundle.putString("value_total_price", filterValues[2]);
			bundle.putString("value_more", filterValues[3]);
			bundle.putString("name_area", tabViews[0].getText().toString());
			bundle.putString("name_unit_price", tabViews[1].getText().toString());
			bundle.putString("name_total_price", tabViews[2].getText().toString());
			bundle.putString("name_more", tabViews[3].getText().toString());
			bundle.putBoolean("is_default_more", defaultMore);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.remain, R.anim.remain);
			break;
		case R.id.ll_newhouse_sort:
			sortPresenter.show();
			break;
		}
	}

	/**
	 * Ignores a tab outside 0..3 or an empty value entirely, with no change to labels or data.
	 * Otherwise it stores the fragment, merges it, reloads, then restyles the tab. For example,
	 * tab 1 with name "不限" shows the caption "單價".
	 */
	@Override
	public void onConditionSelected (final int tab, final String name, final String value, final boolean isDefault) {
		if (tabViews != null && tab < tabViews.length && tabIcons != null && tab < tabIcons.length && tab >= 0) {
			if (TextUtils.isEmpty(value)) {
				return;
			}
			filterValues[tab] = value;
			applyFilters();
			listLoader.setListMode(1, false);
			listLoader.getParams().put("division_id", divisionId);
			listLoader.loadData(false);
			
			if (isDefault) {
				tabIcons[tab].setBackgroundResource(R.drawable.icon_list_down);
				tabViews[tab].setTextColor(activity.getResources().getColor(R.color.item_name_color));
			} else {
				tabIcons[tab].setBackgroundResource(R.drawable.icon_list_up);
				tabViews[tab].setTextColor(activity.getResources().getColor(R.color.new_house_theme_color));
			}

			switch (tab) {
				case 0:
					final String tempName = name.equals("不限") ? "區域" : name;
					tabViews[tab].setText(tempName);
					// Read after applyFilters, so it reflects the searchtype just merged from the
					// fragments.
					final String searchType = listLoader.getParams().containsKey("searchtype") ? listLoader.getParams().get("searchtype") : "";
					if (searchType.equals("1")) {
						EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-筛选地区");
					} else if (searchType.equals("2")) {
						EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-筛选捷运");
					}
					break;
				case 1:
					final String tempName1 = name.equals("不限") ? "單價" : name;
					tabViews[tab].setText(tempName1);					
					EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-筛选单价");
					break;
				case 2:
					final String tempName2 = name.equals("不限") ? "總價" : name;
					tabViews[tab].setText(tempName2);
					EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-筛选总价");
					break;
				case 3:
					// Tab 3 always shows "更多"; only its colour and icon, through defaultMore,
					// reflect whether conditions are set.
					defaultMore = isDefault;
					tabViews[tab].setText("更多");					
					EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-更多");
					break;
			}
		}
	}

	/**
	 * Does nothing on this screen.
	 */
	@Override
	public void openPrefectureList(final String name, final String value) {
	}

	@Override
	public void dismissFilterPanel() {
		if (filterPresenter != null) {
			filterPresenter.dismiss();
		}
	}

	@Override
	public void refreshListData() {
		// Reloads with whatever params are currently held, for example after a panel requests a
		// refresh.
		if (listLoader != null) {
			listLoader.getParams().put("division_id", divisionId);
			listLoader.loadData(false);
		}
	}

	// 依排序方式重新查詢
	@Override
	public void onOrderChanged(final String sortType) {
		if (listLoader != null) {
			final Map<String, String> conditionMap = listLoader.getParams();
			// The sort key "o" stays in the map for later filter reloads, until a keyword search
			// replaces the whole map.
			conditionMap.put("o", sortType);
			listLoader.setParams(conditionMap);
			listLoader.setListMode(-1, false);
			listLoader.getParams().put("division_id", divisionId);
			listLoader.loadData(false);
		}
		// sortType must be non-null here; values other than "0".."6" reload the list but log no
		// event.
		if (sortType.equals("0")) {
			EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-默认排序");
		} else if (sortType.equals("1")) {
			EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-单价从低到高排序");
		} else if (sortType.equals("2")) {
			EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-单价从高到低排序");
		} else if (sortType.equals("3")) {
			EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-公开销售顺序");
		} else if (sortType.equals("4")) {
			EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-公开销售倒序");
		} else if (sortType.equals("5")) {
			EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-浏览人数最多");
		} else if (sortType.equals("6")) {
			EventTracker.trackEvent(this, "物件列表页（点击事件）", "列表页-列表页专区", "列表页专区-拨打电话最多");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every resume so returning from another screen does not pop up the keyboard.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see these extras; types other than
		// the two below are ignored.
		setIntent(intent);
		final Bundle bundle = intent.getExtras();
		if (bundle != null) {
			final String type = bundle.containsKey("type") ? bundle.getString("type") : "";
			if (type.equals("house_map")) { // 恢復篩選條件
				restoreFilters(bundle);
			} else if (type.equals("list_keyword")) { // 取得關鍵字重新搜尋
				keyword = bundle.containsKey("keyword") ? bundle.getString("keyword") : "";
				searchInput.setText(keyword);
				// Resets every tab to its default look, but the tab 3 label is left as it is.
				filterPresenter.reset();
				tabViews[0].setText("區域");
				tabViews[1].setText("單價");
				tabViews[2].setText("總價");
				defaultMore = true;
				for (int i = 0; i < filterValues.length; i++) {
					filterValues[i] = "";
					tabViews[i].setTextColor(getResources().getColor(R.color.item_name_color));
					tabIcons[i].setBackgroundResource(R.drawable.icon_list_down);
				}
				listLoader.setListMode(2, false);
				final Map<String, String> extraMap = new HashMap<String, String>();
				// The one-argument encode uses the platform default charset.
				extraMap.put("keywords", URLEncoder.encode(keyword));
				// A new map replaces all earlier parameters, so previous filters and sort order
				// are dropped; only keywords and division_id are sent.
				listLoader.setParams(extraMap);
				listLoader.getParams().put("division_id", divisionId);
				listLoader.loadData(false);
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key-down runs goBack; key-up and repeats are still consumed, so the
			// default back handling never runs.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				goBack();
			}
			return true;
		default:
			return super.dispatchKeyEvent(event);    		
    	}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Arrays are nulled after recycling, which is why goBack checks them for null.
		if (tabViews != null) {
			for (int i = 0; i < tabViews.length; i++) {
				ViewRecycler.recycle(tabViews[i]);
			}
			tabViews = null;
		}		
		if (tabIcons != null) {
			for (int i = 0; i < tabIcons.length; i++) {
				ViewRecycler.recycle(tabIcons[i]);
			}
			tabIcons = null;
		}
		if (filterValues != null) {
			for (int i = 0; i < filterValues.length; i++) {
				filterValues[i] = null;
			}
			filterValues = null;
		}
		if (filterPresenter != null) {
			filterPresenter.dismiss();
		}
		if (sortPresenter != null) {
			sortPresenter.release();
		}
		if (listLoader != null) {
			listLoader.release();
		}
		if (listPresenter != null) {
			listPresenter.release();
		}
	}
}
