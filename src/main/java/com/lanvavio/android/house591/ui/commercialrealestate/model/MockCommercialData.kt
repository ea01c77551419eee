/*
 * Builds fixed option lists for commercial real-estate filters, covering sale and rent prices and
 * 坪 areas, with separate lists per region. Every function creates and fills a fresh ArrayList of
 * NameValueBean on each call, so each caller owns the list it gets and can change it without
 * touching any other. Entries are in ascending order. Each list starts with a 不限 entry keyed "0",
 * then one key per range written as lower_upper, and ends with an open key that has nothing after
 * its underscore. The functions share no state and can be called in any order.
 */
package com.lanvavio.android.house591.ui.commercialrealestate.model

import com.lanvavio.android.house591.entity.NameValueBean

object MockCommercialData {
    /**
     * Sale office prices for 台北, keyed in 萬: "2000_3000" means 2000萬 to 3000萬. For the closed
     * middle ranges, the third and fourth arguments repeat the two numbers from the key.
     */
    fun mockSaleOfficeTaiPeiPrice(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        // This "below" entry passes the same "0","0" pair as the 不限 entry above it, so only its
        // key "0_2000" tells the two apart.
        list.add(NameValueBean("0_2000", "2000萬以下", "0", "0"))
        list.add(NameValueBean("2000_3000", "2000-3000萬", "2000", "3000"))
        list.add(NameValueBean("3000_4000", "3000-4000萬", "3000", "4000"))
        list.add(NameValueBean("4000_5000", "4000-5000萬", "4000", "5000"))
        list.add(NameValueBean("5000_7000", "5000-7000萬", "5000", "7000"))
        // 1億 equals 10000萬 (10000 × 10000), which is why this key's upper bound is 10000 and the
        // next key starts at "10000_".
        list.add(NameValueBean("7000_10000", "7000萬-1億", "7000", "100000000"))
        list.add(NameValueBean("10000_", "1億以上", "99", "99"))
        return list
    }

    /**
     * Same layout as the 台北 office list, with lower thresholds: 500萬 steps from 1000萬 to 3000萬,
     * then one 1000萬 step, open above 4000萬.
     */
    fun mockSaleOfficeXinBeiPrice(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_1000", "1000萬以下", "0", "0"))
        list.add(NameValueBean("1000_1500", "1000-1500萬", "1000", "1500"))
        list.add(NameValueBean("1500_2000", "1500-2000萬", "1500", "2000"))
        list.add(NameValueBean("2000_2500", "2000-2500萬", "2000", "2500"))
        list.add(NameValueBean("2500_3000", "2500-3000萬", "2500", "3000"))
        list.add(NameValueBean("3000_4000", "3000-4000萬", "3000", "4000"))
        // Nothing follows the underscore in "4000_", so the range has no upper bound. Its pair is
        // "99","99" rather than numbers taken from the key.
        list.add(NameValueBean("4000_", "4000萬以上", "99", "99"))
        return list
    }


