/*
 * Receives loaded gallery data from the presenter; loading indicators and lifecycle come from the
 * base view.
 */
package com.lanvavio.android.newhouse.plus.gallery.mvp

import com.lanvavio.android.newhouse.plus.gallery.bean.NewHousePlusGallery
import com.lanvavio.lib_base.mvp.IBaseView

interface INewHousePlusGalleryView : IBaseView {
    fun showGallery(data: NewHousePlusGallery)
}
