/*
 * Binds a ranked list of new-house listings into RecyclerView rows, with a closing row of a second
 * type after them. convert picks the binder from the holder's view type, which the library takes
 * from each item's type: 1 goes to initBulid, 3 goes to initEnd, and other types bind nothing.
 * initBulid styles the row from its layout position, loads the logo and media badges, and sets two
 * flags, call and browse, from the count fields. The later visibility choices for the count row,
 * its dot and the message block all read those two flags. Because rows are recycled, each branch
 * sets the affected views both ways, and the nearby list is emptied before addSurrounding refills
 * it.
 */
package com.lanvavio.android.newhouse.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHousePopularBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 推薦adapter
 *
 */
class NewHousePopularAdapter(data: MutableList<NewHousePopularBean.Item>?) :
    BaseMultiItemQuickAdapter<NewHousePopularBean.Item, BaseViewHolder>(data),
    LoadMoreModule {
    /**
     * An item's type value has to match one of these keys for convert to bind it.
     */
    init {
        addItemType(1, R.layout.item_popular_build)
        addItemType(3, R.layout.item_prefecture_end)
    }

    /**
     * Appends one label and description row for a nearby entry to ll_surrounding. The caller
     * clears the container first, so rows only build up within a single binding.
     */
    private fun addSurrounding(ll_surrounding: LinearLayout?, surrounding: NewHousePopularBean.Surrounding) {
      // With a null root, the inflated row's own root layout attributes are not applied, and
      // ll_surrounding gives it default layout params when the row is added.
      var inflate = LayoutInflater.from(context).inflate(R.layout.item_prefecture_build, null)
      var tv_msg_title = inflate.findViewById<TextView>(R.id.tv_msg_title)
      var tv_msg_content = inflate.findViewById<TextView>(R.id.tv_msg_content)
        // A full-width colon is appended to the name, so a name X shows as X：.
        tv_msg_title?.text = surrounding.name + "："
        tv_msg_content?.text = surrounding.description
        tv_msg_content?.setTextColor(context.resources.getColor(R.color.color_title))
        ll_surrounding?.addView(inflate)
    }

    /**
     * There is no else branch, so a holder of any type other than 1 or 3 is left as it was
     * inflated.
     */
    override fun convert(holder: BaseViewHolder, item: NewHousePopularBean.Item) {
        when (holder.itemViewType) {
            1 -> initBulid(holder, item)
            3 -> initEnd(holder, item)
        }
    }

    /**
     * Does nothing when either argument is null. call and browse are true when the matching count
     * is empty or "0", which is when that count is hidden. Both are assigned on every path before
     * the visibility rules below read them.
     */
    fun initBulid(helper: BaseViewHolder?, popularBean: NewHousePopularBean.Item?) {
        if ((helper != null) && (popularBean != null)) {
            var call: Boolean
            var browse: Boolean

            helper.setText(R.id.tv_build_name, popularBean.build_name)
            // Positions 1 to 3 each get their own badge image and colours. Any other position,
            // including 0, hides the badge and uses the default background. The rank comes from
            // the holder's layout position, not from a field of the item.
            when (helper.layoutPosition) {
                1 -> {
                    helper.getView<ImageView>(R.id.iv_top)?.visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.iv_top)?.setBackgroundResource(R.drawable.icon_top1)
                    helper.getView<RelativeLayout>(R.id.rl_top)
                        ?.setBackgroundResource(com.lanvavio.log.R.color.color_1378e5)
                    helper.getView<TextView>(R.id.tv_build_name)
                        ?.setBackgroundResource(R.drawable.bg_rectangle_2478d2)
                }
                2 -> {
                    helper.getView<ImageView>(R.id.iv_top)?.visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.iv_top)?.setBackgroundResource(R.drawable.icon_top2)
                    helper.getView<RelativeLayout>(R.id.rl_top)?.setBackgroundResource(com.lanvavio.log.R.color.color_248bfa)
                    helper.getView<TextView>(R.id.tv_build_name)?.setBackgroundResource(R.drawable.bg_rectangle_248bfa)
                }
                3 -> {
                    helper.getView<ImageView>(R.id.iv_top)?.visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.iv_top)?.setBackgroundResource(R.drawable.icon_top3)
                    helper.getView<RelativeLayout>(R.id.rl_top)
                        ?.setBackgroundResource(com.lanvavio.log.R.color.color_65afff)
                    helper.getView<TextView>(R.id.tv_build_name)
                        ?.setBackgroundResource(R.drawable.bg_rectangle_65afff)
                }
                else -> {
                    helper.getView<ImageView>(R.id.iv_top)?.visibility = View.GONE
                    helper.getView<RelativeLayout>(R.id.rl_top)
                        ?.setBackgroundResource(R.color.item_newtag_color)
                    helper.getView<TextView>(R.id.tv_build_name)
                        ?.setBackgroundResource(R.drawable.bg_rectangle_9fb4c8)
                }
            }
            // The label repeats the same layout position, so a row at position 5 shows TOP 5 with
            // no badge.
            helper.setText(R.id.tv_top, "TOP ${helper.layoutPosition}")
            var logo = popularBean.logo
            val iv_image = helper.getView<ImageView>(R.id.iv_image)


            GlideUtil.loadImage(context, logo, iv_image)
            var iv_720 = helper.getView<ImageView>(R.id.iv_720)
            var iv_sky = helper.getView<ImageView>(R.id.iv_sky)
            var iv_video = helper.getView<ImageView>(R.id.iv_video)
            var is_full_720 = popularBean.is_full_720
            var is_full_sky = popularBean.is_full_sky
            var is_video = popularBean.is_video
            // Each media badge is shown only for the exact string "1". A null, empty or any other
            // value hides it.
            if (!TextUtils.isEmpty(is_video) && (is_video == "1")) {
                iv_video?.visibility = View.VISIBLE
                GlideUtil.loadLocalImage(context, R.drawable.icon_video, iv_video)
            } else {
                iv_video?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(is_full_sky) && (is_full_sky == "1")) {
                iv_sky?.visibility = View.VISIBLE
                GlideUtil.loadLocalImage(context, R.drawable.icon_sky, iv_sky)
            } else {
                iv_sky?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(is_full_720) && (is_full_720 == "1")) {
                iv_720?.visibility = View.VISIBLE
                GlideUtil.loadLocalImage(context, R.drawable.icon_720, iv_720)
            } else {
                iv_720?.visibility = View.GONE
            }
            var tv_browse_num = helper.getView<TextView>(R.id.tv_browse_num)
            var tv_browse = helper.getView<TextView>(R.id.tv_browse)
            var tv_tel_num = helper.getView<TextView>(R.id.tv_tel_num)
            var tv_call_label = helper.getView<TextView>(R.id.tv_call_label)
            var tv_point = helper.getView<TextView>(R.id.tv_point)
            var rl_num = helper.getView<RelativeLayout>(R.id.rl_num)

            // A callnum that is null, empty or "0" counts as no calls: the number and its label
            // are both hidden, and call becomes true.
            if (TextUtils.isEmpty(popularBean.callnum) || (popularBean.callnum == "0")) {
                call = true

                tv_tel_num?.visibility = View.GONE
                tv_call_label?.visibility = View.GONE

            } else {
                call = false
                tv_tel_num?.visibility = View.VISIBLE
                tv_call_label?.visibility = View.VISIBLE
            }
            // The text is set even when the view is hidden, so a recycled row always carries the
            // current value.
            helper.setText(R.id.tv_tel_num, popularBean.callnum)
            if (TextUtils.isEmpty(popularBean.browsenum) || (popularBean.browsenum == "0")) {
                browse = true
                tv_browse_num?.visibility = View.GONE
                tv_browse?.visibility = View.GONE
            } else {
                browse = false
                tv_browse_num?.visibility = View.VISIBLE
                tv_browse?.visibility = View.VISIBLE
            }

            helper.setText(R.id.tv_browse_num, popularBean.browsenum)
            // 瀏覽數與來電數都有時才顯示分隔點；兩者皆無時隱藏整列
            tv_point?.visibility = if (!browse && !call) View.VISIBLE else View.GONE
            // Example: callnum "12" with browsenum "0" gives call false and browse true. The dot
            // is hidden, and rl_num stays visible with only the call count.
            rl_num?.visibility = if (browse && call) View.GONE else View.VISIBLE

            helper.setText(R.id.tv_address, popularBean.address)
            helper.setText(R.id.tv_area, popularBean.house_area)
            helper.setText(R.id.tv_room, popularBean.room)
            // The separator needs both values, while rl_area below is hidden only when both are
            // missing. For example, house_area set with room empty shows rl_area but hides the
            // gap.
            if (TextUtils.isEmpty(popularBean.house_area) || (TextUtils.isEmpty(popularBean.room))) {
                // 面積、格局其中一項沒有，擋住"/"
                helper.getView<View>(R.id.v_area_room_gap)?.visibility = View.GONE
            } else {
                helper.getView<View>(R.id.v_area_room_gap)?.visibility = View.VISIBLE
            }

            if (TextUtils.isEmpty(popularBean.house_area) && (TextUtils.isEmpty(popularBean.room))) {

                helper.getView<RelativeLayout>(R.id.rl_area)?.visibility = View.GONE
            } else {

                helper.getView<RelativeLayout>(R.id.rl_area)?.visibility = View.VISIBLE
            }
            helper.setText(R.id.tv_price, popularBean.price)
            helper.setText(R.id.tv_price_unit, popularBean.price_unit)

            // 關於附近
            var surrounding = popularBean.surrounding
            // When there is at least one nearby entry, rl_msg is shown whatever the call and
            // browse flags are.
            if (surrounding != null && surrounding.size > 0) {
                // 避免addview重複加載view
                helper.getView<LinearLayout>(R.id.ll_surrounding)?.removeAllViews()
                helper.getView<RelativeLayout>(R.id.rl_msg)?.visibility = View.VISIBLE
                // 添加附近資訊view
                surrounding?.forEachIndexed { index, surroundingBean ->
                    addSurrounding(helper.getView(R.id.ll_surrounding), surroundingBean)
                }
            } else {
                // 避免addview重複加載view
                helper.getView<LinearLayout>(R.id.ll_surrounding)?.removeAllViews()
                // With no surrounding entries, rl_msg is hidden only when both counts are missing;
                // otherwise it is shown.
                if (call && browse) {
                    helper.getView<RelativeLayout>(R.id.rl_msg)?.visibility = View.GONE

                } else {
                    helper.getView<RelativeLayout>(R.id.rl_msg)?.visibility = View.VISIBLE
                }
            }

        }

    }

    /**
     * Only the jump title is bound. A null item sets null text on the title view.
     */
    fun initEnd(helper: BaseViewHolder?, popularBean: NewHousePopularBean.Item?) {
        if (helper != null) {
            helper.setText(R.id.tv_jump_title, popularBean?.jump_title)


        }

    }
}
