package com.lanvavio.android.newhouse.model;

import com.lanvavio.android.newhouse.util.ListDataRestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sort options in the same "filter_name"/"filter_val" map shape as the price filters. Each getter
 * keeps its own cache.
 */
public class ListSortData {

	private static ArrayList<Map<String, String>> sortList;

	private static ArrayList<Map<String, String>> realLoginSortList;

	/**
	 * Each cache is rebuilt on the next getter call only if restList leaves it null or empty.
	 */
	public static void destoryInstance(){
		ListDataRestUtil.restList(sortList);
		ListDataRestUtil.restList(realLoginSortList);
	}

	/**
	 * The codes are not in list order. Entries at positions 7 and 8 hold codes "8" and "7", so a
	 * caller must send filter_val and not the position.
	 */
	public static final List<Map<String, String>> getSortData() {

		if (sortList == null || sortList.size() <= 0) {
			sortList = new ArrayList<Map<String, String>>();

			Map<String, String> m0 = new HashMap<String, String>();
			m0.put("filter_name", "預設排序");
			m0.put("filter_val", "0");
			sortList.add(m0);

			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("filter_name", "單價從低到高");
			m1.put("filter_val", "1");
			sortList.add(m1);

			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("filter_name", "單價從高到低");
			m2.put("filter_val", "2");
			sortList.add(m2);

			Map<String, String> m3 = new HashMap<String, String>();
			m3.put("filter_name", "開案時間從新到舊");
			m3.put("filter_val", "3");
			sortList.add(m3);

			Map<String, String> m4 = new HashMap<String, String>();
			m4.put("filter_name", "開案時間從舊到新");
			m4.put("filter_val", "4");
			sortList.add(m4);

			Map<String, String> m5 = new HashMap<String, String>();
			m5.put("filter_name", "瀏覽人數從多到少");
			m5.put("filter_val", "5");
			sortList.add(m5);

			Map<String, String> m6 = new HashMap<String, String>();
			m6.put("filter_name", "撥打電話從多到少");
			m6.put("filter_val", "6");
			sortList.add(m6);

			Map<String, String> m8 = new HashMap<String, String>();
			m8.put("filter_name", "總價從低到高");
			m8.put("filter_val", "8");
			sortList.add(m8);

			Map<String, String> m7 = new HashMap<String, String>();
			m7.put("filter_name", "總價從高到低");
			m7.put("filter_val", "7");
			sortList.add(m7);
		}
		return sortList;
	}
	/**
	 * This getter keeps its own cache in realLoginSortList, apart from getSortData. Its codes also
	 * differ from getSortData: here "1" is total price ascending, while there it is unit price ascending.
	 */
	public static final List<Map<String, String>> getRealLoginSortData() {

		if (realLoginSortList == null || realLoginSortList.size() <= 0) {
			realLoginSortList = new ArrayList<Map<String, String>>();

			Map<String, String> m0 = new HashMap<String, String>();
			m0.put("filter_name", "默認排序");
			m0.put("filter_val", "0");
			realLoginSortList.add(m0);

			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("filter_name", "總價從低到高");
			m1.put("filter_val", "1");
			realLoginSortList.add(m1);

			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("filter_name", "總價從高到低");
			m2.put("filter_val", "2");
			realLoginSortList.add(m2);


			Map<String, String> m5 = new HashMap<String, String>();
			m5.put("filter_name", "單價從低到高");
			m5.put("filter_val", "3");
			realLoginSortList.add(m5);

			Map<String, String> m6 = new HashMap<String, String>();
			m6.put("filter_name", "單價從高到低");
			m6.put("filter_val", "4");
			realLoginSortList.add(m6);

		}
		return realLoginSortList;
	}
}
