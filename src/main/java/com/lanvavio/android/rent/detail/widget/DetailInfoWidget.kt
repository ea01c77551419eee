/*
 * Binds one rental listing's detail data onto views that already exist in the host Activity's
 * layout. The constructor creates a single PopUpWindow and looks up every view by id, so the
 * Activity's content view must already be set when this object is built. updateInfoWidget is the
 * only public entry point. It writes the title, cost summary, price, publish info and address
 * straight into the looked-up views. It then clears and rebuilds three dynamic areas: tag labels,
 * a row of info items with separators, and a two-column info table whose help icons all share the
 * one popup. Calling it again replaces the dynamic children instead of appending to them.
 */
package com.lanvavio.android.rent.detail.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lanvavio.android.newhouse.view.dialog.PopUpWindow
import com.lanvavio.android.rent.detail.RentDetailBean
import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.lib_widget.rich.RichTextView
import com.lanvavio.log.R
import com.android.util.ScreenSize
import com.google.android.flexbox.FlexboxLayout

/**
 * Holds the Activity both as the context for inflating and resolving resources and as the root in
 * which all views are looked up.
 */
class DetailInfoWidget constructor(private val mActivity: Activity) {

    private lateinit var tvInfoInfo: TextView
    private lateinit var tvName: RichTextView
    private lateinit var tvPrice: TextView
    private lateinit var tvPriceUnit: TextView
    private lateinit var tvInfoDesc: TextView
    private lateinit var llPublish: LinearLayout
    private lateinit var ivPublishLogo: ImageView
    private lateinit var tvPublishName: TextView
    private lateinit var tvPublishTxt: TextView
    private lateinit var tvAddressTxt: TextView
    private lateinit var tvStationText: TextView
    private lateinit var tvDistanceText: TextView
    private lateinit var labelContainer: FlexboxLayout
    private lateinit var infoContainer: LinearLayout
    private lateinit var addressLineLayout: LinearLayout
    private lateinit var llAddress: LinearLayout
    private lateinit var infoContainerInfo: LinearLayout
    private lateinit var infoRootView: LinearLayout

    private lateinit var rightInfoContainer: LinearLayout
    private lateinit var leftInfoContainer: LinearLayout
    private lateinit var tv_gone_value: TextView
    private lateinit var llRelieved: LinearLayout

    /**
     * One popup instance is reused by every help icon created in initInformationContainer, so only
     * the last-clicked help text is shown at a time.
     */
    private var popUpWindow: PopUpWindow

    /**
     * The popup is created before initView. Every lateinit view field is assigned only inside
     * initView, so no other member may run before this block finishes.
     */
    init {
        popUpWindow = PopUpWindow(mActivity)
        initView()
    }

    /**
     * Builds a 1dp-wide, 34dp-tall light-coloured bar that initInfoContainer places between
     * adjacent info items.
     */
    private fun createSeparatorLine(): View {
        val separatorLine = View(mActivity)
        separatorLine.background = ColorDrawable(ContextCompat.getColor(mActivity, R.color.color_f5f5f5))
        val layoutParams = ViewGroup.LayoutParams(
            ScreenSize.dipToPx(mActivity, 1f),
            ScreenSize.dipToPx(mActivity, 34f)
        )
        separatorLine.layoutParams = layoutParams
        return separatorLine
    }


