/*
 * Marker view contract for the feature screen; it adds nothing to IBaseView.
 */
package com.lanvavio.android.newhouse.plus.feature.mvp

import com.lanvavio.lib_base.mvp.IBaseView

interface INewHousePlusFeaturelView : IBaseView
