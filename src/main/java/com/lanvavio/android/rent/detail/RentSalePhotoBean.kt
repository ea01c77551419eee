/*
 * Models the photo list returned for a listing as a mutable list of photo items, empty by default.
 */
package com.lanvavio.android.rent.detail

data class RentSalePhotoBean(
        var photos: MutableList<PhotoBeanItem> = ArrayList()) {

    /**
     * Only photoId, photo and cutPhoto have defaults, so every other field must be passed when
     * building an item.
     */
    data class PhotoBeanItem(
            var photoId: Int = 0,
            var photo: String = "",
            var cutPhoto: String = "",
            var isCover: Int,
            var note: String,
            var isVideo: String,
            var source: String,
            var url: String,
    )
}
