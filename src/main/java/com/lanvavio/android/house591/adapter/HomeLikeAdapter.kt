/*
 * Binds a mixed list of HomeLikeBean listings to three row layouts in a RecyclerView adapter that
 * also offers load-more paging. The base adapter chooses a layout for each row from the bean's
 * item type, as registered in init, and then calls convert, which hands off to bind. bind routes
 * on the holder's view type to one of three fillers: rent rows, sale rows and new-build rows.
 * Holders are recycled, so each filler sets its optional views to visible or gone on both branches
 * instead of trusting the previous state. Flags on the bean are strings compared against "1" or
 * "2".
 */
package com.lanvavio.android.house591.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.HomeLikeBean
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.view.TagTextView
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * data may be null and is passed to the base adapter as the starting list; only item types 1, 2
 * and 3 have a layout registered here.
 */
class HomeLikeAdapter(data: MutableList<HomeLikeBean>?) : BaseMultiItemQuickAdapter<HomeLikeBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * These type numbers are matched again in bind, so changing a type here means changing it
     * there too.
     */
    init {
        addItemType(1, R.layout.item_house_list)
        addItemType(2, R.layout.item_house_list_by_sale)
        addItemType(3, R.layout.item_newhouse_list_new)

    }

    /**
     * Called by the base adapter for each bound row, after the holder has been inflated from the
     * layout registered for that item's type.
     */
    override fun convert(holder: BaseViewHolder, item: HomeLikeBean) {
        bind(holder, item)
    }


    /**
     * The holder's view type is the bean's item type, because layouts are registered per type; any
     * other value leaves the row exactly as inflated.
     */
    protected fun bind(helper: BaseViewHolder, bean: HomeLikeBean) {
        when (helper.itemViewType) {
            1 -> initRent(helper, bean)
            2 -> initSale(helper, bean)
            3 -> initBulid(helper, bean)
            else -> {
            }
        }
    }

    /**
     * When social_house is "1", the title view is treated as a TagTextView and gets a fixed tag
     * ahead of the title; otherwise it gets plain text.
     */
    private fun initRent(helper: BaseViewHolder, bean: HomeLikeBean) {
        if (bean.social_house == "1") {
            helper.getView<TagTextView>(R.id.title)?.setSingleTagAndContent("社會住宅", bean.title)
        } else {
            helper.setText(R.id.title, bean.title)
        }
        helper.setText(R.id.commAndAddress, bean.address)
        helper.setText(R.id.view_list_view_item, bean.area)
        // Price and unit are joined with no separator, so price "12000" and unit "/m" show as
        // "12000/m".
        helper.setText(R.id.price, bean.price + bean.price_unit)
        // Three-way badge: "1" shows only is_mvip, "2" shows only is_sift, and any other value,
        // null included, hides both, so at most one badge is ever visible.
        if (bean.is_mvip == "1") {
            helper.getView<ImageView>(R.id.is_mvip).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.is_sift).visibility = View.GONE
        } else if (bean.is_mvip == "2") {
            helper.getView<ImageView>(R.id.is_mvip).visibility = View.GONE
            helper.getView<ImageView>(R.id.is_sift).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.is_mvip).visibility = View.GONE
            helper.getView<ImageView>(R.id.is_sift).visibility = View.GONE
        }
        // The no-photo drawable is passed as the placeholder for the listing photo.
        GlideUtil.loadImage(context, bean.photo_src, R.drawable.no_photo_80x60, helper.getView(R.id.image))
        // The online indicator shows only when im_online is exactly "1".
        helper.getView<ImageView>(R.id.img_online).visibility = if (bean.im_online == "1") View.VISIBLE else View.GONE
    }

    /**
     * The sale row reuses some view ids for different fields than the rent row, and it puts price
     * and unit in separate views instead of joining them.
     */
    private fun initSale(helper: BaseViewHolder, bean: HomeLikeBean) {
        if (bean.good_house == "1") {
            // A good_house title gets a start image tag, with a leading space added before the
            // title text.
            helper.getView<TagTextView>(R.id.title)?.setTagStartImage(" " + bean.title)
        } else {
            helper.setText(R.id.title, bean.title)
        }
        // With community_addr null or empty only the section is shown; otherwise section "A" and
        // address "B" render as "A—B".
        if (TextUtils.isEmpty(bean.community_addr)) {
            helper.setText(R.id.commAndAddress, bean.section.toString() + "")
        } else {
            helper.setText(R.id.commAndAddress, bean.section.toString() + "" + "—" + bean.community_addr)
        }
        // Here view_list_view_item carries area_price and ab_salePrice2 carries layout_str.
        helper.setText(R.id.view_list_view_item, bean.area_price)
        helper.setText(R.id.area, bean.area_str)
        helper.setText(R.id.price, bean.price)
        helper.setText(R.id.buildPriceUnit, bean.price_unit)
        helper.setText(R.id.ab_salePrice2, bean.layout_str)
        if (bean.is_mvip == "1") {
            helper.getView<ImageView>(R.id.is_mvip).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.is_sift).visibility = View.GONE
        } else if (bean.is_mvip == "2") {
            helper.getView<ImageView>(R.id.is_mvip).visibility = View.GONE
            helper.getView<ImageView>(R.id.is_sift).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.is_mvip).visibility = View.GONE
            helper.getView<ImageView>(R.id.is_sift).visibility = View.GONE
        }
        GlideUtil.loadImage(context, bean.photo_src, R.drawable.no_photo_80x60, helper.getView(R.id.image))
        helper.getView<ImageView>(R.id.img_online).visibility = if (bean.im_online == "1") View.VISIBLE else View.GONE
        // The must-see strip follows the same good_house flag as the title tag, so the two always
        // appear together.
        helper.getView<LinearLayout>(R.id.ly_must_see).visibility = if (bean.good_house == "1") View.VISIBLE else View.GONE
        //VR导入
        if ("1" == bean.is_full) {
            helper.getView<ImageView>(R.id.iv_vr720).visibility = View.VISIBLE
            if ("1" == bean.good_house) {
                //新房金色方案："icon_newhouse_vr_gold"
                GlideUtil.loadLocalGifImage(context, R.drawable.icon_newhouse_vr_gold, R.drawable.no_photo_80x60, helper.getView(R.id.iv_vr720))
            } else {
                //新房白色方案：icon_newhouse_vr_white
                GlideUtil.loadLocalGifImage(context, R.drawable.icon_newhouse_vr_white, R.drawable.no_photo_80x60, helper.getView(R.id.iv_vr720))
            }
        } else {
            helper.getView<ImageView>(R.id.iv_vr720).visibility = View.GONE
        }
    }

    /**
     * Unlike the other two fillers this one is public, but it only works on a holder inflated from
     * the new-build layout.
     */
    fun initBulid(helper: BaseViewHolder, bean: HomeLikeBean) {
        helper.setText(R.id.build_name, bean.build_name)
        // The title colour is set again on every bind rather than left to the layout.
        helper.setTextColor(R.id.build_name, context?.resources?.getColor(R.color.color_title) as Int)
        // 楼盘主图片
        GlideUtil.loadImage(context, bean.cover, helper.getView<ImageView>(R.id.build_cover))
        // 户型
        helper.setText(R.id.build_room, bean.room)
        // 面积
        helper.setText(R.id.area, bean.area)
        // Both texts are set first no matter what; the parent row is shown only when room and area
        // are both non-empty.
        if (!bean.room.isNullOrEmpty() && !bean.area.isNullOrEmpty()) {
            helper.getView<View>(R.id.room_and_area_parent).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.room_and_area_parent).visibility = View.GONE
        }
        // 楼盘地址
        helper.setText(R.id.address, bean.address)
        // 楼盘类型：如住宅
        helper.setText(R.id.buildType, bean.build_type)
        // 价格
        if (!bean.price.isNullOrEmpty()) {
            helper.setText(R.id.buildPrice, bean.price)
            // The unit is cleared before the conditional set so that a recycled row cannot keep a
            // stale unit when price_unit is empty.
            helper.setText(R.id.buildPriceUnit, "")
            if (!bean.price_unit.isNullOrEmpty()) {
                helper.setText(R.id.buildPriceUnit, bean.price_unit)
            }
        } else {
            // With no price, both price and unit are blanked.
            helper.setText(R.id.buildPrice, "")
            helper.setText(R.id.buildPriceUnit, "")
        }
        // 電話接聽量
        if (bean.tel_num.isNullOrEmpty() || bean.tel_num == "0") {
            helper.getView<LinearLayout>(R.id.lv_tel).visibility = View.GONE
        } else {
            helper.getView<LinearLayout>(R.id.lv_tel).visibility = View.VISIBLE
            helper.setText(R.id.tv_tel_num, bean.tel_num + "通")
        }

        // 底部自定义：广告
        if (bean.is_native.isNullOrEmpty() || bean.is_native != "1") {
            helper.getView<ImageView>(R.id.iv_native_ad).visibility = View.GONE
        } else {
            helper.getView<ImageView>(R.id.iv_native_ad).visibility = View.VISIBLE
            GlideUtil.loadLocalImage(context, R.drawable.ic_newhouse_like_ad, helper.getView<ImageView>(R.id.iv_native_ad))
        }
        // 底部自定义：影片
        if (bean.is_video.isNullOrEmpty() || bean.is_video != "1") {
            helper.getView<ImageView>(R.id.iv_fream_video).visibility = View.GONE
        } else {
            helper.getView<ImageView>(R.id.iv_fream_video).visibility = View.VISIBLE
            GlideUtil.loadLocalImage(context, R.drawable.icon_video, helper.getView<ImageView>(R.id.iv_fream_video))
        }
        // 底部自定义：空景图
        if (bean.is_full_sky.isNullOrEmpty() || bean.is_full_sky != "1") {
            helper.getView<ImageView>(R.id.iv_fream_sky).visibility = View.GONE
        } else {
            helper.getView<ImageView>(R.id.iv_fream_sky).visibility = View.VISIBLE
            GlideUtil.loadLocalImage(context, R.drawable.icon_sky, helper.getView<ImageView>(R.id.iv_fream_sky))
        }
        // 底部自定义：720
        if (bean.is_full.isNullOrEmpty() || bean.is_full != "1") {
            helper.getView<ImageView>(R.id.iv_fream_720).visibility = View.GONE
        } else {
            helper.getView<ImageView>(R.id.iv_fream_720).visibility = View.VISIBLE
            GlideUtil.loadLocalImage(context, R.drawable.icon_720, helper.getView<ImageView>(R.id.iv_fream_720))
        }
        // 底部自定义：好文
        if (bean.is_article.isNullOrEmpty() || bean.is_article != "1") {
            // The article marker is a LinearLayout that is only toggled, so no image is loaded for
            // it.
            helper.getView<LinearLayout>(R.id.iv_fream_article).visibility = View.GONE
        } else {
            helper.getView<LinearLayout>(R.id.iv_fream_article).visibility = View.VISIBLE
        }

        // 标签：仅4个
        if (bean.tagList != null && bean.tagList!!.size > 0) {
            var tagList = bean.tagList
            // 逐个设置4个标签，缺少的隐藏
            for (i in 0..3) {
                when (i) {
                    0 -> if (tagList!!.size > 0 && !tagList!![0].isNullOrEmpty()) {
                        setTagText(helper.getView<TextView>(R.id.tag1), tagList!![0])
                    } else {
                        helper.getView<TextView>(R.id.tag1).visibility = View.GONE
                    }
                    1 -> if (tagList!!.size > 1 && !tagList!![1].isNullOrEmpty()) {
                        setTagText(helper.getView<TextView>(R.id.tag2), tagList!![1])
                    } else {
                        helper.getView<TextView>(R.id.tag2).visibility = View.GONE
                    }
                    2 -> if (tagList!!.size > 2 && !tagList!![2].isNullOrEmpty()) {
                        setTagText(helper.getView<TextView>(R.id.tag3), tagList!![2])
                    } else {
                        helper.getView<TextView>(R.id.tag3).visibility = View.GONE
                    }
                    3 -> if (tagList!!.size > 3 && !tagList!![3].isNullOrEmpty()) {
                        setTagText(helper.getView<TextView>(R.id.tag4), tagList!![3])
                    } else {
                        helper.getView<TextView>(R.id.tag4).visibility = View.GONE
                    }
                }
            }
        } else {
            helper.getView<TextView>(R.id.tag1).visibility = View.GONE
            helper.getView<TextView>(R.id.tag2).visibility = View.GONE
            helper.getView<TextView>(R.id.tag3).visibility = View.GONE
            helper.getView<TextView>(R.id.tag4).visibility = View.GONE
        }

        // 单位样式：如"起"
        (helper.getView<TextView>(R.id.buildPriceUnit).layoutParams as LinearLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            setMargins(0, 0, 0, 0)
        }.also { helper.getView<TextView>(R.id.buildPriceUnit).layoutParams = it }

        // 标签1样式：如"新开盘"
        (helper.getView<TextView>(R.id.tag1).layoutParams as LinearLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The 5dp right gap is converted to pixels for the current screen.
            setMargins(0, 0, ScreenSize.dipToPx(context, 5f).toInt(), 0) // 右侧间距5dp
        }.also { helper.getView<TextView>(R.id.tag1).layoutParams = it }

        // 户型
        helper.getView<TextView>(R.id.build_room).visibility = View.VISIBLE
        // This runs after the room_and_area_parent check, so build_room is always visible within
        // that parent and img_area is always hidden.
        helper.getView<View>(R.id.img_area).visibility = View.GONE
    }

    // 无背景图，直接修改字体颜色、背景颜色
    private fun setTagText(tv_tag: TextView, tag: String) {
        // The view is made visible here because an earlier bind of a recycled holder may have
        // hidden this slot. Text and background colours are fixed, so any tag styling from the
        // layout is replaced.
        tv_tag.text = tag
        tv_tag.visibility = View.VISIBLE
        tv_tag.setTextColor(Color.parseColor("#95abc2"))
        tv_tag.setBackgroundColor(Color.parseColor("#f2f6fa"))
    }

}
