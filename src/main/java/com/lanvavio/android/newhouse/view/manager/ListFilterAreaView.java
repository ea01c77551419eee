/*
 * Drives a two-tab location filter: the area tab lists regions and then their sections, and the
 * subway tab lists lines and then their stations, in two side-by-side lists. The key areaAdapter
 * was last loaded with tells which tab is active: "filter_name" for areas, "line_name" for subway.
 * A final pick closes the popup through ListSearchActionListener and reports display texts, ids
 * and a query fragment. The three cur_position fields mirror the selection and are saved to
 * SharedPreferencesUtil so the selection can be rebuilt or set from outside values.
 */
package com.lanvavio.android.newhouse.view.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.newhouse.adapter.ListFilterAdapter;
import com.lanvavio.android.newhouse.interfaces.ListSearchActionListener;
import com.lanvavio.android.newhouse.interfaces.OnListItemClickListener;
import com.lanvavio.android.newhouse.model.ListAreaData;
import com.android.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域View 封装
 */

public class ListFilterAreaView {
	/**
	 * Filter index passed as the first argument of every onItemClickListener call made by this
	 * view.
	 */
	private final static int TYPE_INDEX = 0;//下标
	private Activity mActivity;
	private ListSearchActionListener mActionListener;
	private SharedPreferencesUtil mSharePre;// 本地存储

	private View viewArea;// 区域View

	private TextView tv_area, tv_subway;
	private View v_newhouse_gap;
	/**
	 * lv_city shows the second level (regions or lines) and lv_district the third (sections or
	 * stations).
	 */
	private ListView lv_city, lv_district;
	private ListFilterAdapter areaAdapter, areaSectionAdapter;    // 区域子区域适配器

	/**
	 * 0 for the area tab, 1 for subway, -1 when no tab is marked; see recordCurPosition.
	 */
	private int cur_position_first;// 第一级位置（区域 or 地铁）
	private int cur_position_second;// 第二级位置 （子区域 or 商圈）
	private int cur_position_third;// 第三级位置 （地铁 or 子区域）

