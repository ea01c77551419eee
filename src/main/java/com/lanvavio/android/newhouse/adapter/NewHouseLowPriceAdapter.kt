package com.lanvavio.android.newhouse.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.NewHouseLowPriceBean
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 低總價專區的 Adapter: BUILD 為一個區域的建案列表, TABLE 為總結表, END 為最後的跳轉行
 */
class NewHouseLowPriceAdapter(data: MutableList<NewHouseLowPriceBean.Item>?) :
    BaseMultiItemQuickAdapter<NewHouseLowPriceBean.Item, BaseViewHolder>(data), LoadMoreModule {

    init {
        addItemType(NewHouseLowPriceBean.BUILD, R.layout.item_low_price_section)
        addItemType(NewHouseLowPriceBean.TABLE, R.layout.item_low_price_summary)
        addItemType(NewHouseLowPriceBean.END, R.layout.item_prefecture_end)
    }

    override fun convert(helper: BaseViewHolder, item: NewHouseLowPriceBean.Item) {
        when (helper.itemViewType) {
            NewHouseLowPriceBean.BUILD -> initSection(helper, item)
            NewHouseLowPriceBean.TABLE -> initSummary(helper, item)
            NewHouseLowPriceBean.END -> helper.setText(R.id.tv_jump_title, item.jump_title)
        }
    }

    /**
     * 區域標題 + 該區的建案, 每次綁定都重建子行
     */
    private fun initSection(helper: BaseViewHolder, item: NewHouseLowPriceBean.Item) {
        helper.setText(R.id.tv_section_title, item.build_name)
        val llBuild = helper.getView<LinearLayout>(R.id.ll_build_list)
        llBuild.removeAllViews()
        for (build in item.build_list) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_low_price_build, llBuild, false)
            GlideUtil.loadImage(context, build.logo, view.findViewById<ImageView>(R.id.iv_image)!!)
            showTag(view.findViewById(R.id.iv_video), build.is_video, R.drawable.icon_video)
            showTag(view.findViewById(R.id.iv_sky), build.is_full_sky, R.drawable.icon_sky)
            showTag(view.findViewById(R.id.iv_720), build.is_full_720, R.drawable.icon_720)
            view.findViewById<TextView>(R.id.tv_title)?.text = build.build_name
            view.findViewById<TextView>(R.id.tv_build_type)?.text = build.build_type_str
            view.findViewById<TextView>(R.id.tv_price)?.text = build.all_price
            view.findViewById<TextView>(R.id.tv_address)?.text = build.address
            view.findViewById<TextView>(R.id.tv_room)?.text = build.room + " " + build.house_area
            view.setOnClickListener { toDetail(build.build_id) }
            llBuild.addView(view)
        }
    }

    /**
     * 總結表: 每個建案一行 (名稱、區域、坪數、總價)
     */
    private fun initSummary(helper: BaseViewHolder, item: NewHouseLowPriceBean.Item) {
        helper.setText(R.id.tv_summary_title, item.build_name)
        val llSummary = helper.getView<LinearLayout>(R.id.ll_summary_list)
        llSummary.removeAllViews()
        for (summary in item.summary_list) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_low_price_summary_row, llSummary, false)
            view.findViewById<TextView>(R.id.tv_name)?.text = summary.build_name
            view.findViewById<TextView>(R.id.tv_section)?.text = summary.section
            view.findViewById<TextView>(R.id.tv_area)?.text = summary.house_area
            view.findViewById<TextView>(R.id.tv_price)?.text = summary.all_price
            view.setOnClickListener { toDetail(summary.build_id) }
            llSummary.addView(view)
        }
    }

    private fun showTag(imageView: ImageView?, flag: String, resId: Int) {
        imageView ?: return
        if (flag == "1") {
            imageView.visibility = View.VISIBLE
            GlideUtil.loadLocalImage(context, resId, imageView)
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun toDetail(buildId: String) {
        val intent = Intent(context, NewHouseDetailPlusActivity::class.java)
        intent.putExtra("post_id", buildId)
        context.startActivity(intent)
    }
}
