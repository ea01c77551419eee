/*
 * Gives MVP screens a fixed start-up order: onCreate sets the subclass layout, builds the
 * presenter, then runs initView and initData. The activity acts as its own IBaseView. It returns
 * itself as the base activity, exposes the inherited mLiftcycle as its lifecycle provider, and
 * adds or removes a loading overlay on the window's content frame.
 */
package com.lanvavio.android.baselib.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.lib_base.mvp.BasePresenter
import com.lanvavio.lib_base.mvp.IBaseView
import com.trello.rxlifecycle3.LifecycleProvider

abstract class BaseMvpActivity<T : IBaseView, P : BasePresenter<T>> : BaseActivity(), IBaseView {
    protected var presenter: P? = null

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun createPresenter(): P

    protected abstract fun initView()

    protected abstract fun initData()

    override val baseActivity: Activity
        get() = this

    override fun showLoading() {
        val parent: View? = findViewById(android.R.id.content)
        // The overlay is added only when the content root is a FrameLayout; otherwise the call
        // does nothing.
        if (parent is FrameLayout && parent.findViewById<View>(R.id.ll_progress) == null) {
            val loading = LayoutInflater.from(this).inflate(R.layout.layout_body_loading, null)
            loading.visibility = View.VISIBLE
            parent.addView(loading)
        }
    }

    override fun hideLoading() {
        val parent: View? = findViewById(android.R.id.content)
        if (parent != null && parent is FrameLayout) {
            val loading = parent.findViewById<View>(R.id.ll_progress) ?: return
            loading.visibility = View.GONE
            parent.removeView(loading)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the presenter and the hooks run, so initView can find its views
        // and both hooks can use the presenter.
        setContentView(getLayoutId())
        presenter = createPresenter()

        initView()
        initData()
    }

    override fun lifecycle(): LifecycleProvider<Lifecycle.Event> {
        return mLiftcycle
    }
}
