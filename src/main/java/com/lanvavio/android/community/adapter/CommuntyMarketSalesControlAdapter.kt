package com.lanvavio.android.community.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvavio.android.community.entity.MarketSalesControlBean
import com.lanvavio.android.community.view.SyncHScrollView
import com.lanvavio.android.house591.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 銷控表列表：type 1 為面積行（area），type 2 為樓層行（floor），每行右側的格子放在SyncHScrollView中，
 * 與表頭的三個SyncHScrollView同步橫向滾動，點擊有成交的格子回調onItemClick
 */
class CommuntyMarketSalesControlAdapter(
    private val activity: Activity?,
    private val headScrollView: SyncHScrollView?,
    private val headScrollView2: SyncHScrollView?,
    private val headScrollView3: SyncHScrollView?
) : BaseMultiItemQuickAdapter<MarketSalesControlBean.Item, BaseViewHolder>(null) {

    internal var onItemClick: ((MarketSalesControlBean.ItemData) -> Unit)? = null

    /**
     * 樓層定位後高亮的行，-1為不高亮
     */
    private var highLightPosition = -1

    init {
        addItemType(MarketSalesControlBean.AREA, R.layout.item_market_sales_control_area)
        addItemType(MarketSalesControlBean.FLOOR, R.layout.item_market_sales_control_floor)
        // 表頭三行也互相同步
        headScrollView?.addScrollView(headScrollView2)
        headScrollView?.addScrollView(headScrollView3)
    }

    fun setOnItemClick(listener: (MarketSalesControlBean.ItemData) -> Unit) {
        onItemClick = listener
    }

    /**
     * 樓層篩選定位：title為"不限"時取消高亮，否則高亮position行
     */
    fun highLight(layoutManager: LinearLayoutManager, title: String, position: Int) {
        val old = highLightPosition
        highLightPosition = if (title == "不限") -1 else position
        if (old >= 0) {
            notifyItemChanged(old + headerLayoutCount)
        }
        if (highLightPosition >= 0) {
            notifyItemChanged(highLightPosition + headerLayoutCount)
        } else if (old < 0) {
            notifyDataSetChanged()
        }
        layoutManager.requestLayout()
    }

    override fun convert(holder: BaseViewHolder, item: MarketSalesControlBean.Item) {
        val scrollView = holder.getView<SyncHScrollView>(R.id.hsv_item)
        headScrollView?.addScrollView(scrollView)
        headScrollView2?.addScrollView(scrollView)
        headScrollView3?.addScrollView(scrollView)
        val cells = holder.getView<LinearLayout>(R.id.ll_item_content)
        cells.removeAllViews()
        val inflater = LayoutInflater.from(context)
        if (holder.itemViewType == MarketSalesControlBean.AREA) {
            holder.setText(R.id.tv_item_title, item.title)
            for (area in item.areas) {
                val cell = inflater.inflate(R.layout.item_market_sales_control_area_content, cells, false)
                cell.findViewById<TextView>(R.id.tv_area_content).text =
                    if (!TextUtils.isEmpty(area.area) && area.area != "未知") "約" + area.area else area.area
                cells.addView(cell)
            }
        } else {
            holder.setText(R.id.tv_item_title, item.title)
            val position = holder.layoutPosition - headerLayoutCount
            holder.itemView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (position == highLightPosition) com.lanvavio.log.R.color.color_fff7e6 else com.lanvavio.log.R.color.color_ffffff
                )
            )
            for (data in item.data) {
                val cell = inflater.inflate(R.layout.item_market_sales_control_cell, cells, false)
                val tvUnitPrice = cell.findViewById<TextView>(R.id.tv_unit_price)
                val tvTotalPrice = cell.findViewById<TextView>(R.id.tv_total_price)
                val tvDate = cell.findViewById<TextView>(R.id.tv_trans_date)
                val tvNew = cell.findViewById<TextView>(R.id.tv_new)
                // 沒有成交的格子只顯示"-"，不能點擊
                if (TextUtils.isEmpty(data.id) || data.disabled == "1") {
                    tvUnitPrice.text = "-"
                    tvTotalPrice.text = ""
                    tvDate.text = ""
                    tvNew.visibility = View.GONE
                    cell.setBackgroundResource(R.drawable.bg_sales_control_cell_empty)
                    cell.setOnClickListener(null)
                } else {
                    tvUnitPrice.text = (data.unit_price?.price ?: "") + (data.unit_price?.unit ?: "")
                    tvTotalPrice.text = (data.total_price?.price ?: "") + (data.total_price?.unit ?: "")
                    tvDate.text = data.trans_date
                    tvNew.visibility = if (data.new == "1") View.VISIBLE else View.GONE
                    cell.setBackgroundResource(R.drawable.bg_sales_control_cell)
                    cell.setOnClickListener { onItemClick?.invoke(data) }
                }
                cells.addView(cell)
            }
        }
    }
}
