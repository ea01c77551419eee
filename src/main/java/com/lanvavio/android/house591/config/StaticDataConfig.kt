/*
 * Keeps two lookup tables filled once when the object is first used: amenity keys to drawable ids
 * and house kind codes to display labels. Each public property returns the same private map
 * instance, so any caller that writes to it changes the table for the whole process.
 * isBussinessForKind checks a kind code against a fixed set of codes from the kind table.
 */
package com.lanvavio.android.house591.config

import com.lanvavio.android.house591.R

object StaticDataConfig {
    /**
     * Private store; the getter below hands out this very instance, not a copy.
     */
    private val iconMapStore = mutableMapOf<String, Int>()
    val deviceServiceIconMap: MutableMap<String, Int>
        get() = iconMapStore
    private val kindMapStore = mutableMapOf<Int, String>()
    val kindMap: MutableMap<Int, String>
        get() = kindMapStore

    /**
     * Runs once, on first access to the object, before any map read.
     */
    init {
        iconMapStore["fourth"] = R.drawable.icon_fourth_channel   //有第四台
        iconMapStore["bed"] = R.drawable.icon_bed   //床
        iconMapStore["closet"] = R.drawable.icon_closet   //衣櫃
        iconMapStore["cold"] = R.drawable.icon_cool_air_   //冷氣
        iconMapStore["lift"] = R.drawable.icon_elevator   //電梯
        iconMapStore["pet"] = R.drawable.icon_forbid_pet   //禁寵物
        iconMapStore["gas"] = R.drawable.icon_gas   //天然瓦斯
        iconMapStore["heater"] = R.drawable.icon_heater   //熱水器
        iconMapStore["degree"] = R.drawable.icon_limit   //禁只能租給學生、單獨上租一間
        // The sex_2 and sex_1 keys use a numeric suffix, so callers must build the key with that
        // suffix to get an icon.
        iconMapStore["sex_2"] = R.drawable.icon_limit_girl   //女生
        iconMapStore["sex_1"] = R.drawable.icon_limit_boy   //男生
        iconMapStore["cook"] = R.drawable.icon_no_fire   //不能開伙
        iconMapStore["fridge"] = R.drawable.icon_refrigerator   //冰箱
        iconMapStore["leaseTime"] = R.drawable.icon_rent_date   //租屋時限
        iconMapStore["sofa"] = R.drawable.icon_sofa   //沙發
        iconMapStore["park"] = R.drawable.icon_stop   //停車位
        iconMapStore["table_chairs"] = R.drawable.icon_table_chairs   //桌椅
        iconMapStore["table"] = R.drawable.icon_table   //桌子
        iconMapStore["chairs"] = R.drawable.icon_chairs   //椅子
        iconMapStore["tv"] = R.drawable.icon_tv   //電視
        iconMapStore["washer"] = R.drawable.icon_washer   //洗衣機
        // Lookups for keys not put here return null, so callers must handle a missing icon.
        iconMapStore["net"] = R.drawable.icon_wifi
        //wifi
        iconMapStore["balcony"] = R.drawable.icon_balcony//阳台
        iconMapStore["traffic"] = R.drawable.ico_traffic//交通
        iconMapStore["live"] = R.drawable.ico_life//生活
        iconMapStore["education"] = R.drawable.ico_edu//教育
        // Kind 0 is the no-limit entry, not a real kind.
        kindMapStore[0] = "不限"
        kindMapStore[1] = "整層住家"
        kindMapStore[2] = "獨立套房"
        kindMapStore[3] = "分租套房"
        kindMapStore[4] = "雅房"
        kindMapStore[5] = "店面"
        kindMapStore[6] = "辦公"
        // Codes are not contiguous: 9, 10 and 13 to 23 are absent, so a get for them returns null.
        kindMapStore[12] = "住辦"
        kindMapStore[7] = "廠房"
        kindMapStore[8] = "車位"
        kindMapStore[11] = "土地"
        kindMapStore[24] = "其他"
    }

    /**
     * True for 5, 6, 12, 7 and 11, the codes labelled 店面, 辦公, 住辦, 廠房 and 土地 in kindMap; for
     * example kind 1 gives false.
     */
    fun isBussinessForKind(kind: Int) =
        kind == 5 || kind == 6 || kind == 12 || kind == 7 || kind == 11
}
