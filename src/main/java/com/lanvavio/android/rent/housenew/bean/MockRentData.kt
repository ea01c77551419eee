/*
 * Builds the hard-coded option lists for a rental-listing filter: property kinds, price ranges,
 * sort orders, the grouped "more" options and two tag lists. Each function creates a new ArrayList
 * filled with new entities, and the object holds no fields. Callers can therefore change the
 * selection flags on a returned list without affecting later calls. Only mockMoreData takes input.
 * Its kind string decides whether a notice group is included and which options that group holds.
 * The other functions always return the same fixed content.
 */
package com.lanvavio.android.rent.housenew.bean

import android.text.TextUtils
import com.lanvavio.android.house591.entity.NameValueBean
import com.lanvavio.lib_widget.filter.bean.BaseFilterBean

/**
 * Stateless singleton: no function reads or writes shared data, so the functions can be called in
 * any order and any number of times.
 */
object MockRentData {
    /**
     * 模擬物件類型資料
     */
    fun mockKindData(): ArrayList<BaseFilterBean> {
        // List order is not tid order. After tid 6 the entries run 12, 7, 8, 11, 24, so look
        // entries up by tid, never by position. Only the first "不限" entry starts with
        // selecteStatus 1; every other entry gets 0.
        val dataList: ArrayList<BaseFilterBean> = ArrayList()
        val mEntity0 = FilterSelectedEntity()
        mEntity0.selecteStatus = 1
        mEntity0.tid = 0
        mEntity0.name = "不限"
        dataList.add(mEntity0)
        val mEntity1 = FilterSelectedEntity()
        mEntity1.tid = 1
        mEntity1.name = "整層住家"
        mEntity1.selecteStatus = 0
        dataList.add(mEntity1)
        val mEntity2 = FilterSelectedEntity()
        mEntity2.tid = 2
        mEntity2.name = "獨立套房"
        mEntity2.selecteStatus = 0
        dataList.add(mEntity2)
        val mEntity3 = FilterSelectedEntity()
        mEntity3.tid = 3
        mEntity3.name = "分租套房"
        mEntity3.selecteStatus = 0
        dataList.add(mEntity3)
        val mEntity4 = FilterSelectedEntity()
        mEntity4.tid = 4
        mEntity4.name = "雅房"
        mEntity4.selecteStatus = 0
        dataList.add(mEntity4)
        val mEntity5 = FilterSelectedEntity()
        mEntity5.tid = 5
        mEntity5.name = "店面"
        mEntity5.selecteStatus = 0
        dataList.add(mEntity5)
        val mEntity6 = FilterSelectedEntity()
        mEntity6.tid = 6
        mEntity6.name = "辦公"
        mEntity6.selecteStatus = 0
        dataList.add(mEntity6)
        // The number in the variable name does not match its tid. This entry has tid 12 and sits
        // between tid 6 and tid 7, so adding or moving entries must keep tids unique rather than
        // follow the variable names.
        val mEntity13 = FilterSelectedEntity()
        mEntity13.tid = 12
        mEntity13.name = "住辦"
        mEntity13.selecteStatus = 0
        dataList.add(mEntity13)
        val mEntity14 = FilterSelectedEntity()
        mEntity14.tid = 7
        mEntity14.name = "廠房"
        mEntity14.selecteStatus = 0
        dataList.add(mEntity14)
        val mEntity15 = FilterSelectedEntity()
        mEntity15.tid = 8
        mEntity15.name = "車位"
        mEntity15.selecteStatus = 0
        dataList.add(mEntity15)
        val mEntity18 = FilterSelectedEntity()
        mEntity18.tid = 11
        mEntity18.name = "土地"
        mEntity18.selecteStatus = 0
        dataList.add(mEntity18)
        val mEntity19 = FilterSelectedEntity()
        mEntity19.tid = 24
        mEntity19.name = "其他"
        mEntity19.selecteStatus = 0
        dataList.add(mEntity19)
        return dataList
    }

