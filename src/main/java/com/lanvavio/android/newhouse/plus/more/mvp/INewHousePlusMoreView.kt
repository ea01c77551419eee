/*
 * View contract through which the presenter hands over the loaded NewHousePlusMore payload.
 */
package com.lanvavio.android.newhouse.plus.more.mvp

import com.lanvavio.android.newhouse.plus.more.bean.NewHousePlusMore
import com.lanvavio.lib_base.mvp.IBaseView

interface INewHousePlusMoreView : IBaseView {

    fun showMoreDetail(data: NewHousePlusMore)
}
