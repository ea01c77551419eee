package com.lanvavio.android.community.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvavio.android.community.entity.MarketPkTableBean
import com.lanvavio.android.community.entity.MarketPkTableDataBean
import com.lanvavio.android.community.view.SyncHScrollView
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.view.dialog.MarketDetailDownInfoDialog
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 房價PK表：左側為行名，右側每個社區一列，放在SyncHScrollView中與表頭hsv_right_head同步橫向滾動。
 * 值為"-1"的列是"新增比價"那一列的佔位，只留空白。
 */
class CommuntyMarketPkTableAdapter(
    private val activity: Activity,
    private val headScrollView: SyncHScrollView?
) : BaseMultiItemQuickAdapter<MarketPkTableDataBean, BaseViewHolder>(null) {

    /**
     * 點擊回調：("sale" | "salescontrol", 社區所在列)
     */
    internal var onItemClick: ((String, Int) -> Unit)? = null

    /**
     * "兩年前實價登錄"說明氣泡
     */
    var infoDialog: MarketDetailDownInfoDialog? = MarketDetailDownInfoDialog(activity)

    /**
     * 打開後，每行價格最低的社區以橙色標出
     */
    private var isHighLight = false

    init {
        addItemType(MarketPkTableDataBean.LAYOUT, R.layout.item_market_pk_table_row)
        addItemType(MarketPkTableDataBean.PARK_PRICE, R.layout.item_market_pk_table_row)
        addItemType(MarketPkTableDataBean.CONTENT, R.layout.item_market_pk_table_row)
        addItemType(MarketPkTableDataBean.SALE_STATUS, R.layout.item_market_pk_table_row)
        addItemType(MarketPkTableDataBean.TITLE, R.layout.item_market_pk_table_title)
    }

    fun setOnItemClick(listener: (String, Int) -> Unit) {
        onItemClick = listener
    }

    fun setHighLight(isHighLight: Boolean) {
        this.isHighLight = isHighLight
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MarketPkTableDataBean) {
        if (item.itemType == MarketPkTableDataBean.TITLE) {
            holder.setText(R.id.tv_title, item.name)
            holder.setText(R.id.tv_msg, item.tab_msg)
            holder.setGone(R.id.tv_msg, TextUtils.isEmpty(item.tab_msg))
            return
        }
        holder.setText(R.id.tv_name, item.name)
        val scrollView = holder.getView<SyncHScrollView>(R.id.hsv_item)
        headScrollView?.addScrollView(scrollView)
        val cells = holder.getView<LinearLayout>(R.id.ll_item_content)
        cells.removeAllViews()
        when (item.itemType) {
            MarketPkTableDataBean.LAYOUT -> {
                val lowest = lowestIndex(item.roomList.map { rooms -> rooms.firstOrNull()?.price ?: "" })
                item.roomList.forEachIndexed { index, rooms ->
                    if (rooms.size == 1 && rooms[0].info == "-1") {
                        addCell(cells, "", false)
                    } else {
                        val text = if (rooms.isEmpty()) "-" else rooms.joinToString("\n") { room ->
                            listOf(room.layout, room.price, room.total_price).filter { it.isNotEmpty() }.joinToString(" ")
                        }
                        val cell = addCell(cells, text, index == lowest)
                        // 有說明的（兩年前實價登錄）顯示提示圖標
                        if (rooms.any { it.info.isNotEmpty() }) {
                            val ivInfo = cell.findViewById<ImageView>(R.id.iv_info)
                            ivInfo.visibility = View.VISIBLE
                            ivInfo.setOnClickListener(PkTableInfoClick(ivInfo, this, holder, item))
                        }
                    }
                }
            }
            MarketPkTableDataBean.PARK_PRICE -> {
                val lowest = lowestIndex(item.spaceData.map { it.price })
                item.spaceData.forEachIndexed { index, park ->
                    if (park.price == "-1") {
                        addCell(cells, "", false)
                    } else {
                        val text = if (TextUtils.isEmpty(park.price)) "-" else park.price
                        val cell = addCell(cells, text, index == lowest)
                        if (park.info.isNotEmpty()) {
                            val ivInfo = cell.findViewById<ImageView>(R.id.iv_info)
                            ivInfo.visibility = View.VISIBLE
                            ivInfo.setOnClickListener(PkTableInfoClick(ivInfo, this, holder, item))
                        }
                    }
                }
            }
            MarketPkTableDataBean.CONTENT -> {
                item.groupData.forEach { content ->
                    if (content == "-1") {
                        addCell(cells, "", false)
                    } else {
                        addCell(cells, if (TextUtils.isEmpty(content)) "-" else content, false)
                    }
                }
            }
            MarketPkTableDataBean.SALE_STATUS -> {
                item.saleatatus.forEachIndexed { index, status ->
                    if (status.sale_status == "-1") {
                        addCell(cells, "", false)
                    } else {
                        val cell = addCell(cells, if (TextUtils.isEmpty(status.sale_status)) "-" else status.sale_status, false)
                        // 在售物件
                        if (status.on_sell_count > 0) {
                            val tvSale = cell.findViewById<TextView>(R.id.tv_action)
                            tvSale.visibility = View.VISIBLE
                            tvSale.text = "在售" + status.on_sell_count + "筆"
                            tvSale.setOnClickListener(PkTableSaleClick(index, this, holder, item))
                        }
                        // 銷售登錄
                        if (status.has_sale_ctrl == "1") {
                            val tvSalesControl = cell.findViewById<TextView>(R.id.tv_action2)
                            tvSalesControl.visibility = View.VISIBLE
                            tvSalesControl.text = "銷售登錄"
                            tvSalesControl.setOnClickListener(PkTableSalesControlClick(index, this, holder, item))
                        }
                    }
                }
            }
        }
    }

    private fun addCell(cells: LinearLayout, text: String, isLowest: Boolean): View {
        val cell = LayoutInflater.from(context).inflate(R.layout.item_market_pk_table_cell, cells, false)
        val tvContent = cell.findViewById<TextView>(R.id.tv_content)
        tvContent.text = text
        tvContent.setTextColor(
            ContextCompat.getColor(
                context,
                if (isHighLight && isLowest) com.lanvavio.log.R.color.color_ff8000 else com.lanvavio.log.R.color.color_222222
            )
        )
        cells.addView(cell)
        return cell
    }

    /**
     * 取價格最低的列，如"35.2萬/坪"取35.2；沒有可比較的價格時為-1
     */
    private fun lowestIndex(prices: List<String>): Int {
        var index = -1
        var lowest = Double.MAX_VALUE
        prices.forEachIndexed { i, price ->
            val value = Regex("[0-9]+(\\.[0-9]+)?").find(price)?.value?.toDoubleOrNull()
            if (price != "-1" && value != null && value > 0 && value < lowest) {
                lowest = value
                index = i
            }
        }
        return index
    }
}
