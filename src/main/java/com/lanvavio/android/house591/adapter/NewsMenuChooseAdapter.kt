/*
 * Shows a list of menu labels, one text row per string, and reports taps by index to an optional
 * listener. A label equal to "收藏" has its text hidden, but its row stays bound and clickable.
 * setData replaces the list without redrawing, so callers must notify the adapter afterwards.
 */
package com.lanvavio.android.house591.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R

class NewsMenuChooseAdapter(
    private val context: Activity,
    list: List<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held as nullable so setData can swap it; getItemCount and onBindViewHolder read it with !!
     * and assume it is set.
     */
    private var list: List<String>? = list
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return this.list!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (list?.size!! > 0) {
            // Visibility is set in both branches because a recycled holder may arrive with its
            // text hidden by an earlier "收藏" row.
            if (list!![position] != "收藏") {
                val cHolder = holder as MenuViewHolder
                cHolder.tv_item_news_name.visibility = View.VISIBLE
                cHolder.tv_item_news_name.text = list!![position]
            } else {
                (holder as MenuViewHolder).tv_item_news_name.visibility = View.GONE
            }
        } else {
            (holder as MenuViewHolder).tv_item_news_name.visibility = View.GONE
        }

        // The index is kept from bind time, and a tap does nothing while no listener is set.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MenuViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_list_news_name,
                parent,
                false
            )
        )
    }

    private class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_item_news_name = view.findViewById<TextView>(R.id.tv_item_news_name)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Makes no notify call, so the RecyclerView keeps showing the old rows until the caller
     * refreshes it.
     */
    fun setData(arg: List<String>) {
        list = arg
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
