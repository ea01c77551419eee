/*
 * Holds one new-house plus detail as a Parcelable object made of nested sections and lists; every
 * property has a default, so an empty instance can be built and filled later.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewHousePlusDetail(
        var is_plus: Int = 0,
        var photos: Photos = Photos(),
        var brand_intro: BrandIntro = BrandIntro(),
        var brand_publicity: BrandPublicity = BrandPublicity(),
        var dynamic: Dynamic = Dynamic(),
        var housing: Housing = Housing(),
        var layout: LayoutX = LayoutX(),
        var market: Market = Market(),
        var new_hid: String = "",
        var preferential: MutableList<Preferential> = mutableListOf(),
        var news: MutableList<News> = mutableListOf(),
        var meta: Meta = Meta(),
        var report: Report = Report()
):Parcelable
