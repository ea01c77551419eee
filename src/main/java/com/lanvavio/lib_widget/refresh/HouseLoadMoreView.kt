package com.lanvavio.lib_widget.refresh

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 列表底部“加载更多”：加载中、可继续加载、没有更多、加载失败（点击重试）四种状态。
 * 视图在代码里创建，orientation 为 HORIZONTAL 时文字竖排在横向列表的末尾。
 */
open class HouseLoadMoreView internal constructor(
    private val context: Context?,
    @ColorRes private val backgroundColor: Int,
    private val horizontal: Boolean
) : BaseLoadMoreView() {

    constructor(context: Context, @ColorRes backgroundColor: Int) : this(context, backgroundColor, false)

    override fun getRootView(parent: ViewGroup): View {
        val ctx = context ?: parent.context
        val density = ctx.resources.displayMetrics.density
        val root = FrameLayout(ctx)
        root.layoutParams = if (horizontal) {
            ViewGroup.LayoutParams((48 * density).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt())
        }
        if (backgroundColor != 0) {
            root.setBackgroundColor(ContextCompat.getColor(ctx, backgroundColor))
        }
        val loading = LinearLayout(ctx)
        loading.id = ID_LOADING
        loading.orientation = if (horizontal) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        loading.gravity = Gravity.CENTER
        val progress = ProgressBar(ctx)
        val size = (20 * density).toInt()
        loading.addView(progress, LinearLayout.LayoutParams(size, size))
        loading.addView(text(ctx, if (horizontal) "載\n入\n中" else "  載入中..."))
        root.addView(loading, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(text(ctx, "").also { it.id = ID_COMPLETE }, matchParent())
        root.addView(text(ctx, if (horizontal) "沒\n有\n更\n多" else "沒有更多了").also { it.id = ID_END }, matchParent())
        root.addView(text(ctx, if (horizontal) "點\n擊\n重\n試" else "載入失敗，點擊重試").also { it.id = ID_FAIL }, matchParent())
        return root
    }

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(ID_LOADING)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(ID_COMPLETE)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(ID_END)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(ID_FAIL)

    private fun text(ctx: Context, value: String): TextView {
        val tv = TextView(ctx)
        tv.text = value
        tv.textSize = 13f
        tv.setTextColor(Color.parseColor("#999999"))
        tv.gravity = Gravity.CENTER
        return tv
    }

    private fun matchParent() =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    companion object {
        private val ID_LOADING = View.generateViewId()
        private val ID_COMPLETE = View.generateViewId()
        private val ID_END = View.generateViewId()
        private val ID_FAIL = View.generateViewId()
    }
}
