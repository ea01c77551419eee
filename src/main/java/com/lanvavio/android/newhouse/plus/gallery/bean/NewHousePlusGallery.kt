/*
 * A mutable list of gallery categories whose overrides only forward to ArrayList, so it behaves
 * like a plain ArrayList.
 */
package com.lanvavio.android.newhouse.plus.gallery.bean

/**
 * 新房Plus圖庫
 */
class NewHousePlusGallery : ArrayList<NewHousePlusGalleryItem>() {

    /**
     * Matching uses equals, which the data class derives from id, items, name and total together.
     */
    override fun remove(element: NewHousePlusGalleryItem): Boolean = super.remove(element)

    override fun removeAt(index: Int): NewHousePlusGalleryItem= super.removeAt(index)

    override fun lastIndexOf(element: NewHousePlusGalleryItem): Int  = super.lastIndexOf(element)

    override fun indexOf(element: NewHousePlusGalleryItem): Int =  super.indexOf(element)

    override val size: Int get() = super.size

    override fun contains(element: NewHousePlusGalleryItem): Boolean = super.contains(element)
}
