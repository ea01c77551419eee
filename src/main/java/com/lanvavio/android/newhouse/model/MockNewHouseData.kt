/*
 * Supplies fixed filter and sort options for the property list, building a new list on every call.
 * Price options come in three regional variants, each with a total-price list and a unit-price
 * list. All six price lists share the seven codes "0" to "6", with "0" as the unrestricted choice,
 * but the label behind a code differs by variant. Sort options use maps with "name" and "value"
 * keys instead of NameValueBean. No state is kept between calls, so a caller may change a returned
 * list without affecting later calls.
 */
package com.lanvavio.android.newhouse.model

import com.lanvavio.android.house591.entity.NameValueBean

object MockNewHouseData {
    /**
     * Each entry pairs a code string with a label. Code "1" here labels the band under 500萬, while
     * the same code in mockXinbeiTotalPriceData labels the band under 1000萬, so a code only has
     * meaning together with the list that produced it.
     */
    fun mockNormalTotalPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("1", "500萬以下"))
        list.add(NameValueBean("2", "500-1000萬"))
        list.add(NameValueBean("3", "1000-1500萬"))
        list.add(NameValueBean("4", "1500-2500萬"))
        list.add(NameValueBean("5", "2500-3500萬"))
        list.add(NameValueBean("6", "3500萬以上"))
        return list
    }

    fun mockNormalPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("1", "15萬/坪以下"))
        list.add(NameValueBean("2", "15-20萬/坪"))
        list.add(NameValueBean("3", "20-30萬/坪"))
        list.add(NameValueBean("4", "30-40萬/坪"))
        list.add(NameValueBean("5", "40-50萬/坪"))
        list.add(NameValueBean("6", "50萬/坪以上"))
        return list
    }

    /**
     * Uses the same codes as the normal total-price list, but the bands are shifted upward and the
     * top band starts at 5500萬.
     */
    fun mockXinbeiTotalPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("1", "1000萬以下"))
        list.add(NameValueBean("2", "1000-1500萬"))
        list.add(NameValueBean("3", "1500-2500萬"))
        list.add(NameValueBean("4", "2500-3500萬"))
        list.add(NameValueBean("5", "3500-5500萬"))
        list.add(NameValueBean("6", "5500萬以上"))
        return list
    }

    fun mockXinbeiPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("1", "20萬/坪以下"))
        list.add(NameValueBean("2", "20-30萬/坪"))
        list.add(NameValueBean("3", "30-40萬/坪"))
        list.add(NameValueBean("4", "40-60萬/坪"))
        list.add(NameValueBean("5", "60-80萬/坪"))
        list.add(NameValueBean("6", "80萬/坪以上"))
        return list
    }

    /**
     * Taipei variant with the highest bands of the three; the top band is open-ended from 6000萬.
     */
    fun mockTaipeiTotalPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("1", "1500萬以下"))
        list.add(NameValueBean("2", "1500-2000萬"))
        list.add(NameValueBean("3", "2000-3000萬"))
        list.add(NameValueBean("4", "3000-4000萬"))
        list.add(NameValueBean("5", "4000-6000萬"))
        list.add(NameValueBean("6", "6000萬以上"))
        return list
    }

    /**
     * Taipei unit-price bands start at 50萬/坪, which is where the normal unit-price list tops out.
     */
    fun mockTaipeiPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("1", "50萬/坪以下"))
        list.add(NameValueBean("2", "50-70萬/坪"))
        list.add(NameValueBean("3", "70-80萬/坪"))
        list.add(NameValueBean("4", "80-100萬/坪"))
        list.add(NameValueBean("5", "100-120萬/坪"))
        list.add(NameValueBean("6", "120萬/坪以上"))
        return list
    }

    //房型
    fun mockRoomData(): ArrayList<NameValueBean> {
        // Holds six entries rather than seven: code "5" covers five rooms and more, so this list
        // has no code "6".
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("1", "一房"))
        list.add(NameValueBean("2", "二房"))
        list.add(NameValueBean("3", "三房"))
        list.add(NameValueBean("4", "四房"))
        list.add(NameValueBean("5", "五房及以上"))
        return list
    }

    /**
     * 房产列表排序
     */
    fun mockSortData(): ArrayList<Map<String, String>> {
        // List order is display order, but the values do not follow it: the fourth entry (total
        // price low to high) carries "8" and the fifth carries "7". Callers must therefore read
        // the "value" key rather than rely on the position. Each option is a separate HashMap with
        // exactly the keys "name" and "value".
        val list = ArrayList<Map<String, String>>()
        val normal1: MutableMap<String, String> = HashMap()
        normal1["name"] = "預設排序"
        normal1["value"] = "0"
        list.add(normal1)
        val normal20: MutableMap<String, String> = HashMap()
        normal20["name"] = "單價從低到高"
        normal20["value"] = "1"
        list.add(normal20)
        val normal21: MutableMap<String, String> = HashMap()
        normal21["name"] = "單價從高到低"
        normal21["value"] = "2"
        list.add(normal21)
        val normal22: MutableMap<String, String> = HashMap()
        normal22["name"] = "總價從低到高"
        normal22["value"] = "8"
        list.add(normal22)
        val normal23: MutableMap<String, String> = HashMap()
        normal23["name"] = "總價從高到低"
        normal23["value"] = "7"
        list.add(normal23)

        val normal24: MutableMap<String, String> = HashMap()
        normal24["name"] = "開案時間從新到舊"
        normal24["value"] = "3"
        list.add(normal24)
        val normal25: MutableMap<String, String> = HashMap()
        normal25["name"] = "開案時間從舊到新"
        normal25["value"] = "4"
        list.add(normal25)

        val normal26: MutableMap<String, String> = HashMap()
        normal26["name"] = "瀏覽人數從多到少"
        normal26["value"] = "5"
        list.add(normal26)
        val normal27: MutableMap<String, String> = HashMap()
        normal27["name"] = "撥打電話從多到少"
        normal27["value"] = "6"
        list.add(normal27)
        return list
    }
    /**
     * 房产列表VR图文排序
     */
    fun mockVRArticleSortData(): ArrayList<Map<String, String>> {
        // Shorter option set for the VR and article list, in the same name/value map shape:
        // default "0" and latest posting "1".
        val list = ArrayList<Map<String, String>>()
        val normal1: MutableMap<String, String> = HashMap()
        normal1["name"] = "預設排序"
        normal1["value"] = "0"
        list.add(normal1)
        val normal20: MutableMap<String, String> = HashMap()
        normal20["name"] = "最新刊登"
        normal20["value"] = "1"
        list.add(normal20)
        return list
    }
}
