/*
 * Builds and caches the option lists for the price filters: three regions (normal, Taipei,
 * Xinbei), each with one list for total price and one for price per 坪. Each getter fills its own
 * static field on first use, or whenever that field is null or empty. It then returns that same
 * list object on every later call, so all callers share one instance. Every entry is a map with a
 * "filter_name" label to show and a "filter_val" code held as a string. destoryInstance passes
 * each cached list to ListDataRestUtil.restList, and Java passes the reference by value, so that
 * call cannot set the field to null; a list is rebuilt on the next getter call only if restList
 * leaves it empty.
 */
package com.lanvavio.android.newhouse.model;

import com.lanvavio.android.newhouse.util.ListDataRestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so no instance is needed; the six fields below are the only state, and
 * each getter reads and writes only its own field.
 */
public class ListPriceData {

	/**
	 * Each field stays null until its own getter runs, so a getter for one region never builds
	 * another region's list.
	 */
	private static List<Map<String, String>> unitNormalPriceList;
	private static List<Map<String, String>> unitXinbeiPriceList;
	private static List<Map<String, String>> unitTaipeiPriceList;
	private static List<Map<String, String>> totalTaipeiPriceList;
	private static List<Map<String, String>> totalNormalPriceList;
	private static List<Map<String, String>> totalXinbeiPriceList;

	/**
	 * The six calls do not depend on each other, so their order does not matter; any list whose
	 * getter has not yet run is still null when it is passed here.
	 */
	public static void destoryInstance(){
		ListDataRestUtil.restList(unitNormalPriceList);
		ListDataRestUtil.restList(unitXinbeiPriceList);
		ListDataRestUtil.restList(unitTaipeiPriceList);
		ListDataRestUtil.restList(totalTaipeiPriceList);
		ListDataRestUtil.restList(totalNormalPriceList);
		ListDataRestUtil.restList(totalXinbeiPriceList);
	}
	
	/**
	 * Returns seven entries whose filter_val codes run from "0" to "6" in list order, so position
	 * i carries code i; for example, index 2 is the 500-1000萬 band with code "2". Code "0",
	 * labelled 不限, is the no-limit choice at the head of every list in this class. The returned
	 * list is the cached field itself, so a caller that adds or removes entries changes what later
	 * callers get, and a caller that clears it makes the next call rebuild it.
	 */
	public static final List<Map<String, String>> getNormalTotalPriceData() {

		// size() is never negative, so this is an emptiness test; it lets a cleared list be
		// refilled instead of being returned empty.
		if (totalNormalPriceList == null || totalNormalPriceList.size() <= 0) {
			totalNormalPriceList = new ArrayList<Map<String, String>>();

			// Each entry gets its own HashMap, because one reused map would make every element
			// show the last label put into it.
			Map<String, String> m0 = new HashMap<String, String>();
			m0.put("filter_name", "不限");
			m0.put("filter_val", "0");
			totalNormalPriceList.add(m0);

			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("filter_name", "500萬以下");
			m1.put("filter_val", "1");
			totalNormalPriceList.add(m1);

			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("filter_name", "500-1000萬");
			m2.put("filter_val", "2");
			totalNormalPriceList.add(m2);

			Map<String, String> m3 = new HashMap<String, String>();
			m3.put("filter_name", "1000-1500萬");
			m3.put("filter_val", "3");
			totalNormalPriceList.add(m3);

			Map<String, String> m4 = new HashMap<String, String>();
			m4.put("filter_name", "1500-2500萬");
			m4.put("filter_val", "4");
			totalNormalPriceList.add(m4);

			Map<String, String> m5 = new HashMap<String, String>();
			m5.put("filter_name", "2500-3500萬");
			m5.put("filter_val", "5");
			totalNormalPriceList.add(m5);

			Map<String, String> m6 = new HashMap<String, String>();
			m6.put("filter_name", "3500萬以上");
			m6.put("filter_val", "6");
			totalNormalPriceList.add(m6);

		}
		return totalNormalPriceList;
	}
	/**
	 * Same shape and codes as the total list, but the labels are per-坪 bands in 萬 with limits at
	 * 15, 20, 30, 40 and 50; code "1" is below 15 and code "6" is 50 and above.
	 */
	public static final List<Map<String, String>> getNormalUnitPriceData() {

		if (unitNormalPriceList == null || unitNormalPriceList.size() <= 0) {
			unitNormalPriceList = new ArrayList<Map<String, String>>();

			Map<String, String> m0 = new HashMap<String, String>();
			m0.put("filter_name", "不限");
			m0.put("filter_val", "0");
			unitNormalPriceList.add(m0);

			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("filter_name", "15萬/坪以下");
			m1.put("filter_val", "1");
			unitNormalPriceList.add(m1);

			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("filter_name", "15-20萬/坪");
			m2.put("filter_val", "2");
			unitNormalPriceList.add(m2);

			Map<String, String> m3 = new HashMap<String, String>();
			m3.put("filter_name", "20-30萬/坪");
			m3.put("filter_val", "3");
			unitNormalPriceList.add(m3);

			Map<String, String> m4 = new HashMap<String, String>();
			m4.put("filter_name", "30-40萬/坪");
			m4.put("filter_val", "4");
			unitNormalPriceList.add(m4);

			Map<String, String> m5 = new HashMap<String, String>();
			m5.put("filter_name", "40-50萬/坪");
			m5.put("filter_val", "5");
			unitNormalPriceList.add(m5);

			Map<String, String> m6 = new HashMap<String, String>();
			m6.put("filter_name", "50萬/坪以上");
			m6.put("filter_val", "6");
			unitNormalPriceList.add(m6);

		}
		return unitNormalPriceList;
	}

