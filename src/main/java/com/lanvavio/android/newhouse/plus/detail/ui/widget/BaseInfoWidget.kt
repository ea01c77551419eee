/*
 * Fills an already-inflated new-house detail screen from a single NewHousePlusDetail object. It
 * covers a brand video or image carousel, a photo pager with category tags and a visitor-count
 * flipper, and the price, size and address block with its mortgage, map and AI-rank links. Callers
 * build it with the host Activity and root view, set showCallPhoneDialog, where_from, ga_ad_tel
 * and contacts, then call setData. setData runs setVideo, setBanner and setBaseInfo in that order,
 * and setDisconnect fills the offer list separately. Click handlers read contacts, where_from and
 * ga_ad_tel only when tapped, so values assigned after setData still reach later launches.
 */
package com.lanvavio.android.newhouse.plus.detail.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.entity.BannerImgInfo
import com.lanvavio.android.house591.ui.MapAndRimActivity
import com.lanvavio.android.house591.util.AdUtil
import com.lanvavio.android.house591.util.GlideUtil
import com.lanvavio.android.house591.view.VerticalViewFlipper
import com.lanvavio.android.mortgage.ui.MortgageCalculatorActivity
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.bean.Preferential
import com.lanvavio.android.newhouse.plus.detail.event.NewHousePlusEvent
import com.lanvavio.android.newhouse.plus.gallery.NewHouseDetailPlusGalleryActivity
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.android.newhouse.plus.widget.FixedTextureVideoView
import com.lanvavio.android.newhouse.plus.widget.LastPageJumpListener
import com.lanvavio.android.newhouse.plus.widget.SlideBannerPagerAdapter
import com.lanvavio.android.newhouse.util.NewHouseCountUtil
import com.lanvavio.android.newhouse.view.NewHouseAISelectActivity
import com.lanvavio.android.newhouse.view.NewHousePanoramicHtml
import com.lanvavio.android.newhouse.view.view.CustomView
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find
import com.android.util.ScreenSize
import com.android.view.BorderScrollView
import com.lihang.ShadowLayout
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.transformers.Transformer

import org.greenrobot.eventbus.EventBus

/**
 * Every view is looked up from rootView on each call, so the layout must contain all the ids used
 * below. context is the Activity used both for inflating views and for starting the next screens.
 */
