package com.lanvavio.android.community.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * 同步横向滚动的ScrollView：表头与表格每一行各有一个，任意一个横向滚动时，
 * 通过addScrollView关联的其它ScrollView滚到同样的位置，表格各列保持对齐。
 */
class SyncHScrollView : HorizontalScrollView {

    private val mScrollViews = ArrayList<SyncHScrollView>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
    }

    /**
     * 双向关联：两个ScrollView互相跟随，新关联的一方先滚到当前位置
     */
    fun addScrollView(view: SyncHScrollView?) {
        if (view == null || view === this) {
            return
        }
        if (!mScrollViews.contains(view)) {
            mScrollViews.add(view)
        }
        if (!view.mScrollViews.contains(this)) {
            view.mScrollViews.add(this)
        }
        val x = scrollX
        view.post { view.scrollTo(x, 0) }
    }

    fun removeScrollView(view: SyncHScrollView?) {
        if (view == null) {
            return
        }
        mScrollViews.remove(view)
        view.mScrollViews.remove(this)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // 位置相同的不再滚动，避免互相回调
        for (view in mScrollViews) {
            if (view.scrollX != l) {
                view.scrollTo(l, 0)
            }
        }
    }
}
