/*
 * Binds detail beans into rows inflated from item_device_good_house, each showing an icon loaded
 * through Glide, a name and a text. Only RentDetailBean.Preference.PreferenceItem entries get
 * their views filled; any other bean type still gets a row, but nothing is written into it.
 * updateDataList swaps the whole list and redraws every row.
 */
package com.lanvavio.android.rent.detail.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.config.StaticDataConfig
import com.lanvavio.android.rent.detail.BaseDetailBean
import com.lanvavio.android.rent.detail.RentDetailBean
import com.bumptech.glide.Glide

class DeviceGoodHouseAdapter(private val context: Context, private var list: List<BaseDetailBean>) :
    RecyclerView.Adapter<DeviceGoodHouseAdapter.ViewHolder>() {
    private var icoMap: Map<String, Int> = LinkedHashMap()

    init {
        icoMap = StaticDataConfig.deviceServiceIconMap
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up on
     * the next bind; notifyDataSetChanged rebinds all rows because no diff is computed.
     */
    fun updateDataList(list: List<BaseDetailBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val detailBean = list[position]
        if (detailBean is RentDetailBean.Preference.PreferenceItem) {
            // Glide loads the icon asynchronously and replaces any earlier request on the same
            // ImageView, so a recycled row does not end up with a stale image.
            Glide.with(context).load(detailBean.icon).into(holder.ivIcon)
            holder.tvName.text = detailBean.name
            holder.tvText.text = detailBean.text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View =
            LayoutInflater.from(context).inflate(R.layout.item_device_good_house, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Views are looked up once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvName: AppCompatTextView = itemView.findViewById(R.id.item_name)
        var ivIcon: ImageView = itemView.findViewById(R.id.item_icon)
        var tvText: AppCompatTextView = itemView.findViewById(R.id.tv_text)
    }
}