	public ListFilterAreaView(Activity mActivity, SharedPreferencesUtil mSharePre, ListSearchActionListener actionListener) {
		this.mActivity = mActivity;
		this.mSharePre = mSharePre;
		this.mActionListener = actionListener;

		//区域地铁
		viewArea = LayoutInflater.from(mActivity).inflate(R.layout.item_newhouse_list_area_filter, null);

		ImageView iv_top = viewArea.findViewById(R.id.iv_top_0);
		iv_top.setVisibility(View.VISIBLE);

		v_newhouse_gap = viewArea.findViewById(R.id.v_newhouse_gap);
		tv_area = viewArea.findViewById(R.id.tv_newhouse_area);
		tv_area.setOnClickListener(new OnAreaItemClickListener());
		tv_subway = viewArea.findViewById(R.id.tv_newhouse_subway);
		tv_subway.setOnClickListener(new OnAreaItemClickListener());

		//城市区域&子区域
		areaAdapter = new ListFilterAdapter(mActivity, new OnListItemClickListener() {
			@Override
			public void onSortItemClickListener(int position) {
				onSecondListItemClick(position, true);
			}
		});
		// Starts in area mode with the city list loaded, though no tab is highlighted until one is
		// clicked or restored.
		areaAdapter.setListData(ListAreaData.getCityListData(mActivity), "filter_name");
		lv_city = viewArea.findViewById(R.id.lv_newhouse_city);
		lv_city.setAdapter(areaAdapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onSecondListItemClick(position, true);
			}
		});

		lv_district = viewArea.findViewById(R.id.lv_newhouse_district);
		areaSectionAdapter = new ListFilterAdapter(mActivity, new OnListItemClickListener() {
			@Override
			public void onSortItemClickListener(int position) {
				onThirdListItemClick(position, true);
			}
		});
		lv_district.setAdapter(areaSectionAdapter);
		lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onThirdListItemClick(position, true);
			}
		});
		// Touching the outside area closes the popup without changing any selection.
		viewArea.findViewById(R.id.v_newhouse_outside).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActionListener != null) {
					mActionListener.closePopwindow();
				}
			}
		});
		recordCurPosition();
		// recordCurPosition stores 0 here because the city list uses the "filter_name" key;
		// overwriting it with -1 marks that no tab has been chosen yet.
		cur_position_first = -1;
	}

	/**
	 * 区域事件
	 */
	private void onClickArea() {
		tv_area.setTextColor(mActivity.getResources().getColor(R.color.new_house_theme_color));
		tv_subway.setTextColor(mActivity.getResources().getColor(R.color.item_name_color));

		// Coming from subway mode, the old line selection and the station column no longer apply,
		// so both are cleared before the city list is loaded.
		if (areaAdapter.getmKey().equals("line_name")) {
			areaAdapter.setSelectedPosition(-1);
			v_newhouse_gap.setVisibility(View.GONE);
			lv_district.setVisibility(View.GONE);
		}
		// 显示城市列表
		areaAdapter.setListData(ListAreaData.getCityListData(mActivity), "filter_name");
	}

	/**
	 * 地铁事件
	 */
	private void onClickSubway() {
		// 如果 key 已经变了,第三列的数据也要变
		if (areaAdapter.getmKey().equals("filter_name")) {
			// Coming from area mode, the region selection and section column are cleared because
			// the line list replaces them.
			areaAdapter.setSelectedPosition(-1);
			v_newhouse_gap.setVisibility(View.GONE);
			lv_district.setVisibility(View.GONE);
		}
		areaAdapter.setListData(ListAreaData.getSubwayListData(mActivity), "line_name");
		tv_area.setTextColor(mActivity.getResources().getColor(R.color.item_name_color));
		tv_subway.setTextColor(mActivity.getResources().getColor(R.color.new_house_theme_color));
	}

	private class OnAreaItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_newhouse_area) {// 区域
				onClickArea();
			} else if (id == R.id.tv_newhouse_subway) {// 地铁
				onClickSubway();
			}
		}
	}

	/**
	 * 区域&地铁第三列点击选项
	 *
	 * @param position      点击项的位置
	 * @param needSave      是否回调监听器
	 */
	private void onThirdListItemClick(int position, boolean needSave) {
		// -1 is the adapters' "nothing selected" value, so restoring an empty third selection does
		// nothing.
		if (position == -1) {
			return;
		}
		// 选中项
		areaSectionAdapter.setSelectedPosition(position);
		areaSectionAdapter.notifyDataSetChanged();

		// Positions are recorded and the popup closed even when needSave is false, as during a
		// restore.
		recordCurPosition();

		//关闭弹窗消息
		if (mActionListener != null) {
			mActionListener.closePopwindow();
		}

		String key = areaAdapter.getmKey();
		String value = "";
		String paramValue = "";
		List<Map<String, String>> listSectionData = areaSectionAdapter.getListData();
		if (listSectionData != null && listSectionData.size() > position) {
			Map<String, String> sectionMap = listSectionData.get(position);
			// Area mode sends searchtype=1 with the region and section ids. For region "A" (id 3)
			// and section "B" (id 7), the listener gets texts {B, A-B} and ids {3, 7}. For the
			// "不限" section it gets {A, A-不限}, so the short text falls back to the region name.
			if (key.equals("filter_name")) {
				//所有区域
				if (areaAdapter.getListData().size() > areaAdapter.getSelectedPosition() && areaAdapter.getSelectedPosition() >= 0) {
					String pre_regionId = areaAdapter.getListData().get(areaAdapter.getSelectedPosition()).get("filter_val");
					String pre_regionName = areaAdapter.getListData().get(areaAdapter.getSelectedPosition()).get("filter_name");//设置区域的显示

					String sectionId = sectionMap.get("filter_val");
					paramValue = "&searchtype=1&regionid=" + pre_regionId + "&sectionid=" + sectionId;
					if (needSave) {
						// 根据子区域ID得到子区域名字
						String sectionName = sectionMap.get("filter_name");
						// 设置子区域的显示
						if (sectionName.equals("不限")) {
							value = pre_regionName + "-不限";
						} else {
							value = pre_regionName + "-" + sectionName;
							pre_regionName = sectionName;
						}
						String[] valueText = {pre_regionName, value};
						String[] valueId = {pre_regionId, sectionId};
						mActionListener.onItemClickListener(TYPE_INDEX, valueText, valueId, paramValue, false);
					}
				}
			} else if (key.equals("line_name")) {
				// 地铁
				if (areaAdapter.getListData().size() > areaAdapter.getSelectedPosition() && areaAdapter.getSelectedPosition() >= 0) {
					// Subway mode reads the "id" entries of the line and station maps and sends
					// searchtype=2. The texts are {station, line-station}, and the station is
					// empty if its map has no "station" entry.
					String lineId = areaAdapter.getListData().get(areaAdapter.getSelectedPosition()).get("id");
					String lineName = areaAdapter.getListData().get(areaAdapter.getSelectedPosition()).get("line_name");// 设置地铁线路的显示
					String stationId = sectionMap.get("id");
					paramValue = "&searchtype=2&subway_line=" + lineId + "&subway_id=" + stationId;
					if (needSave) {
						String station = "";
						String[] ids = {lineId, stationId};
						String[] items = new String[2];
						if (sectionMap.containsKey("station")) {
							station = sectionMap.get("station");
						}
						items[0] = station;
						items[1] = lineName + "-" + station;
						mActionListener.onItemClickListener(TYPE_INDEX, items, ids, paramValue, false);
					}
				}
			}
		}
	}

	/**
	 * 区域&地铁第二列点击选项
	 *
	 * @param position  点击项的位置
	 * @param needSave  是否回调监听器
	 */
	private void onSecondListItemClick(int position, boolean needSave) {
		if (position == -1) {
			return;
		}
		// The third column is shown first; the area branch hides it again when row 0 is picked.
		v_newhouse_gap.setVisibility(View.VISIBLE);
		lv_district.setVisibility(View.VISIBLE);
		// Picking a different row invalidates the old third-level choice. restoreCurPosition
		// relies on this check: it sets the same position first, so its restored third selection
		// survives.
		if (areaAdapter.getSelectedPosition() != position) {
			// 取消之前选中的项目
			areaSectionAdapter.setSelectedPosition(-1);
		}
		// 设置选中的项目
		areaAdapter.setSelectedPosition(position);
		String key = areaAdapter.getmKey();
		List<Map<String, String>> listData = areaAdapter.getListData();
		if (listData != null && listData.size() > position) {
			Map<String, String> areaMap = listData.get(position);
			if (key.equals("filter_name")) {
				// 地区列表
				String regionName;
				String regionId;
				if (areaMap.containsKey("filter_name")) {
					regionName = areaMap.get("filter_name");
				} else {
					regionName = "";
				}
				if (areaMap.containsKey("filter_val")) {
					regionId = areaMap.get("filter_val");
				} else {
					regionId = "";
				}
				String paramValue;
				// Row 0 of the city list is a complete choice by itself. It records the positions,
				// closes the popup, reports an empty section id with the last flag true, and hides
				// the third column.
				if (position == 0) {
					//选择地区
					recordCurPosition();
					if (mActionListener != null) {
						mActionListener.closePopwindow();
					}
					if (needSave) {
						String typeText[] = {regionName, regionName + "-不限"};
						String typeValues[] = {regionId, ""};
						paramValue = "&searchtype=1&regionid=" + regionId + "&sectionid=";
						mActionListener.onItemClickListener(TYPE_INDEX, typeText, typeValues, paramValue, true);
					}
					// 选择不限，就不显示第三列
					v_newhouse_gap.setVisibility(View.GONE);
					lv_district.setVisibility(View.GONE);
				} else {
					// 设置子区域数据
					String index_1 = "regionId";
					String index_2 = "regionName";
					// Sections are loaded from a map holding the region's id and name under the
					// keys regionId and regionName.
					HashMap<String, String> regionMap = new HashMap<>();
					regionMap.put(index_1, regionId);
					regionMap.put(index_2, regionName);
					// 子区域
					areaSectionAdapter.setListData(ListAreaData.getSectionListData(mActivity, regionMap), key);
				}
				tv_area.setTextColor(mActivity.getResources().getColor(R.color.new_house_theme_color));
				tv_subway.setTextColor(mActivity.getResources().getColor(R.color.item_name_color));
			} else if (key.equals("line_name")) {
				// 地铁
				List stationListData = ListAreaData.getStationListData(mActivity);
				areaSectionAdapter.setListData((List) stationListData.get(position),
						"station");
				tv_area.setTextColor(mActivity.getResources().getColor(R.color.item_name_color));
				tv_subway.setTextColor(mActivity.getResources().getColor(R.color.new_house_theme_color));
			}
		}
		areaAdapter.notifyDataSetChanged();
		// Scrolls the third column back to its first row after its data changed.
		lv_district.setSelection(0);
	}

	/**
	 * 记录当前选中的位置
	 */
	private void recordCurPosition() {
		// Copies both adapters' selected rows. The tab code comes from the current key, and any
		// other key gives -1.
		cur_position_second = areaAdapter.getSelectedPosition();
		cur_position_third = areaSectionAdapter.getSelectedPosition();
		String key = areaAdapter.getmKey();
		if (key.equals("filter_name")) {
			//区域
			cur_position_first = 0;
		} else if (key.equals("line_name")) {
			//地铁
			cur_position_first = 1;
		} else {
			//不限
			cur_position_first = -1;
		}
	}

	/**
	 * 获取区域地铁显示文本
	 *
	 * @param area   区域
	 * @param region 子区域
	 */
	public String getSelectArea(String area, String region) {
		String returnStr = "";
		try {
			// Returns the section name when both ids match, the region name when only the area
			// matches, and an empty string when area is empty or not found. Any exception is
			// swallowed, and the text found so far is returned.
			if (TextUtils.isEmpty(area)) {
				return returnStr;
			}
			String name_2;
			String id_1;
			String name_1;
			// Forces area mode; onClickArea reloads the city list under key "filter_name".
			cur_position_first = 0;
			onClickArea();
			// 获取区域列表
			List cityListData = ListAreaData.getCityListData(mActivity);
			for (int i = 0; i < cityListData.size(); i++) {
				Map item = (Map) cityListData.get(i);
				if (item.containsKey("filter_val")) {
					id_1 = (String) item.get("filter_val");
				} else {
					id_1 = "";
				}
				if (item.containsKey("filter_name")) {
					name_1 = (String) item.get("filter_name");
				} else {
					name_1 = "";
				}
				// Matching is by id (filter_val). Setting i to the size ends the loop at the first
				// match. With no match, cur_position_second keeps its earlier value.
				if (area.equals(id_1)) {
					cur_position_second = i;
					i = cityListData.size();
					returnStr = name_1;
				}
			}
			cityListData.clear();
			areaAdapter.setSelectedPosition(cur_position_second);
			lv_city.setSelection(cur_position_second);
			// needSave false rebuilds the section list for the found region without calling the
			// listener. For row 0 it also records, closes the popup and hides the third column.
			onSecondListItemClick(cur_position_second, false);
			cur_position_third = 0;
			if (!TextUtils.isEmpty(region)) {
				// Works on a copy, so the clear below does not empty the adapter's own list.
				List<Map<String, String>> listData = new ArrayList<>(areaSectionAdapter.getListData());
				for (int i = 0; i < listData.size(); i++) {
					Map<String, String> item = listData.get(i);
					if (item.containsKey("filter_val")) {
						id_1 = item.get("filter_val");
					} else {
						id_1 = "";
					}
					if (item.containsKey("filter_name")) {
						name_2 = item.get("filter_name");
					} else {
						name_2 = "";
					}
					if (region.equals(id_1)) {
						cur_position_third = i;
						i = listData.size();
						returnStr = name_2;
					}
				}
				listData.clear();
			}
			// The three positions are saved so that initAreaPosition can restore them later.
			mSharePre.setInt("newhouse_area_first_position", cur_position_first);
			mSharePre.setInt("newhouse_area_second_position", cur_position_second);
			mSharePre.setInt("newhouse_area_third_position", cur_position_third);
		} catch (Exception ignored) {
		}
		return returnStr;
	}

	/**
	 * 获取地铁,区域View
	 */
	public View getViewArea() {
		return viewArea;
	}

	/**
	 * 读取并恢复 地铁,区域view位置
	 */
	public void initAreaPosition() {
		// Without storage nothing is restored; the other public methods write to mSharePre without
		// this check.
		if (mSharePre == null) {
			return;
		}
		cur_position_first = mSharePre.getInt("newhouse_area_first_position");
		cur_position_second = mSharePre.getInt("newhouse_area_second_position");
		cur_position_third = mSharePre.getInt("newhouse_area_third_position");
		restoreCurPosition();
	}

	/**
	 * 恢复并保存选中的记录
	 */
	public void restoreCurPosition() {
		// -1 resets to the neutral state: both tabs uncolored, third column hidden and city list
		// loaded. 0 and 1 click the matching tab, which runs onClickArea or onClickSubway through
		// OnAreaItemClickListener.
		if (cur_position_first == -1) {
			// 不限
			tv_area.setTextColor(mActivity.getResources().getColor(R.color.item_name_color));
			tv_subway.setTextColor(mActivity.getResources().getColor(R.color.item_name_color));
			v_newhouse_gap.setVisibility(View.GONE);
			lv_district.setVisibility(View.GONE);
			// 显示城市列表
			areaAdapter.setListData(ListAreaData.getCityListData(mActivity), "filter_name");
		} else if (cur_position_first == 0) {
			// 区域
			tv_area.performClick();
		} else if (cur_position_first == 1) {
			// 地铁
			tv_subway.performClick();
		}
		// 设置第一列
		lv_city.setSelection(cur_position_second);
		areaAdapter.setSelectedPosition(cur_position_second);
		areaAdapter.notifyDataSetChanged();

		// 设置地铁&区域第三列
		lv_district.setSelection(cur_position_third);
		areaSectionAdapter.setSelectedPosition(cur_position_third);
		areaSectionAdapter.notifyDataSetChanged();
		// Replays the second and third clicks with needSave false. This rebuilds the section or
		// station list and the column visibility without reporting, and it also calls
		// closePopwindow. The second click keeps the third selection because the same second
		// position was set just above.
		onSecondListItemClick(cur_position_second, false);
		onThirdListItemClick(cur_position_third, false);

		// Writes the positions back, so values read from storage are saved again unchanged.
		mSharePre.setInt("newhouse_area_first_position", cur_position_first);
		mSharePre.setInt("newhouse_area_second_position", cur_position_second);
		mSharePre.setInt("newhouse_area_third_position", cur_position_third);
	}

	/**
	 * 同步搜索框区域的值
	 */
	public void synchFilterAreaValue(String area, String region) {
		try {
			if (TextUtils.isEmpty(area)) {
				return;
			}
			String name_2;
			// Unlike getSelectArea, rows are matched by display name. "全台灣" is mapped to "不限"
			// before the city list is searched.
			if (area.equals("全台灣")) {
				area = "不限";
			}

			cur_position_first = 0;
			onClickArea();
			// 获取区域列表
			List cityListData = ListAreaData.getCityListData(mActivity);
			for (int i = 0; i < cityListData.size(); i++) {
				Map item = (Map) cityListData.get(i);
				if (item.containsKey("filter_name")) {
					name_2 = (String) item.get("filter_name");
				} else {
					name_2 = "";
				}
				if (area.equals(name_2)) {
					cur_position_second = i;
					i = cityListData.size();
				}
			}
			cityListData.clear();
			areaAdapter.setSelectedPosition(cur_position_second);
			lv_city.setSelection(cur_position_second);
			// needSave is true here, so choosing row 0 reports the region to the listener as a
			// final choice.
			onSecondListItemClick(cur_position_second, true);

			// With an empty or unmatched region, position 0 is used, and onThirdListItemClick(0,
			// true) reports whatever row 0 of the section list holds.
			cur_position_third = 0;
			if (!TextUtils.isEmpty(region)) {
				// This is the adapter's own list, which is only read here.
				List<Map<String, String>> listData = areaSectionAdapter.getListData();
				for (int i = 0; i < listData.size(); i++) {
					Map<String, String> item = listData.get(i);
					if (item.containsKey("filter_name")) {
						name_2 = item.get("filter_name");
					} else {
						name_2 = "";
					}
					if (region.equals(name_2)) {
						cur_position_third = i;
						i = listData.size();
					}
				}
			}
			onThirdListItemClick(cur_position_third, true);
			mSharePre.setInt("newhouse_area_first_position", cur_position_first);
			mSharePre.setInt("newhouse_area_second_position", cur_position_second);
			mSharePre.setInt("newhouse_area_third_position", cur_position_third);
		} catch (Exception ignored) {
		}
	}

	/**
	 * 同步搜索框地铁的值
	 */
	public void synchFilterSubwayValue(String line, String station) {
		try {
			if (TextUtils.isEmpty(line)) {
				return;
			}
			String name_2, id_2;
			// Forces subway mode; onClickSubway loads the line list under key "line_name".
			cur_position_first = 1;
			onClickSubway();
			// 获取地铁线路列表
			List subwayListData = ListAreaData.getSubwayListData(mActivity);
			for (int i = 0; i < subwayListData.size(); i++) {
				Map item = (Map) subwayListData.get(i);
				if (item.containsKey("line_name")) {
					name_2 = (String) item.get("line_name");
				} else {
					name_2 = "";
				}
				// Lines are matched by line_name, and stations below by their "station" value,
				// each stopping at the first match.
				if (line.equals(name_2)) {
					cur_position_second = i;
					i = subwayListData.size();
				}
			}
			subwayListData.clear();
			areaAdapter.setSelectedPosition(cur_position_second);
			lv_city.setSelection(cur_position_second);
			// Loads the stations of the matched line. The subway branch of onSecondListItemClick
			// never calls the listener, so nothing is reported here.
			onSecondListItemClick(cur_position_second, true);
			cur_position_third = 0;
			if (!TextUtils.isEmpty(station)) {
				List<Map<String, String>> listData = areaSectionAdapter.getListData();
				for (int i = 0; i < listData.size(); i++) {
					Map<String, String> item = listData.get(i);
					if (item.containsKey("station")) {
						id_2 = item.get("station");
					} else {
						id_2 = "";
					}
					if (station.equals(id_2)) {
						cur_position_third = i;
						i = listData.size();
					}
				}
			}
			// Reports the chosen station, or row 0 of the station list when station is empty or
			// unmatched.
			onThirdListItemClick(cur_position_third, true);
			mSharePre.setInt("newhouse_area_first_position", cur_position_first);
			mSharePre.setInt("newhouse_area_second_position", cur_position_second);
			mSharePre.setInt("newhouse_area_third_position", cur_position_third);
		} catch (Exception ignored) {
		}
	}
}
