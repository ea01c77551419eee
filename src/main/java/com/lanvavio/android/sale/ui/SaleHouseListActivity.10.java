package com.lanvavio.android.sale.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseActivity;
import com.lanvavio.android.house591.interfaces.OnRequestListener;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.PrefUtils;
import com.lanvavio.android.sale.view.SingleGridViewMoreFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterBySaleHouseView;
import com.lanvavio.android.sale.view.SingleListFilterViewBySaleHouse;
import com.lanvavio.android.sale.view.ThreeListFilterViewBySaleHouse;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.Map;

/**
 * ARouter resolves this activity by this path, so changing the string breaks every navigation call
 * that uses "/sale/list".
 */
@Route(path = "/sale/list")
public class SaleHouseListActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener, OnRequestListener{

	private ThreeListFilterViewBySaleHouse cityFilterView;
	private SingleGridViewMoreFilterBySaleHouseView moreListFilterMoreView;
	private ArrayList<Map<String, String>> normalTotalPriceList;
	private ArrayList<Map<String, String>> normalTotalPriceListCarPrice;
	private ArrayList<Map<String, String>> normalTotalPriceListOther;
	private SingleListFilterViewBySaleHouse rentListFilterView;
	private ArrayList<Map<String, String>> residenceSuiteToalPriceTwo;
	private SingleListFilterBySaleHouseView typeSingleListFilterView;
	private SharedPreferencesUtil sharePrefUtil;
	private SharedPreferencesUtil spUtil1;
	private String history;
	private boolean isFromSearch;
	private String tagPriceDingYue = "";
	private Context mContext;
	private int fromSearchByPrice= 0;
	private int fromSearch= 0;
	private String selectRegionName = "";
	private String selectAreaName = "";
	private HouseHelper mHouseHelper = null;
	private String mCurrentChannelId = null;
	private boolean isArea = true;
	private boolean isNear = false;
	private String lastKind = "";

