package com.lanvavio.android.newhouse.plus.gallery.bean

/**
 * 圖庫種類
 */
data class NewHousePlusGalleryItem(
        val id: String,
        val items: List<GalleryItem>,
        val name: String,
        val total: Int
)
