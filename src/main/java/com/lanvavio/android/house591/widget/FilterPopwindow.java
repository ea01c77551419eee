/*
 * Applies the choices made in a listing filter popup for rent or sale listings. Each public setter
 * writes the chosen region, metro line, nearby distance, price, house type or extra options into
 * HouseHelper filters and SharedPreferences stores, records a row in the search history through
 * HistoryDBHelper, notifies the OnPopClickListener and dismisses the popup. The constructor seeds
 * a Bundle of analytics labels, and the setters overwrite those labels and raise isSendGa.
 * sendGaDimension later sends the bundle once and clears the flag. setOnPopClickListener must be
 * called before any setter, because the setters call the listener without a null check.
 */
package com.lanvavio.android.house591.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.database.HistoryDBHelper;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.NewGaUtils;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.newhouse.util.GtmUtils;
import com.lanvavio.log.ALog;
import com.android.util.SharedPreferencesUtil;
import com.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class FilterPopwindow {

	/**
	 * Receives the popup's outcome; set through setOnPopClickListener. Only dismissPopwindow
	 * checks it for null; every setter calls it directly.
	 */
	public OnPopClickListener onPopClickListener;

	private SupportPopupWindow popupWindow;
	private Context mContext;
	/**
	 * Holds the active listing filters, written as key, value and display text, for example
	 * ("price", "0_200", label).
	 */
	private HouseHelper mHouseHelper = null;
	private String type;

	/**
	 * Nothing in this class changes it, so it stays 0 and setIsArea always stores
	 * region_list_position as 1.
	 */
	private int currentPosition = 0;
	/**
	 * These option fields hold indexes into the filter string arrays read in setRentMore and
	 * setSaleMore, so each must be within its array's bounds. houseAge is only assigned by
	 * setSaleMore, and isPet and isCooking only by setRentMore, so the other method reads whatever
	 * was stored last, or 0.
	 */
	private int house = 0;
	private int square = 0;
	private int houseAge = 0;// 屋齢
	private int from = 0;
	private int shape = 0;
	private int newfloor = 0;
	private int isParking = 0;
	private int isBalcony = 0;// 陽台
	private int isPet = 0;// 寵物
	private int isCooking = 0;// 開伙
	private boolean isRecommend = false;

	/**
	 * Store named "listselect", which holds the area, subway or nearby mode flags, the sale type
	 * and the price category. It is null until a setter assigns it; the setters that use it
	 * recreate it first.
	 */
	private SharedPreferencesUtil sputil;
	/**
	 * Store named "HouseFilterSection", which holds the chosen region and section and the
	 * stationName flag. The constructor creates it, and several setters recreate it on the
	 * application context.
	 */
	private SharedPreferencesUtil spUtil;
	/**
	 * Store named "Near", which holds the zero-based index of the nearby-distance choice written
	 * by setNear.
	 */
	private SharedPreferencesUtil spNear;

	// 判斷是否是捷運和區域
	private String isSubway;
	/**
	 * setIsArea sets it to "0" and setIsQuYuBy0 sets it to the caller's value. setNear writes it
	 * as the issubway history column, so that column holds the last value stored, or null if
	 * neither method has run.
	 */
	private HistoryDBHelper historyDBHelper;

	/**
	 * Analytics labels sent by sendGaDimension. The constructor fills every key with a default, so
	 * a send always carries all labels even when only one filter changed.
	 */
	private Bundle mParams = new Bundle();
	/**
	 * Raised by any setter that changes a label in mParams, and cleared by sendGaDimension, so
	 * each batch of changes is sent once.
	 */
	private boolean isSendGa = false;

	/**
	 * type is expected to be "rent" or "sale". Any other value leaves label_house_type and the
	 * price labels unset, and a null type throws on the first equals call.
	 */
	public FilterPopwindow(Context context, String type) {
		mContext = context;
		this.type = type;
		mHouseHelper = new HouseHelper(context);
		historyDBHelper = HistoryDBHelper.getInstance(mContext);
		spUtil = new SharedPreferencesUtil("HouseFilterSection", context);
		popupWindow = new SupportPopupWindow(context);
		spNear = new SharedPreferencesUtil("Near", context);

		mParams.putString("label_area", "不限");
		// The city label starts from the last city's id, for example "area_" plus that id;
		// setHouseFilterSection later replaces it with the chosen region id.
		mParams.putString("label_area_city", "area_" + PrefUtils.getLastCity(mContext).get("id"));
		mParams.putString("label_more_pattern_rs", "pattern_");
		mParams.putString("label_more_other_rs", "不限");
		mParams.putString("label_more_source_rs", "不限");
		mParams.putString("label_more_floor_rs", "不限");
		mParams.putString("label_square", "rs_square_");
		mParams.putString("label_more_form_rs", "rs_form_");

		// Only the branch matching type seeds a price label, and only sale gets a house-age label,
		// because only setSaleMore sets that label later.
		if (type.equals("rent")) {
			mParams.putString("label_house_type", "rent_type_0");
			mParams.putString("label_rent_price", "不限");
		} else if (type.equals("sale")) {
			mParams.putString("label_house_type", "sale_type_0");
			mParams.putString("label_sale_price", "不限");
			mParams.putString("label_more_houseage_sale", "不限");
		}
	}

	/**
	 * Updates the analytics area labels and then the section and region filters. The region
	 * argument only feeds the label_area analytics value; regionName and sectionName are the
	 * filter display texts. Each filter is written only when TextUtil.isNotNull accepts both its
	 * id and its name, so an empty id leaves the previous filter in place.
	 */
	private void setHouseFilterSection(String regionId, String regionName, String SectionId, String sectionName, String region) {
		if (mParams != null) {
			isSendGa = true;
			mParams.putString("label_area_city", "area_" + regionId);
			mParams.putString("label_area", region);
		}

		if (TextUtil.isNotNull(SectionId) && TextUtil.isNotNull(sectionName))
			mHouseHelper.setFilter("section_id", SectionId, sectionName);
		if (TextUtil.isNotNull(regionId) && TextUtil.isNotNull(regionName))
			mHouseHelper.setFilter("region_id", regionId, regionName);
	}

	/**
	 * onPopDismiss fires only when the window was actually showing, so a second call after the
	 * popup has closed notifies nobody.
	 */
	public void dismissPopwindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			if (onPopClickListener != null) {
				onPopClickListener.onPopDismiss();
			}
		}
	}

	/**
	 * Sends nothing unless a setter raised isSendGa since the last send. screen_name is built from
	 * Class.toString, so an activity class com.x.MainActivity gives "class
	 * com.x.MainActivity.ConditionSearch_rent". For a type other than rent or sale the flag is
	 * still cleared, but nothing is sent.
	 */
	public void sendGaDimension() {
		if (mParams == null || TextUtils.isEmpty(type))
			return;

		if (isSendGa) {
			isSendGa = false;
			if (type.equals("rent")) {
				mParams.putString("screen_name", mContext.getClass().toString() + ".ConditionSearch_rent");
				GtmUtils.doSendDimension(mContext, mParams, "GaRentSearch");
			} else if (type.equals("sale")) {
				mParams.putString("screen_name", mContext.getClass().toString() + ".ConditionSearch_sale");
				GtmUtils.doSendDimension(mContext, mParams, "GaSaleSearch");
			}
		}
	}

	/**
	 * Region selection from the area list. isArea 0 means the whole region with an unlimited
	 * section; any other value applies the given section ids. Both paths clear the nearby and
	 * subway mode flags, so area mode takes over. They also store the choice in
	 * HouseFilterSection, notify the listener with onAreaselect("0") and record history. The
	 * history name is a "#"-joined record: regionIds "5", regionName "R" and j 3 give
	 * "5#R#0#不限#3".
	 */
	public void setIsArea(int isArea, String qq, String sectionsIds, String regionIds, String regionName,
			String sectionName, String regionStr, int j, boolean isCommon) {
		sputil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());
		spUtil = new SharedPreferencesUtil("HouseFilterSection", BaseApplication.getInstance().getApplicationContext());


		if (isArea == 0) {
			// "不限,不限,不限"
			sputil.setInt("selectnear", 0);
			sputil.setInt("select_search_subway", 0);
			sputil.setInt("selectSubWay", 0);
			// The section id "0" with the label 不限 removes any section restriction while keeping
			// the chosen region.
			setHouseFilterSection(regionIds, regionName, "0", "不限", "不限");
			spUtil.setString("regionId", regionIds);
			spUtil.setString("regionName", regionName);
			spUtil.setString("sectionId", "0");
			spUtil.setString("sectionName", "不限");
			spUtil.setInt("region_list_position", currentPosition + 1);
			onPopClickListener.onAreaselect("0");
			onPopClickListener.onPopClick(isRecommend);
			historyDBHelper.addNewSearch(new String[] { "issubway", "name", "region" }, new String[] { "0",
					regionIds + "#" + regionName + "#" + "0" + "#" + "不限" + "#" + j, regionName }, isCommon);
			dismissPopwindow();
		} else {
			sputil.setInt("select_search_subway", 0);
			Map<String, String> per = new HashMap<String, String>();
			per.put("regionId", regionIds);
			per.put("regionName", regionName);

			sputil.setInt("selectnear", 0);
			sputil.setInt("selectSubWay", 0);
			// Comma-separated section ids, such as "3,7", show 多選 as the filter text.
			// HouseFilterSection still stores the caller's sectionName.
			if (!sectionsIds.contains(",")) {
				setHouseFilterSection(regionIds, regionName, sectionsIds, sectionName, regionStr);
			} else {
				setHouseFilterSection(regionIds, regionName, sectionsIds, "多選", regionStr);
			}
			spUtil.setString("regionId", regionIds);
			spUtil.setString("regionName", regionName);
			spUtil.setString("sectionId", sectionsIds);
			spUtil.setString("sectionName", sectionName);
			spUtil.setInt("region_list_position", currentPosition + 1);
			onPopClickListener.onAreaselect("0");
			onPopClickListener.onPopClick(isRecommend);
			// Recorded so that a later setNear writes "0" as its issubway history value.
			isSubway = "0";
			historyDBHelper.addNewSearch(new String[] { "issubway", "name", "region" }, new String[] { "0",
					regionIds + "#" + regionName + "#" + sectionsIds + "#" + sectionName + "#" + j + 1, sectionName },
					isCommon);
			dismissPopwindow();
		}

	}

	/**
	 * Resets region and section to "0" (no limit). It only acts when isArea is 0; any other value
	 * changes nothing and leaves the popup open. region_list_position is stored as isArea, which
	 * is 0 here. The subway argument is kept in isSubway and written as this history row's
	 * issubway column.
	 */
	public void setIsQuYuBy0(int isArea, String regionNames, boolean isCommon,String subway) {
		isSubway = subway;
		sputil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());
		spUtil = new SharedPreferencesUtil("HouseFilterSection", BaseApplication.getInstance().getApplicationContext());

		if (isArea == 0) {
			sputil.setInt("selectnear", 0);
			setHouseFilterSection("0", "不限1", "0", "不限2", "不限");
			spUtil.setString("regionId", "0");
			spUtil.setString("regionName", "不限3");
			spUtil.setString("sectionId", "0");
			spUtil.setString("sectionName", "不限4");
			spUtil.setInt("region_list_position", isArea);
			onPopClickListener.onAreaselect("0");
			onPopClickListener.onPopClick(isRecommend);
			historyDBHelper.addNewSearch(new String[] { "issubway", "name", "region" }, new String[] { isSubway,
					"0" + "#" + "不限5" + "#" + "0" + "#" + "不限6" + "#" + isArea, "" }, isCommon);
			// selectnear is written 0 both before and after the history insert, and selectSubWay
			// is cleared last, so the stored mode ends as plain area.
			sputil.setInt("selectSubWay", 0);
			sputil.setInt("selectnear", 0);
			dismissPopwindow();
		}

	}

	/**
	 * 租屋捷運篩選，並存入搜尋歷史
	 */
	public void setJieYunByRent(String regionNames, String regionId, String stationNames, String line, String lineName,
			boolean isCommon, String stationIds) {
		// Switches to metro mode for rentals: it stores line and station ids per channel, notifies
		// onAreaselect("1") and records history.
		sputil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());
		spUtil = new SharedPreferencesUtil("HouseFilterSection", BaseApplication.getInstance().getApplicationContext());
		int station = spUtil.getInt("stationName");
		// A stationName flag of 2 clears price filter "2" and resets the flag to 1, unless the
		// stored sale type is 車位.
		if (station == 2) {
			String saletype = sputil.getString("sale_type");
			if (!saletype.equals("車位")) {
				mHouseHelper.cleanPriceFilter("2");
				spUtil.setInt("stationName", 1);
			}
		}
		// Marks subway mode and clears nearby mode in "listselect"; stationName is forced to 1
		// whatever it held before.
		sputil.setInt("selectSubWay", 1);
		PrefUtils.getLastCity(mContext);

		sputil.setInt("selectnear", 0);
		spUtil.setInt("stationName", 1);
		sputil.setString("subwayLine", line);
		// Builds the display text. Several stations (多選 or a comma) show "region-line". Choosing a
		// whole line, where lineName equals stationNames, shows "region-station". A single station
		// shows "station-line". For example, stationNames "A,B", lineName "L" and regionNames "R"
		// give "R-L".
		if (stationNames.contains("多選") || stationNames.contains(",")) {
			PrefUtils.setFilterSubwayText(mContext, mHouseHelper.getChannelId(), regionNames + "-" + lineName);
		} else {
			if (lineName.equals(stationNames)) {
				PrefUtils.setFilterSubwayText(mContext, mHouseHelper.getChannelId(), regionNames + "-" + stationNames);
			} else {
				PrefUtils.setFilterSubwayText(mContext, mHouseHelper.getChannelId(), stationNames + "-" + lineName);
			}
		}
		// The line id is stored both as the subway line and as the subway id, together with the
		// station ids, all keyed by the current channel.
		PrefUtils.setFilterSubwayLine(mContext, mHouseHelper.getChannelId(), line);
		PrefUtils.setFilterSubwayIds(mContext, mHouseHelper.getChannelId(), stationIds);
		PrefUtils.setFilterSubwayId(mContext, mHouseHelper.getChannelId(), line);
		onPopClickListener.onAreaselect("1");
		onPopClickListener.onPopClick(isRecommend);
		// Each history name is channelId#lineName#place#stationIds#line. The place and the region
		// column hold the line name when no region is chosen, the station when one specific
		// station is chosen, and the region name otherwise.
		if (lineName.contains("線") && regionNames.equals("不限")) {
			historyDBHelper.addNewSearch(
					new String[] { "issubway", "name", "region" },
					new String[] { "1",
							mHouseHelper.getChannelId() + "#" + lineName + "#" + regionNames + "#" + stationIds + "#" + line, lineName }, isCommon);
		} else if (lineName.contains("線") && !stationNames.equals("不限") && !stationNames.equals("多選")) {
			historyDBHelper.addNewSearch(new String[] { "issubway", "name", "region" },
					new String[] { "1", mHouseHelper.getChannelId() + "#" + lineName + "#" + stationNames + "#" + stationIds + "#" + line, stationNames },
					isCommon);
		} else {
			historyDBHelper.addNewSearch(
					new String[] { "issubway", "name", "region" },
					new String[] { "1",
							mHouseHelper.getChannelId() + "#" + lineName + "#" + regionNames + "#" + stationIds + "#" + line, regionNames }, isCommon);
		}
		dismissPopwindow();

	}

	/**
	 * 中古屋捷運篩選，依出售類別調整價格，並存入搜尋歷史
	 */
	public void setJieYunBySale(String regionNames, String regionId, String stationNames, String line, String lineName,
			boolean isCommon, String stationIds) {
		// Metro selection for sale listings. It works like setJieYunByRent, and also resets the
		// price filter to "0" depending on the sale type, the stored region and city, and the
		// modes that were stored before.
		sputil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());
		spUtil = new SharedPreferencesUtil("HouseFilterSection", BaseApplication.getInstance().getApplicationContext());
		// 判斷站点
		int station = spUtil.getInt("stationName");
		// stationName 為 2 且不是車位時，刪除價格並把 stationName 改為 1
		if (station == 2) {
			String saletype = sputil.getString("sale_type");
			if (!saletype.equals("車位")) {
				mHouseHelper.cleanPriceFilter("2");
				spUtil.setInt("stationName", 1);
			}
		}
		// 用來判斷当前的价格变化
		String saleTypes = sputil.getString("sale_type");
		// 判断不同的售状态，来改变对应的价格

		String regionID = spUtil.getString("regionId");
		// selectSubWay is written 1 just before it is read, so selectSubway is 1 in the checks
		// below. selectnear is read before it is cleared further down, so the checks see the
		// previous mode.
		sputil.setInt("selectSubWay", 1);
		int selectSubway = sputil.getInt("selectSubWay");
		int selectnear = sputil.getInt("selectnear");
		String cityID = PrefUtils.getLastCity(mContext).get("id");
		// After nearby mode, the price filter is reset to "0" with the sale type as its label.
		// This only happens when the sale type is not 車位 and the last city id is not one of 1, 6,
		// 3, 15, 8 or 17; for those city ids the price is kept.
		if (selectnear == 1) {
			if (!saleTypes.equals("車位") && selectSubway == 0 && !regionID.equals("1") && !regionID.equals("6")
					&& !regionID.equals("3") && !regionID.equals("15") && !regionID.equals("8") && !regionID.equals("17")) {
				mHouseHelper.setFilter("price", "0", saleTypes);
			} else if (!saleTypes.equals("車位") && selectSubway == 1 && !cityID.equals("1") && !cityID.equals("6")
					&& !cityID.equals("3") && !cityID.equals("15") && !cityID.equals("8") && !cityID.equals("17")) {
				mHouseHelper.setFilter("price", "0", saleTypes);
			} else if (!saleTypes.equals("車位") && selectSubway == 1 && (cityID.equals("1") || cityID.equals("6")
					|| cityID.equals("3") || cityID.equals("15") || cityID.equals("8") || cityID.equals("17"))) {

			} else if (saleTypes.equals("車位") && selectSubway == 0 && !regionID.equals("1") && !regionID.equals("6")
					&& !regionID.equals("3") && !regionID.equals("15") && !regionID.equals("8") && !regionID.equals("17")) {
			}
		} else {
			// Otherwise, the price is reset when the sale type is not 車位, the stored regionId is
			// not one of the listed ids, and station is 0 or 1. station is the local copy read at
			// the start, so a stored 2 skips the reset even though it was rewritten to 1 above.
			if (!saleTypes.equals("車位") && selectSubway == 0 && !regionID.equals("1") && !regionID.equals("6") && !regionID.equals("3")
					&& !regionID.equals("15") && !regionID.equals("8") && !regionID.equals("17")) {
				mHouseHelper.setFilter("price", "0", saleTypes);
			} else if (!saleTypes.equals("車位") && selectSubway == 1 && (regionID.equals("0") && station == 1)) {
				mHouseHelper.setFilter("price", "0", saleTypes);
			} else if (!saleTypes.equals("車位") && selectSubway == 1 && !regionID.equals("1") && !regionID.equals("6")
					&& !regionID.equals("3") && !regionID.equals("15") && !regionID.equals("8") && !regionID.equals("17") && station == 1) {
				mHouseHelper.setFilter("price", "0", saleTypes);
			} else if (!saleTypes.equals("車位") && selectSubway == 1 && !regionID.equals("1") && !regionID.equals("6")
					&& !regionID.equals("3") && !regionID.equals("15") && !regionID.equals("8") && !regionID.equals("17") && station == 0) {
				mHouseHelper.setFilter("price", "0", saleTypes);
			} else if (saleTypes.equals("車位") && selectSubway == 0 && !regionID.equals("1") && !regionID.equals("6")
					&& !regionID.equals("3") && !regionID.equals("15") && !regionID.equals("8") && !regionID.equals("17")) {
			}
		}
		sputil.setInt("selectnear", 0);
		spUtil.setInt("stationName", 1);
		sputil.setString("subwayLine", line);
		// Same display-text rule as setJieYunByRent: several stations, a whole line, or a single
		// station.
		if (stationNames.contains("多選") || stationNames.contains(",")) {
			PrefUtils.setFilterSubwayText(mContext, mHouseHelper.getChannelId(), regionNames + "-" + lineName);
		} else {
			if (lineName.equals(stationNames)) {
				PrefUtils.setFilterSubwayText(mContext, mHouseHelper.getChannelId(), regionNames + "-" + stationNames);
			} else {
				PrefUtils.setFilterSubwayText(mContext, mHouseHelper.getChannelId(), stationNames + "-" + lineName);
			}
		}

		PrefUtils.setFilterSubwayLine(mContext, mHouseHelper.getChannelId(), line);
		PrefUtils.setFilterSubwayIds(mContext, mHouseHelper.getChannelId(), stationIds);
		PrefUtils.setFilterSubwayId(mContext, mHouseHelper.getChannelId(), line);
		onPopClickListener.onAreaselect("1");
		onPopClickListener.onPopClick(isRecommend);

		// Chooses the history label as setJieYunByRent does, except that the first case checks
		// stationNames, not lineName, for 線.
		if (stationNames.contains("線") && regionNames.equals("不限")) {
			historyDBHelper.addNewSearch(
					new String[] { "issubway", "name", "region" },
					new String[] { "1",
							mHouseHelper.getChannelId() + "#" + lineName + "#" + regionNames + "#" + stationIds + "#" + line, stationNames }, isCommon);
		} else if (lineName.contains("線") && !stationNames.equals("不限") && !stationNames.equals("多選")) {
			historyDBHelper.addNewSearch(new String[] { "issubway", "name", "region" },
					new String[] { "1", mHouseHelper.getChannelId() + "#" + lineName + "#" + stationNames + "#" + stationIds + "#" + line, stationNames }, isCommon);
		} else {
			historyDBHelper.addNewSearch(
					new String[] { "issubway", "name", "region" },
					new String[] { "1",
							mHouseHelper.getChannelId() + "#" + lineName + "#" + regionNames + "#" + stationIds + "#" + line, regionNames }, isCommon);
		}
		dismissPopwindow();
		// Reads the stored subway filter keys and texts for regionId after the popup is dismissed.
		// With no keys, priceText stays empty and its split gives one empty element.
		String[] filterkeyArray = (String[]) mHouseHelper.getFilterSubwayListDataNew(regionId).get("filterKeyArray");
		Map<String, String> TwolinesNew = mHouseHelper.getFilterSubwayTextMapNew(regionId);
		String priceText = "";
		// 取第一個元素對應的捷運路線文字
		if (filterkeyArray.length >= 1) {
			priceText = TwolinesNew.get(filterkeyArray[0]);
		}
		// 分割线路信息
		String[] linesText = priceText.split("-");
		if (linesText.length == 2) {

		} else if (linesText.length == 1 && priceText.equals("不限")) {

		}
	}

	/**
	 * Nearby-distance selection. isArea is the 1-based list position and is stored zero-based, so
	 * isArea 3 stores Near as 2. It switches the mode flags to nearby, notifies onAreaselect("2")
	 * and records history with the name "0#不限#0#不限#" followed by isArea.
	 */
	public void setNear(int isArea, String putf, boolean isCommon) {
		sputil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());
		spUtil = new SharedPreferencesUtil("HouseFilterSection", BaseApplication.getInstance().getApplicationContext());

		sputil.setInt("selectnear", 1);
		sputil.setInt("selectSubWay", 0);

		spNear.setInt("Near", isArea - 1);
		onPopClickListener.onAreaselect("2");
		onPopClickListener.onPopClick(isRecommend);

		historyDBHelper.addNewSearch(new String[] { "issubway", "name", "region" }, new String[] { isSubway,
				"0" + "#" + "不限" + "#" + "0" + "#" + "不限" + "#" + isArea, "" }, isCommon);
		dismissPopwindow();
	}

	public void setOnPopClickListener(OnPopClickListener onPopClickListener) {
		this.onPopClickListener = onPopClickListener;
	}

	/**
	 * Rent price selection. isArea 99 means custom input from qq in "min_max" form; any other
	 * value is a preset label. The filter value is "min_max", where an empty side is open, and the
	 * label goes to history and analytics.
	 */
	public void setPriceRentMoney(int isArea, String qq, String inputPrice) {

		// 儲存作為最近搜尋
		String price = "0";
		ALog.v("snamon", "setPriceRentMoney = " + qq);
		if (isArea == 99) {// 輸入自訂
			// The -1 limit keeps a trailing empty part, so "500_" splits into "500" and "". A qq
			// without "_" has no second element and throws. A non-numeric side makes
			// Float.parseFloat throw out of this method.
			String[] priceRange = qq.split("_", -1);
			price = priceRange[0].toString();
			String price1 = priceRange[1].toString();

			// p is built before an empty minimum is defaulted, so qq "_8000" stores the filter
			// value "_8000" with the text "0,8000" and the history entry "0-8000元". When min is
			// not below max, no filter is set, but the popup is still dismissed.
			String p = price + "_" + price1;
			if (!TextUtils.isEmpty(price1)) {
				if (TextUtils.isEmpty(price)) {
					price = "0";
				}

				if (Float.parseFloat(price) < Float.parseFloat(price1)) {
					String html = "" + price + "-" + price1 + "元";
					mHouseHelper.setFilter("price", p, "" + price + "," + price1);
					onPopClickListener.onPopClick(isRecommend);
					historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { html }, true);
					if (mParams!=null) {
						isSendGa = true;
						mParams.putString("label_rent_price","自定義("+price+"-"+price1+"元)");
					}
				}
			}

		} else {
			// Parses a preset label. "5000-10000元" gives "5000_10000". A single number whose label
			// contains 上, such as "20000元以上", gives "20000_". A single number without it, such as
			// "5000元", gives "0_5000". A label without 元, such as 不限, keeps price "0".
			String min = "";
			String max = "";
			int index = qq.indexOf("元");
			if (index != -1) {
				String s1 = qq.substring(0, index);
				ALog.v("snamon", "itemText = " + s1);
				String[] split = s1.split("-");
				if (split.length == 1) {
					if (qq.contains("上")) {
						price = s1 + "_";
					} else {
						price = 0 + "_" + s1;

					}
				} else {
					min = split[0];
					max = split[1];
					price = min + "_" + max;
				}
			}

			if (mParams != null) {
				isSendGa = true;
				mParams.putString("label_rent_price", qq);
			}

			mHouseHelper.setFilter("price", price, qq);
			onPopClickListener.onPopClick(isRecommend);
			historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, true);

		}
		dismissPopwindow();
	}

	/**
	 * Sale price selection. It looks up a fixed "min_max" range from the list index and the price
	 * category stored under selectcar_or_liudu, then sets the filter, notifies the listener and
	 * records history. An unknown category or an index outside its table sets no filter and sends
	 * no notification, but still dismisses the popup.
	 */
	public void setPriceSaleMoney(int isArea, String qq, String inputPrice,boolean isClear) {

		String price = "";
		// 儲存作為最近搜尋
		sputil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());

		// With isClear, the category is forced to car before it is read below, so the car table
		// applies.
		if (isClear) {
			sputil.setString("selectcar_or_liudu", "car"); // 確定類別
		}

		// For custom input, this block only updates the analytics label. It requires a non-empty
		// maximum and min below max, and swallows parse errors. The filter itself is set further
		// down from qq.
		if (isArea == 99) {// 輸入自訂
			String[] priceRange = qq.split("_", -1);
			price = priceRange[0].toString();
			String price1 = priceRange[1].toString();
			if (!TextUtils.isEmpty(price1)) {
				if (TextUtils.isEmpty(price)) {
					price = "0";
				}
				try {
					if (Float.parseFloat(price) < Float.parseFloat(price1)) {
						if (mParams != null) {
							isSendGa = true;
							mParams.putString("label_sale_price","自定義("+price+"萬-"+price1+"萬)");
						}
					}
				} catch (Exception e) {

				}
			}
		}else {
			if (mParams!=null) {
				isSendGa = true;
				mParams.putString("label_sale_price",qq);
			}
		}

		String put = sputil.getString("selectcar_or_liudu");
		// 0 always clears the price to "0"; 99 passes qq through as both filter value and text.
		// History stores the custom value with 萬 appended and uses false as the last argument,
		// while the rent path uses true.
		if (put.equals("liudu")) {
			// 0為不限
			if (isArea == 0) {
				// 不限
				mHouseHelper.setFilter("price", "0", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 1) {

				// The liudu table maps indexes 1 to 7 to 0_1000, 1000_1500, 1500_2000, 2000_2500,
				// 2500_3000, 3000_4000 and an open-ended 4000_.
				mHouseHelper.setFilter("price", "0_1000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 2) {
				mHouseHelper.setFilter("price", "1000_1500", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 3) {
				mHouseHelper.setFilter("price", "1500_2000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 4) {
				mHouseHelper.setFilter("price", "2000_2500", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 5) {
				mHouseHelper.setFilter("price", "2500_3000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 6) {
				mHouseHelper.setFilter("price", "3000_4000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 7) {
				mHouseHelper.setFilter("price", "4000_", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 99) {// 輸入自訂
				// The custom value must already be in "min_max" form, because it goes to the
				// filter as it stands; qq "300_500" is stored as the filter "300_500" and history
				// "300_500萬".
				mHouseHelper.setFilter("price", qq, qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq + "萬" }, false);
			}
		} else if (put.equals("sale")) {
			// 0為不限
			if (isArea == 0) {
				// 不限
				mHouseHelper.setFilter("price", "0", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 1) {
				// The sale table has six ranges: indexes 1 to 6 give 0_200 up to 1200_2000, then
				// an open-ended 2000_. Index 7 matches nothing here.
				mHouseHelper.setFilter("price", "0_200", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 2) {
				mHouseHelper.setFilter("price", "200_400", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 3) {
				mHouseHelper.setFilter("price", "400_800", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 4) {
				mHouseHelper.setFilter("price", "800_1200", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 5) {
				mHouseHelper.setFilter("price", "1200_2000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 6) {
				mHouseHelper.setFilter("price", "2000_", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 99) {// 輸入自訂
				mHouseHelper.setFilter("price", qq, qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq + "萬" }, false);

			}
		} else if (put.equals("car")) {
			// 0為不限
			if (isArea == 0) {
				// 不限
				mHouseHelper.setFilter("price", "0", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 1) {
				// The car table covers only indexes 1 to 4: 0_100, 100_150, 150_200 and an
				// open-ended 200_.
				mHouseHelper.setFilter("price", "0_100", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 2) {
				mHouseHelper.setFilter("price", "100_150", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 3) {
				mHouseHelper.setFilter("price", "150_200", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 4) {
				mHouseHelper.setFilter("price", "200_", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 99) {// 輸入自訂
				mHouseHelper.setFilter("price", qq, qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq + "萬" }, false);
			}
		} else if (put.equals("suite_one")) {

			// 0為不限
			if (isArea == 0) {
				// 不限
				mHouseHelper.setFilter("price", "0", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 1) {
				// The suite_one table matches liudu except that index 4 is 2000_3000 and the
				// ranges continue up to an open-ended 5000_ at index 7.
				mHouseHelper.setFilter("price", "0_1000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 2) {
				mHouseHelper.setFilter("price", "1000_1500", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 3) {
				mHouseHelper.setFilter("price", "1500_2000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 4) {
				mHouseHelper.setFilter("price", "2000_3000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 5) {
				mHouseHelper.setFilter("price", "3000_4000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 6) {
				mHouseHelper.setFilter("price", "4000_5000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 7) {
				mHouseHelper.setFilter("price", "5000_", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 99) {// 輸入自訂
				mHouseHelper.setFilter("price", qq, qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq + "萬" }, false);
			}

		} else if (put.equals("suite_two")) {

			// 0為不限
			if (isArea == 0) {
				// 不限
				mHouseHelper.setFilter("price", "0", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 1) {
				// The suite_two table uses finer steps: 0_750, 750_1000, 1000_1250, 1250_1500,
				// 1500_2000, 2000_3000, then an open-ended 3000_.
				mHouseHelper.setFilter("price", "0_750", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 2) {
				mHouseHelper.setFilter("price", "750_1000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 3) {
				mHouseHelper.setFilter("price", "1000_1250", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 4) {
				mHouseHelper.setFilter("price", "1250_1500", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 5) {
				mHouseHelper.setFilter("price", "1500_2000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 6) {
				mHouseHelper.setFilter("price", "2000_3000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 7) {
				mHouseHelper.setFilter("price", "3000_", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 99) {// 輸入自訂
				mHouseHelper.setFilter("price", qq, qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq + "萬" }, false);
			}
		} else if (put.equals("suite_three")) {
			// 0為不限
			if (isArea == 0) {
				// 不限
				mHouseHelper.setFilter("price", "0", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 1) {
				// The suite_three table starts at 0_500 and ends with an open-ended 2000_ at index
				// 7.
				mHouseHelper.setFilter("price", "0_500", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 2) {
				mHouseHelper.setFilter("price", "500_750", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 3) {
				mHouseHelper.setFilter("price", "750_1000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 4) {
				mHouseHelper.setFilter("price", "1000_1250", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 5) {
				mHouseHelper.setFilter("price", "1250_1500", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 6) {
				mHouseHelper.setFilter("price", "1500_2000", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 7) {
				mHouseHelper.setFilter("price", "2000_", qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq }, false);
			} else if (isArea == 99) {// 輸入自訂
				mHouseHelper.setFilter("price", qq, qq);
				onPopClickListener.onPopClick(isRecommend);
				// 總金額 存入資料庫 sale總金額options
				historyDBHelper.addNewSearch(new String[] { "price" }, new String[] { qq + "萬" }, false);
			}
		}

		dismissPopwindow();

	}

	/**
	 * Applies the rent "more" options. Each int is an index into a resource string array, so the
	 * value and its text come from the same position, and an index beyond its array throws. It
	 * sets every filter, builds the labels for history and analytics, then notifies the listener
	 * and records history.
	 */
	public void setRentMore(int house, int square, int from, int isRecommend2, int shape, int newfloor, int isParking,
			int isBalcony, int isPet, int isCooking) {
		this.house = house;
		this.square = square;
		this.from = from;
		this.isParking = isParking;
		this.isBalcony = isBalcony;
		this.isPet = isPet;
		this.isCooking = isCooking;
		// Only 1 counts as recommended; any other value turns it off.
		if (isRecommend2 == 1) {
			this.isRecommend = true;
		} else {
			this.isRecommend = false;
		}

		this.shape = shape;
		this.newfloor = newfloor;
		isSendGa = true;

		String[] roomStr = mContext.getResources().getStringArray(R.array.filter_house);

		mHouseHelper.setFilter("room", this.house + "", roomStr[this.house]);
		String[] squareStr = mContext.getResources().getStringArray(R.array.filter_square);
		String square1 = null;

		// Square codes 11 and 12 take their text from positions 6 and 7, for example square 12
		// gives squareStr[7]. Other codes index the array directly, while the filter value keeps
		// the original code.
		if (this.square == 11) {
			square1 = squareStr[6];
		} else if (this.square == 12) {
			square1 = squareStr[7];
		} else {
			square1 = squareStr[this.square];
		}
		mHouseHelper.setFilter("area", this.square + "", square1);

		if (mParams!=null) {
			mParams.putString("label_square","rs_square_"+this.square);
		}

		String[] ageStr = mContext.getResources().getStringArray(R.array.filter_house_age);
		// houseAge is not a parameter here, so rent uses whatever setSaleMore stored last, or 0.
		mHouseHelper.setFilter("houseage", this.houseAge + "", ageStr[this.houseAge]);

		String[] shapeStr = mContext.getResources().getStringArray(R.array.filter_shape);
		mHouseHelper.setFilter("shape", this.shape + "", shapeStr[this.shape]);
		if (mParams!=null) {
			mParams.putString("label_more_form_rs", "rs_form_"+this.shape);
		}

		String[] fromStr = mContext.getResources().getStringArray(R.array.filter_from);
		mHouseHelper.setFilter("role", this.from + "", fromStr[this.from]);

		String[] parkingStr = mContext.getResources().getStringArray(R.array.filter_parking);
		mHouseHelper.setFilter("cartplace", this.isParking + "", parkingStr[this.isParking]);

		String[] balconyStr = mContext.getResources().getStringArray(R.array.filter_balcony);
		mHouseHelper.setFilter("balcony", this.isBalcony + "", balconyStr[this.isBalcony]);

		String[] petStr = mContext.getResources().getStringArray(R.array.filter_pet);

		String[] floorStr = mContext.getResources().getStringArray(R.array.filter_floor);
		mHouseHelper.setFilter("newfloor", this.newfloor + "", floorStr[this.newfloor]);

		// A floor event is sent only for a real floor choice, one whose text differs from 不限.
		if (type.equals("rent")) {
			if(!"不限".equals(floorStr[this.newfloor])){
				NewGaUtils.doSendEvent(mContext,"租屋列表頁","樓層",floorStr[this.newfloor]);
			}
		} else if (type.equals("sale")) {
			if(!"不限".equals(floorStr[this.newfloor])){
				NewGaUtils.doSendEvent(mContext,"中古屋列表頁","樓層",floorStr[this.newfloor]);
			}
		}

		mHouseHelper.setFilter("pet", isPet + "", petStr[isPet]);

		mHouseHelper.setFilter("cook", this.isCooking + "", petStr[this.isCooking]);

		String balconyLabel = "不限";
		String petLabel = "不限";
		String cookLabel = "不限";

		String otherLabel = "";
		// History labels count any non-zero option as set. For sale, only the balcony label
		// changes, and the pet and cook labels stay 不限.
		if (type.equals("rent")) {
			if (isBalcony != 0) {
				balconyLabel = "有陽台";
			} else {
				balconyLabel = "不限";

			}

			if (isPet != 0) {
				petLabel = "可養寵物";

			} else {
				petLabel = "不限";
			}

			if (isCooking != 0) {
				cookLabel = "可開伙";

			} else {
				cookLabel = "不限";
			}

		} else if (type.equals("sale")) {
			
			if (isBalcony != 0) {
				balconyLabel = "有陽台";
			} else {
				balconyLabel = "不限";
			}
		}

		// The analytics label joins only options equal to 1 with commas. For example, parking 1
		// and pet 1 give "有車位,可養寵物", while a value of 2 changes the history label but not this
		// one.
		if (isParking == 1) {
			otherLabel = "有車位";
		}
		if (isBalcony == 1) {
			if (TextUtils.isEmpty(otherLabel)) {
				otherLabel = "有陽台";
			} else {
				otherLabel = otherLabel + "," + "有陽台";
			}
		}
		if (isPet == 1) {
			if (TextUtils.isEmpty(otherLabel)) {
				otherLabel = "可養寵物";

			} else {
				otherLabel = otherLabel + "," + "可養寵物";
			}
		}
		if (isCooking == 1) {
			if (TextUtils.isEmpty(otherLabel)) {
				otherLabel = "可開伙";

			} else {
				otherLabel = otherLabel + "," + "可開伙";
			}
		}

		String floor = null;
		if (TextUtils.isEmpty(floorStr[this.newfloor])) {
			floor = "不限";
		} else {
			floor = floorStr[this.newfloor];
		}

		String source = null;
		if (TextUtils.isEmpty(fromStr[this.from])) {
			source = "不限";
		} else {
			source = fromStr[this.from];
		}

		// Recommended listings append 推薦房屋 to the source label, for example "X,推薦房屋".
		if (isRecommend2 == 1) {
			source = source + "," + "推薦房屋";
		}

		if (mParams!=null) {
			mParams.putString("label_more_pattern_rs", "pattern_"+this.house);
			mParams.putString("label_more_other_rs", otherLabel);
			mParams.putString("label_more_floor_rs", floor);
			mParams.putString("label_more_source_rs", source);
		}

		// Both branches write the same history row. The recommended path notifies and dismisses
		// before writing it, and the other path writes it first.
		if (this.isRecommend) {
			onPopClickListener.onPopClick(isRecommend);
			dismissPopwindow();
			historyDBHelper.addNewSearch(new String[] { "room", "area", "shape", "role", "cartplace", "balcony", "pet", "cook", "floor" },
					new String[] { roomStr[this.house], square1, shapeStr[this.shape], fromStr[this.from],
							parkingStr[this.isParking], balconyLabel, petLabel, cookLabel, floorStr[this.newfloor] }, true);
		} else {
			historyDBHelper.addNewSearch(new String[] { "room", "area", "shape", "role", "cartplace", "balcony", "pet", "cook", "floor" },
					new String[] { roomStr[this.house], square1, shapeStr[this.shape], fromStr[this.from],
							parkingStr[this.isParking], balconyLabel, petLabel, cookLabel, floorStr[this.newfloor] }, true);
			onPopClickListener.onPopClick(this.isRecommend);
			dismissPopwindow();
		}

	}

	/**
	 * Applies the sale "more" options like setRentMore, adding house age. The pet and cook filters
	 * use the isPet and isCooking fields, which only setRentMore assigns. History stores the raw
	 * array texts and uses false as its last argument.
	 */
	public void setSaleMore(int house, int houseAge, int square, int from, int isRecommend2, int shape, int newfloor,
			int isParking, int isBalcony) {
		this.house = house;
		this.houseAge = houseAge;
		this.square = square;
		this.from = from;
		this.isParking = isParking;
		this.isBalcony = isBalcony;

		if (isRecommend2 == 1) {
			this.isRecommend = true;
		} else {
			this.isRecommend = false;
		}

		this.shape = shape;
		this.newfloor = newfloor;
		isSendGa = true;

		String[] roomStr = mContext.getResources().getStringArray(R.array.filter_house);
		
		mHouseHelper.setFilter("room", this.house + "", roomStr[this.house]);

		String square1 = null;
		String[] squareStr = mContext.getResources().getStringArray(R.array.filter_square);

		// Same square remapping as setRentMore: codes 11 and 12 read positions 6 and 7.
		if (this.square == 11) {
			square1 = squareStr[6];
		} else if (this.square == 12) {
			square1 = squareStr[7];
		} else {
			square1 = squareStr[this.square];
		}
		mHouseHelper.setFilter("area", this.square + "", square1);

		if (mParams!=null) {
			mParams.putString("label_square","rs_square_"+this.square);
		}

		String[] ageStr = mContext.getResources().getStringArray(R.array.filter_house_age);
		mHouseHelper.setFilter("houseage", this.houseAge + "", ageStr[this.houseAge]);

		String[] shapeStr = mContext.getResources().getStringArray(R.array.filter_shape);
		mHouseHelper.setFilter("shape", this.shape + "", shapeStr[this.shape]);
		if (mParams!=null) {
			mParams.putString("label_more_form_rs", "rs_form_"+this.shape);
		}

		String[] fromStr = mContext.getResources().getStringArray(R.array.filter_from);
		mHouseHelper.setFilter("role", this.from + "", fromStr[this.from]);

		String[] parkingStr = mContext.getResources().getStringArray(R.array.filter_parking);
		mHouseHelper.setFilter("cartplace", this.isParking + "", parkingStr[this.isParking]);

		String[] balconyStr = mContext.getResources().getStringArray(R.array.filter_balcony);
		mHouseHelper.setFilter("balcony", this.isBalcony + "", balconyStr[this.isBalcony]);

		String[] petStr = mContext.getResources().getStringArray(R.array.filter_pet);

		String[] floorStr = mContext.getResources().getStringArray(R.array.filter_floor);
		mHouseHelper.setFilter("newfloor", this.newfloor + "", floorStr[this.newfloor]);

		if (type.equals("rent")) {
			if(!"不限".equals(floorStr[this.newfloor])){
				NewGaUtils.doSendEvent(mContext,"租屋列表頁","樓層",floorStr[this.newfloor]);
			}
		} else if (type.equals("sale")) {
			if(!"不限".equals(floorStr[this.newfloor])){
				NewGaUtils.doSendEvent(mContext,"中古屋列表頁","樓層",floorStr[this.newfloor]);
			}
		}

		mHouseHelper.setFilter("pet", isPet + "", petStr[isPet]);

		mHouseHelper.setFilter("cook", this.isCooking + "", petStr[this.isCooking]);

		String balconyLabel = "不限";

		String otherLabel = "";
		if (type.equals("rent")) {
			if (isBalcony != 0) {
				balconyLabel = "有陽台";
			} else {
				balconyLabel = "不限";

			}

			if (this.house == 0 && this.square == 0 && this.shape == 0 && this.from == 0 && this.isParking == 0
					&& isPet == 0 && this.newfloor == 0 && this.isBalcony == 0 && this.isCooking == 0) {

			}

		} else if (type.equals("sale")) {
			
			if (isBalcony != 0) {
				balconyLabel = "有陽台";
			} else {
				balconyLabel = "不限";
			}
		}

		// The analytics label here joins only parking and balcony values equal to 1.
		if (isParking == 1) {
			otherLabel = "有車位";
		}
		if (isBalcony == 1) {
			if (TextUtils.isEmpty(otherLabel)) {
				otherLabel = "有陽台";
			} else {
				otherLabel = otherLabel + "," + "有陽台";
			}
		}

		String floor = null;
		if (TextUtils.isEmpty(floorStr[this.newfloor])) {
			floor = "不限";
		} else {
			floor = floorStr[this.newfloor];
		}

		String source = null;
		if (TextUtils.isEmpty(fromStr[this.from])) {
			source = "不限";
		} else {
			source = fromStr[this.from];
		}

		if (isRecommend2 == 1) {
			source = source + "," + "推薦房屋";
		}


		// An empty house-age text is sent to analytics as 不限.
		String houseage = null;
		if (TextUtils.isEmpty(ageStr[this.houseAge])) {
			houseage = "不限";
		} else {
			houseage = ageStr[this.houseAge];
		}
		
		if (mParams!=null) {
			mParams.putString("label_more_pattern_rs", "pattern_"+this.house);
			mParams.putString("label_more_other_rs", otherLabel);
			mParams.putString("label_more_floor_rs", floor);
			mParams.putString("label_more_source_rs", source);
			mParams.putString("label_more_houseage_sale",houseage);
		}

		// As in setRentMore, the order of history write and notification depends only on the
		// recommended flag.
		if (this.isRecommend) {
			onPopClickListener.onPopClick(isRecommend);
			dismissPopwindow();
			historyDBHelper.addNewSearch(
					new String[] { "room", "area", "houseage", "shape", "role", "cartplace", "balcony", "pet", "cook",
							"floor" },
					new String[] { roomStr[this.house], square1, ageStr[this.houseAge], shapeStr[this.shape],
							fromStr[this.from], parkingStr[this.isParking], balconyLabel, petStr[isPet], petStr[this.isCooking],
							floorStr[this.newfloor] }, false);
		} else {
			historyDBHelper.addNewSearch(
					new String[] { "room", "area", "houseage", "shape", "role", "cartplace", "balcony", "pet", "cook",
							"floor" },
							new String[] { roomStr[this.house], square1, ageStr[this.houseAge], shapeStr[this.shape],
									fromStr[this.from], parkingStr[this.isParking], balconyLabel, petStr[isPet], petStr[this.isCooking],
									floorStr[this.newfloor] }, false);
			onPopClickListener.onPopClick(this.isRecommend);
			dismissPopwindow();
		}

	}

	/**
	 * 
	 * @param etype
	 *            類型名稱
	 * @param activity
	 * @param tag
	 * @param isCommon
	 *            是否是租房
	 */
	public void setType(String etype, Context activity, String tag, boolean isCommon) {
		sputil = new SharedPreferencesUtil("listselect", BaseApplication.getInstance().getApplicationContext());
		if (isCommon) {

			String[] permissionsSetsha = mContext.getResources().getStringArray(R.array.filter_type_rent);
			String[] permissionsStas = mContext.getResources().getStringArray(R.array.filter_type_rent_num);

			// For rent, a match sets the kind filter and the "rent_type_" analytics label from the
			// same index.
			for (int i = 0; i < permissionsSetsha.length; i++) {
				if (etype.equals(permissionsSetsha[i])) {
					mHouseHelper.setFilter("kind", permissionsStas[i], etype);
					if (mParams!=null) {
						isSendGa = true;
						mParams.putString("label_house_type", "rent_type_"+permissionsStas[i]);
					}
				}
			}
			onPopClickListener.onPopClick(isRecommend);
			historyDBHelper.addNewSearch(new String[] { "kind" }, new String[] { etype }, isCommon);
			dismissPopwindow();
		} else {
			sputil.getString("sale_type"); // 確定類別
			

			String[] permissionsSetsha = mContext.getResources().getStringArray(R.array.filter_type_sale);
			String[] permissionsStas = mContext.getResources().getStringArray(R.array.filter_type_sale_num);
			for (int i = 0; i < permissionsSetsha.length; i++) {
				if (etype.equals(permissionsSetsha[i])) {
					// 法拍屋 is applied as saletype 2 with kind reset to 0. Every other sale type
					// resets saletype to 0 and sets kind from its code.
					if (etype.equals("法拍屋")) {
						mHouseHelper.setFilter("saletype", "2", etype);
						mHouseHelper.setFilter("kind", "0", "不限");
					} else {
						mHouseHelper.setFilter("saletype", "0", "不限");
						mHouseHelper.setFilter("kind", permissionsStas[i], etype);
					}
					if (mParams!=null) {
						isSendGa = true;
						mParams.putString("label_house_type", "sale_type_"+permissionsStas[i]);
					}
				}
			}
			// 歷史清單
			historyDBHelper.addNewSearch(new String[] { "kind" }, new String[] { etype }, isCommon);
			onPopClickListener.onPopClick(isRecommend);
			// The sale type is stored after onPopClick has run, so a listener reading sale_type
			// during that callback still sees the previous value. setJieYunByRent and
			// setJieYunBySale compare this value with 車位.
			sputil.setString("sale_type", etype);
			dismissPopwindow();

		}
	}

	/**
	 * Callbacks from the setters. onAreaselect receives "0" for region, "1" for metro and "2" for
	 * nearby selections. onPopDismiss fires only when a showing popup is dismissed.
	 */
	public interface OnPopClickListener {
		public void onPopClick(boolean isRecommend);

		public void onAreaselect(String s);

		public void onPopDismiss();

	}
}
