/*
 * Supplies the fixed option lists for the new-house filters: room counts, build state, building
 * form, main purpose, completion time and project labels. The map lists pair a display filter_name
 * with the filter_val sent as the filter. Those for rooms, state, form, purpose and time are built
 * on first request and cached in static fields that every caller shares. getMoreName and
 * getLabelName return names only, and getBuildLabel depends on the city cached in ACache and is
 * rebuilt on each call. destoryInstance passes the map lists to ListDataRestUtil.restList, and
 * since each cached getter also rebuilds on an empty list, one left empty is refilled.
 */
package com.lanvavio.android.newhouse.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanvavio.android.house591.util.ACache;
import com.lanvavio.android.newhouse.util.ListDataRestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListMoreData {
    /**
     * Rebuilt on every getMoreName call, so a list returned earlier is not changed by a later call
     * with another type.
     */
    private static List<String> moreList;
    /**
     * Cached lists are handed out directly, so a caller that adds to or removes from one changes
     * what every later caller gets.
     */
    private static List<Map<String, String>> formList;
    private static List<String> labelList;
    private static List<Map<String, String>> patternList;
    private static List<Map<String, String>> buildStateList;
    private static List<Map<String, String>> mainPurposeList;
    private static List<Map<String, String>> mainTimeList;
    /**
     * Rebuilt by getBuildLabel each time; kept in a field so destoryInstance can reach it.
     */
    private static List<Map<String, String>> buildLabelList;

    public ListMoreData() {
    }

    /**
     * 依類型取得名稱列表資料
     */
    public static List<String> getMoreName(String type) {
        moreList = new ArrayList<>();
        if (!TextUtils.isEmpty(type)) {
            // The type key is first mapped to a flag. A key outside the four cases leaves -1 and,
            // like a null or empty key, yields an empty list.
            int flag = -1;
            switch (type) {
                case "type_value_pattern":
                    flag = 0;
                    break;
                case "type_value_build_state":
                    flag = 1;
                    break;
                case "type_value_form":
                    flag = 2;
                    break;
                case "type_value_purpose":
                    flag = 3;
                    break;
            }

            // Names in each case follow the same order as the filter_name entries of
            // getPatternData, getBuildStateData, getFormData and getMainPurpose, so index i here
            // matches index i there and its filter_val.
            switch (flag) {
                case 0:
                    moreList.add("一房");
                    moreList.add("二房");
                    moreList.add("三房");
                    moreList.add("四房");
                    moreList.add("五房及以上");
                    break;
                case 1:
                    moreList.add("預售屋");
                    moreList.add("新成屋");
                    moreList.add("預推案");
                    break;
                case 2:
                    moreList.add("住宅大樓");
                    moreList.add("電梯公寓");
                    moreList.add("華廈");
                    moreList.add("別墅");
                    moreList.add("透天");
                    moreList.add("商辦大樓");
                    moreList.add("廠辦");
                    moreList.add("其他");
                    break;
                case 3:
                    moreList.add("住家用");
                    moreList.add("住商用");
                    moreList.add("商業用");
                    moreList.add("工商用");
                    moreList.add("工業用");
                    moreList.add("其他");
                    break;
            }
        }
        return moreList;
    }

    /**
     * 取得所有標籤名稱
     */
    public static List<String> getLabelName() {
        // These are the first eight names of getBuildLabel for a city that gets the first label.
        // For other cities getBuildLabel drops that label, so positions shift by one.
        if (labelList == null || labelList.size() <= 0) {
            labelList = new ArrayList<>();
            labelList.add("近捷運");
            labelList.add("明星學區");
            labelList.add("重劃區");
            labelList.add("近公園");
            labelList.add("景觀宅");
            labelList.add("創意空間");
            labelList.add("制震宅");
            labelList.add("低首付");
        }
        return labelList;
    }

    /**
     * 取得所有形态
     */
    public static List<Map<String, String>> getPatternData() {
        // Here filter_val equals the room count shown, 1 to 5, with the last entry covering five
        // or more.
        if (patternList == null || patternList.size() <= 0) {
            patternList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("filter_name", "一房");
            map.put("filter_val", "1");
            patternList.add(map);
            Map<String, String> map1 = new HashMap<>();
            map1.put("filter_name", "二房");
            map1.put("filter_val", "2");
            patternList.add(map1);
            Map<String, String> map2 = new HashMap<>();
            map2.put("filter_name", "三房");
            map2.put("filter_val", "3");
            patternList.add(map2);
            Map<String, String> map3 = new HashMap<>();
            map3.put("filter_name", "四房");
            map3.put("filter_val", "4");
            patternList.add(map3);
            Map<String, String> map4 = new HashMap<>();
            map4.put("filter_name", "五房及以上");
            map4.put("filter_val", "5");
            patternList.add(map4);
        }
        return patternList;
    }

    /**
     * 取得筹建状态列表
     */
    public static List<Map<String, String>> getBuildStateData() {
        // Values are not consecutive: the third entry sends "4", so callers must read filter_val
        // rather than use the list position.
        if (buildStateList == null || buildStateList.size() <= 0) {
            buildStateList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("filter_name", "預售屋");
            map.put("filter_val", "1");
            buildStateList.add(map);
            Map<String, String> map1 = new HashMap<>();
            map1.put("filter_name", "新成屋");
            map1.put("filter_val", "2");
            buildStateList.add(map1);
            Map<String, String> map2 = new HashMap<>();
            map2.put("filter_name", "預推案");
            map2.put("filter_val", "4");
            buildStateList.add(map2);
        }
        return buildStateList;
    }

    /**
     * 取得房屋形式列表
     */
    public static List<Map<String, String>> getFormData() {
        // Display order differs from value order: the third entry, index 2, sends "10" and the
        // fourth sends "1", so a selection must be mapped through filter_val.
        if (formList == null || formList.size() <= 0) {
            formList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("filter_name", "住宅大樓");
            map.put("filter_val", "3");
            formList.add(map);

            Map<String, String> map7 = new HashMap<>();
            map7.put("filter_name", "電梯公寓");
            map7.put("filter_val", "7");
            formList.add(map7);

            Map<String, String> map8 = new HashMap<>();
            map8.put("filter_name", "華廈");
            map8.put("filter_val", "10");
            formList.add(map8);

            Map<String, String> map1 = new HashMap<>();
            map1.put("filter_name", "別墅");
            map1.put("filter_val", "1");
            formList.add(map1);

            Map<String, String> map2 = new HashMap<>();
            map2.put("filter_name", "透天");
            map2.put("filter_val", "2");
            formList.add(map2);

            Map<String, String> map3 = new HashMap<>();
            map3.put("filter_name", "商辦大樓");
            map3.put("filter_val", "8");
            formList.add(map3);

            Map<String, String> map6 = new HashMap<>();
            map6.put("filter_name", "廠辦");
            map6.put("filter_val", "11");
            formList.add(map6);

            Map<String, String> map4 = new HashMap<>();
            map4.put("filter_name", "其他");
            map4.put("filter_val", "9");
            formList.add(map4);
        }
        return formList;
    }

    /**
     * 取得房屋主要用途列表
     */
    public static List<Map<String, String>> getMainPurpose() {
        // Values run 1 to 6 in display order, the last entry being the catch-all.
        if (mainPurposeList == null || mainPurposeList.size() <= 0) {
            mainPurposeList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("filter_name", "住家用");
            map.put("filter_val", "1");
            mainPurposeList.add(map);
            Map<String, String> map1 = new HashMap<>();
            map1.put("filter_name", "住商用");
            map1.put("filter_val", "2");
            mainPurposeList.add(map1);
            Map<String, String> map2 = new HashMap<>();
            map2.put("filter_name", "商業用");
            map2.put("filter_val", "3");
            mainPurposeList.add(map2);
            Map<String, String> map3 = new HashMap<>();
            map3.put("filter_name", "工商用");
            map3.put("filter_val", "4");
            mainPurposeList.add(map3);
            Map<String, String> map4 = new HashMap<>();
            map4.put("filter_name", "工業用");
            map4.put("filter_val", "5");
            mainPurposeList.add(map4);
            Map<String, String> map5 = new HashMap<>();
            map5.put("filter_name", "其他");
            map5.put("filter_val", "6");
            mainPurposeList.add(map5);
        }
        return mainPurposeList;
    }

    /**
     * 取得建案標籤列表，近捷運僅在部分城市提供
     */
    public static List<Map<String, String>> getBuildLabel(Context ct) {
        // No cache guard here, so every call rereads the city id from ACache and rebuilds the
        // list; a null or empty city id leaves out the first label.
        buildLabelList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        String cityId = ACache.get(ct).getAsString("newhouseCity");
        // Only city ids "0", "1", "3", "6", "8" and "17" get the first label with value "1". For
        // other ids the list starts at the value "2" entry and holds nine items instead of ten.
        if(!TextUtils.isEmpty(cityId)&& (cityId.equals("1") || cityId.equals("3") || cityId.equals("6")|| cityId.equals("8") || cityId.equals("17") || cityId.equals("0"))){
            map.put("filter_name", "近捷運");
            map.put("filter_val", "1");
            buildLabelList.add(map);
        }
        Map<String, String> map1 = new HashMap<>();
        map1.put("filter_name", "明星學區");
        map1.put("filter_val", "2");
        buildLabelList.add(map1);
        Map<String, String> map2 = new HashMap<>();
        map2.put("filter_name", "重劃區");
        map2.put("filter_val", "4");
        buildLabelList.add(map2);
        Map<String, String> map3 = new HashMap<>();
        map3.put("filter_name", "近公園");
        map3.put("filter_val", "5");
        buildLabelList.add(map3);
        Map<String, String> map4 = new HashMap<>();
        map4.put("filter_name", "景觀宅");
        map4.put("filter_val", "6");
        buildLabelList.add(map4);
        Map<String, String> map5 = new HashMap<>();
        map5.put("filter_name", "創意空間");
        map5.put("filter_val", "8");
        buildLabelList.add(map5);
        Map<String, String> map6 = new HashMap<>();
        map6.put("filter_name", "制震宅");
        map6.put("filter_val", "10");
        buildLabelList.add(map6);
        Map<String, String> map7 = new HashMap<>();
        map7.put("filter_name", "低首付");
        map7.put("filter_val", "12");
        buildLabelList.add(map7);

        // The last two entries use values 100 and 101, outside the 1 to 12 range of the others,
        // and have no counterpart in getLabelName.
        Map<String, String> map9 = new HashMap<>();
        map9.put("filter_name", "超值好房");
        map9.put("filter_val", "100");
        buildLabelList.add(map9);

        Map<String, String> map10 = new HashMap<>();
        map10.put("filter_name", "優選建案");
        map10.put("filter_val", "101");
        buildLabelList.add(map10);


        return buildLabelList;
    }

    /**
     * 取得建号完工时间列表
     */
    public static List<Map<String, String>> getBuildTime() {
        // Values "1" to "3" cover coming periods and "4" to "6" the matching past periods, each
        // ordered one month, three months, half a year.
        if (mainTimeList == null || mainTimeList.size() <= 0) {
            mainTimeList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("filter_name", "未來一個月");
            map.put("filter_val", "1");
            mainTimeList.add(map);
            Map<String, String> map1 = new HashMap<>();
            map1.put("filter_name", "未來三個月");
            map1.put("filter_val", "2");
            mainTimeList.add(map1);
            Map<String, String> map2 = new HashMap<>();
            map2.put("filter_name", "未來半年");
            map2.put("filter_val", "3");
            mainTimeList.add(map2);


            Map<String, String> map3 = new HashMap<>();
            map3.put("filter_name", "過去一個月");
            map3.put("filter_val", "4");
            mainTimeList.add(map3);

            Map<String, String> map4 = new HashMap<>();
            map4.put("filter_name", "過去三個月");
            map4.put("filter_val", "5");
            mainTimeList.add(map4);

            Map<String, String> map5 = new HashMap<>();
            map5.put("filter_name", "過去半年");
            map5.put("filter_val", "6");
            mainTimeList.add(map5);
        }
        return mainTimeList;
    }

    /**
     * 清空快取的列表資料
     */
    public static void destoryInstance() {
        // Only the six map lists are passed; moreList and labelList are left as they are.
        // buildLabelList is rebuilt by the next getBuildLabel call in any case.
        ListDataRestUtil.restList(buildStateList);
        ListDataRestUtil.restList(patternList);
        ListDataRestUtil.restList(formList);
        ListDataRestUtil.restList(mainPurposeList);
        ListDataRestUtil.restList(mainTimeList);
        ListDataRestUtil.restList(buildLabelList);
    }
}
