/*
 * A click listener that reports the "sale" key with the row position fixed at construction to the
 * adapter's onItemClick. It does nothing when no callback is set.
 */
package com.lanvavio.android.community.adapter

import android.view.View

import com.lanvavio.android.community.entity.MarketPkTableDataBean
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class PkTableSaleClick(
    private val position: Int,
    private val adapter: CommuntyMarketPkTableAdapter,
    holder: BaseViewHolder,
    bean: MarketPkTableDataBean
) : (View) -> Unit {
    override fun invoke(view: View) {
        adapter.onItemClick?.invoke("sale", position)
    }
}
