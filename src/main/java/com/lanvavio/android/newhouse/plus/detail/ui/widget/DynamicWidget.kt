/*
 * Drives the "latest dynamics" section of a new-house detail page: a two-step progress tab, a
 * dynamics list, a sales-control entry with its tip and slide-in card, a recommended-articles list
 * that can expand and collapse, and a banner about recent callers. initDynamic fills every part
 * from one NewHousePlusDetail and must run before scroll. scroll reads the card key, the stored
 * detail and the recommend adapter that initDynamic leaves behind. scroll is called as the page
 * moves and fires each one-shot exposure or tip, guarded by the isShowed flags and by keys kept in
 * ACache. setCallNumCard starts a 20-tick timer, and both that timer and the card's delayed hide
 * in setCardViewGone check isShowedCallNumCard, so the caller banner is shown by at most one of
 * them per instance.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavio.android.community.market.CommunityMarketRealPriceSalesControlActivity
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.AdUtil
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.bean.News
import com.lanvavio.android.newhouse.plus.detail.ui.adapter.NewHouseDetailPlusDynamicAdapter
import com.lanvavio.android.newhouse.plus.detail.ui.adapter.NewHouseDetailPlusDynamicRecommendAdapter
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find
import com.lanvavio.lib_base.util.AnimationUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * The views are supplied by the host page, and rootView, cardView and recentLayout must contain
 * the ids looked up below.
 */