	/**
	 * The Taipei total bands sit higher than the normal ones: code "1" is below 1500萬 instead of
	 * below 500萬. The same code therefore picks a different range depending on which list the
	 * choice came from.
	 */
	public static final List<Map<String, String>> getTaipeiTotalPriceData() {

		if (totalTaipeiPriceList == null || totalTaipeiPriceList.size() <= 0) {
			totalTaipeiPriceList = new ArrayList<Map<String, String>>();

			Map<String, String> m0 = new HashMap<String, String>();
			m0.put("filter_name", "不限");
			m0.put("filter_val", "0");
			totalTaipeiPriceList.add(m0);

			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("filter_name", "1500萬以下");
			m1.put("filter_val", "1");
			totalTaipeiPriceList.add(m1);

			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("filter_name", "1500-2000萬");
			m2.put("filter_val", "2");
			totalTaipeiPriceList.add(m2);

			Map<String, String> m3 = new HashMap<String, String>();
			m3.put("filter_name", "2000-3000萬");
			m3.put("filter_val", "3");
			totalTaipeiPriceList.add(m3);

			Map<String, String> m4 = new HashMap<String, String>();
			m4.put("filter_name", "3000-4000萬");
			m4.put("filter_val", "4");
			totalTaipeiPriceList.add(m4);

			Map<String, String> m5 = new HashMap<String, String>();
			m5.put("filter_name", "4000-6000萬");
			m5.put("filter_val", "5");
			totalTaipeiPriceList.add(m5);

			Map<String, String> m6 = new HashMap<String, String>();
			m6.put("filter_name", "6000萬以上");
			m6.put("filter_val", "6");
			totalTaipeiPriceList.add(m6);

		}
		return totalTaipeiPriceList;
	}

	/**
	 * Per-坪 bands with limits at 50, 70, 80, 100 and 120萬; code "4", for instance, is the
	 * 80-100萬/坪 band.
	 */
	public static final List<Map<String, String>> getTaipeiUnitPriceData() {

		if (unitTaipeiPriceList == null || unitTaipeiPriceList.size() <= 0) {
			unitTaipeiPriceList = new ArrayList<Map<String, String>>();

			Map<String, String> m0 = new HashMap<String, String>();
			m0.put("filter_name", "不限");
			m0.put("filter_val", "0");
			unitTaipeiPriceList.add(m0);

			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("filter_name", "50萬/坪以下");
			m1.put("filter_val", "1");
			unitTaipeiPriceList.add(m1);

			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("filter_name", "50-70萬/坪");
			m2.put("filter_val", "2");
			unitTaipeiPriceList.add(m2);

			Map<String, String> m3 = new HashMap<String, String>();
			m3.put("filter_name", "70-80萬/坪");
			m3.put("filter_val", "3");
			unitTaipeiPriceList.add(m3);

			Map<String, String> m4 = new HashMap<String, String>();
			m4.put("filter_name", "80-100萬/坪");
			m4.put("filter_val", "4");
			unitTaipeiPriceList.add(m4);

			Map<String, String> m5 = new HashMap<String, String>();
			m5.put("filter_name", "100-120萬/坪");
			m5.put("filter_val", "5");
			unitTaipeiPriceList.add(m5);

			Map<String, String> m6 = new HashMap<String, String>();
			m6.put("filter_name", "120萬/坪以上");
			m6.put("filter_val", "6");
			unitTaipeiPriceList.add(m6);

		}
		return unitTaipeiPriceList;
	}

