/*
 * Declares the view contract that receives loaded pattern data from the presenter.
 */
package com.lanvavio.android.newhouse.plus.pattern.mvp

import com.lanvavio.android.newhouse.plus.pattern.bean.NewHousePlusPattern
import com.lanvavio.lib_base.mvp.IBaseView

interface INewHousePlusPatternView : IBaseView {
    fun showPattern(data: NewHousePlusPattern)
}