class DynamicWidget(
    var context: Activity,
    var rootView: View,
    var cardView: View,
    var recentLayout: View
) {

    /**
     * Set once the recent-caller banner has been shown, by either the timer in setCallNumCard or
     * setCardViewGone; after that, both skip showing it.
     */
    private var isShowedCallNumCard = false

    /**
     * Kept so that scroll can put the building name into exposure event labels.
     */
    private var mNewHousePlusDetail: NewHousePlusDetail? = null
    /**
     * Set by setCallNumCard; while it is null, setCardViewGone never shows the caller banner.
     */
    private var mContact: NewHouseDetailPlusContacts? = null
    /**
     * Looked up at construction, so rootView must already contain these views; setDynamic and
     * scroll share them.
     */
    private val tv_market_contrl = rootView.find<FrameLayout>(R.id.tv_market_contrl)
    private val ll_salescontrol_tip = rootView.find<LinearLayout>(R.id.ll_salescontrol_tip)
    /**
     * setCard builds this from the community id and the update date joined by an underscore, for
     * example "c1_d1". It stays empty when either part is missing, and an empty key keeps scroll
     * from showing the card.
     */
    private var cardKey = ""//community_id_update_date

    /**
     * Guards the sales-control tip check, so scroll runs it only once per instance, when the entry
     * first comes on screen.
     */
    private var isShowedSalesControl = false//銷售登錄表提示
    /**
     * Set on the first scroll while the entry is visible, whether or not the card was actually
     * shown.
     */
    private var isShowedSalesControlCard = false//銷售登錄表卡片晃光

    /**
     * Makes sure the exposure events for the first two recommended items are sent only once.
     */
    private var isShowedRecommend = false//推薦內容曝光埋點

    /**
     * Created by setBottomCallPhoneWidget; back and resume calls are forwarded to it only after
     * that.
     */
    private var bottomCallPhoneWidget: BottomCallPhoneWidget? = null

    /**
     * Returns true when any part of the view is on screen, and false for a null view.
     * getLocalVisibleRect fills the passed rect with the visible part and returns whether that
     * part is non-empty.
     */
    private fun Context.checkIsVisible(targetView: View?): Boolean {
        var result = false//是否标准显示
        targetView?.apply {
            val screenRect = Rect(
                0, 0, this@checkIsVisible.getScreenMetrics().x,
                this@checkIsVisible.getScreenMetrics().y
            )
            getLocationInWindow(IntArray(2))
            result = getLocalVisibleRect(screenRect)
        }
        return result
    }

    /**
     * Gives the display size in pixels, with the width as x and the height as y.
     */
    private fun Context.getScreenMetrics(): Point {
        val dm = resources.displayMetrics
        val w_screen = dm.widthPixels
        val h_screen = dm.heightPixels
        return Point(w_screen, h_screen)
    }

    /**
     * Fills the sales-control card from item.market and wires its click. Without market data
     * nothing changes, and cardKey keeps its earlier value.
     */
    private fun setCard(item: NewHousePlusDetail) {
        item.market?.let { market ->
            if (!market.community_id.isNullOrEmpty() && !market.update_date.isNullOrEmpty()) {
                //市場行情資訊
                cardKey = "${market.community_id}_${market.update_date}"
            }

            //設定銷售登記表卡片
            cardView.click {
                DataPushUtil.click(context, "銷售登錄表", "底部彈窗點擊")
                Intent(context, CommunityMarketRealPriceSalesControlActivity::class.java).apply {
                    putExtra("post_id", market.community_id)
                    putExtra("type", "salescontrol")
                    putExtra("from", "community_newhouse")
                    putExtra("isDoubleTab", true)
                    // Sends the building type as text, with the same extras as the entry click in
                    // setDynamic, so both paths open the target page the same way.
                    putExtra("housing_type", item.housing.build_type.toString())
                }.let {
                    context.startActivity(it)
                }
                // After a tap, this schedules the card's hide and the follow-up caller banner.
                setCardViewGone()
            }
            // For example, a price_num of 12 gives "12筆銷售登錄記錄".
            cardView.find<TextView>(R.id.tv_market_card_update_num).text = "${market.price_num}筆銷售登錄記錄"
            cardView.find<TextView>(R.id.tv_market_card_msg).apply {
                // Builds a tag-like line: with address A, room R, price P and unit U the text is
                // "#A，R，成交PU". Without an address the line starts with a bare "#", and a missing
                // room is simply left out. Nothing is set when sale_ctrl_info is null.
                market.sale_ctrl_info?.let { saleCtrlInfo ->
                    var text = "#"
                    if (!saleCtrlInfo.price.address.isNullOrEmpty()) {
                        text = "#${saleCtrlInfo.price.address}，"
                    }
                    if (!market.sale_ctrl_info.price.room.isNullOrEmpty()) {
                        text += "${saleCtrlInfo.price.room}，"
                    }
                    text += "成交${market.sale_ctrl_info.price.unit_price.price}${market.sale_ctrl_info.price.unit_price.unit}"
                    this@apply.text = text
                }
            }
        }
    }

    /**
     * Hides the card ten seconds after each call. Then, if a recent-caller text exists and the
     * banner has not yet been shown, it shows the banner for five seconds. Each call posts its own
     * delayed task, and the shown flag keeps a second task from showing the banner again.
     */
    internal fun setCardViewGone() {
        cardView.postDelayed({
            // Slides the card out to the side; the visibility change follows right after the slide
            // starts.
            AnimationUtil.moveViewHorizontal(cardView, 0f, 1f, 500)
            cardView.visibility = View.GONE

            // The running timer from setCallNumCard is disposed first, so it cannot show the
            // banner a second time.
            mContact?.apply {
                if (!call_num_recent.isNullOrEmpty() && !isShowedCallNumCard) {
                    //銷售登記表卡片收起後再開啟前台動態消失等待計時
                    mDisposable?.dispose()
                    recentLayout.visibility = View.VISIBLE
                    recentLayout.postDelayed({ recentLayout.visibility = View.GONE }, 5000)
                    isShowedCallNumCard = true
                }
            }
        }, 10000)
    }

    private fun setDynamic(item: NewHousePlusDetail) {
        val process = item.dynamic.process
        val tab_first_item = rootView.find<LinearLayout>(R.id.tab_first_item)
        val tab_first_item_title = rootView.find<TextView>(R.id.tab_first_item_title)
        val tab_first_item_content = rootView.find<TextView>(R.id.tab_first_item_content)
        val tab_second_item = rootView.find<LinearLayout>(R.id.tab_second_item)
        val tab_second_item_title = rootView.find<TextView>(R.id.tab_second_item_title)
        val tab_second_item_content = rootView.find<TextView>(R.id.tab_second_item_content)
        //設定動態tab
        if (process == null || process.isEmpty()) {
            tab_first_item.visibility = View.GONE
            tab_second_item.visibility = View.GONE
        } else {
            // With two or more steps, only the first two are shown; with a single step, the second
            // tab is hidden.
            if (process.size > 1) {
                tab_first_item.visibility = View.VISIBLE
                tab_second_item.visibility = View.VISIBLE
                tab_first_item_title.text = process[0].title ?: ""
                tab_first_item_content.text = process[0].date ?: ""
                tab_second_item_title.text = process[1].title ?: ""
                tab_second_item_content.text = process[1].date ?: ""

                // Which tab is highlighted depends only on the second step's flag. A flag of 0
                // keeps the first tab dark with the selected background and dims the second; a
                // flag of 1 dims the first tab and highlights the second. For example, flags 1 and
                // 0 still highlight the first tab. Flags other than 0 or 1 match no branch, so the
                // colours and backgrounds stay as they were.
                if (process[0].finished == 0 && process[1].finished == 0) {
                    tab_first_item_title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_222222
                        )
                    )
                    tab_first_item_content.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_222222
                        )
                    )
                    tab_first_item.setBackgroundResource(R.drawable.svg_newhouse_plus_dynamic_tab_first_select)
                    tab_second_item_title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_666666
                        )
                    )
                    tab_second_item_content.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_666666
                        )
                    )
                    tab_second_item.setBackgroundResource(R.drawable.svg_newhouse_plus_dynamic_tab_third_unselect)
                } else if (process[0].finished == 1 && process[1].finished == 0) {
                    tab_first_item_title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_222222
                        )
                    )
                    tab_first_item_content.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_222222
                        )
                    )
                    tab_first_item.setBackgroundResource(R.drawable.svg_newhouse_plus_dynamic_tab_first_select)
                    tab_second_item_title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_666666
                        )
                    )
                    tab_second_item_content.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_666666
                        )
                    )
                    tab_second_item.setBackgroundResource(R.drawable.svg_newhouse_plus_dynamic_tab_third_unselect)
                } else if (process[0].finished == 1 && process[1].finished == 1) {
                    tab_first_item_title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_666666
                        )
                    )
                    tab_first_item_content.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_666666
                        )
                    )
                    tab_first_item.setBackgroundResource(R.drawable.svg_newhouse_plus_dynamic_tab_first_unselect)
                    tab_second_item_title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_222222
                        )
                    )
                    tab_second_item_content.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_222222
                        )
                    )
                    tab_second_item.setBackgroundResource(R.drawable.svg_newhouse_plus_dynamic_tab_third_select)
                } else if (process[0].finished == 0 && process[1].finished == 1) {
                    tab_first_item_title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_666666
                        )
                    )
                    tab_first_item_content.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_666666
                        )
                    )
                    tab_first_item.setBackgroundResource(R.drawable.svg_newhouse_plus_dynamic_tab_first_unselect)
                    tab_second_item_title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_222222
                        )
                    )
                    tab_second_item_content.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_222222
                        )
                    )
                    tab_second_item.setBackgroundResource(R.drawable.svg_newhouse_plus_dynamic_tab_third_select)
                }
            } else {
                tab_first_item.visibility = View.VISIBLE
                tab_second_item.visibility = View.GONE
                tab_first_item_title.text = process[0].title ?: ""
                tab_first_item_content.text = process[0].date ?: ""
                // A lone finished step is drawn in grey on a light grey fill; any other flag value
                // gets dark text on a light blue fill.
                if (process[0].finished == 1) {
                    tab_first_item_title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_666666
                        )
                    )
                    tab_first_item_content.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_666666
                        )
                    )
                    tab_first_item.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_f2f4f7
                        )
                    )
                } else {
                    tab_first_item_title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_222222
                        )
                    )
                    tab_first_item_content.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_222222
                        )
                    )
                    tab_first_item.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_e1edff
                        )
                    )
                }
            }
        }

        //設定動態
        rootView.find<RecyclerView>(R.id.item_dynamicRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@DynamicWidget.context)
            // toMutableList hands the adapter a new list, so later changes to the detail's list do
            // not reach it.
            adapter = NewHouseDetailPlusDynamicAdapter(
                R.layout.item_newhouse_detail_plus_dynamic_child,
                item.dynamic.items.toMutableList()
            )
        }

        val tv_market_contrl_update_date = rootView.find<TextView>(R.id.tv_market_contrl_update_date)
        // The entry is shown only when market data exists and has_sale_ctrl is non-zero; scroll
        // acts on it only while it is visible.
        tv_market_contrl.visibility = if (item.market != null && item.market.has_sale_ctrl != 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The date label is shown when either update_date or update_month is present.
        val isVisibleMarketCtrlUpdateDate = if (item.market == null) {
            false
        } else {
            if (!item.market.update_date.isNullOrEmpty()) {
                true
            } else if (!item.market.update_month.isNullOrEmpty()) {
                true
            } else {
                false
            }
        }
        tv_market_contrl_update_date.visibility =
            if (isVisibleMarketCtrlUpdateDate) View.VISIBLE else View.GONE

        // update_date wins over update_month; for example, an update_date of "X" gives "X更新". When
        // the entry is hidden, the label text is left as it was.
        if (tv_market_contrl.visibility == View.VISIBLE && tv_market_contrl_update_date.visibility == View.VISIBLE) {
            if (!item.market.update_date.isNullOrEmpty()) {
                tv_market_contrl_update_date.text = item.market.update_date + "更新"
            } else if (!item.market.update_month.isNullOrEmpty()) {
                tv_market_contrl_update_date.text = item.market.update_month + "更新"
            }
        }
        // Opens the same sales-control page as the card, with the same extras.
        tv_market_contrl.click {
            DataPushUtil.click(context, "銷售登錄表")
            val intent = Intent(context, CommunityMarketRealPriceSalesControlActivity::class.java)
            intent.putExtra("post_id", item.market.community_id)
            intent.putExtra("type", "salescontrol")
            intent.putExtra("from", "community_newhouse")
            intent.putExtra(
                "isDoubleTab",
                true
            )
            intent.putExtra("housing_type", item.housing.build_type.toString())
            context.startActivity(intent)
        }

        //全部動態
        rootView.find<TextView>(R.id.tv_all_dynamic).apply {
            // For example, a total of 5 shows "全部動態(5)" and makes the link visible; a total of 2
            // or less hides it.
            text = "全部動態(${item.dynamic.total})"
            visibility = if (item.dynamic.total > 2) View.VISIBLE else View.GONE
            click {
                // The callback is lateinit, so this check avoids an exception when the host never
                // set it; the click event is sent either way.
                if (this@DynamicWidget::onAllDynamicClick.isInitialized) {
                    onAllDynamicClick.invoke()
                }
                DataPushUtil.click(this@DynamicWidget.context, "全部動態")
            }
        }
    }

    /**
     * Shared with scroll, which reads the first two items for exposure events, and with the expand
     * control, which swaps the list.
     */
    var adapter: NewHouseDetailPlusDynamicRecommendAdapter? = null
    /**
     * Becomes true after the first expand, so the exposure events for items past the second are
     * sent only once.
     */
    private var isUnfoldRecommend = false//是否展開更多
    /**
     * The host sets this before taps on the all-dynamics link do anything beyond sending the click
     * event.
     */
    lateinit var onAllDynamicClick: () -> Unit

    /**
     * Shows the first two recommended articles when there are three or more, or all of them when
     * there are one or two. An expand control is added when there are more than two.
     */
    private fun setRecommend(item: NewHousePlusDetail) {
        val recommendLayout = rootView.find<LinearLayout>(R.id.recommendLayout)
        val newsItem = item.news
        if (newsItem.isNullOrEmpty()) {
            recommendLayout.visibility = View.GONE
        } else {
            recommendLayout.visibility = View.VISIBLE
            rootView.find<RecyclerView>(R.id.recommendRecyclerView).apply {
                layoutManager = LinearLayoutManager(this@DynamicWidget.context)
                // Inside this apply, the bare name adapter is the RecyclerView's own, so the
                // widget's field is written with its qualifier and then returned, and both end up
                // holding the same object. For example, five items start with items 0 and 1, while
                // two items show both.
                adapter = when (newsItem!!.size) {
                    in 3..Int.MAX_VALUE -> {
                        this@DynamicWidget.adapter =
                            NewHouseDetailPlusDynamicRecommendAdapter(
                                R.layout.item_newhouse_detail_plus_dynamic_recommend,
                                newsItem.subList(0, 2).toMutableList()
                            )
                        this@DynamicWidget.adapter
                    }
                    else -> {
                        this@DynamicWidget.adapter =
                            NewHouseDetailPlusDynamicRecommendAdapter(
                                R.layout.item_newhouse_detail_plus_dynamic_recommend,
                                newsItem.toMutableList()
                            )
                        this@DynamicWidget.adapter
                    }
                }
                // The adapter list is set only to newsItem or to its first two items, so a
                // position maps directly to an index in newsItem.
                this@DynamicWidget.adapter?.onItemClick = { position ->
                    if (newsItem[position].type == "news") {
                        DataPushUtil.click(this@DynamicWidget.context, "建案資訊", "市況新聞點擊")
                    } else {
                        DataPushUtil.click(this@DynamicWidget.context, "建案資訊", "開箱文點擊")
                    }

                    if (newsItem[position].is_native == 1) {
                        //原生廣告點擊統計
                        AdUtil.addAdCount(this@DynamicWidget.context, newsItem[position].event_click)

                        // The label joins the order number, building name and title with hyphens;
                        // the click is counted through AdUtil first.
                        NewGaUtils.doSendEvent(
                            this@DynamicWidget.context,
                            "廣告點擊-Union",
                            newsItem[position].position_name,
                            "${newsItem[position].native_orderno}-${item.housing.build_name}-${newsItem[position].title}"
                        )
                    }

                    // 跳轉到app_open_url地址頁
                    if (!newsItem[position].app_open_url.isNullOrEmpty()) {
                        // Only items with an app_open_url navigate; other items just send the
                        // click events.
                        HashMap<String, String>().let { map ->
                            map["app_open_url"] = newsItem[position].app_open_url
                            AdUtil.jumpToActivity(this@DynamicWidget.context, map)
                        }
                    }
                }
            }

            //展開與收起
            val recommendVisibleControl = rootView.find<LinearLayout>(R.id.recommendVisibleControl)
            recommendVisibleControl.apply {
                // Visible only when some items are hidden; for example, five items give "還有3篇".
                visibility = if (newsItem.size > 2) View.VISIBLE else View.GONE
                val recommendVisibleTitle =
                    this@DynamicWidget.rootView.find<TextView>(R.id.recommendVisibleTitle)
                recommendVisibleTitle.text = "還有${newsItem.size - 2}篇"
                val recommendVisibleControlSign =
                    this@DynamicWidget.rootView.find<ImageView>(R.id.recommendVisibleControlSign)
                click {
                    // The adapter's current size tells the state: more than two items means the
                    // list is expanded, so the tap collapses it back to the first two.
                    if (adapter!!.data.size > 2) {
                        //收起
                        adapter!!.setList(newsItem.subList(0, 2).toMutableList())
                        recommendVisibleTitle.text = "還有${newsItem.size - 2}篇"
                        recommendVisibleControlSign.setImageResource(R.drawable.icon_unfold)
                    } else {
                        //展開
                        DataPushUtil.click(this@DynamicWidget.context, "建案資訊", "展開查看更多")
                        // scroll counts items 0 and 1 when the list comes into view, so only the
                        // remaining items are counted here, and only on the first expand.
                        if (!isUnfoldRecommend) {
                            for (i in newsItem.indices) {
                                //排除前2筆
                                if (i != 0 && i != 1) {
                                    val news = newsItem[i]
                                    //原生廣告曝光統計
                                    AdUtil.addAdCount(this@DynamicWidget.context, news.event_show)
                                    NewGaUtils.doSendEvent(
                                        this@DynamicWidget.context,
                                        "廣告瀏覽-Union",
                                        news.position_name,
                                        "${news.native_orderno}-${item.housing.build_name}-${news.title}"
                                    )
                                }
                            }
                            isUnfoldRecommend = true
                        }
                        // Shows the full list; collapsing and expanding again does not resend the
                        // events.
                        adapter!!.setList(newsItem)
                        recommendVisibleTitle.text = "收起"
                        recommendVisibleControlSign.setImageResource(R.drawable.icon_put_away)
                    }
                }
            }
        }
    }

    /**
     * Must run before scroll: setCard sets cardKey, setRecommend creates the adapter, and the
     * stored detail supplies the building name for exposure labels.
     */
    fun initDynamic(item: NewHousePlusDetail){
        mNewHousePlusDetail = item
        //初始化卡片
        setCard(item)
        //初始化動態
        setDynamic(item)
        //初始化推薦
        setRecommend(item)
    }

    /**
     * This and onResume forward to the bottom call widget and do nothing before
     * setBottomCallPhoneWidget has run.
     */
    fun onBackPressed(){
        bottomCallPhoneWidget?.onBackPressed()
    }

    /**
     * Stops the caller-banner timer.
     */
    fun onDestroy(){
        mDisposable?.dispose()
    }

    fun onResume(){
        bottomCallPhoneWidget?.onResume()
    }

    /**
     * Meant to be called as the page scrolls. It runs three separate checks: the sales-control
     * tip, the slide-in card, and the exposure of the first two recommended items.
     */
    fun scroll() {
        // The tip is checked only until the entry first comes on screen; after that,
        // isShowedSalesControl stops further checks.
        if (tv_market_contrl.visibility == View.VISIBLE && !isShowedSalesControl) {
            if (context.checkIsVisible(tv_market_contrl)) {
                DataPushUtil.stateChanged(context, "銷售登錄表")

                val mCache: ACache = ACache.get(context)
                val newhouseMarketSalescontrolGuide =
                    mCache.getAsString("newhouse_market_salescontrol_guide")
                isShowedSalesControl = true
                // The cached value counts how often the tip was shown: an empty value shows it and
                // stores "1", "1" shows it and stores "2", and any other value shows nothing. So
                // the tip appears on at most two visits while the cache keeps the value.
                if (newhouseMarketSalescontrolGuide.isNullOrEmpty()) {
                    ll_salescontrol_tip.visibility = View.VISIBLE
                    mCache.put("newhouse_market_salescontrol_guide", "1")
                } else {
                    // 點開過，展示第二次提示
                    if (newhouseMarketSalescontrolGuide == "1") {
                        ll_salescontrol_tip.visibility = View.VISIBLE
                        mCache.put("newhouse_market_salescontrol_guide", "2")
                    }
                }
                // The hide is posted even when the tip was not shown in this pass.
                ll_salescontrol_tip.postDelayed({
                    ll_salescontrol_tip.visibility =
                        View.GONE
                }, (10 * 1000).toLong())
            }
        }

        // Unlike the tip, this does not wait for the entry to be on screen; it runs on the first
        // scroll while the entry is visible.
        if (tv_market_contrl.visibility == View.VISIBLE && !isShowedSalesControlCard) {
            //市場行情卡片
            val mCache: ACache = ACache.get(context)
            val card =
                mCache.getAsString("newhouse_card_show_msg")
            // The card is shown only when cardKey differs from the cached key, so it comes back
            // only after the community or its update date changes. For example, a stored "c1_d1"
            // and a current "c1_d2" show it once more.
            if (cardKey.isNotEmpty()
                && (card.isNullOrEmpty() || card != cardKey)
            ) {
                DataPushUtil.stateChanged(context, "銷售登錄表", "底部彈窗曝光")
                mCache.put("newhouse_card_show_msg", cardKey)
                //卡片只在進入頁面展示一次
                AnimationUtil.moveViewHorizontal(cardView, 1f, 0f, 500)
                cardView.visibility = View.VISIBLE
                // The caller banner is hidden while the card is up; setCardViewGone hides the card
                // after ten seconds and may then show the banner.
                recentLayout.visibility = View.GONE

                setCardViewGone()
            }
            // Set even when the key check fails, so the card is considered at most once per
            // instance.
            isShowedSalesControlCard = true
        }

        //推薦内容展示
        if (!isShowedRecommend && context.checkIsVisible(rootView.find<View>(R.id.recommendRecyclerView))) {
            // Set before logging, so later scrolls skip the loop; nothing is logged while the
            // adapter is still null.
            isShowedRecommend = true
            adapter?.apply {
                // Only indices 0 and 1 are counted here; the expand control counts the rest. Items
                // are cast to News, so the adapter must hold News objects.
                for (i in 0 until data.size) {
                    if (i == 0 || i == 1) {
                        //原生廣告曝光統計
                        AdUtil.addAdCount(
                            this@DynamicWidget.context,
                            (data[i] as News).event_show
                        )
                        NewGaUtils.doSendEvent(
                            this@DynamicWidget.context,
                            "廣告瀏覽-Union",
                            (data[i] as News).position_name,
                            "${(data[i] as News).native_orderno}-${mNewHousePlusDetail?.housing?.build_name}-${(data[i] as News).title}"
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the bottom call bar inside the given layout's bottomLayout view; the call button is
     * wired only when a house is given.
     */
    fun setBottomCallPhoneWidget(
        post_id: String,
        ga_ad_tel: String,
        data: NewHouseDetailPlusContacts,
        house: House?,
        layout_newhouse_plus_dynamic: View
    ) {
        bottomCallPhoneWidget = BottomCallPhoneWidget(
            context,
            layout_newhouse_plus_dynamic.findViewById<View>(R.id.bottomLayout)
        ).apply {
            label = "最新動態二级頁面-底部諮詢案場"
            setViewFlipper(data)
            house?.let {
                setCallPhoneBtn(data, it, ga_ad_tel)
            }
        }
    }

    /**
     * The number of one-second ticks the caller timer runs.
     */
    private var mTimeCount = 20L
    /**
     * Disposed by setCardViewGone, by onDestroy and by the timer's own callbacks.
     */
    private var mDisposable: Disposable? = null

    /**
     * Stores the contact for setCardViewGone and sets the banner text. It then starts the timer
     * when there is caller text and the banner has not been shown yet.
     */
    fun setCallNumCard(data: NewHouseDetailPlusContacts) {
        mContact = data
        recentLayout.findViewById<TextView>(R.id.call_num_recent)
            .setText(data.call_num_recent ?: "")

        // interval emits 0, 1, 2 and so on, one second apart with the first after one second, and
        // take limits it to 20 values, 0 to 19. The results are handled on the main thread.
        if (!data.call_num_recent.isNullOrEmpty() && !isShowedCallNumCard) {
            //前台有人打電話👇
            mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .doOnSubscribe { recentLayout.visibility = View.GONE }
                .take(mTimeCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The value 15 arrives about sixteen seconds after the start. The banner
                    // appears then only if the card is not on screen. Otherwise the timer is
                    // stopped, and setCardViewGone can show the banner once the card hides.
                    if (it == 15L) {
                        if (cardView.visibility != View.VISIBLE && !isShowedCallNumCard!!) {
                            recentLayout.visibility = View.VISIBLE
                            isShowedCallNumCard = true
                        } else {
                            mDisposable?.dispose()
                        }
                    }
                    if (it == mTimeCount) {
                        recentLayout.visibility = View.GONE
                    }
                }, {
                    // On an error, or when the 20 ticks complete about twenty seconds after the
                    // start, the banner is hidden. Shown at tick 15, it therefore stays up for
                    // about four seconds.
                    mDisposable?.dispose()
                    recentLayout.visibility = View.GONE
                }, {
                    mDisposable?.dispose()
                    recentLayout.visibility = View.GONE

                })
        }
    }
}
