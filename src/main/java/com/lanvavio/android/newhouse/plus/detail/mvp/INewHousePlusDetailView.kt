/*
 * Callbacks that the plus detail presenter drives: one for each loaded section, plus a redirect
 * for listings that are not plus ones.
 */
package com.lanvavio.android.newhouse.plus.detail.mvp

import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusDynamicBean
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetailMap
import com.lanvavio.lib_base.mvp.IBaseView

interface INewHousePlusDetailView : IBaseView {
    /**
     * Also used when the detail request returns null data.
     */
    fun startToOldDetailActivity()
    fun showDetail(data: NewHousePlusDetail)
    fun showContacts(data: NewHouseDetailPlusContacts)
    fun showDynamic(data: NewHouseDetailPlusDynamicBean)
    fun showSurrounding(data: NewHousePlusDetailMap)
}
