/*
 * Contract a view gives presenters: host activity, lifecycle provider for binding work, loading
 * toggles.
 */
package com.lanvavio.lib_base.mvp

import android.app.Activity
import androidx.lifecycle.Lifecycle
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * mvp的View接口
 */
interface IBaseView {
    val baseActivity: Activity

    /** 提供绑定生命周期  */
    fun lifecycle(): LifecycleProvider<Lifecycle.Event>

    fun showLoading()

    fun hideLoading()
}
