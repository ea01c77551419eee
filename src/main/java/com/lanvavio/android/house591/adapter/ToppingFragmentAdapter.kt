/*
 * Lists topping plans built from string maps with the keys day, price, unit_price, original and
 * tag, and highlights one chosen position. mSelectItemPostion holds that index, with -1 meaning
 * none. Creating the first holder seeds it from SharedPreferences. A click stores the row's
 * position and passes the layout and position to the listener. Backgrounds are applied only in
 * onBindViewHolder, so a new selection appears only once rows are rebound.
 */
package com.lanvavio.android.house591.adapter

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.android.util.SharedPreferencesUtil

class ToppingFragmentAdapter :
    RecyclerView.Adapter<ToppingFragmentAdapter.ViewHolder>() {
    private var mContext: Context? = null
    /**
     * One map per row; rows read keys from it by name.
     */
    private var mDataList = ArrayList<HashMap<String, String>>()
    /**
     * -1 means nothing is selected yet, which lets onCreateViewHolder load the saved choice.
     */
    private var mSelectItemPostion = -1
    override fun getItemCount(): Int {
        return mDataList.size //返回实际要展示的item的数量
    }

    /**
     * Replaces the rows but keeps mSelectItemPostion, so the same index stays highlighted even if
     * it now holds a different plan.
     */
    fun setData(dataList: ArrayList<HashMap<String, String>>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    interface OnItemChildClickListener {
        fun OnItemChildClickListener(view: View, position: Int)
    }

    private var onItemChildClickListener: OnItemChildClickListener? = null

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        onItemChildClickListener = listener
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dataMap = mDataList[position]
        holder.tv_item_one.text = "${dataMap["day"]}天"
        holder.tv_item_two.text = "${dataMap["price"]}元"
        holder.tv_item_four.text = dataMap["unit_price"]

        // An original price is shown crossed out only when it is present and non-empty. Otherwise
        // the view is INVISIBLE, which keeps its space, unlike the tag, which uses GONE. OR-ing
        // the strike flag again on rebinding leaves the flags unchanged.
        if (dataMap["original"] != null) {
            if (dataMap["original"]!!.isNotEmpty()) {
                holder.tv_item_three.visibility = View.VISIBLE
                holder.tv_item_three.text = "${dataMap["original"]}元"
                holder.tv_item_three.paint.flags = holder.tv_item_three.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                holder.tv_item_three.visibility = View.INVISIBLE
            }
        } else {
            holder.tv_item_three.visibility = View.INVISIBLE
        }

        if (dataMap["tag"] != null) {
            if (dataMap["tag"]!!.isNotEmpty()) {
                holder.fy_all.visibility = View.VISIBLE
                holder.fy_all.text = dataMap["tag"]
            } else {
                holder.fy_all.visibility = View.GONE
            }
        } else {
            holder.fy_all.visibility = View.GONE
        }

        // The position captured at bind time is the one stored and reported. The handler calls no
        // notify method, so backgrounds do not change until the adapter rebinds.
        holder.ly_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mSelectItemPostion = position
                if (onItemChildClickListener != null) {
                    onItemChildClickListener!!.OnItemChildClickListener(holder.ly_all, position)
                }
            }

        })

        // The background is chosen from the stored index on every bind, so a recycled view always
        // gets the state that matches its new position. A null context leaves the background null.
        val d: Drawable?
        if (position == mSelectItemPostion) {
            d = mContext?.resources?.getDrawable(R.drawable.icon_check_top_bg)
            holder.ly_all.background = d
        } else {
            d = mContext?.resources?.getDrawable(R.drawable.icon_no_check_top_bg)
            holder.ly_all.background = d
        }

    }

    /**
     * Captures the context used for drawables in binding and for the preferences read below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_topping, parent, false)
        val holder = ViewHolder(view)
        // The saved selection is loaded only while nothing is selected, so a position a click
        // set earlier is kept.
        if (mSelectItemPostion == -1) {
            mSelectItemPostion = SharedPreferencesUtil("toppingSelect", mContext).getInt("topping")
        }
        return holder
    }


    /**
     * Caches the row's views once per holder so binding does no lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_item_one: TextView
        var tv_item_two: TextView
        var tv_item_three: TextView
        var tv_item_four: TextView
        var fy_all: TextView
        var ly_all: LinearLayout

        init {
            tv_item_one = itemView.findViewById(R.id.tv_item_one)
            tv_item_two = itemView.findViewById(R.id.tv_item_two)
            tv_item_three = itemView.findViewById(R.id.tv_item_three)
            tv_item_four = itemView.findViewById(R.id.tv_item_four)
            fy_all = itemView.findViewById(R.id.fy_all)
            ly_all = itemView.findViewById(R.id.ly_all)
        }
    }
}