    /**
     * 模擬篩選更多內容
     */
    fun mockMoreData(kind: String): ArrayList<BaseFilterBean> {
        // Each group is a FilterMulSelectEntity with a sortkey, a display sortname and a child
        // list in sortdata. The room, shape, area, floor and option groups are always added, then
        // the optional notice group, then source. The result therefore holds 6 or 7 groups
        // depending on kind.
        val dataList: ArrayList<BaseFilterBean> = ArrayList()
        val mMulEntity0 = FilterMulSelectEntity()
        val data1 = ArrayList<FilterSelectedEntity>()
        // Every group in this function gets isCan 1 and selecteStatus 1. Every child option starts
        // with selecteStatus 0 and selected 0, so no option is preselected.
        mMulEntity0.isCan = 1
        mMulEntity0.selecteStatus = 1
        mMulEntity0.sortdata = data1
        mMulEntity0.sortname = "格局"
        mMulEntity0.sortkey = "room"
        val mEntity0 = FilterSelectedEntity()
        mEntity0.tid = 1
        // selectId is a string kept apart from tid. In the room group the two carry the same
        // digits, but later groups use range strings, words or other numbers as selectId.
        mEntity0.selectId = "1"
        mEntity0.name = "1房"
        mEntity0.selecteStatus = 0
        mEntity0.selected = 0
        data1.add(mEntity0)
        val mEntity1 = FilterSelectedEntity()
        mEntity1.tid = 2
        mEntity1.selectId = "2"
        mEntity1.name = "2房"
        mEntity1.selecteStatus = 0
        mEntity1.selected = 0
        data1.add(mEntity1)
        val mEntity2 = FilterSelectedEntity()
        mEntity2.tid = 3
        mEntity2.selectId = "3"
        mEntity2.name = "3房"
        mEntity2.selecteStatus = 0
        mEntity2.selected = 0
        data1.add(mEntity2)
        val mEntity3 = FilterSelectedEntity()
        mEntity3.tid = 4
        mEntity3.selectId = "4"
        mEntity3.name = "4房以上"
        mEntity3.selecteStatus = 0
        mEntity3.selected = 0
        data1.add(mEntity3)
        dataList.add(mMulEntity0)


        val mMulEntity01 = FilterMulSelectEntity()
        val data2 = ArrayList<FilterSelectedEntity>()
        mMulEntity01.isCan = 1
        mMulEntity01.selecteStatus = 1
        mMulEntity01.sortdata = data2
        mMulEntity01.sortname = "型態"
        mMulEntity01.sortkey = "shape"
        // In the shape group the display order is 電梯大樓 (tid 2) before 公寓 (tid 1). Position here
        // does not follow tid or selectId either.
        val mEntity04 = FilterSelectedEntity()
        mEntity04.tid = 2
        mEntity04.selectId = "2"
        mEntity04.name = "電梯大樓"
        mEntity04.selecteStatus = 0
        mEntity04.selected = 0
        data2.add(mEntity04)
        val mEntity05 = FilterSelectedEntity()
        mEntity05.tid = 1
        mEntity05.selectId = "1"
        mEntity05.name = "公寓"
        mEntity05.selecteStatus = 0
        mEntity05.selected = 0
        data2.add(mEntity05)
        val mEntity06 = FilterSelectedEntity()
        mEntity06.tid = 3
        mEntity06.selectId = "3"
        mEntity06.name = "透天厝"
        mEntity06.selecteStatus = 0
        mEntity06.selected = 0
        data2.add(mEntity06)
        val mEntity07 = FilterSelectedEntity()
        mEntity07.tid = 4
        mEntity07.selectId = "4"
        mEntity07.name = "別墅"
        mEntity07.selecteStatus = 0
        mEntity07.selected = 0
        data2.add(mEntity07)
        dataList.add(mMulEntity01)

        val mMulEntity02 = FilterMulSelectEntity()
        val data3 = ArrayList<FilterSelectedEntity>()
        mMulEntity02.isCan = 1
        mMulEntity02.selecteStatus = 1
        mMulEntity02.sortdata = data3
        mMulEntity02.sortname = "坪數"
        mMulEntity02.sortkey = "area"
        val mEntity08 = FilterSelectedEntity()
        mEntity08.tid = 1
        // Area ranges are written as "low_high" in selectId. For example, "10_20" is shown as
        // 10-20坪. The open-ended last entry drops the upper bound, giving "50_".
        mEntity08.selectId = "0_10"
        mEntity08.name = "10坪以下"
        mEntity08.selecteStatus = 0
        mEntity08.selected = 0
        data3.add(mEntity08)
        val mEntity09 = FilterSelectedEntity()
        mEntity09.tid = 2
        mEntity09.selectId = "10_20"
        mEntity09.name = "10-20坪"
        mEntity09.selecteStatus = 0
        mEntity09.selected = 0
        data3.add(mEntity09)
        val mEntity010 = FilterSelectedEntity()
        mEntity010.tid = 3
        mEntity010.selectId = "20_30"
        mEntity010.name = "20-30坪"
        mEntity010.selecteStatus = 0
        mEntity010.selected = 0
        data3.add(mEntity010)
        val mEntity011 = FilterSelectedEntity()
        mEntity011.tid = 4
        mEntity011.selectId = "30_40"
        mEntity011.name = "30-40坪"
        mEntity011.selecteStatus = 0
        mEntity011.selected = 0
        data3.add(mEntity011)
        val mEntity012 = FilterSelectedEntity()
        mEntity012.tid = 5
        mEntity012.selectId = "40_50"
        mEntity012.name = "40-50坪"
        mEntity012.selecteStatus = 0
        mEntity012.selected = 0
        data3.add(mEntity012)
        val mEntity013 = FilterSelectedEntity()
        mEntity013.tid = 6
        mEntity013.selectId = "50_"
        mEntity013.name = "50坪以上"
        mEntity013.selecteStatus = 0
        mEntity013.selected = 0
        data3.add(mEntity013)
        dataList.add(mMulEntity02)

        val mMulEntity03 = FilterMulSelectEntity()
        val data4 = ArrayList<FilterSelectedEntity>()
        mMulEntity03.isCan = 1
        mMulEntity03.selecteStatus = 1
        mMulEntity03.sortdata = data4
        mMulEntity03.sortname = "樓層"
        mMulEntity03.sortkey = "floor"
        val mEntity014 = FilterSelectedEntity()
        mEntity014.tid = 1
        // Floor ranges use the same "low_high" selectId format. The last entry, "12_", has no
        // upper bound.
        mEntity014.selectId = "0_1"
        mEntity014.name = "1樓"
        mEntity014.selecteStatus = 0
        mEntity014.selected = 0
        data4.add(mEntity014)
        val mEntity015 = FilterSelectedEntity()
        mEntity015.tid = 2
        mEntity015.selectId = "2_6"
        mEntity015.name = "2-6樓"
        mEntity015.selecteStatus = 0
        mEntity015.selected = 0
        data4.add(mEntity015)
        val mEntity016 = FilterSelectedEntity()
        mEntity016.tid = 3
        mEntity016.selectId = "6_12"
        mEntity016.name = "6-12樓"
        mEntity016.selecteStatus = 0
        mEntity016.selected = 0
        data4.add(mEntity016)
        val mEntity017 = FilterSelectedEntity()
        mEntity017.tid = 4
        mEntity017.selectId = "12_"
        mEntity017.name = "12樓以上"
        mEntity017.selecteStatus = 0
        mEntity017.selected = 0
        data4.add(mEntity017)
        dataList.add(mMulEntity03)

        val mMulEntity04 = FilterMulSelectEntity()
        val data5 = ArrayList<FilterSelectedEntity>()
        mMulEntity04.isCan = 1
        mMulEntity04.selecteStatus = 1
        mMulEntity04.sortdata = data5
        mMulEntity04.sortname = "設備"
        mMulEntity04.sortkey = "option"
        val mEntity018 = FilterSelectedEntity()
        mEntity018.tid = 1
        // In the equipment group (sortkey "option"), selectId holds word keys instead of numbers,
        // while tid still counts 1 to 8 in list order.
        mEntity018.selectId = "cold"
        mEntity018.name = "有冷氣"
        mEntity018.selecteStatus = 0
        mEntity018.selected = 0
        data5.add(mEntity018)
        val mEntity019 = FilterSelectedEntity()
        mEntity019.tid = 2
        mEntity019.selectId = "washer"
        mEntity019.name = "有洗衣機"
        mEntity019.selecteStatus = 0
        mEntity019.selected = 0
        data5.add(mEntity019)
        val mEntity020 = FilterSelectedEntity()
        mEntity020.tid = 3
        mEntity020.selectId = "icebox"
        mEntity020.name = "有冰箱"
        mEntity020.selecteStatus = 0
        mEntity020.selected = 0
        data5.add(mEntity020)
        val mEntity021 = FilterSelectedEntity()
        mEntity021.tid = 4
        mEntity021.selectId = "hotwater"
        mEntity021.name = "有熱水器"
        mEntity021.selecteStatus = 0
        mEntity021.selected = 0
        data5.add(mEntity021)
        val mEntity022 = FilterSelectedEntity()
        mEntity022.tid = 5
        mEntity022.selectId = "naturalgas"
        mEntity022.name = "有天然瓦斯"
        mEntity022.selecteStatus = 0
        mEntity022.selected = 0
        data5.add(mEntity022)
        val mEntity023 = FilterSelectedEntity()
        mEntity023.tid = 6
        mEntity023.selectId = "broadband"
        mEntity023.name = "有網絡"
        mEntity023.selecteStatus = 0
        mEntity023.selected = 0
        data5.add(mEntity023)
        val mEntity024 = FilterSelectedEntity()
        mEntity024.tid = 7
        mEntity024.selectId = "bed"
        mEntity024.name = "床"
        mEntity024.selecteStatus = 0
        mEntity024.selected = 0
        data5.add(mEntity024)
        val mEntity025 = FilterSelectedEntity()
        mEntity025.tid = 8
        mEntity025.selectId = "wardrobe"
        mEntity025.name = "衣櫃"
        mEntity025.selecteStatus = 0
        mEntity025.selected = 0
        data5.add(mEntity025)
        dataList.add(mMulEntity04)

        var type = kind
        // The notice group is left out when kind is "5", "6", "7", "8", "11" or "12", the tids
        // given to 店面, 辦公, 廠房, 車位, 土地 and 住辦 in mockKindData. For example, kind "8" returns 6
        // groups, and kind "1" returns 7.
        if (type != "8" && type != "5" && type != "6" && type != "7" && type != "11" && type != "12") {
            //可隱藏
            val mMulEntity07 = FilterMulSelectEntity()
            val data8 = ArrayList<FilterSelectedEntity>()
            mMulEntity07.isCan = 1
            mMulEntity07.selecteStatus = 1
            mMulEntity07.sortdata = data8
            mMulEntity07.sortname = "須知"
            mMulEntity07.sortkey = "notice"
            // The three sex-restriction options are added only when kind is empty, the literal
            // text "null", or one of "0", "2", "3" and "4". Kind "1" or "24" passes the outer
            // check, but its notice group then holds only the not_cover entry.
            if (TextUtils.isEmpty(type) || type == "null" || type == "2" || type == "3" || type == "4" || type == "0") {
                val mEntity036 = FilterSelectedEntity()
                mEntity036.tid = 1
                mEntity036.selectId = "all_sex"
                mEntity036.name = "男女皆可"
                mEntity036.selecteStatus = 0
                mEntity036.selected = 0
                data8.add(mEntity036)
                val mEntity037 = FilterSelectedEntity()
                mEntity037.tid = 2
                mEntity037.selectId = "boy"
                mEntity037.name = "限男生"
                mEntity037.selecteStatus = 0
                mEntity037.selected = 0
                data8.add(mEntity037)
                val mEntity038 = FilterSelectedEntity()
                mEntity038.tid = 3
                mEntity038.selectId = "girl"
                mEntity038.name = "限女生"
                mEntity038.selecteStatus = 0
                mEntity038.selected = 0
                data8.add(mEntity038)
            }
            // not_cover is added every time the notice group exists. It keeps tid 4 even when the
            // three options before it were skipped, so tids inside this group need not start at 1.
            val mEntity039 = FilterSelectedEntity()
            mEntity039.tid = 4
            mEntity039.selectId = "not_cover"
            mEntity039.name = "排除頂樓加蓋"
            mEntity039.selecteStatus = 0
            mEntity039.selected = 0
            data8.add(mEntity039)
            dataList.add(mMulEntity07)
        }

        // The source group is added unconditionally after the optional notice group, so it is
        // always the last group in the result.
        val mMulEntity08 = FilterMulSelectEntity()
        val data9 = ArrayList<FilterSelectedEntity>()
        mMulEntity08.isCan = 1
        mMulEntity08.selecteStatus = 1
        mMulEntity08.sortdata = data9
        mMulEntity08.sortname = "來源"
        mMulEntity08.sortkey = "source"
        val mEntity040 = FilterSelectedEntity()
        mEntity040.tid = 1
        mEntity040.selectId = "1"
        mEntity040.name = "屋主"
        mEntity040.selecteStatus = 0
        mEntity040.selected = 0
        data9.add(mEntity040)
        val mEntity041 = FilterSelectedEntity()
        mEntity041.tid = 2
        mEntity041.selectId = "2"
        mEntity041.name = "代理人"
        mEntity041.selecteStatus = 0
        mEntity041.selected = 0
        data9.add(mEntity041)
        val mEntity042 = FilterSelectedEntity()
        mEntity042.tid = 3
        mEntity042.selectId = "3"
        mEntity042.name = "仲介"
        mEntity042.selecteStatus = 0
        mEntity042.selected = 0
        data9.add(mEntity042)
        val mEntity043 = FilterSelectedEntity()
        mEntity043.tid = 4
        // Here selectId "99" differs from tid 4. Code matching source options must use selectId,
        // not tid, to get this value.
        mEntity043.selectId = "99"
        mEntity043.name = "推薦房屋"
        mEntity043.selecteStatus = 0
        mEntity043.selected = 0
        data9.add(mEntity043)
        dataList.add(mMulEntity08)
        return dataList
    }

