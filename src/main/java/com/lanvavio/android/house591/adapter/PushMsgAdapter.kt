/*
 * Binds push messages into list rows with load-more support. Each row shows a relative time built
 * from the message's millisecond timestamp string, along with the title, the body and an image
 * loaded through GlideUtil.
 */
package com.lanvavio.android.house591.adapter

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.PushBean
import com.lanvavio.android.house591.util.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

class PushMsgAdapter(
    layoutResId: Int,
    data: MutableList<PushBean>
) : BaseQuickAdapter<PushBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, bean: PushBean) {
        holder.setText(R.id.tv_date, getMsgTime(bean.time))
        holder.setText(R.id.tv_title, bean.title)
        holder.setText(R.id.tv_message, bean.body)
        GlideUtil.loadImage(context, bean.image, holder.getView(R.id.iv_photo))
    }

    /**
     * Parses time as epoch milliseconds, and a string that fails to parse becomes 0. It takes the
     * absolute gap to now, so a future timestamp also gets a relative label. For example, a gap of
     * 7,200,000 ms gives 2 hours and a gap of 90,000 ms gives 1 minute; a gap of 30 days
     * (2,592,000,000 ms) or more falls to the full date format.
     */
    private fun getMsgTime(time: String): String {
        val timestamp = try {
            time.toLong()
        } catch (e: Exception) {
            0L
        }
        val currentTime = System.currentTimeMillis()
        val abs = abs(currentTime - timestamp)
        return when {
            abs < 60000L -> {
                // A gap under one second gets the fixed label; otherwise whole seconds are shown,
                // so 45,300 ms shows 45.
                if (abs / 1000 == 0L) "刚刚"
                else "${(abs / 1000)}秒前"
            }
            abs >= 60000L && abs < 3600000L -> "${(abs / 60000L)}分鐘前"
            abs >= 3600000L && abs < 86400000L -> "${(abs / 3600000L)}小時前"
            abs >= 86400000L && abs < 2592000000L -> "${(abs / 86400000L)}天前"
            else -> {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(timestamp)).toString()
            }
        }
    }

}