    /**
     * Appends to infoContainer without clearing it first, so the caller must call removeAllViews
     * beforehand (updateInfoWidget does). An empty list hides the container and adds nothing.
     */
    private fun initInfoContainer(infoContainer: LinearLayout, infoList: List<RentDetailBean.Info>) {
        if (infoList.size == 0) {
            infoContainer.visibility = View.GONE
        } else {
            infoContainer.visibility = View.VISIBLE
            val length = infoList.size
            // All values are concatenated only so that their total character count can drive the
            // padding choice below; the joined text itself is never displayed.
            var span = ""
            for (i in 0 until length) {
                span += infoList[i].value
            }
            // The longer the combined values, the narrower the horizontal padding of each item
            var leftAndRight = 0f
            // For totals above 28 characters the padding is fixed at 3dp. Otherwise it is 31 minus
            // the length, so a 22-character total gives 9dp per side and a 28-character total
            // gives 3dp.
            leftAndRight = if (span.length > 28) {
                3f
            } else {
                31f - span.length
            }
            infoList.forEachIndexed { index, info ->
                val rootView: View =
                    LayoutInflater.from(mActivity).inflate(com.lanvavio.android.house591.R.layout.item_detail_info_new, null)
                val infoItemParent = rootView.findViewById<LinearLayout>(com.lanvavio.android.house591.R.id.ll_detail_top)
                // Totals of 17 characters or fewer ignore leftAndRight and use a fixed 15dp. For
                // example, three values of 7, 2 and 6 characters (15 in total) each get 15dp,
                // while a total of 18 gets 13dp.
                if (span.length > 17) {
                    infoItemParent?.setPadding(
                        ScreenUtil.dpToPx(mActivity, leftAndRight),
                        0,
                        ScreenUtil.dpToPx(mActivity, leftAndRight),
                        0
                    )
                } else {
                    infoItemParent?.setPadding(
                        ScreenUtil.dpToPx(mActivity, 15f),
                        0,
                        ScreenUtil.dpToPx(mActivity, 15f),
                        0
                    )
                }
                rootView.findViewById<TextView>(com.lanvavio.android.house591.R.id.item_detail_info_name)?.text = info.value
                rootView.findViewById<TextView>(com.lanvavio.android.house591.R.id.item_detail_info_txt)?.text = info.name
                infoContainer.addView(rootView)
                // Separators go only between items, so n items produce 2n-1 children; three items
                // give five.
                if (index != infoList.size - 1) {
                    infoContainer.addView(createSeparatorLine())
                }
            }
        }
    }

    /**
     * Both columns are cleared first, so unlike the other builders this one can be called
     * repeatedly on its own. Each row is inflated fresh, so its help icon and alias keep the
     * layout's default visibility unless the data turns them on.
     */
    private fun initInformationContainer(
        leftInfoContainer: LinearLayout,
        rightInfoContainer: LinearLayout,
        dataList: List<RentDetailBean.HouseInfo.Data>
    ) {
        leftInfoContainer.removeAllViews()
        rightInfoContainer.removeAllViews()
        dataList.forEach { data ->
            val rootView =
                LayoutInflater.from(mActivity).inflate(com.lanvavio.android.house591.R.layout.item_fee_advice, null)
            val tvName = rootView.findViewById<TextView>(com.lanvavio.android.house591.R.id.item_advice_name)
            val tvContent = rootView.findViewById<TextView>(com.lanvavio.android.house591.R.id.item_advice_content)
            tvName.text = data.name
            // An empty value is shown as "--" in a grey colour, while a non-empty value uses the
            // dark text colour.
            tvContent.text = if (data.value.isEmpty()) "--" else data.value
            tvContent.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    if (data.value.isEmpty()) R.color.color_cccccc else R.color.color_222222
                )
            )

