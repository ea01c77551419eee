/*
 * Rent detail view contract that extends IBaseView with a single version check returning a
 * Boolean.
 */
package com.lanvavio.android.rent.detail

import com.lanvavio.lib_base.mvp.IBaseView

interface IRentDetailView : IBaseView {

    /**
     * 检查OldDetailVersion
     */
    fun checkVersionToOldDetailActivity(version: String?): Boolean

}
