package com.lanvavio.android.newhouse.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.baselib.util.InfoUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.util.AdUtil
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.widget.HorizontalCusTomScrollView
import com.lanvavio.android.newhouse.model.NewHouseNewListBean
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.newhouse.plus.detail.NewHouseDetailPlusActivity
import com.lanvavio.android.news.ui.NewsHtmlActivity
import com.android.util.ScreenSize
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 新建案列表 (NewHouseListActivity、NewHouseSecondListActivity、NewHouseHomeListActivity) 的 Adapter,
 * 依 NewHouseNewListBean.Data.itemType 显示: 建案 (BUILD)、猜你喜欢的横向建案 (LOVE_AD)、列表广告 (MIDDLE_AD)、
 * 新闻 (NEWS) 与线索广告 (ADVERT_AD, 其点击区由页面注册处理).
 */
class NewHouseNewListAdapter(private val activity: Activity, data: MutableList<NewHouseNewListBean.Data>?) :
    BaseMultiItemQuickAdapter<NewHouseNewListBean.Data, BaseViewHolder>(data), LoadMoreModule {

    /**
     * 猜你喜欢横向列表各行的滚动位置, key 为行的位置
     */
    val housePosition: MutableMap<String, Int> = HashMap()

    init {
        addItemType(NewHouseNewListBean.BUILD, R.layout.item_newhouse_list_new)
        addItemType(NewHouseNewListBean.LOVE_AD, R.layout.item_house_news_list)
        addItemType(NewHouseNewListBean.MIDDLE_AD, R.layout.item_newhouse_ad)
        addItemType(NewHouseNewListBean.NEWS, R.layout.item_sale_news_list)
        addItemType(NewHouseNewListBean.ADVERT_AD, R.layout.item_newhouse_advert_ad)
    }

    override fun convert(holder: BaseViewHolder, item: NewHouseNewListBean.Data) {
        when (holder.itemViewType) {
            NewHouseNewListBean.BUILD -> initBuild(holder, item)
            NewHouseNewListBean.LOVE_AD -> initLove(holder, item)
            NewHouseNewListBean.MIDDLE_AD -> initListAd(holder, item)
            NewHouseNewListBean.NEWS -> initNews(holder, item)
            NewHouseNewListBean.ADVERT_AD -> initClueAd(holder, item)
        }
    }

    /**
     * 下拉刷新时清掉保存的横向滚动位置
     */
    fun setRefresh() {
        housePosition.clear()
    }

    private fun initBuild(holder: BaseViewHolder, item: NewHouseNewListBean.Data) {
        holder.setText(R.id.tv_title, item.build_name)
        holder.setText(R.id.tv_build_type, item.build_type)
        holder.setText(R.id.tv_address, if (TextUtils.isEmpty(item.address_new)) item.address else item.address_new)
        holder.setText(R.id.tv_area, item.area)
        holder.setText(R.id.tv_room, item.room)
        // 价格为 0 时显示待定
        holder.setText(R.id.tv_price, if (item.price == "0") "待定" else item.price)
        holder.setText(R.id.tv_price_unit, if (item.price == "0") "" else item.price_unit)
        holder.getViewOrNull<ImageView>(R.id.iv_icon)?.let {
            GlideUtil.loadImage(context, item.photo_src, R.drawable.no_photo_80x60, it)
        }
        showFlag(holder, R.id.iv_full, item.is_full_720)
        showFlag(holder, R.id.iv_sky, item.is_full_sky)
        showFlag(holder, R.id.iv_video, item.is_video)
        showFlag(holder, R.id.iv_vip, item.is_vip)
        val tagIds = intArrayOf(R.id.tv_tag1, R.id.tv_tag2, R.id.tv_tag3, R.id.tv_tag4)
        for (i in tagIds.indices) {
            val tagView = holder.getViewOrNull<TextView>(tagIds[i]) ?: continue
            if (i < item.tag.size) {
                tagView.text = item.tag[i]
                tagView.visibility = View.VISIBLE
            } else {
                tagView.visibility = View.GONE
            }
        }
    }

    private fun showFlag(holder: BaseViewHolder, id: Int, flag: String) {
        holder.getViewOrNull<View>(id)?.visibility = if (flag == "1") View.VISIBLE else View.GONE
    }

    /**
     * 猜你喜欢: 模板 "20{TEMPLATE_TAG}35" 分成前后两段, 中间为 template_tag; 每个建案一张卡片
     */
    private fun initLove(holder: BaseViewHolder, item: NewHouseNewListBean.Data) {
        val lovely = item.lovely
        val parts = lovely.template.replace("{TEMPLATE_TAG}", "#").split("#")
        if (parts.size == 2) {
            holder.setText(R.id.tv_tag1, parts[0])
            holder.setText(R.id.tv_tag3, parts[1])
        }
        holder.setText(R.id.tv_tag2, lovely.template_tag)
        val content = holder.getView<LinearLayout>(R.id.ll_content)
        content.removeAllViews()
        for (house in lovely.items) {
            val card = LayoutInflater.from(context).inflate(R.layout.item_house_news_list_detail, content, false)
            card.findViewById<TextView>(R.id.tv_title)?.text = house.build_name
            card.findViewById<TextView>(R.id.tv_price)?.text = if (house.price == "0") "待定" else house.price + house.price_unit
            card.findViewById<ImageView>(R.id.iv_photo)?.let {
                GlideUtil.loadImage(context, house.cover, R.drawable.no_photo_80x60, it)
            }
            card.setOnClickListener {
                NewGaUtils.doSendEvent(context, "廣告點擊-Union", house.region + "-" + house.position_name, house.native_orderno)
                AdUtil.addAdCount(context, house.event_click)
                openDetail(house.hid)
            }
            content.addView(card)
        }
        val position = holder.layoutPosition
        val scrollView = holder.getView<HorizontalCusTomScrollView>(R.id.horizontal_scroll_view)
        scrollView.setScrollListener { l, _, _, _ ->
            housePosition["$position"] = l
            sendHouseCount(l, lovely.items)
        }
        scrollView.post { scrollView.scrollTo(housePosition["$position"] ?: 0, 0) }
        // 关闭后可选择不感兴趣的原因, 选了就移除这一行并回报
        val close = holder.getView<View>(R.id.ll_close)
        close.visibility = View.GONE
        holder.getView<View>(R.id.iv_close).setOnClickListener { close.visibility = View.VISIBLE }
        val buildIds = lovely.items.joinToString(",") { it.hid }
        holder.getView<View>(R.id.tv_uninterested).setOnClickListener { dislike(item, "1", lovely.love_key, buildIds) }
        holder.getView<View>(R.id.tv_buyed).setOnClickListener { dislike(item, "2", lovely.love_key, buildIds) }
    }

    private fun dislike(item: NewHouseNewListBean.Data, type: String, loveKey: String, buildIds: String) {
        // 移除行以下各行的滚动位置随行上移一位
        val removed = getItemPosition(item) + headerLayoutCount
        val shifted = housePosition.filterKeys { it.toInt() != removed }
            .mapKeys { if (it.key.toInt() > removed) "${it.key.toInt() - 1}" else it.key }
        housePosition.clear()
        housePosition.putAll(shifted)
        remove(item)
        val params = HashMap<String, String>()
        params["build_ids"] = buildIds
        params["dislike_type"] = type
        params["love_key"] = loveKey
        params["version"] = InfoUtils.getInstance().version
        HttpHelper.postUrlCommon(context, Urls.URL_SET_DISLIKE_BUILD, params, null)
    }

    /**
     * 猜你喜欢的卡片在横向滚动到 x 时是否露出一半以上: 新露出的卡片计一次曝光
     */
    fun sendHouseCount(x: Int, items: List<NewHouseNewListBean.Item>) {
        // 卡片 150dp 加间隔 10dp
        val cardWidth = ScreenSize.dipToPx(context, 150f) + ScreenSize.dipToPx(context, 10f)
        val width = activity.resources.displayMetrics.widthPixels
        val first = (x + cardWidth / 2) / cardWidth
        val last = (x + width - cardWidth / 2) / cardWidth
        for (i in items.indices) {
            val house = items[i]
            if (i in first..last) {
                if (!house.is_visible) {
                    house.is_visible = true
                    AdUtil.addAdCount(context, house.event_show)
                    NewGaUtils.doSendEvent(context, "廣告瀏覽-Union", house.region + "-" + house.position_name, house.native_orderno)
                }
            } else {
                house.is_visible = false
            }
        }
    }

    private fun initListAd(holder: BaseViewHolder, item: NewHouseNewListBean.Data) {
        val ad = item.list_ad.firstOrNull() ?: return
        holder.setText(R.id.tv_title, ad.build.build_name)
        holder.setText(R.id.tv_price, ad.build.price_num)
        holder.setText(R.id.tv_price_unit, ad.build.price_unit)
        holder.setText(R.id.tv_msg, ad.txt)
        holder.getViewOrNull<ImageView>(R.id.iv_big_img1)?.let {
            GlideUtil.loadImage(context, ad.img, R.drawable.no_photo_80x60, it)
        }
        holder.getView<View>(R.id.ll_zc_ad).setOnClickListener {
            AdUtil.addAdCount(context, ad.event_click)
            openDetail(ad.build.build_id)
        }
        holder.getView<View>(R.id.iv_close).setOnClickListener { remove(item) }
    }

    private fun initNews(holder: BaseViewHolder, item: NewHouseNewListBean.Data) {
        holder.setText(R.id.tv_news_title, item.news_list.title)
        val recyclerView = holder.getView<RecyclerView>(R.id.rv_news)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val newsAdapter = object : BaseQuickAdapter<NewHouseNewListBean.News, BaseViewHolder>(R.layout.item_newhouse_list_news, item.news_list.item) {
            override fun convert(holder: BaseViewHolder, item: NewHouseNewListBean.News) {
                holder.setText(R.id.tv_news_title, item.title)
                holder.setText(R.id.tv_news_type, item.type_name)
                GlideUtil.loadImage(context, item.cover.firstOrNull() ?: "", R.drawable.no_photo_80x60, holder.getView(R.id.iv_news_cover))
            }
        }
        newsAdapter.setOnItemClickListener { _, _, position ->
            val news = item.news_list.item[position]
            val intent = Intent(context, NewsHtmlActivity::class.java)
            val bundle = Bundle()
            bundle.putString("post_id", news.jump_id)
            bundle.putString("url", news.jump_url)
            bundle.putString("from", "newhouse_list")
            bundle.putString("comefromstr", "")
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
        recyclerView.adapter = newsAdapter
    }

    /**
     * 线索广告: 只用第一则, 显示在台北内容样式里; 其余样式隐藏. 点击区 (rl_taipei_content_top 等) 由页面处理.
     */
    private fun initClueAd(holder: BaseViewHolder, item: NewHouseNewListBean.Data) {
        val ad = item.clue_ad.firstOrNull() ?: return
        holder.getViewOrNull<View>(R.id.sl_taipei_native_ad)?.visibility = View.GONE
        holder.getViewOrNull<View>(R.id.sl_taizhong_content_ad)?.visibility = View.GONE
        holder.getViewOrNull<View>(R.id.cv_taizhong_native_ad)?.visibility = View.GONE
        holder.getViewOrNull<View>(R.id.sl_taipei_content_ad)?.visibility = View.VISIBLE
        holder.setText(R.id.tv_taipei_content_title, if (TextUtils.isEmpty(ad.title)) ad.build_name else ad.title)
        holder.setText(R.id.tv_taipei_content_score, if (TextUtils.isEmpty(ad.comp_score)) ad.score else ad.comp_score)
        holder.setText(R.id.tv_taipei_content_msg, if (TextUtils.isEmpty(ad.merit_desc)) ad.desc else ad.merit_desc)
        holder.setText(R.id.tv_taipei_content_price, ad.price)
        holder.setText(R.id.tv_taipei_content_price_unit, ad.price_unit)
        holder.setText(R.id.tv_taipei_content_build_msg1, ad.build_name)
        holder.setText(R.id.tv_taipei_content_build_msg2, ad.region_name + " " + ad.section)
        holder.setText(R.id.tv_taipei_content_build_msg3, ad.area + ad.area_unit)
        holder.getViewOrNull<ImageView>(R.id.iv_taipei_content_photo)?.let {
            GlideUtil.loadImage(context, ad.imgs.firstOrNull() ?: "", R.drawable.no_photo_80x60, it)
        }
    }

    private fun openDetail(hid: String) {
        val intent = Intent(context, NewHouseDetailPlusActivity::class.java)
        intent.putExtra("post_id", hid)
        context.startActivity(intent)
    }
}
