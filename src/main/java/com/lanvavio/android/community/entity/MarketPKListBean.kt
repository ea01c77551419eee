/*
 * Holds a response whose nullable data groups PkData entries into three lists, each defaulting to
 * an empty list, alongside msg and status strings that default to empty.
 */
package com.lanvavio.android.community.entity

data class MarketPKListBean(
    val data: Data?,
    val msg: String = "",
    val status: String = ""
){
    data class Data(
        val select_list:ArrayList<PkData> = arrayListOf(), //精選
        val visit_list:ArrayList<PkData> = arrayListOf(), //瀏覽紀錄
        val follow_list:ArrayList<PkData> = arrayListOf() //追蹤社區
    )


    /**
     * Every field defaults to an empty string, including price, which is kept as text rather than
     * a number.
     */
    data class PkData(
        val build_type: String = "", //住宅建物型態
        val build_type_str: String = "", //住宅建物型態str
        val community_id: String = "",
        val community_image: String = "",
        val community_name: String = "",
        val online_status: String = "", //狀態
        val price: String = "",
        val region_name: String = "",
        val section_name: String = "",
    )


}