    /**
     * 模擬物件價錢區間
     */
    fun mockPriceData(): ArrayList<BaseFilterBean> {
        // The "不限" entry is marked with selected 1 and has selectId "0", while the remaining
        // entries only set selecteStatus 0. The price list and the kind list therefore flag their
        // default entry through different fields.
        val dataList: ArrayList<BaseFilterBean> = ArrayList()
        val mEntity0 = FilterSelectedEntity()
        mEntity0.selected = 1
        mEntity0.selectId = "0"
        mEntity0.tid = 0
        mEntity0.name = "不限"
        dataList.add(mEntity0)
        val mEntity1 = FilterSelectedEntity()
        mEntity1.tid = 1
        // Price ranges use the same "low_high" selectId format as area and floor. "0_5000" covers
        // 5000元以下, and "40000_" below leaves the upper bound open.
        mEntity1.selectId = "0_5000"
        mEntity1.name = "5000元以下"
        mEntity1.selecteStatus = 0
        dataList.add(mEntity1)
        val mEntity2 = FilterSelectedEntity()
        mEntity2.tid = 2
        mEntity2.selectId = "5000_10000"
        mEntity2.name = "5000-10000元"
        mEntity2.selecteStatus = 0
        dataList.add(mEntity2)
        val mEntity3 = FilterSelectedEntity()
        mEntity3.tid = 3
        mEntity3.selectId = "10000_15000"
        mEntity3.name = "10000-15000元"
        mEntity3.selecteStatus = 0
        dataList.add(mEntity3)
        val mEntity4 = FilterSelectedEntity()
        mEntity4.tid = 4
        mEntity4.selectId = "15000_20000"
        mEntity4.name = "15000-20000元"
        mEntity4.selecteStatus = 0
        dataList.add(mEntity4)
        val mEntity5 = FilterSelectedEntity()
        mEntity5.tid = 5
        mEntity5.selectId = "20000_40000"
        mEntity5.name = "20000-40000元"
        mEntity5.selecteStatus = 0
        dataList.add(mEntity5)
        val mEntity6 = FilterSelectedEntity()
        mEntity6.tid = 6
        mEntity6.selectId = "40000_"
        mEntity6.name = "40000元以上"
        mEntity6.selecteStatus = 0
        dataList.add(mEntity6)
        return dataList
    }

