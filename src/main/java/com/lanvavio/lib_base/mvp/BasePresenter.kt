/*
 * Keeps the optional view for subclasses, which alone may reassign it.
 */
package com.lanvavio.lib_base.mvp

open class BasePresenter<V : IBaseView?>(baseView: V? = null) {
    var baseView: V? = null
        protected set

    init {
        baseView?.let {
            this.baseView=baseView
        }
    }

}
