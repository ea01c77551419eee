/*
 * Shows up to five hot cities from a list of string maps in a RecyclerView, each row showing the
 * map's "name" value. getItemCount caps the rows, onCreateViewHolder inflates one city-name row
 * layout, and onBindViewHolder fills the row and wires its click to the optional listener. The
 * listener receives the row index, so the caller looks the city up in its own list.
 */
package com.lanvavio.android.house591.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R

class HotCityChooseAdapter(
    private val context: Activity,
    private val list: List<Map<String, String>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val VIEW_TYPE_NORMAL = 1
    var listener: OnItemClickListener? = null

    /**
     * Example: a list of 8 cities gives 5 rows, 3 cities give 3 rows and an empty list gives 0, so
     * entries past the fifth are never bound.
     */
    override fun getItemCount(): Int {
        // at most five hot cities are shown
        return if (this.list.isNotEmpty()) {
            minOf(this.list.size, 5)
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cHolder = holder as CityViewHolder
        cHolder.tv_item_city_name.text = list[position]["name"]

        // The lambda keeps the position from bind time, and a click does nothing while listener is
        // null.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both branches inflate the same layout, so the view type does not change the row that is
        // built.
        return if (viewType == VIEW_TYPE_NORMAL) {
            CityViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_list_hotcity_name,
                    parent,
                    false
                )
            )
        } else {
            CityViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_list_hotcity_name,
                    parent,
                    false
                )
            )
        }
    }

    private class CityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_item_city_name = view.findViewById<TextView>(R.id.tv_item_city_name)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Has the same effect as assigning listener directly, and the newest listener replaces the
     * previous one.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