class BaseInfoWidget(
    var context: Activity, var rootView: View
) {
    /**
     * Index of the carousel page most recently selected; it is written by the page listener that
     * setVideo installs.
     */
    private var currentPosition = 0
    /**
     * Called by the offer buttons in setDisconnect, which check isInitialized first, so leaving it
     * unset makes those buttons do nothing instead of throwing.
     */
    lateinit var showCallPhoneDialog: () -> Unit
    /**
     * Reset to true at the start of each setVideo call and cleared when the brand has neither a
     * handle nor an origin video URL.
     */
    var hasVideo = true
    /**
     * Cleared by setVideo when there is no video and no brand images either, in which case only
     * the photo area is shown.
     */
    var hasCarousel = true
    /**
     * Forwarded unchanged into the extras of every gallery and panorama launch, together with
     * ga_ad_tel below.
     */
    var where_from = "";
    var ga_ad_tel = "";
    /**
     * Optional contacts attached to gallery and panorama intents; it is read at click time, so
     * setContacts may come before or after setData.
     */
    private var mNewHouseDetailPlusContacts: NewHouseDetailPlusContacts? = null;
    /**
     * Kept so the next setBanner call can detach the previous listener before installing a new one
     * on the same pager.
     */
    private var lastPageJumpListener: LastPageJumpListener? = null
    /**
     * Builds one pager page per photo item, wires the pager's end-of-list jump to the gallery,
     * fills the visitor flipper, and then renders the category tag chips and brand title/labels
     * over the photo area.
     */
    private fun setBanner(item: NewHousePlusDetail, post_id: String) {
        val photoBanner = rootView.find<ViewPager>(R.id.photoBanner)
        val views = ArrayList<View>()
        var full_url = "";
        // Each page gets its own click handler closing over index i, so taps always act on the
        // item that page was built from.
        for (i: Int in 0 until item.photos.items.size) {
            val view =
                View.inflate(context, R.layout.item_newhouse_detail_banner, null);
            val image = view.find<ImageView>(R.id.iv_detail_banner);
            val circularImageView = view.find<ImageView>(R.id.iv_detail_banner_vp);
            GlideUtil.loadImage(
                context,
                item.photos.items[i].big_img, R.drawable.detail_loading, image
            );
            // The overlay icon is shown only for the three media categories; plain photos keep it
            // hidden, and the when below picks the matching icon.
            circularImageView.visibility =
                if (item.photos.items[i].cate == "video" || item.photos.items[i].cate == "sky" || item.photos.items[i].cate == "fullhousing") View.VISIBLE else View.GONE

            when (item.photos.items[i].cate) {
                "video" -> {
                    circularImageView.setImageResource(R.drawable.ic_news_video_play);
                }
                "sky" -> {
                    circularImageView.setImageResource(R.drawable.icon_detail_sky);
                }
                "fullhousing" -> {
                    circularImageView.setImageResource(R.drawable.icon_detail_pan);
                }

            }
            //selectFullUrl
            if (full_url.isEmpty()) {
                // Picks the panorama URL used by the tag chips: the first item with a non-empty
                // full_url, overridden by any later "fullhousing" item. Example: items [sky with
                // A, photo, fullhousing with B] give B; [sky with A, photo] keep A.
                if (item.photos.items[i].full_url.isNullOrEmpty().not()) {
                    full_url = item.photos.items[i].full_url ?: ""
                }
            } else {
                if (item.photos.items[i].cate == "fullhousing") {
                    full_url = item.photos.items[i].full_url ?: ""
                }
            }

            // Logs the tap by category first, then routes VR and aerial items to the panorama page
            // and everything else to the gallery.
            view.click {
                when (item.photos.items[i].cate) {
                    "fullhousing" -> {
                        //VR
                        DataPushUtil.click(context, "相冊", "VR大圖點擊")
                    }
                    "sky" -> {
                        //高空
                        DataPushUtil.click(context, "相冊", "高空大圖點擊")
                    }
                    "video" -> {
                        //影音
                        DataPushUtil.click(context, "相冊", "影音大圖點擊")
                    }
                    else -> {
                        //圖片
                        DataPushUtil.click(context, "相冊", "圖片大圖點擊")
                    }
                }
                // Panorama launches use the tapped item's own full_url, unlike the tag chips,
                // which use the full_url chosen in the loop.
                if (item.photos.items[i].cate == "fullhousing" || item.photos.items[i].cate == "sky") {
                    NewHouseCountUtil.send720Count(context, "detail_720_click", post_id)
                    val joinIntent = Intent(context, NewHousePanoramicHtml::class.java)
                    val bundle = Bundle()
                    bundle.putString("title", "");
                    bundle.putString("url", item.photos.items[i].full_url);
                    bundle.putString("from", "newhouse_plus");
                    bundle.putString("post_id", post_id);
                    bundle.putString("cate", item.photos.items[i].cate);
                    bundle.putString("photo_id", item.photos.items[i].id);
                    bundle.putString("where_from", where_from);
                    bundle.putString("ga_ad_tel", ga_ad_tel);
                    joinIntent.putExtras(bundle)
                    if (mNewHouseDetailPlusContacts != null) {
                        joinIntent.putExtra("contacts", mNewHouseDetailPlusContacts);
                    }
                    joinIntent.putExtra("detail", item)
                    context.startActivity(joinIntent);
                } else {
                    // Only gallery opens from a page tap post this "image" event; panorama opens
                    // from the same pager do not.
                    EventBus.getDefault().post(NewHousePlusEvent("image"))

                    val intent = Intent(context, NewHouseDetailPlusGalleryActivity::class.java);
                    val bundle = Bundle();
                    bundle.putString("post_id", post_id);
                    bundle.putString("cate", item.photos.items[i].cate);
                    bundle.putString("photo_id", item.photos.items[i].id);
                    bundle.putString("where_from", where_from);
                    bundle.putString("ga_ad_tel", ga_ad_tel);
                    intent.putExtras(bundle);
                    if (mNewHouseDetailPlusContacts != null) {
                        intent.putExtra("contacts", mNewHouseDetailPlusContacts);
                    }
                    intent.putExtra("detail", item);
                    context.startActivity(intent);
                }
            }
            views.add(view);
        }
        // The adapter gets the finished list of pages at once, so every page exists before the
        // listener below is given the last index.
        val pagerAdapter = SlideBannerPagerAdapter(views);
        photoBanner.adapter = pagerAdapter;
        // Without this removal, calling setBanner again would leave the old listener attached, and
        // one swipe past the end would start the gallery twice.
        lastPageJumpListener?.let { photoBanner.removeOnPageChangeListener(it) }
        // The listener receives the index of the last real page (views.size - 1) and the Runnable
        // to run for the end-of-pager jump.
        lastPageJumpListener =
            LastPageJumpListener(
                context,
                photoBanner,
                pagerAdapter,
                views.size - 1,
                Runnable {
                    // Steps the pager back to the adapter's count minus two before leaving; for
                    // example, an adapter count of 6 lands on page 4. The gallery is then opened
                    // with no cate or photo_id, unlike a page tap.
                    photoBanner.setCurrentItem(
                        pagerAdapter.count - 2
                    );

                    val intent = Intent(
                        context,
                        NewHouseDetailPlusGalleryActivity::class.java
                    );
                    val bundle = Bundle();
                    bundle.putString("post_id", post_id);
                    bundle.putString("where_from", where_from);
                    bundle.putString("ga_ad_tel", ga_ad_tel);
                    intent.putExtras(bundle);
                    if (mNewHouseDetailPlusContacts != null) {
                        intent.putExtra("contacts", mNewHouseDetailPlusContacts);
                    }
                    intent.putExtra("detail", item);
                    context.startActivity(intent);
                })
        // The non-null assertion holds because the field was assigned on the line just above.
        photoBanner.addOnPageChangeListener(lastPageJumpListener!!)
        pagerAdapter.notifyDataSetChanged();
        setViewFlipper(item)

        val baseInfoPhotoTypes = rootView.find<LinearLayout>(R.id.photoTypes)
        // Cleared first so repeated calls replace the chips rather than appending a second set.
        baseInfoPhotoTypes.removeAllViews()
        item.photos.tags?.let { data_list ->
            if (!data_list.isNullOrEmpty()) {
                for (ii in data_list.indices) {
                    val tagJson = data_list[ii];

                    val view = TextView(context)
                    // VR and aerial chips show only the name; other chips append the count. For
                    // example, name "Photos" with total 12 gives "Photos 12".
                    view.text = if (tagJson.id == "fullhousing" || tagJson.id == "sky") {
                        tagJson.name
                    } else {
                        "${tagJson.name} ${tagJson.total}"
                    }
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff))
                    view.textSize = 12F
                    view.setPadding(
                        ScreenSize.dipToPx(context, 14F),
                        ScreenSize.dipToPx(context, 5F),
                        ScreenSize.dipToPx(context, 8F),
                        ScreenSize.dipToPx(context, 5F)
                    )
                    view.setBackgroundResource(R.drawable.bg_conner_cc222222_24dp)
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set from its intrinsic minimum size first.
                    val drawable = context.resources.getDrawable(R.drawable.icon_right)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    view.setCompoundDrawables(null, null, drawable, null)
                    view.compoundDrawablePadding = ScreenSize.dipToPx(context, 3F)
                    // The leftMargin is set after addView because only then does the view hold
                    // LinearLayout params that can be cast.
                    baseInfoPhotoTypes.addView(view)
                    (view.layoutParams as LinearLayout.LayoutParams).leftMargin = ScreenSize.dipToPx(context, 4F);

                    view.click {

                        when (tagJson.id) {
                            "fullhousing" -> {
                                //VR
                                DataPushUtil.click(context, "相冊", "VR")
                            }
                            "sky" -> {
                                //高空
                                DataPushUtil.click(context, "相冊", "高空")
                            }
                            "video" -> {
                                //影音
                                DataPushUtil.click(context, "相冊", "影音")
                            }
                            else -> {
                                //圖片
                                DataPushUtil.click(context, "相冊", "圖片")
                            }
                        }

                        // full_url is read when the chip is tapped, so it holds the final value
                        // chosen by the page loop above.
                        if (tagJson.id == "fullhousing" || tagJson.id == "sky") {
                            NewHouseCountUtil.send720Count(context, "detail_720_click", post_id)
                            val joinIntent = Intent(context, NewHousePanoramicHtml::class.java)
                            val bundle = Bundle()
                            bundle.putString("title", "");
                            Log.d("full_url", full_url);

                            bundle.putString("url", full_url);
                            bundle.putString("from", "newhouse_plus");
                            bundle.putString("post_id", post_id);
                            // Recovers cate and photo_id from the first photo whose full_url
                            // equals the chosen URL; if none matches, both extras are put as null.
                            val panoPhoto = item.photos.items.firstOrNull { it.full_url == full_url }
                            bundle.putString("cate", panoPhoto?.cate);
                            bundle.putString("photo_id", panoPhoto?.id);
                            bundle.putString("where_from", where_from);
                            bundle.putString("ga_ad_tel", ga_ad_tel);
                            joinIntent.putExtras(bundle)
                            if (mNewHouseDetailPlusContacts != null) {
                                joinIntent.putExtra("contacts", mNewHouseDetailPlusContacts);
                            }
                            joinIntent.putExtra("detail", item)
                            context.startActivity(joinIntent);
                        } else {
                            // Non-panorama chips open the gallery filtered by the chip's id as
                            // cate, with no photo_id.
                            val intent = Intent(context, NewHouseDetailPlusGalleryActivity::class.java);
                            val bundle = Bundle();
                            Log.d("GalleryCATE", tagJson.id.toString());

                            bundle.putString("cate", tagJson.id);
                            bundle.putString("post_id", post_id);
                            bundle.putString("where_from", where_from);
                            bundle.putString("ga_ad_tel", ga_ad_tel);
                            intent.putExtras(bundle);
                            if (mNewHouseDetailPlusContacts != null) {
                                intent.putExtra("contacts", mNewHouseDetailPlusContacts);
                            }
                            intent.putExtra("detail", item);
                            context.startActivity(intent);
                        }
                    }

                }
            }
        }
        val baseInfoPhotoTitle = rootView.find<TextView>(R.id.baseInfoPhotoTitle)
        val baseInfoPhotoTags = rootView.find<TextView>(R.id.baseInfoPhotoTags)
        // A null name shows empty text. Names longer than six characters are cut to six plus
        // "...", so "ABCDEFGH" becomes "ABCDEF...".
        var builder_name = item.brand_publicity.builder_name
        baseInfoPhotoTitle.text = builder_name ?: ""
        if (!builder_name.isNullOrEmpty()) {
            baseInfoPhotoTitle.text = if (builder_name.length > 6) {
                "${builder_name.substring(0, 6)}..."
            } else {
                "$builder_name"
            }
        }
        // The labels are joined with " | " by appending to the view's current text: ["A","B","C"]
        // gives "A | B | C". The view is hidden when the list is null or empty.
        var labels = item.brand_publicity.labels
        baseInfoPhotoTags.visibility = if (labels.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!labels.isNullOrEmpty()) {
            for (k in labels.indices) {
                if (k == 0) {
                    baseInfoPhotoTags.text = labels[k] ?: ""
                } else {
                    baseInfoPhotoTags.text = "${baseInfoPhotoTags.text} | ${labels[k]}"
                }
            }
        }
    }

    /**
     * Fills the title, status badges, tag chips, the price pair, area or layout figures, parking,
     * completion date, address, and the AI-rank banner. It also attaches the mortgage, map and
     * AI-rank click handlers.
     */
    private fun setBaseInfo(item: NewHousePlusDetail) {
        val infoTitle = rootView.find<TextView>(R.id.infoTitle)
        // The title is hidden when build_name is null or empty, but the text is still assigned.
        infoTitle.visibility =
            if (item.housing.build_name.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        infoTitle.text = item.housing.build_name

        val infoSellState = rootView.find<TextView>(R.id.infoSellState)
        infoSellState.visibility =
            if (item.housing.sell_time.sell_status_txt.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        infoSellState.text = item.housing.sell_time.sell_status_txt
        // Status 1, 2 and 3 each get their own gradient background; any other value keeps the
        // background defined in the layout.
        when (item.housing.sell_time.sell_status) {
            1 -> {
                infoSellState.setBackgroundResource(R.drawable.bg_conner_126aff_to_358fff_2dp)
            }
            3 -> {
                infoSellState.setBackgroundResource(R.drawable.bg_conner_8094a7_to_9fb4c8_2dp)
            }
            2 -> {
                infoSellState.setBackgroundResource(R.drawable.bg_conner_ff8000_to_ffa244_2dp)
            }
        }

        val infoHouseType = rootView.find<TextView>(R.id.infoHouseType)
        infoHouseType.visibility = if (item.housing.build_type_name.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        infoHouseType.text = "${item.housing.build_type_name ?: ""}"
        // Build types 1, 4 and 2 set their own text colour and background; other types keep the
        // layout's styling.
        when (item.housing.build_type) {
            1 -> {
                infoHouseType.setTextColor(ContextCompat.getColor(context, R.color.color_126aff))
                infoHouseType.setBackgroundResource(R.drawable.bg_conner_f0f6ff)
            }
            4 -> {
                infoHouseType.setTextColor(ContextCompat.getColor(context, R.color.color_ff8000))
                infoHouseType.setBackgroundResource(R.drawable.bg_conner_fff7e6_2dp)
            }
            2 -> {
                infoHouseType.setTextColor(ContextCompat.getColor(context, R.color.color_09b47c))
                infoHouseType.setBackgroundResource(R.drawable.bg_conner_67cddb_2dp)
            }
        }

        val infoTags = rootView.find<LinearLayout>(R.id.infoTags)
        // Tag chips are rebuilt from scratch each call. Each chip gets 2dp side margins, set after
        // addView once LinearLayout params exist.
        infoTags.removeAllViews()
        item.housing?.let {
            if (!it.tag.isNullOrEmpty()) {
                for (txt_iten in it.tag!!) {
                    val view = TextView(context)
                    view.text = txt_iten ?: ""
                    view.setBackgroundResource(R.drawable.bg_conner_newhouseplustag)
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_4e71a5))
                    view.textSize = 12F
                    view.setPadding(
                        ScreenSize.dipToPx(context, 8F),
                        ScreenSize.dipToPx(context, 5F),
                        ScreenSize.dipToPx(context, 8F),
                        ScreenSize.dipToPx(context, 5F)
                    )
                    infoTags.addView(view)
                    val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                    layoutParams.leftMargin = ScreenSize.dipToPx(context, 2F)
                    layoutParams.rightMargin = ScreenSize.dipToPx(context, 2F)
                }
            }
        }
        val mainPrice = rootView.find<TextView>(R.id.mainPrice)
        val unit = rootView.find<TextView>(R.id.unit)
        val priceType = rootView.find<TextView>(R.id.priceType)
        val secondaryPriceTitle = rootView.find<TextView>(R.id.secondaryPriceTitle)
        val secondaryPrice = rootView.find<TextView>(R.id.secondaryPrice)
        // When special_purpose is 1, total price becomes the main figure and unit price the
        // secondary one; otherwise the roles are reversed. Pending flags and empty prices fall
        // back to the "價格待定" text.
        if (item.housing.special_purpose != 1) {
            mainPrice.text = item.housing.price_unit.price ?: "價格待定"
            priceType.text = "單價"
            item.housing.price_unit.price.length
            // The font shrinks by 1sp for each character beyond nine, with a floor of 4sp. A
            // 12-character price gives 28 - 3 = 25sp, and a 40-character one gives 4sp.
            if (item.housing.price_unit.price.length - 9 > 0) {
                var lens = 28F - (item.housing.price_unit.price.length - 9);
                mainPrice.textSize = if (lens < 4F) 4F else lens;
            } else {
                mainPrice.textSize = 28F;
            };
            // This runs after the text and size are set, so a pending price replaces the figure
            // and hides the price-type label.
            if (item.housing.price_unit.pending == 1) {
                mainPrice.text = "價格待定"
                priceType.visibility = View.GONE
            }
            unit.text = item.housing.price_unit.unit ?: ""

            secondaryPriceTitle.text = "總價"
            // The secondary price shows the pending text when it is flagged pending or empty;
            // otherwise the price and unit are concatenated, for example "1500" and "萬" give
            // "1500萬".
            secondaryPrice.text = if (item.housing.price_total.pending == 1) {
                "價格待定"
            } else {
                if (item.housing.price_total.price.isNullOrEmpty()) {
                    "價格待定"
                } else {
                    "${item.housing.price_total.price}${item.housing.price_total.unit}"
                }
            }
        } else {
            // Mirrors the unit-price branch above, including the same shrink rule for long text,
            // but is driven by price_total.
            mainPrice.text = item.housing.price_total.price ?: "價格待定"
            priceType.text = "總價"
            if (item.housing.price_total.price.length - 9 > 0) {
                var lens = 28F - (item.housing.price_total.price.length - 9);
                mainPrice.textSize = if (lens < 4F) 4F else lens;
            } else {
                mainPrice.textSize = 28F;
            };
            if (item.housing.price_total.pending == 1) {
                mainPrice.text = "價格待定"
                priceType.visibility = View.GONE
            }
            unit.text = item.housing.price_total.unit ?: ""
            secondaryPriceTitle.text = "單價"
            secondaryPrice.text = if (item.housing.price_unit.pending == 1) {
                "價格待定"
            } else {
                if (item.housing.price_unit.price.isNullOrEmpty()) {
                    "價格待定"
                } else {
                    "${item.housing.price_unit.price}${item.housing.price_unit.unit}"
                }
            }
        }
        // Opens the calculator preset to a non-total loan over 360 months (30 years) with no grace
        // period.
        val mortgageCalculator = rootView.find<View>(R.id.mortgageCalculator)
        mortgageCalculator.click {
            val mortgateIntent =
                Intent(context, MortgageCalculatorActivity::class.java)
            val bundle: Bundle = Bundle()
            bundle.putBoolean("isTotalLoan", false)
            bundle.putInt("month", 360)
            bundle.putInt("graceMonth", 0)
            mortgateIntent.putExtras(bundle)
            DataPushUtil.click(context,"房貸計算")
            context.startActivity(mortgateIntent)
        }

        val patternTitle = rootView.find<TextView>(R.id.patternTitle)
        val pattern = rootView.find<TextView>(R.id.pattern)

        val spaceSizeTitle = rootView.find<TextView>(R.id.spaceSizeTitle)
        val spaceSize = rootView.find<TextView>(R.id.spaceSize)
        // Purpose 1 or 2 labels the two figures as land and building area and reads
        // terrace/build_area. Any other purpose shows layout and area. A pending flag or an empty
        // value shows "暫無".
        if (item.housing.purpose == 1 || item.housing.purpose == 2) {
            patternTitle.text = "地坪"
            spaceSizeTitle.text = "建坪"
            if (item.housing.terrace.pending != 1) {
                if (!item.housing.terrace.area.isNullOrEmpty()) {
                    pattern.text = "${item.housing.terrace.area}${item.housing.terrace.unit}"
                } else {
                    pattern.text = "暫無"
                }
            } else {
                pattern.text = "暫無"
            }

            if (item.housing.build_area.pending != 1) {
                if (!item.housing.build_area.area.isNullOrEmpty()) {
                    spaceSize.text = "${item.housing.build_area.area}${item.housing.build_area.unit}"
                } else {
                    spaceSize.text = "暫無"
                }
            } else {
                spaceSize.text = "暫無"
            }
        } else {
            patternTitle.text = "格局"
            spaceSizeTitle.text = "坪數"
            if (item.housing.layout.pending != 1) {
                if (!item.housing.layout.layout.isNullOrEmpty()) {
                    pattern.text = "${item.housing.layout.layout}${item.housing.layout.unit}"
                } else {
                    pattern.text = "暫無"
                }
            } else {
                pattern.text = "暫無"
            }

            if (item.housing.area.pending != 1) {
                if (!item.housing.area.area.isNullOrEmpty()) {
                    spaceSize.text = "${item.housing.area.area}${item.housing.area.unit}"
                } else {
                    spaceSize.text = "暫無"
                }
            } else {
                spaceSize.text = "暫無"
            }
        }

        val form = rootView.find<TextView>(R.id.form)
        form.text = item.housing.purpose_name ?: ""
        val parkingSpaceTitle = rootView.find<TextView>(R.id.parkingSpaceTitle)
        val parkingSpace = rootView.find<TextView>(R.id.parkingSpace)

        // Parking price follows the same pending/empty fallback as the prices, but both its title
        // and value are blanked when special_purpose is 1.
        if (item.housing.park_price.pending != 1) {
            if (!item.housing.park_price.price.isNullOrEmpty()) {
                parkingSpace.text =
                    "${item.housing.park_price.price}${item.housing.park_price.unit}"
            } else {
                parkingSpace.text = "價格待定"
            }
        } else {
            parkingSpace.text = "價格待定"
        }
        if (item.housing.special_purpose == 1) {
            parkingSpaceTitle.text = ""
            parkingSpace.text = ""
        }
        val completionTitle = rootView.find<TextView>(R.id.completionTitle)
        val completionTime = rootView.find<TextView>(R.id.completionTime)
        completionTime.text = item.housing.deal_time.date ?: ""
        // Build type 1 labels the date as completion; every other type labels it as hand-over.
        if (item.housing.build_type == 1) {
            completionTitle.text = "完工"
        } else {
            completionTitle.text = "交屋"
        }
        val address = rootView.find<TextView>(R.id.address)
        val baseInfoAddressLayout = rootView.find<View>(R.id.baseInfoAddressLayout)
        address.text = item.housing.address ?: ""
        // lat and lng are converted from strings at tap time, before toMapAndRimActivity's try
        // block is entered.
        baseInfoAddressLayout.click {
            toMapAndRimActivity(
                item.housing.map.lat.toDouble(),
                item.housing.map.lng.toDouble()
            )
        }

        val advertiseLayout = rootView.find<ShadowLayout>(R.id.advertiseLayout)
        val advertise = rootView.find<TextView>(R.id.advertise)

        // The banner is made visible first and hidden only when there is no rank; region rank is
        // preferred over section rank. Example: region_rank 0 with section_rank 3 shows the
        // section name with rank 3.
        advertiseLayout.visibility = View.VISIBLE
        if (item.housing.ai_rank != null) {
            if (item.housing.ai_rank.region_rank > 0) {
                advertise.text =
                    "${item.housing.region}AI嚴選榜第${item.housing.ai_rank.region_rank}名"
            } else if (item.housing.ai_rank.section_rank > 0) {
                advertise.text =
                    "${item.housing.section}AI嚴選榜第${item.housing.ai_rank.section_rank}名"
            } else {
                advertiseLayout.visibility = View.GONE
            }
        } else {
            advertiseLayout.visibility = View.GONE
        }

        // Sends regionid or sectionid using the same preference order as the banner text, so the
        // opened list matches the rank that was shown.
        advertiseLayout.click {
            DataPushUtil.click(context, "AI嚴選榜")
            var intent = Intent(context, NewHouseAISelectActivity::class.java)
            var bundle = Bundle()
            if (item.housing.ai_rank.region_rank > 0) {
                bundle.putString("regionid", item.housing.regionid)
            } else if (item.housing.ai_rank.section_rank > 0) {
                bundle.putString("sectionid", item.housing.sectionid)
            }
            intent.putExtras(bundle);
            context.startActivity(intent)
        }
    }

    /**
     * Plays the brand video muted when a handle or origin URL exists. Otherwise it shows an
     * auto-playing image carousel, or hides the player area when there are no images. It then
     * fills the brand logo, title, description and labels, and wires the mute toggle.
     */
    private fun setVideo(item: NewHousePlusDetail) {
        val videoUp = rootView.find<ImageView>(R.id.baseInfoVideoUp);
        GlideUtil.loadLocalGifImage(
            context, R.drawable.ic_new_house_plus_card_up_small,
            R.drawable.ic_new_house_plus_card_up_small, videoUp
        );
        val brand = item.brand_publicity
        val mute = rootView.find<ImageView>(R.id.mute)
        val videobanner = rootView.find<XBanner>(R.id.ad_banner)

        val fixedTextureVideoView = rootView.find<FixedTextureVideoView>(R.id.videoView)
        // handle and origin are the two possible sources; origin takes precedence when both are
        // present, because it is assigned last below.
        val handle = brand.video.handle
        var videoUrl = ""
        hasVideo = true
        // 沒有影片時改用輪播圖，連輪播圖都沒有則只顯示相冊
        if (handle.isNullOrEmpty() && brand.video.origin.isNullOrEmpty()) {
            // With no video URL at all, the mute button and video view are hidden before falling
            // back to the carousel or the photo-only layout.
            hasVideo = false
            mute.visibility = View.GONE
            fixedTextureVideoView.visibility = View.GONE
            var imageList = brand.images
            if (imageList.isNullOrEmpty()) {
                hasCarousel = false
                var videoPlayerLayout = rootView.find<FrameLayout>(R.id.videoPlayerLayout)
                var photoLayout = rootView.find<FrameLayout>(R.id.photoLayout)
                var baseScrollview = rootView.find<BorderScrollView>(R.id.scroll)
                // In the photo-only case the scroll view is fixed to 363dp, and the method returns
                // early, so the logo, title and mute setup below are skipped.
                var baseScrollviewHeight = ScreenSize.dipToPx(context, 363F)
                videoPlayerLayout.visibility = View.GONE
                photoLayout.visibility = View.VISIBLE
                baseScrollview.layoutParams.height = baseScrollviewHeight
                baseScrollview.requestLayout()
                return
            }
            videobanner.visibility = View.VISIBLE
            // Each brand image string is wrapped as BannerImgInfo for XBanner's data, while the
            // loader below reads URLs straight from imageList by position.
            var adBannerData = kotlin.collections.ArrayList<BannerImgInfo>()
            for (i_tem in imageList!!.iterator()) {
                adBannerData.add(BannerImgInfo(i_tem))
            }
            videobanner.setBannerData(
                R.layout.layout_newhouse_plus_detail_video_banner_pic,
                adBannerData as List<BannerImgInfo>?
            )
            // XBanner calls this for each page view; the view is an ImageView from the pic layout,
            // and the same default drawable is used while loading and on error.
            videobanner.loadImage(object : XBanner.XBannerAdapter {
                override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                    ( view as ImageView).run {
                        var setBanner = imageList!![position]
                        GlideUtil.loadImage(context, setBanner, R.drawable.banner_newhouse_plus_def, R.drawable.banner_newhouse_plus_def, this)
                    }
                }

            })

            // The pages cross-fade and auto-advance every 5000ms.
            videobanner.setPageTransformer(Transformer.Alpha)
            videobanner.setAutoPlayAble(true)
            videobanner.setAutoPalyTime(5000)

            // Scales from 100% to 105% over 4000ms and holds the last frame (fillAfter), giving a
            // slow zoom on the current image.
            val animation = ScaleAnimation(
                1f, 1.05f, 1f, 1.05f, 0.5f, 0.5f
            )
            animation.duration = 4000
            animation.fillAfter = true
            videobanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // On each page change the zoom is cleared and restarted 1000ms later, so each new
                // image starts at normal size.
                override fun onPageSelected(position: Int) {
                    currentPosition = position

                    videobanner.clearAnimation()
                    videobanner.postDelayed(
                        { videobanner.startAnimation(animation) },
                        1000
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

            // Autoplay and the first zoom are posted so they start after the banner has been laid
            // out.
            videobanner.post {
                videobanner.startAutoPlay()
                videobanner.startAnimation(animation)
            }

        }
        if (hasVideo) {
            mute.visibility = View.VISIBLE
            fixedTextureVideoView.visibility = View.VISIBLE
            if (!handle.isNullOrEmpty()) {
                videoUrl = brand.video.handle
            }
            // Checked after handle, so a non-empty origin overwrites the handle URL.
            if (!brand.video.origin.isNullOrEmpty()) {
                videoUrl = brand.video.origin
            }
            // Posted so width and height are the measured size, not zero. Playback starts with
            // volume 0, matching the muted icon state.
            fixedTextureVideoView.post {
                fixedTextureVideoView.setFixedSize(
                    fixedTextureVideoView.width,
                    fixedTextureVideoView.height
                )
                fixedTextureVideoView.invalidate()
                fixedTextureVideoView.setVideoPath(context, videoUrl)
                fixedTextureVideoView.start()
                fixedTextureVideoView.setVolume(0f);
            }
        }
        val videoIcon = rootView.find<ImageView>(R.id.baseInfoVideoIcon)
        val videoTitle = rootView.find<TextView>(R.id.baseInfoVideoTitle)
        val videoContent = rootView.find<TextView>(R.id.baseInfoVideoContent)
        val videoTags = rootView.find<TextView>(R.id.baseInfoVideoTags)

        GlideUtil.loadImage(
            context, brand.logo, R.drawable.no_photo_80x60,
            videoIcon
        )
        // Uses the same six-character truncation as the photo title in setBanner.
        var builder_name = brand.builder_name
        videoTitle.text = builder_name ?: ""
        if (!builder_name.isNullOrEmpty()) {
            videoTitle.text = if (builder_name.length > 6) {
                "${builder_name.substring(0, 6)}..."
            } else {
                "$builder_name"
            }
        }
        videoContent.text = brand.desc ?: ""
        var labels = brand.labels
        // Labels are joined with " | " exactly as in setBanner, and the view is hidden when there
        // are none.
        videoTags.visibility = if (labels.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!labels.isNullOrEmpty()) {
            for (k in labels.indices) {
                if (k == 0) {
                    videoTags.text = labels[k] ?: ""
                } else {
                    videoTags.text = "${videoTags.text} | ${labels[k]}"
                }
            }
        }
        // Toggles between silent and 0.3 volume based on the current volume, swapping the icon and
        // logging which way it went.
        mute.click {
            if (fixedTextureVideoView.getVolume() > 0) {
                DataPushUtil.click(context, "品牌展示", "關閉聲音")
                fixedTextureVideoView.setVolume(0f)
                mute.setImageResource(R.drawable.icon_mute_close)
            } else {
                DataPushUtil.click(context, "品牌展示", "開啟聲音")
                fixedTextureVideoView.setVolume(0.3f)
                mute.setImageResource(R.drawable.icon_mute_open)
            }
            mute.invalidate()
        }
    }

    /**
     * Posts the "address" event, logs the tap, and opens the map screen at the given coordinates
     * with choose_type "buss"; any exception thrown inside is caught and ignored.
     */
    private fun toMapAndRimActivity(lat: Double, lng: Double) {
        try {
            EventBus.getDefault().post(NewHousePlusEvent("address"))
            DataPushUtil.click(context,"地址")

            val bundle = Bundle()
            bundle.putDouble("lat", lat)
            bundle.putDouble("lng", lng)
            bundle.putString("choose_type", "buss")

            val mapIntent = Intent()
            mapIntent.setClass(context, MapAndRimActivity::class.java)
            mapIntent.putExtras(bundle)
            context.startActivity(mapIntent)
        } catch (e: Exception) {

        }
    }

    /**
     * Stored for later intents only; nothing is redrawn, so call order relative to setData does
     * not matter for clicks.
     */
    fun setContacts(data: NewHouseDetailPlusContacts) {
        mNewHouseDetailPlusContacts = data;
    }

    /**
     * The order matters only in that setBanner also refreshes the visitor flipper; setVideo may
     * return early without affecting the other two.
     */
    fun setData(item: NewHousePlusDetail, post_id: String) {
        setVideo(item)
        setBanner(item, post_id)
        setBaseInfo(item)
    }

    /**
     * Builds one card per offer with a call button. Every card after the first is collapsed behind
     * an expand/collapse control that shows the number of hidden offers.
     */
    @SuppressLint("SetTextI18n")
    fun setDisconnect(item: NewHousePlusDetail, contacts: NewHouseDetailPlusContacts) {
        val discountLayout = rootView.find<LinearLayout>(R.id.discountLayout)
        // A null or empty offer list becomes a single placeholder card, so there is always exactly
        // one visible card and the expand control stays hidden.
        val list = if (item.preferential.isNullOrEmpty()) {
            arrayListOf(
                Preferential(
                    0,
                    "",
                    "",
                    -1,
                    -1,
                    "致電案場了解線下優惠"
                )
            )
        } else {
            item.preferential
        }

        // Child index i in discountLayout matches list index i, because the cards are added in
        // list order after clearing; the toggles below depend on this.
        discountLayout.removeAllViews()
        for (i in list.indices) {
            val view = View.inflate(context, R.layout.item_newhouse_plus_detail_discount, null);
            val disconnectTitle = view.findViewById<TextView>(R.id.disconnectTitle)
            val disconnectContent = view.findViewById<TextView>(R.id.disconnectContent)
            val icon = view.findViewById<ImageView>(R.id.icon)
            val shadowLayout = view.findViewById<ShadowLayout>(R.id.shadowLayout)
            disconnectTitle.text = list[i].title ?: ""
            // Subtitle rules: pv of 10 or more shows the follower count; pv of -1 hides both the
            // subtitle and the icon; otherwise more than 30 days left hides the subtitle. Example:
            // pv 5 with 12 days shows "距結束還有 12 天", while pv 5 with 45 days hides it.
            if (list[i].pv >= 10) {
                disconnectContent.text = "${list[i].pv}人關注"
            } else if (list[i].pv == -1) {
                disconnectContent.visibility = View.GONE
                icon.visibility = View.GONE
            } else if (list[i].ective_time > 30) {
                disconnectContent.visibility = View.GONE
            } else {
                disconnectContent.text = "距結束還有 ${list[i].ective_time} 天"

            }
            // The call button is hidden when the status is 3 or there is no phone number;
            // otherwise it keeps the layout's default visibility.
            if (contacts.sell_status.sell_status != 3) {
                if (contacts.phone.isNullOrEmpty()) {
                    view.findViewById<View>(R.id.disconnectBtn).visibility = View.GONE
                }
            } else {
                view.findViewById<View>(R.id.disconnectBtn).visibility = View.GONE
            }
            val disconnectBtn = view.findViewById<View>(R.id.disconnectBtn)
            // The ad-count event is recorded only when a dialog callback exists and has been
            // shown.
            disconnectBtn.click {
                if (::showCallPhoneDialog.isInitialized) {
                    showCallPhoneDialog()
                    AdUtil.addAdCount(context, list[i].event_click)
                }
            }
            discountLayout.addView(view);

            // Card height depends on what stayed visible: 56dp with a 20dp title indent when both
            // are hidden, 72dp with only the icon, and 80dp or 96dp when both show.
            var content_visible = disconnectContent.visibility == View.VISIBLE
            var content_icon = icon.visibility == View.VISIBLE

            if (!content_visible && !content_icon) {
                shadowLayout.layoutParams.height = ScreenSize.dipToPx(context, 56F)
                var titleLayoutParams = disconnectTitle.layoutParams as LinearLayout.LayoutParams
                titleLayoutParams.leftMargin = ScreenSize.dipToPx(context, 20F)
            } else if (!content_visible && content_icon) {
                shadowLayout.layoutParams.height = ScreenSize.dipToPx(context, 72F)
            } else if (content_visible && content_icon) {
                // lineCount is only known after layout, so the 80dp/96dp choice is posted. A title
                // wrapping to two or more lines gets 96dp.
                disconnectTitle.post {
                    val mRealTextViewHeight = disconnectTitle.lineCount
                    if (mRealTextViewHeight > 1) {
                        shadowLayout.layoutParams.height = ScreenSize.dipToPx(context, 96F)
                    } else {
                        shadowLayout.layoutParams.height = ScreenSize.dipToPx(context, 80F)
                    }
                    shadowLayout.requestLayout()
                }
            }
        }

        // Freshly added cards are visible, so this toggle pass hides every card except the first
        // and gives the collapsed start state.
        for (i in list.indices) {
            if (i != 0) {
                discountLayout.getChildAt(i).visibility =
                    if (discountLayout.getChildAt(i).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }

        val discountVisibleControl = rootView.find<LinearLayout>(R.id.discountVisibleControl)
        // Shown only with two or more offers; its label counts the hidden ones, for example 4
        // offers give "還有3個優惠".
        discountVisibleControl.visibility = if (list.size > 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val discountVisibleControlSign = rootView.find<ImageView>(R.id.discountVisibleControlSign)
        val discountVisibleText = rootView.find<TextView>(R.id.discountVisibleText)
        discountVisibleText.text = "還有${list.size - 1}個優惠"
        // Flips every card after the first, then reads child 1 to decide whether to show the
        // collapse or expand label. Child 1 exists because the control is only visible when the
        // list has more than one entry.
        discountVisibleControl.click {
            for (i in list.indices) {
                if (i != 0) {
                    discountLayout.getChildAt(i).visibility =
                        if (discountLayout.getChildAt(i).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
            if (discountLayout.getChildAt(1).visibility == View.VISIBLE) {
                DataPushUtil.click(context, "展開查看更多優惠")
                discountVisibleControlSign.setImageResource(R.drawable.icon_put_away)
                discountVisibleText.text = "收起"
            } else {
                discountVisibleControlSign.setImageResource(R.drawable.icon_unfold)
                discountVisibleText.text = "還有${list.size - 1}個優惠"
            }
        }
        discountVisibleControl.requestLayout()
    }

    /**
     * Builds up to two "viewed" lines, for recent and total browse counts, skipping any count that
     * is zero or below. The flipper rotates them every 3000ms only when both exist.
     */
    fun setViewFlipper(data: NewHousePlusDetail) {
        var views = ArrayList<View>()
        val flipper = rootView.find<VerticalViewFlipper>(R.id.photoBannerVisitors)

        if (data.housing.browsenum_recent > 0) {
            views.add(
                CustomView.getColorStytleView(
                    context,
                    "剛剛",
                    "${data.housing.browsenum_recent}",
                    "人看過",
                    context.resources.getColor(R.color.color_ffffff),
                    context.resources.getColor(R.color.color_ffffff),
                    12
                )
            )
        }

        if (data.housing.browsenum > 0) {
            views.add(
                CustomView.getColorStytleView(
                    context,
                    "",
                    "${data.housing.browsenum}",
                    "人看過",
                    context.resources.getColor(R.color.color_ffffff),
                    context.resources.getColor(R.color.color_ffffff),
                    12
                )
            )
        }
        // setViews receives the list even when it is empty, and the interval is set either way;
        // with zero or one view no flipping is started.
        flipper.setViews(views)
        flipper.startViewInterval(3000)
        if (views.size > 1) {
            flipper.startViewFlipping()
        }
    }
}
