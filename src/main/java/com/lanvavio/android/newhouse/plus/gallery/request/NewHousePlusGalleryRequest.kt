/*
 * Describes the gallery request for one listing id, tied to a lifecycle provider, with its
 * response parsed as NewHousePlusGallery.
 */
package com.lanvavio.android.newhouse.plus.gallery.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.newhouse.plus.gallery.bean.NewHousePlusGallery
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHousePlusGalleryRequest(id: String,lifecycle: LifecycleProvider<Lifecycle.Event>) : BaseRequest("https://bff.listings.example/v1/housing/photos", NewHousePlusGallery::class.java, lifecycle) {
    var id: String = id
}
