/*
 * Shows a three-level cascading picker as three side-by-side lists built from a tree of TopEntity,
 * FirstEntity and SecondEntity objects, and reports each choice through OnSelectListener. Each
 * level is flattened into a list of maps keyed "name" and "value" that a TextAdapter shows.
 * obtainCityData refills the middle list from the chosen top entry, and obtainTownData refills the
 * bottom list from the chosen city. The chosen index of each level and the display text live in
 * fields shared by the click handlers, the name-based and value-based restore methods, and
 * getShowText. The click handlers reach all three adapters, which init creates before it returns.
 */
package com.lanvavio.android.sale.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.view.expandtab.FirstEntity;
import com.lanvavio.android.house591.view.expandtab.SecondEntity;
import com.lanvavio.android.house591.view.expandtab.TextAdapter;
import com.lanvavio.android.house591.view.expandtab.TopEntity;
import com.lanvavio.android.house591.view.expandtab.ViewBaseAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreeListFilterViewByDanXuan extends LinearLayout implements ViewBaseAction {

	/**
	 * The province, city and town lists show the top, middle and bottom levels; the town list is
	 * hidden whenever the chosen row has no third level.
	 */
	private ListView provinceListView, cityListView, townListView;
	/**
	 * Top-level rows hold only a "name" key, while the two lower lists also carry "value".
	 */
	private List<Map<String, String>> topList = new ArrayList<>();
	// 县//市
	private List<Map<String, String>> firstList = new ArrayList<>();
	// 乡镇
	private List<Map<String, String>> secondList = new ArrayList<>();
	/**
	 * Tree the lists are built from; obtainCityData and obtainTownData index it through the
	 * position fields.
	 */
	private List<TopEntity> mAllData;
	private TextAdapter provinceAdapter, cityListAdapter, townListAdapter;
		/**
		 * Chosen index per level, where -1 means nothing is chosen; the town handler indexes
		 * firstList with cityPosition, so it relies on a city having been chosen.
		 */
		private int provincePosition = 0, cityPosition = -1, townPosition = -1;
	/**
	 * showStr is the text returned by getShowText; showType keeps the constructor text so that a
	 * no-limit choice can restore it.
	 */
	private String showStr = "",showType= "";

	private OnSelectListener mOnSelectListener;

	/**
	 * The positions set the starting selection: provincePosition decides which cities are loaded,
	 * and a valid cityPosition replaces the shown text with that city's name.
	 */
	public ThreeListFilterViewByDanXuan(Context context, String showText, List<TopEntity> mAllData,
										int provincePosition,int cityPosition,int townPosition) {
		super(context);
		this.mAllData = mAllData;
		this.showStr = showText;
		this.showType=showText;
		this.provincePosition = provincePosition;
		this.cityPosition = cityPosition;
		this.townPosition = townPosition;
		init(context);
	}

	private static final String TAG = "DoubleListFilterView";
	/**
	 * Inflates the layout, builds the three adapters from top to bottom and wires their clicks.
	 * firstList is filled before its adapter is created, so the city list opens on the starting
	 * province's cities; the town list opens empty.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.expand_double_list_by_danxuan, this, true);
		provinceListView = (ListView) findViewById(R.id.lv_first);
		cityListView = (ListView) findViewById(R.id.lv_second);
		townListView = (ListView) findViewById(R.id.lv_third);
		cityListView.setVisibility(View.VISIBLE);

		topList = new ArrayList<>();
		for (TopEntity temp:mAllData){
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", temp.getName());
			topList.add(map);
		}
		provinceAdapter = new TextAdapter(context, topList, true,
				Color.parseColor("#ff6600"), Color.parseColor("#333333"));
		provinceAdapter.setSelectedPosition(provincePosition);
		provinceListView.setAdapter(provinceAdapter);
		provinceAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// A new top row voids the lower choices: cities are reloaded, the town list is
				// hidden, and both lower highlights are cleared to -1.
				provincePosition=position;
				showStr=topList.get(position).get("name");
				obtainCityData(position);
				cityListAdapter.notifyDataSetChanged();
				townListView.setVisibility(View.GONE);

				provinceAdapter.setSelectedPosition(position);
				cityListAdapter.setSelectedPosition(-1);
				townListAdapter.setSelectedPosition(-1);

			}
		});
		// Cities are loaded only when the starting index lies inside the list and its entry is
		// non-null.
		if (provincePosition<topList.size()&&mAllData.get(provincePosition)!=null){
			obtainCityData(provincePosition);
		}

		cityListAdapter = new TextAdapter(context, firstList, true,
				Color.parseColor("#ff6600"), Color.parseColor("#333333"));
		cityListAdapter.setSelectedPosition(cityPosition);
		cityListView.setAdapter(cityListAdapter);
		cityListAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				cityPosition=position;
				cityListAdapter.setSelectedPosition(position);
				// City row 0 under top row 0 is the no-limit row: the text reverts to the
				// constructor text and the listener gets flag "1" with both values "0".
				if (provincePosition == 0 && cityPosition == 0) {//不限
					showStr = showType;
					townListView.setVisibility(View.GONE);
					if (mOnSelectListener != null) {
						//选择 不限
						mOnSelectListener.getValue(showStr, "1", "0", "0");
					}

				}else if (provincePosition==2){
					// Under the third top entry (index 2) a city ends the choice with no town
					// level, and the flag is "3" with both values "0".
					showStr = firstList.get(position).get("name");
					townListView.setVisibility(View.GONE);
					if (mOnSelectListener != null) {
						mOnSelectListener.getValue(showStr, "3", "0", "0");
					}

				}
				else {//全部 有市
					// Any other city opens the town level: its towns are loaded, the highlight is
					// cleared and the list scrolls to the top; the listener is called only once a
					// town is clicked.
					townListView.setVisibility(View.VISIBLE);
					showStr = firstList.get(position).get("name");
					obtainTownData(position);
					townListAdapter.notifyDataSetChanged();
					townListAdapter.setSelectedPosition(-1);
					townListView.setSelection(0);

				}

			}
		});

		townListAdapter = new TextAdapter(context, secondList, true,
				Color.parseColor("#ff6600"), Color.parseColor("#333333"));
		townListAdapter.setSelectedPosition(townPosition);
		townListView.setAdapter(townListAdapter);
		townListAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				townPosition=position;
				showStr = secondList.get(position).get("name");
				// Under top row 0, town row 0 stands for the whole city, so the city's name is
				// shown instead.
				if (provincePosition == 0 && townPosition == 0) {//全部 全部
					String showStrCity = firstList.get(cityPosition).get("name");
					showStr = showStrCity;
				}

				Log.w(TAG, "onItemClick: "+showStr );
				townListAdapter.setSelectedPosition(position);
				if (mOnSelectListener != null) {
					// The flag is the 1-based top index; for example, top 1, city 3, town 2 sends
					// "2" with city 3's value and town 2's value.
					int provinceName= provincePosition + 1;
				String cityValue= firstList.get(cityPosition).get("value");
				String townValue= secondList.get(townPosition).get("value");
					mOnSelectListener.getValue(showStr, provinceName+"", cityValue, townValue);
				}

			}
		});
		// A cityPosition of -1 (no city) or one at least the list size keeps the text given to the
		// constructor.
		if (cityPosition>=0&&cityPosition<firstList.size()) {
			showStr = firstList.get(cityPosition).get("name");
		}
		// Scrolls each list to its starting index.
		setDefSelected();
	}

	/**
	 * 获取第二级数据（乡镇）
	 *
	 * @param position 选中县（市）的索引
	 */
	private void obtainTownData(int position) {
		// Cities are read from the top entry at provincePosition, not from a parameter, so
		// provincePosition must name the entry that filled firstList. When that entry has no
		// cities, secondList is left as it is.
		List<FirstEntity> tempFirstList = mAllData.get(provincePosition).getFirstEntity();
		if (tempFirstList != null && tempFirstList.size() > 0) {
			// 重新拉取下级数据
			// The list is cleared first, so a chosen city without a town list shows no towns
			// rather than the previous city's.
			secondList.clear();
			if (tempFirstList.get(position) != null && tempFirstList.get(position).getSecondEntityList() != null) {
				List<SecondEntity>tempSecondList=tempFirstList.get(position).getSecondEntityList();
				for(SecondEntity temp:tempSecondList) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", temp.getName());
					map.put("value", temp.getValue());
					secondList.add(map);
				}
			}
		}
	}

	/**
	 * 获取第一级数据(县市)
	 */
	private void obtainCityData(int position) {
		//省数据
		TopEntity tempTopData = mAllData.get(position);
		// Also moves the top-level highlight to position, so callers do not need to.
		provinceAdapter.setSelectedPosition(position);
		//市数据
		List<FirstEntity> tempFirstList = tempTopData.getFirstEntity();
		// Refilling in place keeps the list object that was passed to the city adapter, which the
		// click handler then refreshes with notifyDataSetChanged.
		firstList.clear();
		for (FirstEntity temp : tempFirstList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", temp.getName());
			map.put("value", temp.getValue());
			firstList.add(map);
		}
	}


	/**
	 * 按名称恢复选中项，并回调选中的值
	 */
	public void setHistoryNameSelected(int provinceTopPosition,String cityName, String townName) {
		// An empty city name restores nothing and sends no callback.
		if (TextUtils.isEmpty(cityName)) {

		} else {
			///市

			provincePosition=provinceTopPosition;
			String cityValue;
			// The literal "全台灣" resets all three levels to index 0, reloads the first top entry's
			// cities and uses "0" as the city value.
			if (cityName.equals("全台灣")) {
				provincePosition=0;
				cityPosition = 0;
				townPosition = 0;
				showStr ="區域";
				obtainCityData(0);
				cityValue= "0";
			}
			else {

				// Otherwise the given top entry's cities are searched by name and the last match
				// wins; with no match, cityPosition keeps its old value and cityValue stays empty.
				obtainCityData(provincePosition);
				cityValue= "";

				if (firstList != null && firstList.size() > 0) {
					for (int i = 0; i < firstList.size(); i++) {
						if (firstList.get(i).get("name").equals(cityName)) {
							cityPosition = i;
							showStr = firstList.get(i).get("name");
							cityValue = firstList.get(cityPosition).get("value");

						}
					}
				}
			}
			// townValue stays "0" when no town name is given; when a name is given it starts empty
			// until a match sets it.
			String townValue="0";
			if (TextUtils.isEmpty(townName)) {
				townPosition = 0;
			}
			else {
				townValue="";
			}
			//不限
			if ("不限".equals(townName)) {
				// A "不限" town picks row 0 and shows the city's name and value.
				townPosition = 0;
				showStr = firstList.get(cityPosition).get("name");
				cityValue= firstList.get(cityPosition).get("value");
			} else {


				// Any other name, an empty one included, is searched among the chosen city's
				// towns.
				obtainTownData(cityPosition);

				if (secondList != null && secondList.size() > 0) {
					for (int i = 0; i < secondList.size(); i++) {
						if (secondList.get(i).get("name").equals(townName)) {
							townPosition = i;
							showStr = secondList.get(i).get("name");
							townValue= secondList.get(townPosition).get("value");

						}

					}
				}
			}

			// City row 0 has no town level, so the town list is hidden; for any other city the
			// towns are reloaded for display.
			townListView.setVisibility(cityPosition==0?View.GONE:View.VISIBLE);

			if (cityPosition != 0) {
				obtainTownData(cityPosition);
				townListAdapter.notifyDataSetChanged();
			}
			// The top-level highlight and scroll use the provinceTopPosition argument.
			provinceAdapter.setSelectedPosition(provinceTopPosition);
			cityListAdapter.setSelectedPosition(cityPosition);
			townListAdapter.setSelectedPosition(townPosition);

			provinceListView.setSelection(provinceTopPosition);
			cityListView.setSelection(cityPosition);
			townListView.setSelection(townPosition);





			if (mOnSelectListener != null) {

				// The flag sent is provinceTopPosition + 1.
				mOnSelectListener.getValue(showStr, (provinceTopPosition + 1) + "", cityValue, townValue);


			}
	}

	}

	/**
	 * Only scrolls; the highlights are left as they are.
	 */
	public void setDefSelected() {
		provinceListView.setSelection(provincePosition);
		cityListView.setSelection(cityPosition);
		townListView.setSelection(townPosition);
	}
	/**
	 * Finds a city name by value among the loaded cities; an empty, "0" or unmatched value gives
	 * "不限", and among duplicates the last match wins. The local showStr shadows the field, which
	 * stays unchanged.
	 */
	public String getCityName(String value) {
		String showStr = "不限";
		String nameSt = showStr;
		if (TextUtils.isEmpty(value)) {
			nameSt = showStr;
		} else {
			if ("0".equals(value)) {
				nameSt = showStr;
			} else {
				for (int i = 0; i < firstList.size(); i++) {
					if (firstList.get(i).get("value").equals(value)) {
						nameSt = firstList.get(i).get("name");
					}
				}

			}
		}
		return nameSt;
	}

	/**
	 * Restores the selection from stored values and returns the matching name, or an empty string.
	 */
	public String getHistoryName(String cityValue, String townValue) {
		String nameSt = "";
		// City "0" resets every level to 0 and restores the constructor text, and the returned
		// name stays empty.
		if (cityValue.equals("0")) {
			provincePosition = 0;
			cityPosition = 0;
			townPosition = 0;
			showStr=showType;
		} else {
			// An empty city value returns at once and changes nothing.
			if (TextUtils.isEmpty(cityValue)) {
				return "";

			} else {
				// Only the cities already loaded are searched; the top level is not reloaded.
				for (int i = 0; i < firstList.size(); i++) {
					if (firstList.get(i).get("value").equals(cityValue)) {
						cityPosition = i;
					}
				}
			}


			// Town "0" means the whole city, so the city's name is returned and shown.
			if (townValue.equals("0")) {

				townPosition = 0;
				nameSt = firstList.get(cityPosition).get("name");
				showStr=nameSt;
			} else {
				// This search runs on the town list as it stood before the call; the towns for the
				// found city are reloaded only further below.
				for (int i = 0; i < secondList.size(); i++) {
					if (secondList.get(i).get("value").equals(townValue)) {
						townPosition = i;
						nameSt = secondList.get(i).get("name");
						showStr=nameSt;
					}
				}

			}

		}

		townListView.setVisibility(cityPosition==0?View.GONE:View.VISIBLE);

		if (cityPosition != 0) {
			obtainTownData(cityPosition);
			townListAdapter.notifyDataSetChanged();
		}
		// The top-level highlight and scroll always go to row 0 here.
		provinceAdapter.setSelectedPosition(0);
		cityListAdapter.setSelectedPosition(cityPosition);
		townListAdapter.setSelectedPosition(townPosition);

		provinceListView.setSelection(0);
		cityListView.setSelection(cityPosition);
		townListView.setSelection(townPosition);






		return nameSt;
	}

	/**
	 * Same lookup as getCityName, run over the loaded towns.
	 */
	public String getTownName(String value) {
		String showStr = "不限";
		String nameSt = showStr;
		if (TextUtils.isEmpty(value)) {
			nameSt = showStr;
		} else {
			if ("0".equals(value)) {
				nameSt = showStr;
			} else {
				for (int i = 0; i < secondList.size(); i++) {
					if (secondList.get(i).get("value").equals(value)) {
						nameSt = secondList.get(i).get("name");
					}
				}

			}
		}
		return nameSt;
	}

	/**
	 * Resets only the highlights, the scroll positions and the town list's visibility; the
	 * position fields and the shown text keep their values.
	 */
	public void setDefaultSelected() {
		provinceListView.setSelection(0);
		cityListView.setSelection(0);
		townListView.setSelection(0);

		provinceAdapter.setSelectedPosition(0);
		cityListAdapter.setSelectedPosition(0);
		townListAdapter.setSelectedPosition(0);

		townListView.setVisibility(View.GONE);
	}

	/**
	 * Returns the constructor text, a chosen name, or the city name for a whole-city choice.
	 */
	public String getShowText() {
		return showStr;
	}

	@Override
	public void showMenu() {

	}

	@Override
	public void hideMenu() {

	}

	/**
	 * Receives the shown text, a flag that is the 1-based top index, and the city and town values
	 * of the choice.
	 */
	public interface OnSelectListener {
		void getValue(String showText, String flag, String cityValue, String townValue);
	}

	/**
	 * Only one listener is kept, so a later call replaces it; null stops callbacks, since every
	 * call site checks for it.
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

}
