/*
 * Binds a weekly ranking of NewHousePopularBean.Item rows for a multi-type list that supports
 * loading more. Type 1 items become ranked building cards and type 3 items become a closing row
 * with a jump title. convert routes each recycled holder by view type. The card binder takes the
 * rank and its colours from the holder's layout position, not from item data, then fills the
 * badges, address, area, price, view count and surrounding notes. addSurrounding inflates one row
 * per surrounding entry into a container that is cleared on every bind.
 */
package com.lanvavio.android.newhouse.adapter

import android.graphics.Typeface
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

class NewHouseWeeklyAdapter(data: MutableList<NewHousePopularBean.Item>?) : BaseMultiItemQuickAdapter<NewHousePopularBean.Item, BaseViewHolder>(data),
    LoadMoreModule {

    /**
     * Only types 1 and 3 get layouts and convert branches.
     */
    init {
        addItemType(1, R.layout.item_weekly_build)
        addItemType(3, R.layout.item_prefecture_end)
    }

    override fun convert(helper: BaseViewHolder, item: NewHousePopularBean.Item) {
        when (helper.itemViewType) {
            1 -> initBulid(helper, item)
            3 -> initEnd(helper, item)
        }
    }

    /**
     * A null holder or item skips all binding. The rank label is the layout position plus one, so
     * position 0 shows "TOP 1".
     */
    fun initBulid(helper: BaseViewHolder?, weeklyBean: NewHousePopularBean.Item?) {
        helper?.run {
            weeklyBean?.run {
                helper.setText(R.id.tv_title, build_name)
                helper.setText(R.id.tv_top, "TOP ${helper.layoutPosition + 1}")
                //排名背景
                when (helper.layoutPosition) {
                    // Positions 0 to 2 each get their own icon, header colour and title
                    // background. Any later position hides the icon and uses one shared header
                    // colour and title background.
                    0 -> {
                        helper.getView<ImageView>(R.id.iv_top)?.visibility = View.VISIBLE
                        helper.getView<ImageView>(R.id.iv_top)?.setBackgroundResource(R.drawable.icon_top1)
                        helper.getView<RelativeLayout>(R.id.rl_top)?.setBackgroundResource(com.lanvavio.log.R.color.color_1378e5)
                        helper.getView<TextView>(R.id.tv_title)?.setBackgroundResource(R.drawable.bg_rectangle_2478d2)
                    }
                    1 -> {
                        helper.getView<ImageView>(R.id.iv_top)?.visibility = View.VISIBLE
                        helper.getView<ImageView>(R.id.iv_top)?.setBackgroundResource(R.drawable.icon_top2)
                        helper.getView<RelativeLayout>(R.id.rl_top)?.setBackgroundResource(com.lanvavio.log.R.color.color_248bfa)
                        helper.getView<TextView>(R.id.tv_title)?.setBackgroundResource(R.drawable.bg_rectangle_248bfa)
                    }
                    2 -> {
                        helper.getView<ImageView>(R.id.iv_top)?.visibility = View.VISIBLE
                        helper.getView<ImageView>(R.id.iv_top)?.setBackgroundResource(R.drawable.icon_top3)
                        helper.getView<RelativeLayout>(R.id.rl_top)?.setBackgroundResource(com.lanvavio.log.R.color.color_65afff)
                        helper.getView<TextView>(R.id.tv_title)?.setBackgroundResource(R.drawable.bg_rectangle_65afff)
                    }
                    else -> {
                        helper.getView<ImageView>(R.id.iv_top)?.visibility = View.GONE//layoutPosition >= 3
                        helper.getView<RelativeLayout>(R.id.rl_top)?.setBackgroundResource(R.color.item_newtag_color)
                        helper.getView<TextView>(R.id.tv_title)?.setBackgroundResource(R.drawable.bg_rectangle_9fb4c8)
                    }
                }

                // Badges follow one rule: each is shown only for a flag of exactly "1" and hidden
                // otherwise. Both branches set visibility, so recycled holders are reset.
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
                    // The whole call count container is hidden when the count is empty or "0".
                    helper.getView<LinearLayout>(R.id.ll_callnum)?.visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.tv_callnum)?.text = "$callnum\u901a"
                } else {
                    helper.getView<LinearLayout>(R.id.ll_callnum)?.visibility = View.GONE
                }
                //地址 房屋面积、格局
                helper.setText(R.id.tv_address, address)
                // The divider needs both area and layout values, and the area row hides only when
                // both are empty. With an area but no layout, the row shows without the divider.
                helper.setText(R.id.tv_area, house_area)
                helper.setText(R.id.tv_room, room)
                //面积与格局都有时显示分隔线
                if (!TextUtils.isEmpty(house_area) && !TextUtils.isEmpty(room)) {
                    helper.getView<View>(R.id.viewLine)?.visibility = View.VISIBLE
                } else {
                    helper.getView<View>(R.id.viewLine)?.visibility = View.GONE
                }
                //面积格局都为空就隐藏
                if (TextUtils.isEmpty(house_area) && TextUtils.isEmpty(room)) {
                    helper.getView<RelativeLayout>(R.id.rl_area)?.visibility = View.GONE
                } else {
                    helper.getView<RelativeLayout>(R.id.rl_area)?.visibility = View.VISIBLE
                }
                //价格
                helper.setText(R.id.tv_one_pice, one_price)
                // When the unit price and total price together have more than 11 characters, the
                // total moves to the second price row. "85.5" plus "12,800" is 10 characters and
                // stays in rl_price, while "128.5" plus "1,280,000" is 14 and uses rl_price2. Both
                // rows get their visibility set every time.
                helper.setText(R.id.tv_one_pice_unit, one_price_unit)
                if (one_price.length + all_price.length > 11) {
                    helper.getView<RelativeLayout>(R.id.rl_price)?.visibility = View.GONE
                    helper.getView<RelativeLayout>(R.id.rl_price2)?.visibility = View.VISIBLE
                    helper.setText(R.id.tv_total_price2, all_price)
                    helper.setText(R.id.tv_total_price_unit2, all_price_unit)
                } else {
                    helper.getView<RelativeLayout>(R.id.rl_price)?.visibility = View.VISIBLE
                    helper.getView<RelativeLayout>(R.id.rl_price2)?.visibility = View.GONE
                    helper.setText(R.id.tv_total_price, all_price)
                    helper.setText(R.id.tv_total_price_unit, all_price_unit)
                }
                //单价为空就隐藏
                if (TextUtils.isEmpty(one_price) && TextUtils.isEmpty(one_price_unit)) {
                    // The unit view hides only when both the unit price and its unit are empty; if
                    // just one is present it stays visible.
                    helper.getView<TextView>(R.id.tv_one_pice_unit)?.visibility = View.GONE
                } else {
                    helper.getView<TextView>(R.id.tv_one_pice_unit)?.visibility = View.VISIBLE
                }

                //看过
                helper.setText(R.id.tv_views, "${browsenum}人看過")
                //周边信息
                val surroundingList = surrounding
                // The container is cleared in both branches because the holder is reused. Without
                // removeAllViews, rows from an earlier item would remain and the new ones would be
                // appended after them. One row is added per entry, in list order.
                if (surroundingList != null && surroundingList.size > 0) {
                    helper.getView<LinearLayout>(R.id.ll_surrounding)?.removeAllViews()
                    for (bean in surroundingList) {
                        addSurrounding(helper.getView<LinearLayout>(R.id.ll_surrounding), bean)
                    }
                } else {
                    helper.getView<LinearLayout>(R.id.ll_surrounding)?.removeAllViews()
                }
            }
        }

    }

    fun initEnd(helper: BaseViewHolder?, weeklyBean: NewHousePopularBean.Item?) {
        helper?.let {
            // A null item sets the title to null.
            helper.setText(R.id.tv_jump_title, weeklyBean?.jump_title)
        }
    }

    /**
     * Inflates one surrounding row with no parent, so the row root's layout attributes are dropped
     * and addView gives it the container's default layout params. Type "1" draws title and content
     * bold in the title colour. Any other type, null included, uses normal weight with separate
     * title and content colours. The content's typeface is derived from the title view's current
     * typeface.
     */
    private fun addSurrounding(ll_surrounding: LinearLayout?, surrounding: NewHousePopularBean.Surrounding) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_prefecture_build, null)
        //赋值
        val tvTitle = view.findViewById<TextView>(R.id.tv_msg_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_msg_content)
        tvTitle?.text = "${surrounding.name}："
        tvContent?.text = surrounding.description
        if (surrounding.type == "1") {
            tvTitle?.setTextColor(context.resources.getColor(R.color.color_title))
            tvTitle?.setTypeface(tvTitle?.typeface, Typeface.BOLD)
            tvContent?.setTextColor(context.resources.getColor(R.color.color_title))
            tvContent?.setTypeface(tvTitle?.typeface, Typeface.BOLD)
        } else {
            tvTitle?.setTextColor(context.resources.getColor(R.color.color_news_divider))
            tvTitle?.setTypeface(tvTitle?.typeface, Typeface.NORMAL)
            tvContent?.setTextColor(context.resources.getColor(R.color.color_main_text))
            tvContent?.setTypeface(tvTitle?.typeface, Typeface.NORMAL)
        }
        //添加
        ll_surrounding?.addView(view)
    }


}