    /**
     * 模擬物件排序
     */
    fun mockSortData(): ArrayList<BaseFilterBean> {
        // Sort entries set only tid, name and selected, with no selectId. tid carries the sort
        // code (90, 11, 12, 21, 22, 32). The first entry, 綜合排序, is the default, with selected 1;
        // all others get 0.
        val sortDList: ArrayList<BaseFilterBean> = ArrayList()
        val mEntity0 = FilterSelectedEntity()
        mEntity0.tid = 90
        mEntity0.name = "綜合排序"
        mEntity0.selected = 1
        sortDList.add(mEntity0)
        val mEntity1 = FilterSelectedEntity()
        // The rent sorts use tids 11 and 12, and the size sorts use 21 and 22, so each pair
        // differs only in its last digit.
        mEntity1.tid = 11
        mEntity1.name = "租金從低到高"
        mEntity1.selected = 0
        sortDList.add(mEntity1)
        val mEntity2 = FilterSelectedEntity()
        mEntity2.tid = 12
        mEntity2.name = "租金從高到低"
        mEntity2.selected = 0
        sortDList.add(mEntity2)
        val mEntity3 = FilterSelectedEntity()
        mEntity3.tid = 21
        mEntity3.name = "坪數從小到大"
        mEntity3.selected = 0
        sortDList.add(mEntity3)
        val mEntity4 = FilterSelectedEntity()
        mEntity4.tid = 22
        mEntity4.name = "坪數到大到小"
        mEntity4.selected = 0
        sortDList.add(mEntity4)
        val mEntity5 = FilterSelectedEntity()
        mEntity5.tid = 32
        mEntity5.name = "刊登時間優先"
        mEntity5.selected = 0
        sortDList.add(mEntity5)
        return sortDList
    }