	/**
	 * The limits here are 1000, 1500, 2500, 3500 and 5500萬, with code "6" for 5500萬 and above. The
	 * codes still run 0 to 6 in list order, like the other lists.
	 */
	public static final List<Map<String, String>> getXinbeiTotalPriceData() {

		if (totalXinbeiPriceList == null || totalXinbeiPriceList.size() <= 0) {
			totalXinbeiPriceList = new ArrayList<Map<String, String>>();

			Map<String, String> m0 = new HashMap<String, String>();
			m0.put("filter_name", "不限");
			m0.put("filter_val", "0");
			totalXinbeiPriceList.add(m0);

			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("filter_name", "1000萬以下");
			m1.put("filter_val", "1");
			totalXinbeiPriceList.add(m1);

			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("filter_name", "1000-1500萬");
			m2.put("filter_val", "2");
			totalXinbeiPriceList.add(m2);

			Map<String, String> m3 = new HashMap<String, String>();
			m3.put("filter_name", "1500-2500萬");
			m3.put("filter_val", "3");
			totalXinbeiPriceList.add(m3);

			Map<String, String> m4 = new HashMap<String, String>();
			m4.put("filter_name", "2500-3500萬");
			m4.put("filter_val", "4");
			totalXinbeiPriceList.add(m4);

			Map<String, String> m5 = new HashMap<String, String>();
			m5.put("filter_name", "3500-5500萬");
			m5.put("filter_val", "5");
			totalXinbeiPriceList.add(m5);

			Map<String, String> m6 = new HashMap<String, String>();
			m6.put("filter_name", "5500萬以上");
			m6.put("filter_val", "6");
			totalXinbeiPriceList.add(m6);

		}
		return totalXinbeiPriceList;
	}

	/**
	 * Per-坪 bands with limits at 20, 30, 40, 60 and 80萬, so code "2" here means 20-30萬/坪, while in
	 * the normal unit list it means 15-20萬/坪.
	 */
	public static final List<Map<String, String>> getXinbeiUnitPriceData() {

		if (unitXinbeiPriceList == null || unitXinbeiPriceList.size() <= 0) {
			unitXinbeiPriceList = new ArrayList<Map<String, String>>();

			Map<String, String> m0 = new HashMap<String, String>();
			m0.put("filter_name", "不限");
			m0.put("filter_val", "0");
			unitXinbeiPriceList.add(m0);

			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("filter_name", "20萬/坪以下");
			m1.put("filter_val", "1");
			unitXinbeiPriceList.add(m1);

			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("filter_name", "20-30萬/坪");
			m2.put("filter_val", "2");
			unitXinbeiPriceList.add(m2);

			Map<String, String> m3 = new HashMap<String, String>();
			m3.put("filter_name", "30-40萬/坪");
			m3.put("filter_val", "3");
			unitXinbeiPriceList.add(m3);

			Map<String, String> m4 = new HashMap<String, String>();
			m4.put("filter_name", "40-60萬/坪");
			m4.put("filter_val", "4");
			unitXinbeiPriceList.add(m4);

			Map<String, String> m5 = new HashMap<String, String>();
			m5.put("filter_name", "60-80萬/坪");
			m5.put("filter_val", "5");
			unitXinbeiPriceList.add(m5);

			Map<String, String> m6 = new HashMap<String, String>();
			m6.put("filter_name", "80萬/坪以上");
			m6.put("filter_val", "6");
			unitXinbeiPriceList.add(m6);

		}
		return unitXinbeiPriceList;
	}

}