	/**
	 * Restores the saved filter selections (region or subway, type, price and more filters)
	 * into the filter bar titles and the filter views.
	 */
	public void resetGuideColor() {
		// When isArea is false the selections are read from the subway filter data; otherwise they
		// come from the region filter data in the else branch.
		if(isArea == false) {
			// Each key in filterKeyArray names one saved selection in mapSubway. Indexes are
			// fixed: 0 is location, 1 is type, 2 is price, 3 to 8 are the more filters, and 9 and
			// 10 are the extra more filters.
			String[] filterkeys =  (String[]) mHouseHelper.getFilterSubwayListDataNew(mCurrentChannelId).get("filterKeyArray");
			Map<String, String> mapSubway = mHouseHelper.getFilterSubwayTextMapNew(mCurrentChannelId);
			// Near mode leaves the location tab untouched and only restores type, price and more.
			if(!isNear) {
				String citySubway = "";
				if(filterkeys.length >=1) {
					citySubway = mapSubway.get(filterkeys[0]);
				}
				// A string with no "-" splits into one element. An empty citySubway gives [""],
				// which falls to the else branch and sets an empty title.
				String[] arr = citySubway.split("-");
				if(arr.length == 2) {
					// A comma in the first part marks a multi-selection, so the tab shows "多選"
					// instead of a single name.
					if(arr[0].contains(",")){
						setExpandTitle(0, "多選", false);
				        cityFilterView.setHistoryNameSelectedDuoXuanByJieYun(1, arr[1], arr[0]);
				        cityFilterView.setSureSelectStringOne(1);
				        cityFilterView.setSureSelectStringTwo(arr[1]);
				        cityFilterView.setSureSelectStringThree(arr[0]);
					}else {
					    // The two parts are passed to setHistoryNameSelectedByjieyun in opposite
					    // order in this branch and the next one. Keep each order as it is, because
					    // the first part is not always the line name.
					    if(arr[1].contains("線")){
					        setExpandTitle(0, arr[0], false);
					        cityFilterView.setHistoryNameSelectedByjieyun(1, arr[1], arr[0]);
					        cityFilterView.setSureSelectStringOne(1);
					        cityFilterView.setSureSelectStringTwo(arr[0]);
					        cityFilterView.setSureSelectStringThree(arr[1]);
					    }else{
					        if(arr[1].equals("不限")){
					            setExpandTitle(0, arr[0], false);
					        }else{
					            setExpandTitle(0, arr[1], false);
					        }
					        cityFilterView.setHistoryNameSelectedByjieyun(1, arr[0], arr[1]);
					        cityFilterView.setSureSelectStringOne(1);
					        cityFilterView.setSureSelectStringTwo(arr[1]);
					        cityFilterView.setSureSelectStringThree(arr[0]);
					    }
					}
				}else {
					// Only "不限" resets the location. It also switches the price list to
					// normalTotalPriceListOther and records "sale" as the list choice.
					if(arr.length == 1 && citySubway.equals("不限")) {
						setExpandTitle(0, "捷運", false);
						cityFilterView.setHistoryNameSelected(0, "不限", "0"); 
						rentListFilterView.setListData(normalTotalPriceListOther);
						rentListFilterView.setDefSortSelected();
						sharePrefUtil.setString("selectcar_or_liudu", "sale");
					}else {
						setExpandTitle(0, citySubway, false);
					}

				}
			}


			String typeStr = "";
			// A saved "saletype" of "法拍屋" takes priority over the type stored under key 1.
			if(mapSubway.containsKey("saletype") && mapSubway.get("saletype").equals("法拍屋")) {
				typeStr = "法拍屋";
			}else {
				if(filterkeys.length >= 2) {
					typeStr = mapSubway.get(filterkeys[1]);
				}
			}
			// A null type fails this check and reaches setExpandTitle and setHistoryValueSelected
			// as null.
			if(typeStr!=null&&typeStr.equals("不限")){
				setExpandTitle(1, "類型", true);
				typeSingleListFilterView.setDefSortSelected();
			}else{
				setExpandTitle(1, typeStr, false);
				typeSingleListFilterView.setHistoryValueSelected(typeStr);
				String[] tmpSaleType = mContext.getResources().getStringArray(R.array.filter_type_sale);
				String[] tmpSaleTypeNum = mContext.getResources().getStringArray(R.array.filter_type_sale_num);
				// lastKind is taken from the parallel filter_type_sale_num array at the matching
				// index, except "法拍屋", which always gives "0". If nothing matches, lastKind keeps
				// its earlier value.
				for(int i=0;i<tmpSaleType.length;i++){
					if(typeStr!=null&&typeStr.equals(tmpSaleType[i])){
						if(typeStr.equals("法拍屋")){
							lastKind = "0";
						}else{
							lastKind = tmpSaleTypeNum[i];
						}

					}

				}
			}

			String tmpPrice = "";
			// The price text comes from tagPriceDingYue, not from the map. It is used only when at
			// least three keys exist; otherwise it stays "".
			if(filterkeys.length >= 3) {
				tmpPrice = tagPriceDingYue;
			}
			if(tmpPrice!=null&&tmpPrice.equals("不限")){
				setExpandTitle(2, "售價", true);
				rentListFilterView.setHistoryValueSelected("不限");
			}else{
				// If the history contains "1000萬以下", that preset wins over the saved price.
				if(history!=null&&history.contains("1000萬以下")){
					tmpPrice = "1000萬以下";
				}
				setExpandTitle(2, tmpPrice, false);
				rentListFilterView.setHistoryValueSelected(tmpPrice);
				// Preset ranges are selected through setHistoryValueSelected alone. Any other text
				// is treated as a custom range.
				if(tmpPrice.equals("1000萬以下")||tmpPrice.equals("1000萬-1500萬")||tmpPrice.equals("1500萬-2000萬")||tmpPrice.equals("2000萬-2500萬")||tmpPrice.equals("2500萬-3000萬")
						||tmpPrice.equals("3000萬-400萬")||tmpPrice.equals("4000萬以上")||tmpPrice.equals("200萬以下")||tmpPrice.equals("200萬-400萬")||tmpPrice.equals("400萬-800萬")
						||tmpPrice.equals("800萬-1200萬")||tmpPrice.equals("1200萬-2000萬")||tmpPrice.equals("2000萬以上")||tmpPrice.equals("100萬-150萬")||tmpPrice.equals("150萬-200萬")
						||tmpPrice.equals("100-150萬")||tmpPrice.equals("150-200萬")||tmpPrice.equals("200萬以上")||tmpPrice.equals("2000萬-3000萬")||tmpPrice.equals("3000萬-4000萬")
						||tmpPrice.equals("4000萬-5000萬")||tmpPrice.equals("5000萬以上")){
				}else{
					// A custom price range: fill in the min and max price inputs
					if(tmpPrice.contains("-")){
						// For example, "500-800萬" sets min "500" and max "800", then passes
						// "500-800" and "500~800". Only the max has "萬" removed.
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("-");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}else if(tmpPrice.contains("—")){
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("—");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}else if(tmpPrice.contains("_")){
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("_");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}
				}
			}

			String moreData_23 = "";
			String moreData_26 = "";
			String moreData_29 = "";
			String moreData_211 = "";
			String moreData_614 = "";
			String moreData_xxx = "";
			String moreData_20 = "";
			String moreData_21 = "";

			// Keys 3 to 8 are read only when all nine exist, and keys 9 and 10 only when eleven
			// exist. Values that are not read stay "", which is not "不限", so the more tab is shown
			// as selected.
			if(filterkeys.length >= 9) {
				moreData_23 = mapSubway.get(filterkeys[3]);
				moreData_26 = mapSubway.get(filterkeys[4]);
				moreData_29 = mapSubway.get(filterkeys[5]);
				moreData_211 = mapSubway.get(filterkeys[6]);
				moreData_614 = mapSubway.get(filterkeys[7]);
				moreData_xxx = mapSubway.get(filterkeys[8]);
			}
			if(filterkeys.length >= 11) {
				moreData_20 = mapSubway.get(filterkeys[9]);
				moreData_21 = mapSubway.get(filterkeys[10]);
			}
			// A key whose value is missing from mapSubway yields null here and throws on equals.
			// The region branch below checks each value for null first.
			if (moreData_23.equals("不限")&&moreData_26.equals("不限")&&moreData_211.equals("不限")&&moreData_29.equals("不限")&&moreData_20.equals("不限")
					&&moreData_614.equals("不限")&&moreData_xxx.equals("不限")&&moreData_21.equals("不限")) {
				setExpandTitle(3, "更多", true);
			} else {
				setExpandTitle(3, "更多", false);

				moreListFilterMoreView.setPatterPostion(moreData_23);
				moreListFilterMoreView.setHouseAgePostion(moreData_20);
				moreListFilterMoreView.setHouseSizePostion(moreData_26);
				moreListFilterMoreView.setHouseSourcePostion(moreData_211);
				moreListFilterMoreView.setSelectFloor(moreData_21);
				moreListFilterMoreView.setHouseShapePostion(moreData_29);

				// A value longer than two characters is what counts as selecting car place or
				// balcony.
				if(moreData_614.length()>2){
					moreListFilterMoreView.setCartplaceSelect();
				}
				if(moreData_xxx.length()>2){
					moreListFilterMoreView.setbalconySelect();
				}
			}
		}else {
			String[] filterkeys =  (String[]) mHouseHelper.getFilterListDataNew(mCurrentChannelId).get("filterKeyArray");
			Map<String, String> mapAll = mHouseHelper.getFilterTextMapNew(mCurrentChannelId);
			if(!isNear) {
				
				String strReion ="";
				if(filterkeys.length >=1) {
					strReion = mapAll.get(filterkeys[0]);
				}
				// The current city comes from preferences. A "全台灣" city together with a pending
				// search replaces the saved region with selectRegionName-selectAreaName.
				Map<?, ?> cityMap = PrefUtils.getLastCity(mContext);
				String cityNameCurrent = (String) cityMap.get("name");
				if (cityNameCurrent.equals("全台灣")&&fromSearch==1) {	
					strReion = selectRegionName+"-"+selectAreaName;
					// fromSearch is cleared so the search override applies only once.
					fromSearch=0;
				}
				String[] arr  = strReion.split("-");
				if(arr.length == 2){
					// A comma in the area part, or the literal "多選", marks a multi-area selection.
					if(arr[1].contains(",")||arr[1].equals("多選")){
						cityFilterView.setSureSelectStringOne(0);
						cityFilterView.setSureSelectStringTwo(arr[0]);
						cityFilterView.setSureSelectStringThree(arr[1]);
						setExpandTitle(0, "多選", false);
						cityFilterView.setHistoryNameSelectedDuoXuanByQuYu(0, arr[0], arr[1]);
					}else{
						setExpandTitle(0, arr[1], false);
						cityFilterView.setHistoryNameSelected(0, arr[0], arr[1]);
						cityFilterView.setSureSelectStringOne(0);
						cityFilterView.setSureSelectStringTwo(arr[0]);
						cityFilterView.setSureSelectStringThree(arr[1]);
					}

				}else{
					// A single city with no area selects the whole city, with "不限" as the area.
					if(arr.length == 1&&!strReion.contains("不限")) {
						setExpandTitle(0, strReion, false);
						cityFilterView.setHistoryNameSelectedNoClick(0, strReion, "不限");
						cityFilterView.setSureSelectStringOne(0);
						cityFilterView.setSureSelectStringTwo(strReion);
						cityFilterView.setSureSelectStringThree("不限");
						// The six listed cities use normalTotalPriceList and record "liudu". Every
						// other city uses normalTotalPriceListOther and records "sale".
						if(strReion.equals("台北市")||strReion.equals("新北市")||strReion.equals("桃園市")||strReion.equals("台南市")||strReion.equals("台中市")||strReion.equals("高雄市")){
							//六都各项
							cityFilterView.setHistoryNameSelected(0, strReion, "0");
							rentListFilterView.setListData(normalTotalPriceList);
							rentListFilterView.setDefSortSelected();
							sharePrefUtil.setString("selectcar_or_liudu", "liudu");
						}else{
							cityFilterView.setHistoryNameSelected(0, strReion, "0");
							rentListFilterView.setListData(normalTotalPriceListOther);
							rentListFilterView.setDefSortSelected();
							sharePrefUtil.setString("selectcar_or_liudu", "sale");
						}
					}else if(arr.length == 1&&strReion.contains("不限")) {
						// An unrestricted region coming from search uses
						// residenceSuiteToalPriceTwo and records "suite_two" instead of the
						// default list.
						if (!isFromSearch) {
							setExpandTitle(0, "區域", false);
							cityFilterView.setHistoryNameSelected(0, "不限", "0"); 
							rentListFilterView.setListData(normalTotalPriceListOther);
							rentListFilterView.setDefSortSelected();

							sharePrefUtil.setString("selectcar_or_liudu", "sale");
						} else {
							setExpandTitle(0, "區域", false);
							cityFilterView.setHistoryNameSelected(0, "不限", "0"); 
							rentListFilterView.setListData(residenceSuiteToalPriceTwo);
							rentListFilterView.setDefSortSelected();

							sharePrefUtil.setString("selectcar_or_liudu", "suite_two");
						}

					}else {

						// This branch is reached when the split gives zero or more than two parts.
						// A non-empty value stores stationName 1 with the current city id; an
						// empty one stores -1.
						if(strReion.length() > 0){
							spUtil1.setInt("stationName", 1);
							Map<?, ?> cityMap1 = PrefUtils.getLastCity(mContext);
							String cityIDCurrent = (String) cityMap1.get("id");
							spUtil1.setString("regionId", cityIDCurrent);
						}else{
							spUtil1.setInt("stationName", -1);
						}
						setExpandTitle(0, strReion, false);
					}
				}
			}

			String tmpType = "";
			// As in the subway branch, a saved "法拍屋" sale type overrides key 1.
			if(mapAll.containsKey("saletype") && mapAll.get("saletype").equals("法拍屋")) {
				tmpType = "法拍屋";
			}else {
				if(filterkeys.length >= 2) {
					tmpType = mapAll.get(filterkeys[1]);
				}
			}
			if(tmpType!=null&&tmpType.equals("不限")){
				setExpandTitle(1, "類型", true);
				typeSingleListFilterView.setDefSortSelected();
			}else{
				setExpandTitle(1, tmpType, false);
				typeSingleListFilterView.setHistoryValueSelected(tmpType);
				String[] tmpSaleType = mContext.getResources().getStringArray(R.array.filter_type_sale);
				String[] tmpSaleTypeNum = mContext.getResources().getStringArray(R.array.filter_type_sale_num);
				for(int i=0;i<tmpSaleType.length;i++){
					if(tmpType!=null&&tmpType.equals(tmpSaleType[i])){
						if(tmpType.equals("法拍屋")){
							lastKind = "0";
						}else{
							lastKind = tmpSaleTypeNum[i];
						}

					}

				}
			}

			String tmpPrice = "";
			if(filterkeys.length >= 3) {
				tmpPrice = tagPriceDingYue;
			}
			if(tmpPrice!=null&&tmpPrice.equals("不限")){
				setExpandTitle(2, "售價", true);
				rentListFilterView.setHistoryValueSelected("不限");
			}else if(tmpPrice!=null&&!tmpPrice.equals("不限")){
				// A range with "-" gets "萬" added to its lower bound if missing. For example,
				// "100-150萬" becomes "100萬-150萬".
				if(tmpPrice.contains("-")) {
					String[] arr = tmpPrice.split("-");
					if (arr[0].contains("萬")) {
						//说明已经保存了100萬字样
					} else {
						//没有保存就得加上了
						arr[0] = arr[0] + "萬";
						tmpPrice = arr[0] + "-" + arr[1];
					}
				}
				// A range with "_" is rewritten to use "-" when its lower bound has no "萬". For
				// example, "100_150萬" becomes "100-150萬". A lower bound that already has "萬" is
				// left with "_".
				if(tmpPrice.contains("_")) {
					String[] arr = tmpPrice.split("_");
					if (arr[0].contains("萬")) {
						//说明已经保存了100萬字样
					} else {
						tmpPrice = arr[0] + "-" + arr[1];
					}
				}

				// An empty price keeps the default "售價" title as unselected.
				if("".equals(tmpPrice)) {
					setExpandTitle(2, "售價", true);
				}else {
					setExpandTitle(2, tmpPrice, false);
				}
				rentListFilterView.setHistoryValueSelected(tmpPrice);
				// A price arriving from search picks the matching price list first, then reapplies
				// the selection, because setListData and setDefSortSelected reset it. The flag is
				// cleared so this runs only once.
				if (fromSearchByPrice==1) {
					if(tmpPrice.equals("1000萬以下")||tmpPrice.equals("1000萬-1500萬")||tmpPrice.equals("1500萬-2000萬")
							||tmpPrice.equals("2000萬-2500萬")||tmpPrice.equals("2500萬-3000萬")||tmpPrice.equals("3000萬-4000萬")
							||tmpPrice.equals("4000萬以上")|| tmpPrice.equals("1000-1500萬") || tmpPrice.equals("1500-2000萬")
							|| tmpPrice.equals("2000-2500萬") || tmpPrice.equals("2500-3000萬") || tmpPrice.equals("3000-4000萬")){
						setExpandTitle(2, tmpPrice, false);
						sharePrefUtil.setString("selectcar_or_liudu", "liudu");
						rentListFilterView.setListData(normalTotalPriceList);
						rentListFilterView.setDefSortSelected();
						rentListFilterView.setHistoryValueSelected(tmpPrice);
					} else if (tmpPrice.equals("200萬以下")||tmpPrice.equals("200萬-400萬")||tmpPrice.equals("400萬-800萬")
							||tmpPrice.equals("800萬-1200萬")||tmpPrice.equals("1200萬-2000萬")
							||tmpPrice.equals("200-400萬") || tmpPrice.equals("400-800萬") || tmpPrice.equals("800-1200萬")
							|| tmpPrice.equals("1200-2000萬") || tmpPrice.equals("2000萬以上")) {
						setExpandTitle(2, tmpPrice, false);
						rentListFilterView.setListData(normalTotalPriceListOther);
						sharePrefUtil.setString("selectcar_or_liudu", "sale");
						rentListFilterView.setDefSortSelected();
						rentListFilterView.setHistoryValueSelected(tmpPrice);
					} else if(tmpPrice.equals("100萬以下")||tmpPrice.equals("100萬-150萬")||tmpPrice.equals("150萬-200萬")
							||tmpPrice.equals("100-150萬")||tmpPrice.equals("150-200萬")||tmpPrice.equals("200萬以上")){
						setExpandTitle(2, tmpPrice, false);
						rentListFilterView.setListData(normalTotalPriceListCarPrice);
						sharePrefUtil.setString("selectcar_or_liudu", "car");
						rentListFilterView.setDefSortSelected();
						rentListFilterView.setHistoryValueSelected(tmpPrice);
					}
					fromSearchByPrice =0;

				}
				// After the normalization above, a custom range usually contains "-". For example,
				// "500萬-900萬" sets min "500萬" and max "900", since only the max has "萬" stripped.
				if(tmpPrice.equals("1000萬以下")||tmpPrice.equals("1000萬-1500萬")||tmpPrice.equals("1500萬-2000萬")||tmpPrice.equals("2000萬-2500萬")
						||tmpPrice.equals("2500萬-3000萬")||tmpPrice.equals("3000萬-4000萬")||tmpPrice.equals("4000萬以上")
						|| tmpPrice.equals("200萬以下")||tmpPrice.equals("200萬-400萬")||tmpPrice.equals("400萬-800萬")
						||tmpPrice.equals("800萬-1200萬")||tmpPrice.equals("1200萬-2000萬")||tmpPrice.equals("1000-1500萬") || tmpPrice.equals("1500-2000萬")
						|| tmpPrice.equals("2000-2500萬") || tmpPrice.equals("2500-3000萬") || tmpPrice.equals("3000-4000萬")
						||tmpPrice.equals("200-400萬") || tmpPrice.equals("400-800萬") || tmpPrice.equals("800-1200萬")
						|| tmpPrice.equals("1200-2000萬") || tmpPrice.equals("2000萬以上")
						||tmpPrice.equals("100萬-150萬")||tmpPrice.equals("150萬-200萬")
						||tmpPrice.equals("100-150萬")||tmpPrice.equals("150-200萬")||tmpPrice.equals("200萬以上")){
				}else{
					// A custom price range: fill in the min and max price inputs
					if(tmpPrice.contains("-")){
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("-");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}else if(tmpPrice.contains("—")){
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("—");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}else if(tmpPrice.contains("_")){
						rentListFilterView.setDefSortSelectedOther();
						String[] tmpPriceMinMax = tmpPrice.split("_");
						rentListFilterView.setMixPrice(tmpPriceMinMax[0]);
						String tmp = tmpPriceMinMax[1].replace("萬", "");
						rentListFilterView.setMaxPrice(tmp);
						String tmpPrice522 = tmpPriceMinMax[0]+"-"+tmp;
						String tmpPrice577 =tmpPriceMinMax[0]+"~"+tmp;
						rentListFilterView.setHistoryValueSelectedOther(tmpPrice522, tmpPrice577);
					}
				}
			}

			String moreData_23 = "";
			String moreData_26 = "";
			String moreData_29 = "";
			String moreData_211 = "";
			String moreData_614 = "";
			String moreData_xxx = "";
			String moreData_20 = "";
			String moreData_241 = "";

			// As in the subway branch, keys that are not read stay "", so the more tab shows as
			// selected.
			if(filterkeys.length >= 9) {
				moreData_23 = mapAll.get(filterkeys[3]);
				moreData_26 = mapAll.get(filterkeys[4]);
				moreData_29 = mapAll.get(filterkeys[5]);
				moreData_211 = mapAll.get(filterkeys[6]);
				moreData_614 = mapAll.get(filterkeys[7]);
				moreData_xxx = mapAll.get(filterkeys[8]);
			}
			if(filterkeys.length >= 11) {
				moreData_20 = mapAll.get(filterkeys[9]);
				moreData_241 = mapAll.get(filterkeys[10]);
			}

			// Every value is null-checked, so a missing map entry leads to the selected state
			// rather than an exception.
			if (moreData_23 != null && moreData_23.equals("不限") && moreData_26 != null && moreData_26.equals("不限")
					 && moreData_211 != null && moreData_211.equals("不限") && moreData_29 != null && moreData_29.equals("不限")
					 && moreData_20 != null && moreData_20.equals("不限") && moreData_614 != null && moreData_614.equals("不限") 
					 && moreData_xxx != null && moreData_xxx.equals("不限") && moreData_241 != null && moreData_241.equals("不限")) {
				setExpandTitle(3, "更多", true);
			} else {
				setExpandTitle(3, "更多", false);

				moreListFilterMoreView.setPatterPostion(moreData_23);
				moreListFilterMoreView.setHouseAgePostion(moreData_20);
				moreListFilterMoreView.setHouseSizePostion(moreData_26);
				moreListFilterMoreView.setHouseSourcePostion(moreData_211);
				moreListFilterMoreView.setHouseShapePostion(moreData_29);
				moreListFilterMoreView.setSelectFloor(moreData_241);
				// The same rule applies here: more than two characters counts as selecting car
				// place or balcony.
				if(moreData_614.length()>2){
					moreListFilterMoreView.setCartplaceSelect();
				}
				if(moreData_xxx.length()>2){
					moreListFilterMoreView.setbalconySelect();
				}
			}
		}
	}
}
