/*
 * Shows purchasable plan items as rows, each with days, price, unit price, a crossed-out old price
 * and an optional discount tag, and keeps one row highlighted. The highlighted row is tracked as a
 * view reference in preSelectedLayout. Binding an item with active == 1 checks that row and
 * reports the item to the listener. Clicking an item with buy == 1 moves the checked background
 * from the previous layout to the clicked one and reports that item. All of this runs only when
 * isEnable is true.
 */
package com.lanvavio.android.house591.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.RentPlusEntity

class RentToppingFragmentAdapter(
    planItemList: MutableList<RentPlusEntity.RentPlusBean.Plan.PlanItem>?,
    isEnable: Boolean
) :
    RecyclerView.Adapter<RentToppingFragmentAdapter.ViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder; the mContext!! calls made during binding depend
     * on a holder having been created first.
     */
    private var mContext: Context? = null
    private var planItemList: MutableList<RentPlusEntity.RentPlusBean.Plan.PlanItem>? = null

    /**
     * Holds the row layout that currently has the checked background, so a click can uncheck it;
     * it refers to a view, not to a position.
     */
    private var preSelectedLayout: RelativeLayout? = null
    /**
     * When false, binding sets no backgrounds and no click handlers, so rows keep whatever the
     * layout gives them.
     */
    private var isEnable // 是否可选
            = false

    init {
        this.planItemList = planItemList
        this.isEnable = isEnable
    }

    /**
     * A null list yields zero rows, so binding never runs.
     */
    override fun getItemCount(): Int {
        if (planItemList != null) {
            return planItemList!!.size
        }
        return 0 //返回实际要展示的item的数量
    }

    /**
     * Replaces the contents in place in the list that was passed to the constructor, so the
     * caller's list object changes. If that list was null, clear and addAll are skipped and the
     * count stays 0.
     */
    fun setData(planItemList: MutableList<RentPlusEntity.RentPlusBean.Plan.PlanItem>) {
        this.planItemList?.clear()
        this.planItemList?.addAll(planItemList)
        notifyDataSetChanged()
    }

    /**
     * Receives the chosen plan item, either when an active item is bound or when a buyable item is
     * clicked.
     */
    interface OnItemChildClickListener {
        fun OnItemChildClickListener(planItem: RentPlusEntity.RentPlusBean.Plan.PlanItem)
    }

    private var onItemChildClickListener: OnItemChildClickListener? = null

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        onItemChildClickListener = listener
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // bean is null only when the list itself is null.
        val bean = if (planItemList != null) planItemList!![position] else null
        if (bean != null) {
            holder.tv_item_day.text = "${bean.day}天"
            holder.tv_item_price.text = "${bean.price}"
            holder.tv_item_unitPrice.text = bean.unitPrice
            holder.tv_item_delPrice.text = "${bean.delPrice}元"
            // A null or empty discount removes the tag entirely (GONE), so it takes no space.
            if (TextUtils.isEmpty(bean.discount)) {
                holder.fy_all.visibility = View.GONE
            } else {
                holder.fy_all.visibility = View.VISIBLE
                holder.fy_all.text = bean.discount
            }

            // Every bind of an active item fires the listener again and sets preSelectedLayout, so
            // rebinding, for example after setData, can report the same item more than once.
            if (isEnable) {
                if (bean.active == 1) {
                    holder.ly_all.background =
                        ContextCompat.getDrawable(mContext!!, R.drawable.icon_rent_check_top_bg)
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener!!.OnItemChildClickListener(bean)
                    }
                    preSelectedLayout = holder.ly_all
                } else {
                    holder.ly_all.background =
                        ContextCompat.getDrawable(mContext!!, R.drawable.icon_rent_no_check_top_bg)
                }

                holder.ly_all.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Only items with buy == 1 react, and clicking the layout that is already
                        // selected does nothing.
                        if (bean.buy == 1) {
                            if (preSelectedLayout != v) {
                                val layout = v as RelativeLayout
                                layout.background =
                                    ContextCompat.getDrawable(
                                        mContext!!,
                                        R.drawable.icon_rent_check_top_bg
                                    )
                                // The old layout is reset before the new one is stored; on the
                                // first click nothing is selected yet, so this step is skipped.
                                if (preSelectedLayout != null) {
                                    preSelectedLayout!!.background =
                                        ContextCompat.getDrawable(
                                            mContext!!,
                                            R.drawable.icon_rent_no_check_top_bg
                                        )
                                }
                                preSelectedLayout = layout
                                if (onItemChildClickListener != null) {
                                    onItemChildClickListener!!.OnItemChildClickListener(bean)
                                }
                            }
                        }
                    }

                })

            }
        }

    }

    /**
     * Captures the context that binding later uses for drawables.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_rent_topping, parent, false)
        return ViewHolder(view)
    }


    /**
     * Caches the row's views; the strike-through on the old price is set once per holder, not on
     * every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_item_day: TextView
        var tv_item_price: TextView
        var tv_item_delPrice: TextView
        var tv_item_unitPrice: TextView
        var fy_all: TextView
        var ly_all: RelativeLayout

        init {
            tv_item_day = itemView.findViewById(R.id.tv_item_day)
            tv_item_price = itemView.findViewById(R.id.tv_item_price)
            tv_item_delPrice = itemView.findViewById(R.id.tv_item_delPrice)
            tv_item_unitPrice = itemView.findViewById(R.id.tv_item_unitPrice)

            fy_all = itemView.findViewById(R.id.fy_all)
            ly_all = itemView.findViewById(R.id.ly_all)
            val paint = tv_item_delPrice.paint
            // Strike-through is added to the existing paint flags, so the old
            // price is shown crossed out.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}