    /**
     * 模擬篩選內容
     */
    fun mockTagData(): ArrayList<NameValueBean> {
        // Each tag pairs a numeric code string with display text. The list follows display order,
        // not code order: it starts with code "99", then "1", "17", "16".
        val tagList: ArrayList<NameValueBean> = ArrayList()
        // Code "99" also appears as a source selectId in mockMoreData.
        val filterTag4 = NameValueBean("99", "優選好屋")
        tagList.add(filterTag4)
        val filterTag = NameValueBean("1", "屋主直租")
        tagList.add(filterTag)
        val filterTag5 = NameValueBean("17", "影片賞屋")
        tagList.add(filterTag5)
        val filterTag6 = NameValueBean("16", "新上架")
        tagList.add(filterTag6)
        val filterTag2 = NameValueBean("2", "近捷運")
        tagList.add(filterTag2)
        val filterTag9 = NameValueBean("7", "可養寵物")
        tagList.add(filterTag9)
        val filterTag10 = NameValueBean("6", "可開伙")
        tagList.add(filterTag10)
        val filterTag12 = NameValueBean("8", "有車位")
        tagList.add(filterTag12)
        val filterTag11 = NameValueBean("10", "有電梯")
        tagList.add(filterTag11)
        val filterTag13 = NameValueBean("9", "有陽台")
        tagList.add(filterTag13)
        val filterTag3 = NameValueBean("15", "可短期租賃")
        tagList.add(filterTag3)
        return tagList
    }

    /**
     * 模擬篩選內容(車位頁面)
     */
    fun mockTagCarData(): ArrayList<NameValueBean> {
        // The car-space tag list drops codes "99", "6", "7", "8", "9" and "10" from mockTagData
        // and adds "12" (免服務費). Codes shared by both lists keep the same text, so a code means the
        // same tag in either list.
        val tagList: ArrayList<NameValueBean> = ArrayList()
        val filterTag = NameValueBean("1", "屋主直租")
        tagList.add(filterTag)
        val filterTag5 = NameValueBean("17", "影片賞屋")
        tagList.add(filterTag5)
        val filterTag6 = NameValueBean("16", "新上架")
        tagList.add(filterTag6)
        val filterTag2 = NameValueBean("2", "近捷運")
        tagList.add(filterTag2)
        val filterTag7 = NameValueBean("12", "免服務費")
        tagList.add(filterTag7)
        val filterTag3 = NameValueBean("15", "可短期租賃")
        tagList.add(filterTag3)
        return tagList
    }
}
