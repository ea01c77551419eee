/*
 * Shows a list of listing images. Each one is loaded as a bitmap by Glide and sized to the full
 * screen width, with its height scaled by the image's own aspect ratio. Entries flagged as video
 * show a marker, and taps are passed to handlerItemClick with the position, the bean and the image
 * view.
 */
package com.lanvavio.android.rent.detail

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.config.StaticDataConfig
import com.lanvavio.android.house591.entity.BannerImgInfo
import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.log.ALog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class ImageListAdapter(private var context: Context, private val list: List<BannerImgInfo>) :
    RecyclerView.Adapter<ImageListAdapter.ViewHolder>() {
    private var icoMap = StaticDataConfig.deviceServiceIconMap
    var srcHeight: Float = 0.toFloat()
    var srcWidth: Float = 0.toFloat()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img: ImageView = itemView.findViewById(R.id.img)
        // Nullable, and used only through safe calls, so a layout without this view still binds.
        var img_video: ImageView? = itemView.findViewById(R.id.img_video)
        var target: SimpleTarget<Bitmap>? = null
    }

    /**
     * Set by the owner; while it is null, taps do nothing.
     */
    var handlerItemClick: ((position: Int, data: BannerImgInfo, view: View) -> Unit)? = null
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        // The target sets the layout params only after the bitmap arrives, so each row reaches its
        // final height asynchronously.
        holder.target?.let { Glide.with(context).clear(it) }
        holder.target = Glide.with(context).asBitmap().load(bean.is_new_img).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                ALog.e("======", "ci$position")
                (context as Activity?)?.windowManager?.defaultDisplay
                val width = resource.width.toFloat()
                val imageHeight = resource.height.toFloat()

                //显示的宽高,根据图片的宽高等比例
                val height = ScreenUtil.getScreenWidth(context) * imageHeight / width
                holder.img.layoutParams.height = height.toInt()
                holder.img.layoutParams.width = ScreenUtil.getScreenWidth(context)
                holder.img.setImageBitmap(resource)
            }

            // Once the load is cleared Glide may reuse its bitmap, so the row lets go of it.
            override fun onLoadCleared(placeholder: Drawable?) {
                holder.img.setImageDrawable(placeholder)
            }
        })
        // Only the exact string "1" shows the marker; any other value, including null, hides it.
        if (bean.is_video == "1") {
            holder.img_video?.visibility = View.VISIBLE
        } else {
            holder.img_video?.visibility = View.GONE
        }

        holder.img.setOnClickListener {
            // Uses the position captured at bind time, not one re-read when the click happens.
            this.handlerItemClick?.invoke(position, bean, holder.img)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageListAdapter.ViewHolder {
        val mView = LayoutInflater.from(context).inflate(R.layout.item_img_list, parent, false)
        return ViewHolder(mView)
    }
}
