package com.lanvavio.android.newhouse.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.newhouse.model.AveragePriceBean
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.newhouse.view.NewHouseListActivity
import com.lanvavio.android.newhouse.view.NewHouseLowPriceActivity
import com.lanvavio.android.newhouse.view.NewHousePopularActivity
import com.lanvavio.android.newhouse.view.NewHouseVillaActivity
import com.lanvavio.android.newhouse.view.NewHouseWeeklyActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 新建案均價列表的 Adapter: BUILD 為建案行 (點擊進入詳情), END 為最後的跳轉行 (依 type 打開對應專區)
 */
class NewHouseAverageAdapter(data: MutableList<AveragePriceBean.Items>?) :
    BaseMultiItemQuickAdapter<AveragePriceBean.Items, BaseViewHolder>(data), LoadMoreModule {

    init {
        addItemType(AveragePriceBean.BUILD, R.layout.item_newhouse_average_build)
        addItemType(AveragePriceBean.END, R.layout.item_prefecture_end)
    }

    override fun convert(helper: BaseViewHolder, item: AveragePriceBean.Items) {
        when (helper.itemViewType) {
            AveragePriceBean.BUILD -> initBuild(helper, item)
            AveragePriceBean.END -> initEnd(helper, item)
        }
    }

    private fun initBuild(helper: BaseViewHolder, item: AveragePriceBean.Items) {
        GlideUtil.loadImage(context, item.logo, helper.getView(R.id.iv_image))
        // 只有 "1" 時顯示對應的標記
        showTag(helper.getView(R.id.iv_video), item.is_video, R.drawable.icon_video)
        showTag(helper.getView(R.id.iv_sky), item.is_full_sky, R.drawable.icon_sky)
        showTag(helper.getView(R.id.iv_720), item.is_full_720, R.drawable.icon_720)
        helper.setText(R.id.tv_title, item.build_name)
        helper.setText(R.id.tv_region, if (TextUtils.isEmpty(item.address)) item.section_name else item.section_name + " " + item.address)
        helper.setText(R.id.tv_one_pice, item.price)
        helper.setText(R.id.tv_one_pice_unit, item.price_unit)
        helper.setText(R.id.tv_area, item.area_pirce)
        helper.setText(R.id.tv_room, item.room)
        //通話數
        val tvCallnum = helper.getView<TextView>(R.id.tv_callnum)
        if (!TextUtils.isEmpty(item.callnum) && item.callnum != "0") {
            tvCallnum.visibility = View.VISIBLE
            tvCallnum.text = item.callnum + "通電話"
        } else {
            tvCallnum.visibility = View.GONE
        }
        helper.itemView.setOnClickListener {
            val intent = Intent(context, NewHouseDetailPlusActivity::class.java)
            intent.putExtra("post_id", item.build_id)
            context.startActivity(intent)
        }
    }

    private fun showTag(imageView: ImageView, flag: String, resId: Int) {
        if (flag == "1") {
            imageView.visibility = View.VISIBLE
            GlideUtil.loadLocalImage(context, resId, imageView)
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun initEnd(helper: BaseViewHolder, item: AveragePriceBean.Items) {
        helper.setText(R.id.tv_jump_title, item.title)
        helper.itemView.setOnClickListener {
            // type 與專區頁的 jump_type 相同: 1 低總價, 2 別墅, 3 超人氣, 4 週排行; 其他回到建案列表
            val target = when (item.type) {
                "1" -> NewHouseLowPriceActivity::class.java
                "2" -> NewHouseVillaActivity::class.java
                "3" -> NewHousePopularActivity::class.java
                "4" -> NewHouseWeeklyActivity::class.java
                else -> NewHouseListActivity::class.java
            }
            val intent = Intent(context, target)
            intent.putExtra("type", item.type)
            intent.putExtra("from", "prefecture")
            context.startActivity(intent)
        }
    }
}
