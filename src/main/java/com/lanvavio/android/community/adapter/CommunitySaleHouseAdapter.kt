/*
 * Binds a mixed list of community listings, each row using one of two layouts chosen by the bean's
 * item type. Type 2 rows are resale listings filled in by initSale. Type 1 rows are new-house
 * projects filled in by initNewHouse. convert only dispatches on helper.itemViewType, so each
 * bean's type must be one of the two registered in init.
 */
package com.lanvavio.android.community.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lanvavio.android.community.entity.CommunitySaleHouseBean
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommunitySaleHouseAdapter(data: MutableList<CommunitySaleHouseBean>) : BaseMultiItemQuickAdapter<CommunitySaleHouseBean, BaseViewHolder>(data), LoadMoreModule {

    init {
        // Maps the type value to its row layout. A bean whose type is neither 2 nor 1 has no
        // layout registered here.
        addItemType(2, R.layout.item_house_list_by_sale)
        addItemType(1, R.layout.item_community_sale_newhouse)

    }

    private fun initNewHouse(helper: BaseViewHolder, bean: CommunitySaleHouseBean) {
        GlideUtil.loadImage(context, bean.photo_src, helper.getView(R.id.imgShow))

        // The price counts as missing when it is empty or the exact strings "0.00" or "0.0". Other
        // zero forms such as "0" still show as a price.
        val showTotalPrice = !(TextUtils.isEmpty(bean.total_price)
                || "0.00" == bean.total_price
                || "0.0" == bean.total_price)
        helper.setText(R.id.txtProjectName,bean.build_name)
        helper.setText(R.id.txtModeDuplicate,bean.type_str)
        // An empty area hides both the area text and the separator line beside it, so no dangling
        // separator remains.
        if (TextUtils.isEmpty(bean.area)){
            helper.getView<TextView>(R.id.txtSquare)?.visibility=View.GONE
            helper.getView<View>(R.id.txtLine)?.visibility=View.GONE
        }else{
            helper.getView<TextView>(R.id.txtSquare)?.visibility=View.VISIBLE
            helper.getView<View>(R.id.txtLine)?.visibility=View.VISIBLE
            helper.setText(R.id.txtSquare,"${bean.area}${bean.area_unit}")
        }

        helper.setText(R.id.txtAddress,bean.address)
        // Example: total_price "0.0" shows 暫無 in the grey colour, while a real value shows the
        // price plus its unit in the orange colour.
        helper.setText(R.id.txtPrice,if (showTotalPrice) "${bean.total_price}${bean.total_price_unit}" else "暫無")
        helper.setTextColor(R.id.txtPrice,ContextCompat.getColor(context,if (showTotalPrice)  com.lanvavio.log.R.color.color_ff4400  else com.lanvavio.log.R.color.color_cccccc))
    }
    /**
     * 出售房屋的信息
     */
    @SuppressLint("SetTextI18n")
    private fun initSale(helper: BaseViewHolder, bean: CommunitySaleHouseBean) {
        // The image and title ids come from the com.lihang resource class rather than the app's
        // own R.
        GlideUtil.loadImage(context, bean.photo_src, helper.getView(com.lihang.R.id.image))
        helper.setText(com.lihang.R.id.title,bean.title)
        helper.setText(R.id.price,bean.total_price)
        // Only map-sourced beans change the price typeface and the unit text size. Non-map beans
        // leave these views as they are.
        if (bean.from == "map") {
            helper.getView<TextView>(R.id.price)?.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
            helper.getView<TextView>(R.id.totalPrice)?.textSize = 12F
        }
        helper.setText(R.id.totalPrice,bean.total_price_unit)
        helper.setText(R.id.view_list_view_item,"${bean.price}${bean.price_unit}")
        helper.setText(R.id.room,bean.room)
        helper.setText(R.id.area,"${bean.area}${bean.area_unit}")

        // Search type "1" shows the floor in the shared line. Every other value, including empty,
        // shows the address.
        if (!TextUtils.isEmpty(bean.search_type) && bean.search_type == "1") {
            helper.setText(R.id.commAndAddress,bean.floor)
        } else {
            helper.setText(R.id.commAndAddress,bean.address)
        }

        helper.getView<ImageView>(R.id.img_online)?.visibility=if (bean.is_online == "1") View.VISIBLE else View.GONE
        // The new tag is shown only for the exact string "1".
        if (bean.newTag == "1") {
            helper.getView<ImageView>(R.id.iv_new)?.visibility=View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.iv_new)?.visibility=View.GONE
        }

    }

    override fun convert(helper: BaseViewHolder,bean: CommunitySaleHouseBean) {
        // Item view types other than 2 and 1 fall through, and the row is left unbound.
        when(helper.itemViewType) {
            2 -> {
                initSale(helper, bean)
            }
            1 -> {
                initNewHouse(helper, bean)
            }
        }
    }
}