    /**
     * Office prices for the remaining regions: 400萬 steps from 800萬 to 2000萬, then 1000萬 steps up
     * to the open entry at 4000萬.
     */
    fun mockSaleOfficeOtherData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_800", "800萬以下", "0", "0"))
        list.add(NameValueBean("800_1200", "800-1200萬", "800", "1200"))
        list.add(NameValueBean("1200_1600", "1200-1600萬", "1200", "1600"))
        list.add(NameValueBean("1600_2000", "1600-2000萬", "1600", "2000"))
        list.add(NameValueBean("2000_3000", "2000-3000萬", "2000", "3000"))
        list.add(NameValueBean("3000_4000", "3000-4000萬", "3000", "4000"))
        list.add(NameValueBean("4000_", "4000萬以上", "99", "99"))
        return list
    }

    /**
     * Store prices for 台北 share the office list's ranges up to 5000萬, then continue in 1000萬 and
     * 2000萬 steps to an 8000萬-1億 entry whose key closes at 10000.
     */
    fun mockSaleStoreTaiPeiPrice(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_2000", "2000萬以下", "0", "0"))
        list.add(NameValueBean("2000_3000", "2000-3000萬", "2000", "3000"))
        list.add(NameValueBean("3000_4000", "3000-4000萬", "3000", "4000"))
        list.add(NameValueBean("4000_5000", "4000-5000萬", "4000", "5000"))
        list.add(NameValueBean("5000_6000", "5000-6000萬", "5000", "6000"))
        list.add(NameValueBean("6000_8000", "6000-8000萬", "6000", "8000"))
        list.add(NameValueBean("8000_10000", "8000萬-1億", "8000", "100000000"))
        // The key begins at 10000, matching the label "1億以上". The fields are the "99" pair used
        // for open-ended entries.
        list.add(NameValueBean("10000_", "1億以上", "99", "99"))
        return list
    }

    /**
     * The 不限 entry here uses the two-argument form, without the "0","0" pair most other 不限 entries
     * pass. Every later entry matches mockSaleOfficeXinBeiPrice one for one.
     */
    fun mockSaleStoreTaiNanData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("0_1000", "1000萬以下", "0", "0"))
        list.add(NameValueBean("1000_1500", "1000-1500萬", "1000", "1500"))
        list.add(NameValueBean("1500_2000", "1500-2000萬", "1500", "2000"))
        list.add(NameValueBean("2000_2500", "2000-2500萬", "2000", "2500"))
        list.add(NameValueBean("2500_3000", "2500-3000萬", "2500", "3000"))
        list.add(NameValueBean("3000_4000", "3000-4000萬", "3000", "4000"))
        list.add(NameValueBean("4000_", "4000萬以上", "99", "99"))
        return list
    }

    /**
     * Extends the 1000萬-based steps with a 4000-6000萬 range, so the open entry begins at "6000_"
     * rather than "4000_".
     */
    fun mockSaleStoreOtherData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_1000", "1000萬以下", "0", "0"))
        list.add(NameValueBean("1000_1500", "1000-1500萬", "1000", "1500"))
        list.add(NameValueBean("1500_2000", "1500-2000萬", "1500", "2000"))
        list.add(NameValueBean("2000_2500", "2000-2500萬", "2000", "2500"))
        list.add(NameValueBean("2500_3000", "2500-3000萬", "2500", "3000"))
        list.add(NameValueBean("3000_4000", "3000-4000萬", "3000", "4000"))
        list.add(NameValueBean("4000_6000", "4000-6000萬", "4000", "6000"))
        list.add(NameValueBean("6000_", "6000萬以上", "99", "99"))
        return list
    }


    /**
     * Land prices for 台北 and 新北 widen their steps as they rise (500, 1000, 1500, 4000, 4000萬).
     * 1.2億 equals 12000萬, which gives the key "8000_12000" and the open key "12000_".
     */
    fun mockSaleLandPriceToTaiPeiXinBeiData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_1000", "1000萬以下", "0", "0"))
        list.add(NameValueBean("1000_1500", "1000-1500萬", "1000", "1500"))
        list.add(NameValueBean("1500_2500", "1500-2500萬", "1500", "2500"))
        list.add(NameValueBean("2500_4000", "2500-4000萬", "2500", "4000"))
        list.add(NameValueBean("4000_8000", "4000-8000萬", "4000", "8000"))
        list.add(NameValueBean("8000_12000", "8000萬-1.2億", "8000", "120000000"))
        list.add(NameValueBean("12000_", "1.2億以上", "99", "99"))
        return list
    }


    /**
     * As in mockSaleStoreTaiNanData, the 不限 entry uses the two-argument form. The ranges rise in
     * 500萬, then 1000萬, then 2000萬 steps.
     */
    fun mockSaleLandPriceToTaoYuanData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("0_1000", "1000萬以下", "0", "0"))
        list.add(NameValueBean("1000_1500", "1000-1500萬", "1000", "1500"))
        list.add(NameValueBean("1500_2000", "1500-2000萬", "1500", "2000"))
        list.add(NameValueBean("2000_3000", "2000-3000萬", "2000", "3000"))
        list.add(NameValueBean("3000_4000", "3000-4000萬", "3000", "4000"))
        list.add(NameValueBean("4000_6000", "4000-6000萬", "4000", "6000"))
        list.add(NameValueBean("6000_8000", "6000-8000萬", "6000", "8000"))
        // Like the keys above it, this key's lower bound is written in 萬 (8000).
        list.add(NameValueBean("8000_", "8000萬以上", "99", "99"))
        return list
    }

    /**
     * Land list for the remaining regions. Its 400萬 first threshold is the lowest of the sale land
     * lists.
     */
    fun mockSaleLandPriceToOtherData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_400", "400萬以下", "0", "0"))
        list.add(NameValueBean("400_800", "400-800萬", "400", "800"))
        // The key begins with 800 and the fields are 800 and 1200. Any code that parses the
        // key sees the same lower bound as the one in the fields.
        list.add(NameValueBean("800_1200", "800-1200萬", "800", "1200"))
        list.add(NameValueBean("1200_1600", "1200-1600萬", "1200", "1600"))
        list.add(NameValueBean("1600_2000", "1600-2000萬", "1600", "2000"))
        list.add(NameValueBean("2000_3000", "2000-3000萬", "2000", "3000"))
        list.add(NameValueBean("3000_4500", "3000-4500萬", "3000", "4500"))
        list.add(NameValueBean("4500_", "4500萬以上", "99", "99"))
        return list
    }

    /**
     * Land prices for 高雄 and 台中 start at a 500萬 threshold, and the step widens to 3000萬 by the
     * last closed range, 5000-8000萬.
     */
    fun mockSaleLandPriceToGaoXiongTaiZhongData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_500", "500萬以下", "0", "0"))
        list.add(NameValueBean("500_1000", "500-1000萬", "500", "1000"))
        list.add(NameValueBean("1000_1500", "1000-1500萬", "1000", "1500"))
        list.add(NameValueBean("1500_2000", "1500-2000萬", "1500", "2000"))
        list.add(NameValueBean("2000_3000", "2000-3000萬", "2000", "3000"))
        list.add(NameValueBean("3000_5000", "3000-5000萬", "3000", "5000"))
        list.add(NameValueBean("5000_8000", "5000-8000萬", "5000", "8000"))
        list.add(NameValueBean("8000_", "8000萬以上", "99", "99"))
        return list
    }

    /**
     * Factory sale prices run past 1億. Because 2億 equals 20000萬, the 1.2億-2億 range is keyed
     * "12000_20000" and the open entry starts at "20000_".
     */
    fun mockSaleFactPrice(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_2000", "2000萬以下", "0", "0"))
        list.add(NameValueBean("2000_3000", "2000-3000萬", "2000", "3000"))
        list.add(NameValueBean("3000_4000", "3000-4000萬", "3000", "4000"))
        list.add(NameValueBean("4000_6000", "4000-6000萬", "4000", "6000"))
        list.add(NameValueBean("6000_8000", "6000-8000萬", "6000", "8000"))
        list.add(NameValueBean("8000_12000", "8000萬-1.2億", "8000", "120000000"))
        list.add(NameValueBean("12000_20000", "1.2億-2億", "120000000", "200000000"))
        list.add(NameValueBean("20000_", "2億以上", "99", "99"))
        return list
    }

    /**
     * Has the same ranges as mockSaleFactPrice up to "8000_12000", then opens at "12000_". That
     * open entry passes "0","0" instead of the "99","99" pair, so its pair matches the 不限 entry
     * and only the key marks it as open-ended.
     */
    fun mockSaleFactOtherPrice(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_2000", "2000萬以下", "0", "0"))
        list.add(NameValueBean("2000_3000", "2000-3000萬", "2000", "3000"))
        list.add(NameValueBean("3000_4000", "3000-4000萬", "3000", "4000"))
        list.add(NameValueBean("4000_6000", "4000-6000萬", "4000", "6000"))
        list.add(NameValueBean("6000_8000", "6000-8000萬", "6000", "8000"))
        list.add(NameValueBean("8000_12000", "8000萬-1.2億", "8000", "120000000"))
        list.add(NameValueBean("12000_", "1.2億以上", "0", "0"))
        return list
    }

    /**
     * Rent prices for factories key their bounds in single units, not 萬, while the pair holds the
     * same bounds in 萬. Each pair value is the key bound divided by 10000.
     */
    fun mockRentFactPrice(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_30000", "3萬以下", "0", "0"))
        // Worked example: 30000 / 10000 = 3 and 50000 / 10000 = 5, which gives the pair "3","5"
        // for the label 3-5萬.
        list.add(NameValueBean("30000_50000", "3-5萬", "3", "5"))
        list.add(NameValueBean("50000_70000", "5-7萬", "5", "7"))
        list.add(NameValueBean("70000_100000", "7-10萬", "7", "10"))
        list.add(NameValueBean("100000_150000", "10-15萬", "10", "15"))
        list.add(NameValueBean("150000_200000", "15-20萬", "15", "20"))
        list.add(NameValueBean("200000_", "20萬以上", "99", "99"))
        return list
    }

    /**
     * Factory rent prices for the remaining regions use the same unit scheme, with 1萬 steps from
     * 2萬 to 6萬, then one jump to the open entry at 10萬.
     */
    fun mockRentFactOtherPrice(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_20000", "2萬以下", "0", "0"))
        list.add(NameValueBean("20000_30000", "2-3萬", "2", "3"))
        list.add(NameValueBean("30000_40000", "3-4萬", "3", "4"))
        list.add(NameValueBean("40000_50000", "4-5萬", "4", "5"))
        list.add(NameValueBean("50000_60000", "5-6萬", "5", "6"))
        list.add(NameValueBean("60000_100000", "6-10萬", "6", "10"))
        list.add(NameValueBean("100000_", "10萬以上", "99", "99"))
        return list
    }


    /**
     * Area list in 坪 for 台北 and 新北. Every entry uses the two-argument form, so the key alone holds
     * the bounds, e.g. "100_200" for 100-200坪.
     */
    fun mockRentLandAreaOrFactDataByTaiXin(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("0_50", "50坪以下"))
        list.add(NameValueBean("50_100", "50-100坪"))
        list.add(NameValueBean("100_200", "100-200坪"))
        list.add(NameValueBean("200_300", "200-300坪"))
        list.add(NameValueBean("300_500", "300-500坪"))
        list.add(NameValueBean("500_", "500坪以上"))
        return list
    }

    /**
     * Area list for the remaining regions. It starts at a 100坪 threshold and ends open at 1000坪,
     * double the 台北 and 新北 list's starting point.
     */
    fun mockRentLandAreaOrFactDataOther(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("0_100", "100坪以下"))
        list.add(NameValueBean("100_200", "100-200坪"))
        list.add(NameValueBean("200_400", "200-400坪"))
        list.add(NameValueBean("400_700", "400-700坪"))
        list.add(NameValueBean("700_1000", "700-1000坪"))
        list.add(NameValueBean("1000_", "1000坪以上"))
        return list
    }


    /**
     * Land rent prices in 1萬 steps. The key "10000_20000" pairs with "1","2" by the same
     * divide-by-10000 rule as the factory rent lists.
     */
    fun mockRentLandPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_10000", "1萬以下", "0", "0"))
        list.add(NameValueBean("10000_20000", "1-2萬", "1", "2"))
        list.add(NameValueBean("20000_30000", "2-3萬", "2", "3"))
        list.add(NameValueBean("30000_40000", "3-4萬", "3", "4"))
        list.add(NameValueBean("40000_50000", "4-5萬", "4", "5"))
        list.add(NameValueBean("50000_60000", "5-6萬", "5", "6"))
        list.add(NameValueBean("60000_", "6萬以上", "99", "99"))
        return list
    }

    /**
     * Builds entries identical to mockRentLandPriceData from separate literals, so a change to one
     * list does not carry over to the other.
     */
    fun mockRentOfficeOtherPriceData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_10000", "1萬以下", "0", "0"))
        list.add(NameValueBean("10000_20000", "1-2萬", "1", "2"))
        list.add(NameValueBean("20000_30000", "2-3萬", "2", "3"))
        list.add(NameValueBean("30000_40000", "3-4萬", "3", "4"))
        list.add(NameValueBean("40000_50000", "4-5萬", "4", "5"))
        list.add(NameValueBean("50000_60000", "5-6萬", "5", "6"))
        list.add(NameValueBean("60000_", "6萬以上", "99", "99"))
        return list
    }

    /**
     * Office area list for the remaining regions, in 坪, running from a 30坪 threshold to the open
     * entry at 150坪. The key alone holds the bounds.
     */
    fun mockOfficeOtherAreaData(): ArrayList<NameValueBean> {
        val list = ArrayList<NameValueBean>()
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("0_30", "30坪以下"))
        list.add(NameValueBean("30_50", "30-50坪"))
        list.add(NameValueBean("50_70", "50-70坪"))
        list.add(NameValueBean("70_100", "70-100坪"))
        list.add(NameValueBean("100_150", "100-150坪"))
        list.add(NameValueBean("150_", "150坪以上"))
        return list
    }

    /*其他地區 價格*/
     fun mockTopOtherPriceData(): java.util.ArrayList<NameValueBean> {
        val list = java.util.ArrayList<NameValueBean>()

        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_15000", "1.5萬以下", "0", "0"))
        // The pair can hold decimal text such as "1.5", so not every pair value is an integer
        // string. The key stays an integer: 15000 = 1.5萬.
        list.add(NameValueBean("15000_20000", "1.5-2萬", "1.5", "2"))
        list.add(NameValueBean("20000_30000", "2-3萬", "2", "3"))
        list.add(NameValueBean("30000_40000", "3-4萬", "3", "4"))
        list.add(NameValueBean("40000_60000", "4-6萬", "4", "6"))
        list.add(NameValueBean("60000_100000", "6-10萬", "6", "10"))
        list.add(NameValueBean("100000_", "10萬以上", "99", "99"))
        return list
    }


    /*其他地區 坪數*/
    fun mockTopOtherAreaData(): java.util.ArrayList<NameValueBean> {
        val list = java.util.ArrayList<NameValueBean>()

        // Area list for the remaining regions, in 坪 with two-argument entries only: thresholds of
        // 20, 30, 40 and 60坪, with an open entry at 100坪.
        list.add(NameValueBean("0", "不限"))
        list.add(NameValueBean("0_20", "20坪以下"))
        list.add(NameValueBean("20_30", "20-30坪"))
        list.add(NameValueBean("30_40", "30-40坪"))
        list.add(NameValueBean("40_60", "40-60坪"))
        list.add(NameValueBean("60_100", "60-100坪"))
        list.add(NameValueBean("100_", "100坪以上"))
        return list
    }


    /*台南 價格*/
    fun mockTaiNANTopPriceData(): java.util.ArrayList<NameValueBean> {
        val list = java.util.ArrayList<NameValueBean>()

        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_15000", "1.5萬以下", "0", "0"))
        list.add(NameValueBean("15000_20000", "1.5-2萬", "1.5", "2"))
        // The 台南 list switches to half-萬 steps here: key "20000_25000" pairs with "2","2.5", and
        // the next range "25000_35000" pairs with "2.5","3.5".
        list.add(NameValueBean("20000_25000", "2-2.5萬", "2", "2.5"))
        list.add(NameValueBean("25000_35000", "2.5-3.5萬", "2.5", "3.5"))
        list.add(NameValueBean("35000_50000", "3.5-5萬", "3.5", "5"))
        list.add(NameValueBean("50000_80000", "5-8萬", "5", "8"))
        list.add(NameValueBean("80000_", "8萬以上", "99", "99"))
        return list
    }

    /*台北 價格*/
    fun mockTaiPeiTopPriceData(): java.util.ArrayList<NameValueBean> {
        val list = java.util.ArrayList<NameValueBean>()

        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_30000", "3萬以下", "0", "0"))
        // The 台北 list starts at a 3萬 threshold, the highest here. "30000_45000" pairs with
        // "3","4.5", and the ranges keep widening up to the open entry at 20萬.
        list.add(NameValueBean("30000_45000", "3-4.5萬", "3", "4.5"))
        list.add(NameValueBean("45000_60000", "4.5-6萬", "4.5", "6"))
        list.add(NameValueBean("60000_80000", "6-8萬", "6", "8"))
        list.add(NameValueBean("80000_100000", "8-10萬", "8", "10"))
        list.add(NameValueBean("100000_140000", "10-14萬", "10", "14"))
        list.add(NameValueBean("140000_200000", "14-20萬", "14", "20"))
        list.add(NameValueBean("200000_", "20萬以上", "99", "99"))
        return list
    }

    /*台中 價格*/
    fun mockTaiZhongOfficPriceData(): java.util.ArrayList<NameValueBean> {
        val list = java.util.ArrayList<NameValueBean>()

        list.add(NameValueBean("0", "不限", "0", "0"))
        list.add(NameValueBean("0_10000", "1萬以下", "0", "0"))
        list.add(NameValueBean("10000_20000", "1-2萬", "1", "2"))
        list.add(NameValueBean("20000_30000", "2-3萬", "2", "3"))
        // The 台中 list steps by 1萬 up to 3萬, then by 1.5萬: "30000_45000" pairs with "3","4.5", then
        // "45000_60000" with "4.5","6".
        list.add(NameValueBean("30000_45000", "3-4.5萬", "3", "4.5"))
        list.add(NameValueBean("45000_60000", "4.5-6萬", "4.5", "6"))
        list.add(NameValueBean("60000_100000", "6-10萬", "6", "10"))
        list.add(NameValueBean("100000_", "10萬以上", "99", "99"))
        return list
    }

    /*新北 價格*/
    fun mockXinBeiTopPriceData(): java.util.ArrayList<NameValueBean> {
        val list = java.util.ArrayList<NameValueBean>()

        list.add(NameValueBean("0", "不限", "0", "0"))
        // Every entry in this 新北 list matches mockRentFactOtherPrice one for one, but it is built
        // from separate literals.
        list.add(NameValueBean("0_20000", "2萬以下", "0", "0"))
        list.add(NameValueBean("20000_30000", "2-3萬", "2", "3"))
        list.add(NameValueBean("30000_40000", "3-4萬", "3", "4"))
        list.add(NameValueBean("40000_50000", "4-5萬", "4", "5"))
        list.add(NameValueBean("50000_60000", "5-6萬", "5", "6"))
        list.add(NameValueBean("60000_100000", "6-10萬", "6", "10"))
        list.add(NameValueBean("100000_", "10萬以上", "99", "99"))
        return list
    }
}
