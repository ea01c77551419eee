/*
 * Binds one search-suggestion row per SearchBean and chooses which labels and fields to fill from
 * searchType. Each branch sets a tag label, a price or count line, a title and an address line.
 * The title is built from a *_highlight string whose <hightlight> markers are rewritten into
 * orange font tags and rendered through Html.fromHtml. Types "1" and "7" also show or hide the 新建案
 * badge by housing_type and narrow the title's maximum width to make room for it. The other types
 * hide the badge, and an unknown type leaves the recycled view as it was.
 */
package com.lanvavio.android.community.adapter

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lanvavio.android.community.entity.SearchBean
import com.lanvavio.android.house591.R
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Description: 搜索匹配的adapter
 */
class CommunityMarketSearchMatchAdapter(layoutResId: Int, data: MutableList<SearchBean>) : BaseQuickAdapter<SearchBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * BaseQuickAdapter calls this for each bound row. Rows are recycled, so any view a branch does
     * not set keeps the text from the row last shown in it.
     */
    protected override fun convert(helper: BaseViewHolder, item: SearchBean) {
        // searchType is compared as a string and picks the tag label: "1" gives 社區, "4" 街道, "5"
        // 鄉鎮, "6" 縣市, "2" 實價 and "7" 獨棟.
        when (item.searchType) {
            "1" -> {
                helper.setText(R.id.tv_search_tag, "社區")
                // priceUnitPrice is shown only when isHaveRealPrice is set. Otherwise the price
                // reads "--" followed by priceUnitUnit.
                helper.setText(R.id.tv_search_price, (if (item.isHaveRealPrice) item.priceUnitPrice else "--") + item.priceUnitUnit)

                // The emptiness check reads name, but the shown text comes from name_highlight.
                if (!TextUtils.isEmpty(item.name)) {
                    // Each <hightlight>…</hightlight> pair becomes an orange font span. For
                    // example, "<hightlight>ab</hightlight>c" renders "ab" in #ff8000 and then "c"
                    // in the default color.
                    helper.setText(R.id.tv_search_title, Html.fromHtml(item.name_highlight.replace("<hightlight>", "<font color='#ff8000'>").replace("</hightlight>", "</font>")))
                } else {
                    helper.setText(R.id.tv_search_title, "")
                }
                // When housing_type is "0", the badge is hidden and the title may grow to 230dp.
                // Any other value shows 新建案 and caps the title at 200dp, so the badge has room
                // beside it.
                if (item.housing_type == "0") {
                    (helper.getView(R.id.tv_community_tag) as TextView?)?.setVisibility(View.GONE)
                    (helper.getView(R.id.tv_search_title) as TextView?)?.setMaxWidth(ScreenSize.dipToPx(context, 230f))
                } else {
                    helper.setText(R.id.tv_community_tag, "新建案")
                    (helper.getView(R.id.tv_community_tag) as TextView?)?.setVisibility(View.VISIBLE)
                    (helper.getView(R.id.tv_search_title) as TextView?)?.setMaxWidth(ScreenSize.dipToPx(context, 200f))
                }

                // Cleared when address is empty, so a recycled view does not keep the previous
                // row's address.
                if (!TextUtils.isEmpty(item.address)) {
                    // The check reads address, but the text comes from full_address_highlight with
                    // the same marker rewrite as the title.
                    helper.setText(R.id.tv_search_address, Html.fromHtml(item.full_address_highlight.replace("<hightlight>", "<font color='#ff8000'>").replace("</hightlight>", "</font>")))
                } else {
                    helper.setText(R.id.tv_search_address, "")
                }
            }
            "4" -> {
                helper.setText(R.id.tv_search_tag, "街道")
                (helper.getView(R.id.tv_community_tag) as TextView?)?.setVisibility(View.GONE)
                // This is the count line. For example, a community_count of 12 gives "共12個結果".
                helper.setText(R.id.tv_search_price, "共" + item.community_count + "個結果")
                if (!TextUtils.isEmpty(item.street)) {
                    helper.setText(R.id.tv_search_title, Html.fromHtml(item.street_highlight.replace("<hightlight>", "<font color='#ff8000'>").replace("</hightlight>", "</font>")))
                }
                // The address line is region followed directly by section, with no separator.
                helper.setText(R.id.tv_search_address, item.region + item.section)
            }
            "5" -> {
                helper.setText(R.id.tv_search_tag, "鄉鎮")
                (helper.getView(R.id.tv_community_tag) as TextView?)?.setVisibility(View.GONE)
                // Same count format as the street type.
                helper.setText(R.id.tv_search_price, "共" + item.community_count + "個結果")
                if (!TextUtils.isEmpty(item.section)) {
                    helper.setText(R.id.tv_search_title, Html.fromHtml(item.section_highlight.replace("<hightlight>", "<font color='#ff8000'>").replace("</hightlight>", "</font>")))
                }
                // The address line holds only region, because the title already shows the section.
                helper.setText(R.id.tv_search_address, item.region)
            }
            "6" -> {
                helper.setText(R.id.tv_search_tag, "縣市")
                (helper.getView(R.id.tv_community_tag) as TextView?)?.setVisibility(View.GONE)
                helper.setText(R.id.tv_search_price, "共" + item.community_count + "個結果")
                if (!TextUtils.isEmpty(item.region)) {
                    // For this type, both the title and the address line come from region data.
                    helper.setText(R.id.tv_search_title, Html.fromHtml(item.region_highlight.replace("<hightlight>", "<font color='#ff8000'>").replace("</hightlight>", "</font>")))
                }
                helper.setText(R.id.tv_search_address, item.region)
            }
            "2" -> {
                helper.setText(R.id.tv_search_tag, "實價")
                (helper.getView(R.id.tv_community_tag) as TextView?)?.setVisibility(View.GONE)
                // For example, a count of 3 gives "3筆".
                helper.setText(R.id.tv_search_price, item.count + "筆")
                if (!TextUtils.isEmpty(item.address)) {
                    // Unlike the community type, the title here is the highlighted full address
                    // rather than a name.
                    helper.setText(R.id.tv_search_title, Html.fromHtml(item.full_address_highlight.replace("<hightlight>", "<font color='#ff8000'>").replace("</hightlight>", "</font>")))
                }
                helper.setText(R.id.tv_search_address, item.region + item.section)
            }
            "7" -> {
                helper.setText(R.id.tv_search_tag, "獨棟")
                // Same price rule as type "1": "--" is shown when no real price exists.
                helper.setText(R.id.tv_search_price, (if (item.isHaveRealPrice) item.priceUnitPrice else "--") + item.priceUnitUnit)
                if (!TextUtils.isEmpty(item.name)) {
                    helper.setText(R.id.tv_search_title, Html.fromHtml(item.name_highlight.replace("<hightlight>", "<font color='#ff8000'>").replace("</hightlight>", "</font>")))
                }
                // Same badge and width rule as type "1".
                if (item.housing_type == "0") {
                    (helper.getView(R.id.tv_community_tag) as TextView?)?.setVisibility(View.GONE)
                    (helper.getView(R.id.tv_search_title) as TextView?)?.setMaxWidth(ScreenSize.dipToPx(context, 230f))
                } else {
                    helper.setText(R.id.tv_community_tag, "新建案")
                    (helper.getView(R.id.tv_community_tag) as TextView?)?.setVisibility(View.VISIBLE)
                    (helper.getView(R.id.tv_search_title) as TextView?)?.setMaxWidth(ScreenSize.dipToPx(context, 200f))
                }

                // Unlike type "1", the address line is the plain region plus section, not a
                // highlighted address.
                helper.setText(R.id.tv_search_address, item.region + item.section)
            }
            else -> {
            }
        }
    }
}
