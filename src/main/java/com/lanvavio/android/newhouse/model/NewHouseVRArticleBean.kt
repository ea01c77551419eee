/*
 * Models a paged list response holding VR listing rows and article rows, plus optional share
 * details. Every nested type is Serializable, so the whole tree can go through Java serialization
 * only while each of them stays Serializable. Item implements MultiItemEntity, so a multi-type
 * list adapter can choose each row's layout from itemType.
 */
package com.lanvavio.android.newhouse.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * data and share_info are nullable with no default, so callers must null-check both before reading
 * items or the share url.
 */
data class NewHouseVRArticleBean(
    val data: NewHouseVRArticleBean.Data?,
    val share_info: ShareInfo?,
    val status: String = ""
): Serializable {

    /**
     * The Kotlin defaults, such as an empty items list, apply only when a caller leaves those
     * arguments out.
     */
    data class Data(
        val count: Int = 0,
        val current_page: Int = 0,
        val items: MutableList<Item> = mutableListOf(),
        val last_page: Int = 0,
        val per_page: Int = 0,
        val total: Int = 0
    ):Serializable

    /**
     * The fields are var, so they can be changed after the object is built.
     */
    data class ShareInfo(
        var url: String = "",
        var desc:String = "",
        var from:String = "",
    ): Serializable

    /**
     * Every value, price included, is kept as text rather than a number.
     */
    data class ShapeDesc(
        val area: String = "",
        val direction: String = "",
        val total_price: String = "",
        val shape: String = ""
    ): Serializable

    /**
     * One type serves both row kinds, and only itemType decides which kind a row is. Flags such as
     * price_pending are strings, so compare them with "0" or "1", not with numbers.
     */
    data class Item(
        var area: String = "",
        var room: String = "",
        //VR 的
        var browse_num: String = ""  ,//浏览数量 ",
        var build_is_deal: String = "",//交易状态 成交(sold),在售(sale)",
        var build_name: String = "",
        var commerce_score: String = "",//商圈评分 ",
        var community_score: String = "",//物业评分 ",
        var cover: String = "",//封面 ",
        var dynamic: String = "",//楼盘动态 ",
        var hid: String = "",
        var is_service_time: String = "",//是否提供看房服务 0提供 1不提供",
        var life_score: String = "",//生活评分  ",
        var phone: String = "",//客服电话 ",
        var price: String = "",// 最新成交价格 ",
        var price_pending: String = "",//价格是否待定 0否 1是",
        var price_unit: String = "",//价格单位 元/月/平",
        var purpose_name: String = "",//楼盘物业类型（住宅、写字楼、商铺） ",
        var region_name: String = "",//区 ",
        var region_rank: String = "",//整个区域排名 ",
        var regionid: String = "",
        var room_score: String = "",//住宅评分 ",
        var school_score: String = "",//教育评分 ",
        var section_name: String = "",//小区名 ",
        var section_rank: String = "",// 小区内排名 ",
        var sectionid: String = "",//小区id ",
        var service_time: String = "",
        var service_time_end: String = "",//看房 结束时间 ",
        var service_time_start: String = "",//看房 开始时间 ",
        var total_score: String = "",//综合评分 ",
        var traffic_score: String = "",//交通评分 ",
        //攻略
        var rank_num: String = "",
        val build_type_name : String = "", //板块名称 ",
        val shape_desc :MutableList<ShapeDesc> = mutableListOf(),
        val address_new: String = "",
        val article_url: String = "",
        val article_id: String = "", //攻略id " ,
        val build_url: String = "",
        val describe: MutableList<String> = mutableListOf(),
        val disadvantage: MutableList<String> = mutableListOf(),
        val more_num: String = "",
        override var itemType: Int = VR, //vr 1 文章 2
    ): MultiItemEntity , Serializable {

    }

    /**
     * These are the itemType values; a value other than 1 or 2 matches neither constant.
     */
    companion object {
        const val VR = 1
        const val ARTICLE = 2
    }
}
