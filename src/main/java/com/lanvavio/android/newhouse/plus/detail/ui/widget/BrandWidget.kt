/*
 * Fills a brand section from a NewHousePlusDetail. Tapping the heading or any card calls
 * DataPushUtil.click, then opens NewHouseDetailPlusHtmlActivity with these extras: the brand name
 * and link URL, post_id, where_from and the whole detail object. The cards come from
 * brand_intro.intro and show in the brandCard RecyclerView under a SkidLayoutManager. A list
 * longer than two is repeated, and a shorter one is offset with a left margin instead.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.NewHouseDetailPlusHtmlActivity
import com.lanvavio.android.newhouse.plus.detail.bean.Intro
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.ui.adapter.NewHouseDetailPlusBrandCardAdapter
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.android.newhouse.plus.widget.SkidLayoutManager
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find
import com.android.util.ScreenSize

class BrandWidget(
    var context: Activity,
    var rootView: View,
) {
    fun initBrand(data: NewHousePlusDetail, post_id: String, where_from: String) {
        val brand = data.brand_intro
        rootView.find<View>(R.id.brandCardSecondaryHeading)
            .click {
                DataPushUtil.click(context, "建商品牌", "品牌介紹入口")
                val intent = Intent(context, NewHouseDetailPlusHtmlActivity::class.java)
                val bundle = Bundle()
                bundle.putString("where_from", where_from)
                bundle.putString("post_id",  post_id)
                bundle.putString("title", data.brand_intro.name)
                bundle.putString("url", data.brand_intro.link_url)
                intent.putExtras(bundle)
                // The detail object travels as its own extra beside the bundle strings, so data
                // must be a type Intent.putExtra accepts.
                intent.putExtra("detail", data)
                context.startActivity(intent)}
        val brandRecyclerView = rootView.find(R.id.brandCard) as RecyclerView
        val manager = SkidLayoutManager()
        brandRecyclerView.layoutManager = manager
        var lsDatas = brand.intro
        val lsTempDatas = arrayListOf<Intro>()
        // Example: three intro entries become 303 items, the same order repeated.
        if (lsDatas.size > 2) {
            // More than two cards: the list is repeated 101 times
            for (i in 0..100) {
                lsTempDatas.addAll(lsDatas)
            }
        } else {
            // One or two cards: shift the list so the cards sit centered on screen
            lsTempDatas.addAll(lsDatas)
            if (lsTempDatas.size == 1) {
                // For one card, 230 dp plus 85 dp is 315 dp. On a 1080 px screen at 3 px per dp
                // that is 945 px, so leftMargin = (1080 - 945) / 2 = 67 by integer division.
                val margin =
                    (ScreenSize.width.minus(ScreenSize.dipToPx(context, 230f + 85f))).div(2)
                (brandRecyclerView.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    margin
                brandRecyclerView.requestLayout()
            }
            if (lsTempDatas.size == 2) {
                // For two cards, another 15 dp is taken off. The same screen gives 1080 - 945 - 45
                // = 90, so the margin is 45 px.
                val margin =
                    (ScreenSize.width.minus(ScreenSize.dipToPx(context, 315f))
                        .minus(ScreenSize.dipToPx(context, 15f))).div(2)
                (brandRecyclerView.layoutParams as RelativeLayout.LayoutParams).leftMargin =
                    margin
                brandRecyclerView.requestLayout()
            }
        }
        // Reassigning here makes the adapter and the click handler below index the same expanded
        // list. An empty intro list passes both size checks untouched and gives an empty adapter.
        lsDatas = lsTempDatas
        val mAdapter = NewHouseDetailPlusBrandCardAdapter(R.layout.item_newhouse_detail_plus_brand_card, lsDatas)
        brandRecyclerView.adapter = mAdapter
        // position indexes the expanded list, so a card in any copy maps back to its intro.
        // is_video_logo == 1 picks the video label, and any other value picks the image label.
        mAdapter.onItemClick = { position ->
            val flag = if (lsDatas[position].is_video_logo == 1) "影音點擊" else "圖片點擊"
            DataPushUtil.click(context, "建商品牌", flag)
            val intent = Intent(context, NewHouseDetailPlusHtmlActivity::class.java)
            val bundle = Bundle()
            bundle.putString("where_from", where_from)
            bundle.putString("post_id",  post_id)
            bundle.putString("title",  data.brand_intro.name)
            bundle.putString("url",  data.brand_intro.link_url)
            intent.putExtras(bundle)
            intent.putExtra("detail", data)
            context.startActivity(intent)
        }
        // Each page change from the snap helper sends a scroll event; no position is passed.
        manager.mSkidSnapHelper.onPageChanged = {
            DataPushUtil.scroll(context, "建商品牌", "卡片滑動")
        }
    }
}
