/*
 * Shows a list of cities as a RecyclerView of name cells, one per map in the list, each displaying
 * the map's "name" value. Every row uses the same layout and holder. A click forwards the bound
 * position to a single optional listener, which either setter can set.
 */
package com.lanvavio.android.house591.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R

class HistoryCityChooseAdapter(
        private var context: Activity, private var list: List<Map<String, String>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val VIEW_TYPE_NORMAL: Int = 1
    private var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType is not overridden, so viewType is the default 0 and the else branch
        // runs. Both branches inflate the same layout anyway.
        return when (viewType) {
            VIEW_TYPE_NORMAL -> HistoryCityChooseAdapter.CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_hotcity_name, parent, false))
            else -> HistoryCityChooseAdapter.CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_hotcity_name, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as HistoryCityChooseAdapter.CityViewHolder).tv_item_city_name.text = list[position]["name"]
        // The click lambda captures the bound position, and it does nothing while no listener is
        // set.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    private class CityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_item_city_name: TextView = view.findViewById(R.id.tv_item_city_name)
    }

    fun getListener(): HistoryCityChooseAdapter.OnItemClickListener? {
        return listener
    }

    /**
     * Takes null to remove the listener. setOnItemClickListener writes the same field but requires
     * a non-null listener.
     */
    fun setListener(listener: HistoryCityChooseAdapter.OnItemClickListener?) {
        this.listener = listener
    }

    fun setOnItemClickListener(listener: HistoryCityChooseAdapter.OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
