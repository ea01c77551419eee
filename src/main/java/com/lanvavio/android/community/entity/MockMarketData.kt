/*
 * Builds the fixed option lists behind the market filter and comparison pickers. Each function
 * creates a new list of label and value pairs in display order, so a caller can change its copy
 * without affecting later calls. Most lists hold NameValueBean items, but two hold maps keyed
 * "name" and "value". Range values share one string form, "low_high", where an empty side means
 * open-ended, and "0" in several lists means no limit, shown as 不限.
 */
package com.lanvavio.android.community.entity

import com.lanvavio.android.house591.entity.NameValueBean

object MockMarketData {
    /**
     * The codes 8, 2 and 3 are passed through as given, and the list order sets the display order
     * rather than the codes.
     */
    fun mockMarketTypeData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("8", "新建案"))
        list.add(NameValueBean("2", "中古社區"))
        list.add(NameValueBean("3", "獨棟"))
        return list
    }

    /**
     * This list has no "0" no-limit entry. Both open ends are encoded by the empty side, for
     * example "_10" means below 10 ping and "50_" means 50 ping and above.
     */
    fun mockAreaData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("_10","10坪以下"))
        list.add(NameValueBean("10_20","10-20坪"))
        list.add(NameValueBean("20_30","20-30坪"))
        list.add(NameValueBean("30_40","30-40坪"))
        list.add(NameValueBean("40_50","40-50坪"))
        list.add(NameValueBean("50_","50坪以上"))
        return list
    }

    /**
     * The entry "0" stands for no limit. The others are age ranges in years, where "_5" is under
     * five years and "40_" is forty years and over.
     */
    fun mockHouseAgeData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0","不限"))
        list.add(NameValueBean("_5","5年以下"))
        list.add(NameValueBean("5_10","5-10年"))
        list.add(NameValueBean("10_20","10-20年"))
        list.add(NameValueBean("20_30","20-30年"))
        list.add(NameValueBean("30_40","30-40年"))
        list.add(NameValueBean("40_","40年以上"))
        return list
    }

    fun mockSalesTimeData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        // These values are fractions of a year, so "0.25" is three months and "0.5" is half a
        // year. The last entry reuses "0" for everything since sales began, not for an empty
        // period.
        list.add(NameValueBean("0.25","近三個月成交"))
        list.add(NameValueBean("0.5","近半年成交"))
        list.add(NameValueBean("1","近一年成交"))
        list.add(NameValueBean("0","開售以來"))
        return list
    }

    /**
     * "5" is the top bucket and covers five rooms or more. The list has no no-limit entry;
     * mockMarketNoLimitRoomData adds one.
     */
    fun mockMarketRoomData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("1","一房"))
        list.add(NameValueBean("2","二房"))
        list.add(NameValueBean("3","三房"))
        list.add(NameValueBean("4","四房"))
        list.add(NameValueBean("5","五房以上"))
        return list
    }

    /**
     * Floor ranges include both ends, so "1_3" covers floors 1 to 3 and "13_" covers floor 13 and
     * up.
     */
    fun mockMarketFloorData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0","不限"))
        list.add(NameValueBean("1_3","1-3樓"))
        list.add(NameValueBean("4_6","4-6樓"))
        list.add(NameValueBean("7_9","7-9樓"))
        list.add(NameValueBean("10_12","10-12樓"))
        list.add(NameValueBean("13_","13樓及以上"))
        return list
    }

    /**
     * Returns maps instead of NameValueBean, so callers read the "name" and "value" keys. Each
     * value is a radius in kilometres.
     */
    fun mockMarketNearData(): ArrayList<Map<String, String>> {
        val list = ArrayList<Map<String, String>>()
        val map = HashMap<String, String>()
        map["name"] = "周邊3公里"
        map["value"] = "3"
        list.add(map)
        val map1 = HashMap<String, String>()
        map1["name"] = "周邊5公里"
        map1["value"] = "5"
        list.add(map1)
        val map2 = HashMap<String, String>()
        map2["name"] = "周邊10公里"
        map2["value"] = "10"
        list.add(map2)
        return list
    }


    /**
     * A unit-price scale in 萬 per ping. Its buckets are higher and wider than those in
     * mockNormalPriceData and mockXinbeiPriceData, so the caller must choose the scale that fits
     * the selected area.
     */
    fun mockTaipeiPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0","不限"))
        list.add(NameValueBean("_50","50萬/坪以下"))
        list.add(NameValueBean("50_70","50-70萬/坪"))
        list.add(NameValueBean("70_80","70-80萬/坪"))
        list.add(NameValueBean("80_100","80-100萬/坪"))
        list.add(NameValueBean("100_120","100-120萬/坪"))
        list.add(NameValueBean("120_","120萬/坪以上"))
        return list
    }

    /**
     * The default unit-price scale, which runs from under 15 to over 50 萬 per ping.
     */
    fun mockNormalPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0","不限"))
        list.add(NameValueBean("_15","15萬/坪以下"))
        list.add(NameValueBean("15_20","15-20萬/坪"))
        list.add(NameValueBean("20_30","20-30萬/坪"))
        list.add(NameValueBean("30_40","30-40萬/坪"))
        list.add(NameValueBean("40_50","40-50萬/坪"))
        list.add(NameValueBean("50_","50萬/坪以上"))
        return list
    }

    /**
     * Buckets for total price in 萬. Like the area list, it has no "0" no-limit entry.
     */
    fun mockTotalPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("_200","200萬以下"))
        list.add(NameValueBean("200_400","200-400萬"))
        list.add(NameValueBean("400_800","400-800萬"))
        list.add(NameValueBean("800_1200","800-1200萬"))
        list.add(NameValueBean("1200_2000","1200-2000萬"))
        list.add(NameValueBean("2000_","2000萬以上"))
        return list
    }

    /**
     * A third unit-price scale, which runs from under 20 to over 80 萬 per ping.
     */
    fun mockXinbeiPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0","不限"))
        list.add(NameValueBean("_20","20萬/坪以下"))
        list.add(NameValueBean("20_30","20-30萬/坪"))
        list.add(NameValueBean("30_40","30-40萬/坪"))
        list.add(NameValueBean("40_60","40-60萬/坪"))
        list.add(NameValueBean("60_80","60-80萬/坪"))
        list.add(NameValueBean("80_","80萬/坪以上"))
        return list
    }

    /**
     * The building-type codes are not in numeric order, so the list order alone sets how they are
     * displayed.
     */
    fun mockBuildPurposeData(): ArrayList<NameValueBean> {
        val nameValueList = ArrayList<NameValueBean>()
        nameValueList.add(NameValueBean("5", "住宅大樓"))
        nameValueList.add(NameValueBean("4", "透天厝"))
        nameValueList.add(NameValueBean("2", "公寓"))
        nameValueList.add(NameValueBean("6", "華廈"))
        nameValueList.add(NameValueBean("7", "商辦"))
        return nameValueList
    }

    /**
     * Values count back in years, so "0.5" is the last half year. There is no no-limit option.
     */
    fun mockTransDateData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0.5","近半年"))
        list.add(NameValueBean("1","近一年"))
        list.add(NameValueBean("2","近兩年"))
        list.add(NameValueBean("3","近三年"))
        list.add(NameValueBean("5","近五年"))
        return list
    }

    /**
     * Comparison categories as "name"/"value" maps, numbered 1 to 5 in display order.
     */
    fun mockMarketPkTypeData(): ArrayList<Map<String, String>> {
        val list = ArrayList<Map<String, String>>()
        val map = HashMap<String, String>()
        map["name"] = "價格資料"
        map["value"] = "1"
        list.add(map)
        val map1 = HashMap<String, String>()
        map1["name"] = "基本資料"
        map1["value"] = "2"
        list.add(map1)
        val map2 = HashMap<String, String>()
        map2["name"] = "周邊機能"
        map2["value"] = "3"
        list.add(map2)
        val map3 = HashMap<String, String>()
        map3["name"] = "建築規劃"
        map3["value"] = "4"
        list.add(map3)
        val map4 = HashMap<String, String>()
        map4["name"] = "建商資料"
        map4["value"] = "5"
        list.add(map4)
        return list
    }

    /**
     * The same entries as mockMarketRoomData, with a "0" no-limit option added in front.
     */
    fun mockMarketNoLimitRoomData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0","不限"))
        list.add(NameValueBean("1","一房"))
        list.add(NameValueBean("2","二房"))
        list.add(NameValueBean("3","三房"))
        list.add(NameValueBean("4","四房"))
        list.add(NameValueBean("5","五房以上"))
        return list
    }
}
