/*
 * Renders a flat list of city maps as a RecyclerView. Rows whose "is_root" value is "1" become tag
 * headings and every other row is a city name, with both showing the map's "name". getItemViewType
 * picks the kind for each row, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back to that kind, so all three must agree on the same type
 * codes. A click reports only the adapter position to the single registered listener.
 */
package com.lanvavio.android.house591.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R

class CityChooseAdapter(
        private var context: Activity,
        private var list: List<Map<String, String>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var VIEW_TYPE_TAG: Int = 0
    private val VIEW_TYPE_NORMAL: Int = 1
    private var listener: OnItemClickListener? = null

    override fun getItemCount(): Int = list.size

    /**
     * Any value other than exactly "1", including a missing key, yields a normal city row.
     */
    override fun getItemViewType(position: Int): Int =
            if (list[position]["is_root"] == "1")
                VIEW_TYPE_TAG
            else VIEW_TYPE_NORMAL

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                VIEW_TYPE_TAG -> TagViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_city_tag, parent, false))
                VIEW_TYPE_NORMAL -> CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_city_name, parent, false))
                else -> CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_city_name, parent, false))
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_TAG -> (holder as TagViewHolder).tv_item_city_tag.text = list[position]["name"]
            VIEW_TYPE_NORMAL -> (holder as CityViewHolder).tv_item_city_name.text = list[position]["name"]
        }
        // The lambda captures the position at bind time, and when no listener is set a click does
        // nothing.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    private class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_item_city_tag: TextView = view.findViewById(R.id.tv_item_city_tag)
    }

    private class CityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_item_city_name: TextView = view.findViewById(R.id.tv_item_city_name)
    }

    fun getListener(): OnItemClickListener? {
        return listener
    }

    /**
     * Accepts null to detach the listener, unlike setOnItemClickListener, which writes the same
     * field.
     */
    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

}
