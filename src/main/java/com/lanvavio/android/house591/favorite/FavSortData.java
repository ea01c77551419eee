package com.lanvavio.android.house591.favorite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏列表的排序選項，每類一份。每項是 FavSortAdapter 顯示的 "name"，以及 FavHouseFragment
 * 交給 SortComparator 的 "type"（House 的欄位：default 收藏時間、price、area、publish_time、
 * open_sales、browse_number、dial_number）和 "sort"（asc / desc）。
 */
public class FavSortData {

    private FavSortData() {
    }

    static Map<String, String> item(String name, String type, String sort) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("type", type);
        map.put("sort", sort);
        return map;
    }

    /** 租屋 */
    public static List<Map<String, String>> getRentSortData() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list.add(item("預設排序", "default", "desc"));
        list.add(item("租金由低到高", "price", "asc"));
        list.add(item("租金由高到低", "price", "desc"));
        list.add(item("坪數由小到大", "area", "asc"));
        list.add(item("坪數由大到小", "area", "desc"));
        list.add(item("最新刊登", "publish_time", "desc"));
        return list;
    }

    /** 中古屋 */
    public static List<Map<String, String>> getSaleSortData() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list.add(item("預設排序", "default", "desc"));
        list.add(item("總價由低到高", "price", "asc"));
        list.add(item("總價由高到低", "price", "desc"));
        list.add(item("坪數由小到大", "area", "asc"));
        list.add(item("坪數由大到小", "area", "desc"));
        list.add(item("最新刊登", "publish_time", "desc"));
        return list;
    }

    /** 店面頂讓 */
    public static List<Map<String, String>> getDingSortData() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list.add(item("預設排序", "default", "desc"));
        list.add(item("頂讓費由低到高", "price", "asc"));
        list.add(item("頂讓費由高到低", "price", "desc"));
        list.add(item("坪數由小到大", "area", "asc"));
        list.add(item("坪數由大到小", "area", "desc"));
        list.add(item("最新刊登", "publish_time", "desc"));
        return list;
    }

    /** 新建案 */
    public static List<Map<String, String>> getHousingSortData() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list.add(item("預設排序", "default", "desc"));
        list.add(item("單價由低到高", "price", "asc"));
        list.add(item("單價由高到低", "price", "desc"));
        list.add(item("最新公開", "open_sales", "desc"));
        list.add(item("瀏覽人數最多", "browse_number", "desc"));
        list.add(item("來電人數最多", "dial_number", "desc"));
        return list;
    }
}
