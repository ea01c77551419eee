/*
 * Models one new-house article response as a tree of mutable data classes. The outer bean groups
 * the article, its linked building, a column record and SEO text, and Article splits into Detail
 * and Info. Detail holds nine lists of Catid content blocks, each usable as a multi-type list item
 * through MultiItemEntity. Every nested class is also Serializable, because Java serialization of
 * the outer bean walks all of its fields and throws NotSerializableException on any field whose
 * type is not.
 */
package com.lanvavio.android.newhouse.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 新房文章
 */
data class NewHouseArticleBean(var article: Article?, var build: Build?, var column: Column?, var seo: Seo?) :
    Serializable {
    /**
     * Integer codes for item kinds; Catid.itemType defaults to 0, which is the same value as TEXT.
     */
    companion object {
        const val TEXT = 0
        const val IMAGE = 1
        const val VIDEO = 2
        const val HEAD = 3
    }

    /**
     * Both parts are nullable and have no default, so every constructor call must pass them, null
     * included, and readers must null-check them.
     */
    data class Article(var detail: Detail?, var info: Info?) : Serializable
    /**
     * Fields default to empty strings, 0 or an empty ArrayList, so a Build made from defaults has
     * no null fields; flags such as is_vip are strings, not booleans.
     */
    data class Build(
        var address: String = "",
        var area: String = "",
        var build_name: String = "",
        var build_type: String = "",
        var car_activity: Int = 0,
        var hid: String = "",
        var is_article: String = "",
        var is_video: String = "",
        var is_full: String = "",
        var is_full_720: String = "",
        var is_full_sky: String = "",
        var is_vip: String = "",
        var status: String = "",
        var photo_src: String = "",
        var price: String = "",
        var price_unit: String = "",
        var region: String = "",
        var regionid: String = "",
        var room: String = "",
        var section: String = "",
        var tag: List<String> = ArrayList(),
        var tel_num: String = ""
    ) : Serializable

    /**
     * Unlike Build, ids, flags and styles here are Int, while timestamps stay strings.
     */
    data class Column(
        var ad_img_id: Int = 0,
        var ad_title: String = "",
        var ad_url: String = "",
        var app_img_id: Int = 0,
        var created_at: String = "",
        var id: Int = 0,
        var news_type: Int = 0,
        var pc_img_id: Int = 0,
        var show_style: Int = 0,
        var show_text: String = "",
        var status: Int = 0,
        var updated_at: String = ""
    ) : Serializable

    data class Seo(
        var description: String = "",
        var keywords: String = "",
        var title: String = ""
    ) : Serializable

    /**
     * Each catid_N list defaults to an empty ArrayList, so iterating a category that was not
     * filled yields nothing rather than failing.
     */
    data class Detail(
        var catid_0: List<Catid> = ArrayList(),
        var catid_1: List<Catid> = ArrayList(),
        var catid_2: List<Catid> = ArrayList(),
        var catid_3: List<Catid> = ArrayList(),
        var catid_4: List<Catid> = ArrayList(),
        var catid_5: List<Catid> = ArrayList(),
        var catid_6: List<Catid> = ArrayList(),
        var catid_7: List<Catid> = ArrayList(),
        var catid_8: List<Catid> = ArrayList()
    ) : Serializable

    /**
     * itemType overrides the MultiItemEntity property and takes part in data-class equality; video
     * has no default, so callers must supply it.
     */
    data class Catid(
        var content: String = "",
        var id: Int = 0,
        var pics: ArrayList<Pic> = ArrayList(),
        var type: Int = 0,
        var score: String = "",
        var video: Video?,
        override var itemType: Int = 0
    ) : MultiItemEntity, Serializable

    data class Video(
        var video_type: Int = 0,
        var video_url: String = "",
        var video_url_format: String = "",
        var video_pic: String = "",
        var img_id: String = ""
    ) : Serializable

    /**
     * url reuses Covers, so a picture carries the same set of sized image strings as an article
     * cover.
     */
    data class Pic(var is_watermark: Int = 0, var pid: Int = 0, var title: String = "", var url: Covers?) :
        Serializable

    /**
     * Counts and scores are kept as strings and must be parsed before arithmetic; covers and descs
     * are nullable and have no default.
     */
    data class Info(
        var advantage: String = "",
        var area_socre: String = "",
        var author_str: String = "",
        var author_user: String = "",
        var browsenum: String = "",
        var comp_socre: String = "",
        var covers: Covers?,
        var create_date: String = "",
        var create_time: String = "",
        var descs: Descs?,
        var detail_thumb: String = "",
        var disadvantage: String = "",
        var has_fav: Int = 0,
        var id: String = "",
        var is_fb_shared: String = "",
        var is_line_shared: String = "",
        var is_other_shared: String = "",
        var is_praised: String = "",
        var plan_socre: String = "",
        var pote_socre: String = "",
        var praise_num: String = "",
        var price_socre: String = "",
        var share1: String = "",
        var share2: String = "",
        var share3: String = "",
        var share_num: String = "",
        var title: String = "",
        var traffic_socre: String = ""
    ) : Serializable

    /**
     * Kotlin only allows these digit-leading property names inside backticks; each defaults to an
     * empty string.
     */
    data class Covers(
        var `120_90`: String = "",
        var `130_80`: String = "",
        var `200_150`: String = "",
        var `400_290`: String = "",
        var `405_270`: String = "",
        var `410_210`: String = "",
        var `730_460`: String = "",
        var `812_540`: String = "",
        var `820_540`: String = "",
        var `820x9999`: String = "",
        var `900_600`: String = ""
    ) : Serializable

    data class Descs(
        var html: String = "",
        var text: String = ""
    ) : Serializable
}
