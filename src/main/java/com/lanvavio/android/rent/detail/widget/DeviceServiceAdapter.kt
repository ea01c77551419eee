/*
 * Renders facility entries as icon-and-name cells from item_device_service. The icon resource
 * comes from looking up each facility's key in StaticDataConfig.deviceServiceIconMap. Entries with
 * active equal to 0 get a faded icon and a grey, struck-through name. Every bind also sets the
 * name to 13 and the icon to 28 by 28 through ScreenSize.dipToPx. Beans that are not
 * RentDetailBean.Service.Facility are left unbound.
 */
package com.lanvavio.android.rent.detail.widget

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.config.StaticDataConfig
import com.lanvavio.android.rent.detail.BaseDetailBean
import com.lanvavio.android.rent.detail.RentDetailBean
import com.lanvavio.log.R
import com.android.util.ScreenSize

class DeviceServiceAdapter(private val context: Context, private var list: List<BaseDetailBean>) :
    RecyclerView.Adapter<DeviceServiceAdapter.ViewHolder>() {
    /**
     * Read once at construction, so a later reassignment of StaticDataConfig.deviceServiceIconMap
     * does not reach this adapter.
     */
    private var icoMap: Map<String, Int> = LinkedHashMap()

    init {
        icoMap = StaticDataConfig.deviceServiceIconMap
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun updateDataList(list: List<BaseDetailBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val detailBean = list[position]
        if (detailBean is RentDetailBean.Service.Facility) {
            val iconKey = detailBean.key
            val icon = icoMap[iconKey]
            // When the key has no icon entry, this bind touches neither the image nor the active
            // or inactive styling; only the name and the icon size below are set.
            if (icon != null) {
                holder.ivIcon.setImageResource(icon)
                // Unavailable facilities are dimmed and struck through
                if (detailBean.active == 0) {
                    holder.ivIcon.alpha = 0.3f
                    holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.color_cccccc))
                    // Assigns the flags outright, so any other paint flags are replaced by just
                    // anti-aliasing plus strike-through.
                    holder.tvName.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    holder.ivIcon.alpha = 1f
                    // Restores the colours captured when the holder was created. This is needed
                    // because a holder recycled from an inactive item would otherwise stay grey.
                    holder.tvName.setTextColor(holder.defaultTextColors)
                    // Clears only the strike-through bit: for example, 0x11 (anti-alias 0x1 plus
                    // strike-through 0x10) becomes 0x1, and the other flags are kept.
                    holder.tvName.paint.flags = holder.tvName.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }
            // TextView.setTextSize(float) takes sp units.
            holder.tvName.textSize = 13f
            holder.tvName.text = detailBean.name
            // The cast requires the icon's parent in item_device_service to be a LinearLayout; any
            // other parent type throws ClassCastException here.
            val layoutParams =
                holder.ivIcon.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = ScreenSize.dipToPx(context, 28f)
            layoutParams.height = ScreenSize.dipToPx(context, 28f)
            holder.ivIcon.layoutParams = layoutParams
        }
    }

    /**
     * The layout and ids are fully qualified to house591's R because this file imports
     * com.lanvavio.log.R for the colour.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View =
            LayoutInflater.from(context)
                .inflate(com.lanvavio.android.house591.R.layout.item_device_service, parent, false)
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvName: AppCompatTextView = itemView.findViewById(com.lanvavio.android.house591.R.id.item_name)
        var ivIcon: ImageView = itemView.findViewById(com.lanvavio.android.house591.R.id.item_icon)
        /**
         * Captured before any bind changes the colour, so it holds the layout's original
         * ColorStateList.
         */
        val defaultTextColors = tvName.textColors
    }
}
