/*
 * Builds the option lists for area filters: subway groups and their stations from five raw subway
 * resources, and region and section choices from HouseAreaHelper. Both subway methods read the
 * same resources in one fixed order. Their outer lists therefore line up by position when each
 * resource gives matching counts to both CityUtils calls. The region and section lists share one
 * format: maps with filter_val and filter_name, headed by a no-limit entry whose value is "0".
 */
package com.lanvavio.android.newhouse.model;

import android.app.Activity;

import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.tool.HouseAreaHelper;
import com.lanvavio.android.house591.tool.HouseHelper;
import com.lanvavio.android.house591.util.CityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListAreaData {

    /**
     * Each CityUtils call returns a list of station lists, and they are appended in resource
     * order. For example, two groups from the first resource and one from the second occupy
     * positions 0, 1 and 2.
     */
    public static ArrayList<List<Map<String, String>>> getStationListData(Activity act) {
        ArrayList<List<Map<String, String>>> allChildren = new ArrayList<>();
        // 台北0,高雄1,桃園2,新北3,台中4
        int line[] = { R.raw.subway_taipei, R.raw.subway_gaoxiong, R.raw.subway_taoyuan, R.raw.subway_xinbei, R.raw.subway_taizhong };

        List<List<Map<String, String>>> children0 = CityUtils.getSubwayStations(act, line[0]);
        for (List<Map<String, String>> everychildren : children0) {
            allChildren.add(everychildren);
        }

        List<List<Map<String, String>>> children1 = CityUtils.getSubwayStations(act, line[1]);
        for (List<Map<String, String>> everychildren : children1) {
            allChildren.add(everychildren);
        }

        List<List<Map<String, String>>> children2 = CityUtils.getSubwayStations(act, line[2]);
        for (List<Map<String, String>> everychildren : children2) {
            allChildren.add(everychildren);
        }

        List<List<Map<String, String>>> children3 = CityUtils.getSubwayStations(act, line[3]);
        for (List<Map<String, String>> everychildren : children3) {
            allChildren.add(everychildren);
        }

        List<List<Map<String, String>>> children4 = CityUtils.getSubwayStations(act, line[4]);
        for (List<Map<String, String>> everychildren : children4) {
            allChildren.add(everychildren);
        }

        return allChildren;
    }

    public static ArrayList<Map<String, String>> getSectionListData(Activity act, HashMap<String, String> queryString) {
        Map<String, String> param = new HashMap<>();
        ArrayList<Map<String, String>> list = new ArrayList<>();

        HouseAreaHelper hap = HouseAreaHelper.getHouseAreaHelper(act);
        // Both lookups key on the query's regionId entry. orderMap maps display positions "1",
        // "2", ... to section ids, and sectionData maps section ids to names.
        Map<String, String> sectionData = hap.getSectionData(queryString.get("regionId"));
        Map<String, String> orderMap = hap.getOrderData().get(queryString.get("regionId"));

        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("filter_val", "0");
        tempMap.put("filter_name", "不限");
        list.add(tempMap);

        int itemCount = 0;
        // A region with no order entry yields only the leading no-limit item.
        if (orderMap != null) {
            itemCount = orderMap.size();
        }

        HouseHelper hp = new HouseHelper(act);
        String objOrderId = hp.getFilter("section_id");

        // Positions run from 1 to the order map's size. For example, order {"1":"5","2":"3"} with
        // names {"5":"A ","3":"B"} gives [0/no limit, 5/A, 3/B]. A missing position or name
        // becomes an empty string instead of failing.
        for (int i = 0; i < itemCount; i++) {
            int index = i + 1;
            Map<String, String> map = new HashMap<>();
            String sectionId = orderMap.containsKey(String.valueOf(index)) ? orderMap.get(String.valueOf(index)) : "";

            String sectionName = sectionData.containsKey(sectionId) ? sectionData.get(sectionId) : "";
            map.put("filter_val", sectionId);
            map.put("filter_name", sectionName.trim());
            list.add(map);
        }

        return list;
    }

    public static ArrayList<Map<String, String>> getCityListData(Activity act) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        HouseAreaHelper hap = HouseAreaHelper.getHouseAreaHelper(act);
        Map<String, String> regionData = hap.getRegionData();
        // Region order is stored in the order data under key "0", mapping positions to region ids
        // the same way sections are ordered per region.
        Map<String, String> orderMap = hap.getOrderData().get("0");

        HashMap<String, String> paramMap = new HashMap<>();

        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("filter_val", "0");
        tempMap.put("filter_name", "不限");
        list.add(tempMap);

        // The loop count comes from the region map's size, while positions 1..n are looked up in
        // the order map, so the two maps need the same number of entries.
        int regionCount = regionData.size();

        for (int i = 0; i < regionCount; i++) {
            int index = i + 1;
            Map<String, String> param2 = new HashMap<>();
            String regionId = orderMap.get(String.valueOf(index));
            String regionName = regionData.get(regionId);
            param2.put("filter_val", regionId);
            param2.put("filter_name", regionName.trim());
            list.add(param2);
        }
        return list;
    }

    /**
     * Concatenates the group entries of all five resources into one flat list, in the same
     * resource order as getStationListData.
     */
    public static ArrayList<Map<String, String>> getSubwayListData(Activity act) {
        ArrayList<Map<String, String>> allGroup = new ArrayList<>();

        int raw[] = { R.raw.subway_taipei, R.raw.subway_gaoxiong, R.raw.subway_taoyuan, R.raw.subway_xinbei, R.raw.subway_taizhong };

        //台北捷运
        List<Map<String, String>> subwayGroup_Taipei = CityUtils.getSubwayGroup(act, raw[0]);
        //高雄捷运
        List<Map<String, String>> subwayGroup_KH = CityUtils.getSubwayGroup(act, raw[1]);
        //桃园捷运
        List<Map<String, String>> subwayGroup_TaoYuan = CityUtils.getSubwayGroup(act, raw[2]);
        //新北捷运
        List<Map<String, String>> subwayGroup_NewTaipei = CityUtils.getSubwayGroup(act, raw[3]);
        //台中捷运
        List<Map<String, String>> subwayGroup_TaiZhong = CityUtils.getSubwayGroup(act, raw[4]);

        allGroup.addAll(subwayGroup_Taipei);
        allGroup.addAll(subwayGroup_KH);
        allGroup.addAll(subwayGroup_TaoYuan);
        allGroup.addAll(subwayGroup_NewTaipei);
        allGroup.addAll(subwayGroup_TaiZhong);


        return allGroup;
    }
}