            if (data.help.isNotEmpty()) {
                // The help text is copied into a local so that each row's click listener keeps its
                // own text rather than reading data later.
                val help = data.help
                val ivTip = rootView.findViewById<ImageView>(com.lanvavio.android.house591.R.id.item_advice_icon)
                ivTip.visibility = View.VISIBLE
                ivTip.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The popup is anchored to the tapped icon and shows that row's help text.
                        popUpWindow.showPopupWindow(ivTip, help)
                    }

                })
            }
            if (data.alias.isNotEmpty()) {
                val tvAlias = rootView.findViewById<TextView>(com.lanvavio.android.house591.R.id.item_advice_alias)
                tvAlias.visibility = View.VISIBLE
                tvAlias.text = data.alias
            }
            // Only cate equal to 1 goes into the left column; every other value, including 0 or
            // unknown categories, goes into the right column.
            if (data.cate == 1) {
                leftInfoContainer.addView(rootView)
            } else {
                rightInfoContainer.addView(rootView)
            }
        }
    }


    /**
     * Appends without clearing, like initInfoContainer, and hides the container when the list is
     * empty.
     */
    private fun initLabels(labelContainer: FlexboxLayout, tags: MutableList<RentDetailBean.Tag>) {
        if (tags.size == 0) {
            labelContainer.visibility = View.GONE
        } else {
            labelContainer.visibility = View.VISIBLE
            // Counts warm-styled ordinary tags. It increments only in the warm branch, so the
            // owner tag never uses up one of the two warm slots.
            var count = 1
            tags.forEach {
                val labelView = LayoutInflater.from(mActivity).inflate(com.lanvavio.android.house591.R.layout.item_detail_label, null)
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.rightMargin = ScreenSize.dipToPx(mActivity, 4f)
                layoutParams.topMargin = ScreenSize.dipToPx(mActivity, 5f)
                labelView.layoutParams = layoutParams
                val labelImg = labelView.findViewById<ImageView>(com.lanvavio.android.house591.R.id.label_icon)
                val labelTxt = labelView.findViewById<TextView>(com.lanvavio.android.house591.R.id.label_txt)
                labelTxt.text = it.value
                // A tag with id 1 always gets the owner icon, the warm background and bold text,
                // wherever it sits in the list.
                if (it.id == 1) {
                    labelImg.visibility = View.VISIBLE
                    labelImg.setImageResource(com.lanvavio.android.house591.R.drawable.icon_owner)
                    labelView.background = ContextCompat.getDrawable(mActivity, com.lanvavio.android.house591.R.drawable.bg_conner_fff7e6_2dp)
                    labelTxt.setTextColor(ContextCompat.getColor(mActivity, R.color.color_9b5b1a))
                    labelTxt.typeface = Typeface.DEFAULT_BOLD
                } else {
                    // The first two ordinary tags get the warm style and later ones the blue
                    // style. For example, ids [5, 1, 6, 7] style 5 warm, 1 as owner, 6 warm and 7
                    // blue.
                    if (count <= 2) {
                        labelView.background = ContextCompat.getDrawable(mActivity, com.lanvavio.android.house591.R.drawable.bg_conner_fff7e6_2dp)
                        labelTxt.setTextColor(ContextCompat.getColor(mActivity, R.color.color_9b5b1a))
                        count++
                    } else {
                        labelView.background = ContextCompat.getDrawable(mActivity, com.lanvavio.android.house591.R.drawable.bg_conner_f2f6fa)
                        labelTxt.setTextColor(ContextCompat.getColor(mActivity, R.color.color_4e71a5))
                    }
                }
                labelContainer.addView(labelView)
            }
        }
    }

    /**
     * Looks up views across the Activity's whole hierarchy by id. Every id must exist in the
     * current layout before any field is used.
     */
    private fun initView() {
        tv_gone_value = mActivity.findViewById(com.lanvavio.android.house591.R.id.tv_gone_value)
        tvInfoInfo = mActivity.findViewById(com.lanvavio.android.house591.R.id.tv_infoinfo)
        tvName = mActivity.findViewById(com.lanvavio.android.house591.R.id.tv_info_name)
        tvPrice = mActivity.findViewById(com.lanvavio.android.house591.R.id.tv_info_price)
        tvPriceUnit = mActivity.findViewById(com.lanvavio.android.house591.R.id.tv_detail_info_unit)
        llRelieved = mActivity.findViewById(com.lanvavio.android.house591.R.id.ll_relieved)
        tvInfoDesc = mActivity.findViewById(com.lanvavio.android.house591.R.id.detail_info_desc)
        llPublish = mActivity.findViewById(com.lanvavio.android.house591.R.id.ll_detail_info_publish)
        ivPublishLogo = mActivity.findViewById(com.lanvavio.android.house591.R.id.iv_publish_logo)
        tvPublishName = mActivity.findViewById(com.lanvavio.android.house591.R.id.tv_publish_name)
        tvPublishTxt = mActivity.findViewById(com.lanvavio.android.house591.R.id.tv_publish_txt)
        llAddress = mActivity.findViewById(com.lanvavio.android.house591.R.id.ll_detail_info_address)
        tvAddressTxt = mActivity.findViewById(com.lanvavio.android.house591.R.id.tv_address_txt)
        tvStationText = mActivity.findViewById(com.lanvavio.android.house591.R.id.tv_address_station)
        tvDistanceText = mActivity.findViewById(com.lanvavio.android.house591.R.id.tv_address_distance)
        labelContainer = mActivity.findViewById(com.lanvavio.android.house591.R.id.ll_detail_label)
        infoContainer = mActivity.findViewById(com.lanvavio.android.house591.R.id.ll_detail_Info)
        addressLineLayout = mActivity.findViewById(com.lanvavio.android.house591.R.id.address_line)
        infoContainerInfo = mActivity.findViewById(com.lanvavio.android.house591.R.id.info_container_info)
        leftInfoContainer = mActivity.findViewById(com.lanvavio.android.house591.R.id.info_left_container)
        rightInfoContainer = mActivity.findViewById(com.lanvavio.android.house591.R.id.info_right_container)
        infoRootView = mActivity.findViewById(com.lanvavio.android.house591.R.id.info_root)
    }

    @SuppressLint("SetTextI18n")
    fun updateInfoWidget(
        id: String = "", rentDetailBean: RentDetailBean, information: RentDetailBean.HouseInfo, preff: String
    ) {
        // When preff is exactly "1", a 66x22 badge image and a space are placed in front of the
        // title. Any other value, including an empty string, shows the title alone at size 22.
        if ("1" == preff) {
            tvName.clear()?.addImage(
                com.lanvavio.android.house591.R.drawable.icon_rent_select_good_house,
                66f, 22f
            )?.addEmptyText(" ")?.addText(rentDetailBean.title, 22f, R.color.color_222222, true)?.build()

        } else {
            tvName.clear()?.addText(rentDetailBean.title, 22f, R.color.color_222222, true)?.build()

        }

        // A null or empty cost list hides the summary line.
        if (rentDetailBean.containCost != null && rentDetailBean.containCost!!.size > 0) {
            var content = ""
            for (k in 0 until rentDetailBean.containCost!!.size) {
                content += " | " + rentDetailBean.containCost!![k]
            }
            // Every entry is prefixed with " | ", so substring(2) removes the leading " |" and
            // trim removes the space that remains. For example, ["water", "power"] becomes " |
            // water | power", then " water | power", then "water | power".
            content = content.substring(2, content.length)
            tvInfoInfo.text = content.trim()
            tvInfoInfo.visibility = View.VISIBLE
        } else {
            tvInfoInfo.visibility = View.GONE
        }

        tvPrice.text = rentDetailBean.price
        tvPriceUnit.text = rentDetailBean.priceUnit
        tvInfoDesc.text = rentDetailBean.deposit

        // Without publish data the whole publish row is hidden. Otherwise the update time, when
        // present, is added in parentheses after the post time.
        if (rentDetailBean.publish == null) {
            llPublish.visibility = View.GONE
        } else {
            llPublish.visibility = View.VISIBLE
            if (rentDetailBean.publish!!.updateTime.isNotEmpty()) {
                tvPublishTxt.text =
                    "${rentDetailBean.publish!!.postTime}(${rentDetailBean.publish!!.updateTime})"
            } else {
                tvPublishTxt.text = rentDetailBean.publish!!.postTime
            }
            // Only the keys "new" and "hot" show a logo and name. Any other key hides both views,
            // while the time text is still shown.
            if (rentDetailBean.publish!!.key == "new") {
                ivPublishLogo.setImageResource(com.lanvavio.android.house591.R.drawable.icon_new)
                tvPublishName.text = rentDetailBean.publish!!.name
                ivPublishLogo.visibility = View.VISIBLE
                tvPublishName.visibility = View.VISIBLE
            } else if (rentDetailBean.publish!!.key == "hot") {
                ivPublishLogo.setImageResource(com.lanvavio.android.house591.R.drawable.icon_hot)
                tvPublishName.text = rentDetailBean.publish!!.name
                ivPublishLogo.visibility = View.VISIBLE
                tvPublishName.visibility = View.VISIBLE
            } else {
                ivPublishLogo.visibility = View.GONE
                tvPublishName.visibility = View.GONE
            }
        }
        // The address row is always made visible; only its station and distance line is optional.
        llAddress.visibility = View.VISIBLE
        tvAddressTxt.text = rentDetailBean.address.value
        val station = rentDetailBean.address.station
        val distance = rentDetailBean.address.distance

        // Station and distance must both be non-null and non-empty for the line to show. If either
        // is missing, tv_gone_value is shown in its place.
        if (station == null || station.isEmpty() || distance == null || distance.isEmpty()) {
            addressLineLayout.visibility = View.GONE
            tv_gone_value.visibility = View.VISIBLE
        } else {
            addressLineLayout.visibility = View.VISIBLE
            tvStationText.text = rentDetailBean.address.station
            tvDistanceText.text = rentDetailBean.address.distance
            tv_gone_value.visibility = View.GONE
        }
        // The labels and info containers are cleared here because their builders only append, so a
        // second update would otherwise duplicate the children.
        labelContainer.removeAllViews()
        initLabels(labelContainer, rentDetailBean.tags)
        infoContainer.removeAllViews()
        initInfoContainer(infoContainer, rentDetailBean.info)
        // When active is 0 the whole block is hidden and the columns are not rebuilt, so rows from
        // an earlier call stay in the hidden containers. Any non-zero value shows and rebuilds
        // them.
        if (information.active == 0) {
            infoRootView.visibility = View.GONE
        } else {
            infoRootView.visibility = View.VISIBLE
            initInformationContainer(leftInfoContainer, rightInfoContainer, information.data)
        }
    }
}
