/*
 * Tags a gallery entry with a layout type for a multi-type adapter: single, equal division or load
 * more, defaulting to equal division.
 */
package com.lanvavio.android.newhouse.plus.gallery.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class NewHouseDetailPlusGalleryPhotoItem(
    override var itemType: Int = DIVIDE_EQUALLY
) : Serializable, MultiItemEntity {
    companion object {
        const val SINGLE = 0
        const val DIVIDE_EQUALLY = 1
        const val LOAD_MORE = 2
    }
}
