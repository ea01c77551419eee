/*
 * Binds NewHousePopularBean.Item rows for a multi-type list that supports loading more. Type 1
 * items become building cards and type 3 items become a closing row that shows a jump title. The
 * list library calls convert for each recycled holder, and convert picks one binder by the
 * holder's view type. That binder writes each field onto the views. Every visibility is set in
 * both branches, so a reused holder does not keep a badge or call count from an earlier item.
 */
package com.lanvavio.android.newhouse.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHousePopularBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NewHouseVillaAdapter(data: MutableList<NewHousePopularBean.Item>?) : BaseMultiItemQuickAdapter<NewHousePopularBean.Item, BaseViewHolder>(data),
    LoadMoreModule {

    /**
     * Types 1 and 3 are the only ones given layouts and convert branches.
     */
    init {
        addItemType(1, R.layout.item_villa_build)
        addItemType(3, R.layout.item_prefecture_end)
    }

    override fun convert(helper: BaseViewHolder, item: NewHousePopularBean.Item) {
        when (helper.itemViewType) {
            1 -> initBulid(helper, item)
            3 -> initEnd(helper, item)
        }
    }

    /**
     * A null holder or item skips all binding. Each media badge shows only when its flag is
     * exactly "1"; null, empty or any other value such as "0" hides it.
     */
    fun initBulid(helper: BaseViewHolder?, villaBean: NewHousePopularBean.Item?) {
        helper?.let {
            villaBean?.run {
                GlideUtil.loadImage(context, logo, helper.getView(R.id.iv_image))
                val ivImg = helper.getView<ImageView>(R.id.iv_720)
                val ivSky = helper.getView<ImageView>(R.id.iv_sky)
                val ivVideo = helper.getView<ImageView>(R.id.iv_video)
                val is720 = is_full_720
                val isSky = is_full_sky
                val isVideo = is_video
                if (!TextUtils.isEmpty(isVideo) && isVideo == "1") {
                    ivVideo?.visibility = View.VISIBLE
                    GlideUtil.loadLocalImage(context, R.drawable.icon_video, ivVideo)
                } else {
                    ivVideo?.visibility = View.GONE
                }
                if (!TextUtils.isEmpty(isSky) && isSky == "1") {
                    ivSky?.visibility = View.VISIBLE
                    GlideUtil.loadLocalImage(context, R.drawable.icon_sky, ivSky)
                } else {
                    ivSky?.visibility = View.GONE
                }
                if (!TextUtils.isEmpty(is720) && is720 == "1") {
                    ivImg?.visibility = View.VISIBLE
                    GlideUtil.loadLocalImage(context, R.drawable.icon_720, ivImg)
                } else {
                    ivImg?.visibility = View.GONE
                }

                //通話數
                if (!TextUtils.isEmpty(callnum) && callnum != "0") {
                    // The call count shows only for a non-empty value other than "0".
                    helper.getView<TextView>(R.id.tv_callnum)?.visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.tv_callnum)?.text = "$callnum\u901a" + "電話"
                } else {
                    helper.getView<TextView>(R.id.tv_callnum)?.visibility = View.GONE
                }

                helper.setText(R.id.tv_title, build_name)
                helper.setText(R.id.tv_region, section)//region
                helper.setText(R.id.tv_one_pice, all_price)
                helper.setText(R.id.tv_one_pice_unit, all_price_unit)
                if (TextUtils.isEmpty(remark)) {
                    helper.getView<RelativeLayout>(R.id.rl_remark)?.visibility = View.GONE
                } else {
                    helper.getView<RelativeLayout>(R.id.rl_remark)?.visibility = View.VISIBLE
                    // A non-empty remark is padded with spaces on both sides. tv_msg comes from
                    // the lib_widget module's resources.
                    helper.setText(com.lanvavio.lib_widget.R.id.tv_msg, "           $remark           ")
                }
                //文字達10行時隱藏iv_end，改顯示iv_end2
                helper.getView<TextView>(com.lanvavio.lib_widget.R.id.tv_msg)?.post {
                    // Read inside post so the text is laid out first; before layout lineCount is
                    // 0. From 10 lines up, iv_end2 replaces iv_end: 12 lines shows iv_end2 and 3
                    // lines shows iv_end. This also runs when the remark row is hidden.
                    val lineCount = helper.getView<TextView>(com.lanvavio.lib_widget.R.id.tv_msg).lineCount
                    if (lineCount >= 10) {
                        helper.getView<ImageView>(R.id.iv_end)?.visibility = View.GONE
                        helper.getView<ImageView>(R.id.iv_end2)?.visibility = View.VISIBLE
                    } else {
                        helper.getView<ImageView>(R.id.iv_end)?.visibility = View.VISIBLE
                        helper.getView<ImageView>(R.id.iv_end2)?.visibility = View.GONE
                    }
                }
            }
        }

    }

    fun initEnd(helper: BaseViewHolder?, newHousePrefectureBean: NewHousePopularBean.Item?) {
        helper?.let {
            // A null item passes null text to the title.
            helper.setText(R.id.tv_jump_title, newHousePrefectureBean?.jump_title)
        }
    }


}
