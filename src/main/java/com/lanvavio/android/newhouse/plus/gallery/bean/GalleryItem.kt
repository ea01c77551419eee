/*
 * Holds one gallery entry's image, video and category strings plus playback and position state,
 * and can be serialized. Its itemType, from MultiItemEntity, lets a multi-type adapter pick a
 * layout.
 */
package com.lanvavio.android.newhouse.plus.gallery.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 圖庫Item
 */
data class GalleryItem(
    var big_img: String = "",
    var cate: String = "",
    var cate_name: String = "",
    var full_url: String = "",
    var id: String = "",
    var video_kind_id: String = "",
    var video_kind_name: String = "",
    var note: String = "",
    var small_img: String = "",
    var src_img: String = "",
    var video_type: Int = 0,
    var video_url: String = "",
    var playing: Boolean = false,// 是否播放中
    var pos: Int = 0,
    var total: Int = 0,
    override var itemType: Int = DIVIDE_EQUALLY
) : Serializable, MultiItemEntity {
    /**
     * itemType is meant to hold one of these three values, and the constructor defaults it to
     * DIVIDE_EQUALLY.
     */
    companion object{
        const val SINGLE = 0 //单张
        const val DIVIDE_EQUALLY = 1 //均分
        const val LOAD_MORE = 2 //显示查看更多
    }
}
