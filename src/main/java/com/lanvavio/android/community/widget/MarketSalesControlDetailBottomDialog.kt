/*
 * Shows sale details for one transaction in a bottom sheet that opens on a loading panel;
 * setDetail later swaps in the content panel and fills the headline figures, a price table, an
 * area table, optional remarks and a trade history. The three private row builders each inflate
 * one row layout, put "-" in place of null fields and append the row to a container found in the
 * dialog's content view. They therefore need createDialog to have set that view, which the init
 * block does. Each setDetail call appends new rows beside any added before, and collapsing or
 * hiding the sheet dismisses the dialog.
 */
package com.lanvavio.android.community.widget

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lanvavio.android.community.entity.MarketSalesControlDetailBean
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.widget.StrongBottomSheetDialog
import com.lanvavio.lib_base.util.ScreenUtil
import com.lanvavio.lib_widget.rich.RichTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * maxHeight defaults to 500dp converted to pixels for this context and is handed with the theme to
 * the base dialog.
 */
class MarketSalesControlDetailBottomDialog(
        context: Context,
        theme: Int = R.style.BottomSheetDialog,
        maxHeight: Int = ScreenUtil.dpToPx(context, 500f)) : StrongBottomSheetDialog(context, theme, maxHeight) {

    init {
        // Runs at construction so the content view and the sheet behavior exist before a caller
        // can reach setDetail.
        createDialog()
    }

    /**
     * 房屋面积
     */
    private fun setAreaLayout(type: String?, area: String?, isSpecial: Boolean) {
        // The row is inflated with no parent, so the layout params on its root are not applied at
        // this point.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_sales_control_detail_area, null, false)
        val mTypeTv = view.findViewById<TextView>(R.id.type)
        mTypeTv.text = type ?: "-"
        val mSpecialIv = view.findViewById<View>(R.id.icon_special_transaction)
        // The special-transaction icon shows only when isSpecial is true; in setDetail only the
        // rows built from expands pass true.
        mSpecialIv.visibility = if (!isSpecial) {
            View.GONE
        } else {
            View.VISIBLE
        }
        val mAreaTv = view.findViewById<TextView>(R.id.area)
        mAreaTv.text = area ?: "-"
        // The container is looked up in the dialog, not in the row; if it is missing, the safe
        // call drops the row without an error.
        val mAreaTable = findViewById<LinearLayout>(R.id.areaLayout)
        mAreaTable?.addView(view)
    }

    /**
     * 售价资料
     */
    private fun setPriceLayout(type: String?, area: String?, unitPrice: String?, totalPrice: String?, isSpecial: Boolean) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_sales_control_detail_price, null, false)
        val mSpecialIv = view.findViewById<View>(R.id.icon_special_transaction)
        mSpecialIv.visibility = if (!isSpecial) {
            View.GONE
        } else {
            View.VISIBLE
        }
        val mTypeTv = view.findViewById<TextView>(R.id.type)
        val mAreaTv = view.findViewById<TextView>(R.id.area)
        val mUnitPriceTv = view.findViewById<TextView>(R.id.unitPrice)
        val mTotalPriceTv = view.findViewById<TextView>(R.id.totalPrice)
        mTypeTv.text = type ?: "-"
        mAreaTv.text = area ?: "-"
        mUnitPriceTv.text = unitPrice ?: "-"
        mTotalPriceTv.text = totalPrice ?: "-"
        val mAreaTable = findViewById<LinearLayout>(R.id.priceLayout)
        mAreaTable?.addView(view)
    }

    /**
     * 交易资料
     */
    private fun setTradeLayout(transactionsNum: String?, date: String?, unitPrice: String?, totalPrice: String?, rate: String?) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_sales_control_detail_tra, null, false)
        view.findViewById<TextView>(R.id.transactionsNum).text = transactionsNum ?: "-"
        view.findViewById<TextView>(R.id.date).text = date ?: "-"
        view.findViewById<TextView>(R.id.unitPrice).text = unitPrice ?: "-"
        view.findViewById<TextView>(R.id.totalPrice).text = totalPrice ?: "-"

        // Null, empty or a literal "-" shows "-" in the default color. A leading minus loses every
        // "-" and gets a down arrow in green, e.g. "-3.2" becomes "3.2%↓"; anything else gets an
        // up arrow, e.g. "1.5" becomes "1.5%↑".
        if (rate.isNullOrEmpty() || rate == "-") {
            view.findViewById<TextView>(R.id.rate).text = "-"
        } else {
            if (rate.startsWith("-")) {
                view.findViewById<TextView>(R.id.rate).text = rate.replace("-", "") + "%↓"
                view.findViewById<TextView>(R.id.rate).setTextColor(ContextCompat.getColor(context, R.color.text_green))
            } else {
                view.findViewById<TextView>(R.id.rate).text = rate + "%↑"
                view.findViewById<TextView>(R.id.rate).setTextColor(ContextCompat.getColor(context, com.lanvavio.log.R.color.color_ff4400))
            }
        }

        val mAreaTable = findViewById<LinearLayout>(R.id.tradeLayout)
        mAreaTable?.addView(view)
    }

    fun createDialog() {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_market_sales_control_detail, null, false)
        setContentView(view)
        // The loading panel stays visible and the content hidden until setDetail swaps them.
        findViewById<RelativeLayout>(R.id.rl_loading)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_content)?.visibility = View.GONE

        // view.parent is the sheet container created by setContentView; BottomSheetBehavior.from
        // throws if that view's layout params carry no BottomSheetBehavior.
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(view.parent as View)
        // A zero peek height makes the collapsed state fully off screen, so a drag down ends in
        // STATE_COLLAPSED and the callback below dismisses.
        bottomSheetBehavior?.peekHeight = 0

        // Opens fully expanded, with height bounded by the maxHeight given to the base dialog.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }

    }

    /**
     * Reads every section from data.last_price and the trade rows from data.prices; the row tables
     * are not cleared first.
     */
    fun setDetail(data: MarketSalesControlDetailBean) {
        findViewById<RelativeLayout>(R.id.rl_loading)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_content)?.visibility = View.VISIBLE

        findViewById<TextView>(R.id.address)?.text = data.last_price.address
        findViewById<TextView>(R.id.mTvLayout)?.text = data.last_price.layout
        findViewById<TextView>(R.id.mTvTransMonth)?.text = data.last_price.trans_month

        // Each of these three lines loads the same font asset separately.
        findViewById<RichTextView>(R.id.unitPrice)?.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        findViewById<RichTextView>(R.id.buildArea)?.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")
        findViewById<RichTextView>(R.id.totalPrice)?.typeface = Typeface.createFromAsset(context.assets, "fonts/bebas_regular.otf")

        // Each headline is built as a large 26f number, a space and a 12f unit; clear() comes
        // first so earlier text in the view is not kept.
        findViewById<RichTextView>(R.id.unitPrice)?.let {
            it
                    .clear()
                    ?.addText(data.last_price.unit_price.price, 26f, com.lanvavio.log.R.color.color_ff4400, false)
                    ?.addEmptyText(" ")
                    ?.addText(data.last_price.unit_price.unit, 12f, com.lanvavio.log.R.color.color_222222)
                    ?.build()
        }

        findViewById<RichTextView>(R.id.buildArea)?.let {
            it
                    .clear()
                    ?.addText(data.last_price.build_area.area, 26f, com.lanvavio.log.R.color.color_222222, false)
                    ?.addEmptyText(" ")
                    ?.addText(data.last_price.build_area.unit, 12f, com.lanvavio.log.R.color.color_222222)
                    ?.build()
        }

        findViewById<RichTextView>(R.id.totalPrice)?.let {
            it
                    .clear()
                    ?.addText(data.last_price.total_price.price, 26f, com.lanvavio.log.R.color.color_ff4400, false)
                    ?.addEmptyText(" ")
                    ?.addText(data.last_price.total_price.unit, 12f, com.lanvavio.log.R.color.color_222222)
                    ?.build()
        }

        /*
         * 售价资料 - 主建物总价
         */
        setPriceLayout(
                "主建物",
                data.last_price.building_area,
                data.last_price.unit_price.price + "萬",
                data.last_price.building_total_price,
                false)
        // Parking rows come after the main-building row, in list order; their cells fall back to
        // "-" when null.
        for (park in data.last_price.parks) {
            setPriceLayout(park.type, park.area, park.unit_price, park.total_price, false)
        }
        /*
         * 售价资料 - 其他总价
         */
        for (it in data.last_price.other_prices) {
            // These rows have no area or unit price, so both cells show "-", and the special icon
            // is shown.
            setPriceLayout(it.type, "-", "-", it.price, true)
        }

        // Number and unit are joined with no space, e.g. "1280" and "萬" give "1280萬".
        findViewById<TextView>(R.id.totalPriceSmall)?.text = data.last_price.total_price.price + data.last_price.total_price.unit

        // Trade type 2 hides the area title and table, but the area rows below are still appended
        // to areaLayout.
        findViewById<TextView>(R.id.areaTableTitle)?.visibility = if (data.last_price.trans_type == 2) {
            View.GONE
        } else {
            View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.areaTable)?.visibility = if (data.last_price.trans_type == 2) {
            View.GONE
        } else {
            View.VISIBLE
        }

        /*
         * 房屋面积 - 室内面积
         */
        setAreaLayout("室內面積", data.last_price.indoor_area, false)
        /*
         * 房屋面积 - 附属建物
         */
        setAreaLayout("附屬建物", data.last_price.attach_area, false)
        /*
         * 房屋面积 - 阳台面积
         */
        setAreaLayout("陽台面積", data.last_price.balcony_area, false)
        /*
         * 房屋面积 - 共有部分
         */
        setAreaLayout("共有部分", data.last_price.public_area, false)
        /*
         * 房屋面积 - 延长部分
         */
        for (it in data.last_price.expands) {
            // Each extra entry becomes the row label, and its area cell always reads "未知".
            setAreaLayout(it, "未知", true)
        }

        /*
         * 房屋面积 - 总面积
         */
        findViewById<TextView>(R.id.totalAreaSmall)?.text = data.last_price.area_total.area + data.last_price.area_total.unit

        /*
         * 内容
         */
        val content = data.last_price.context

        // A null or empty text hides both the title and the content view.
        findViewById<TextView>(R.id.contentTitle)?.visibility = if (content.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        findViewById<TextView>(R.id.content)?.visibility = if (content.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        findViewById<TextView>(R.id.content)?.text = data.last_price.context ?: ""

        /*
         * 交易资料
         */
        findViewById<TextView>(R.id.tradeTitle)?.visibility = if (data.last_price.trans_type == 2) {
            View.GONE
        } else {
            View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.tradeTable)?.visibility = if (data.last_price.trans_type == 2) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Runs after the trade-type check, so an empty or null list hides the trade section even
        // when trans_type is not 2.
        if (data.prices.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tradeTitle)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.tradeTable)?.visibility = View.GONE
        } else {
            for (i in 0 until data.prices.size) {
                // Rows are numbered downward: with three prices the labels are 3, 2 and 1, so the
                // first entry gets the highest number.
                setTradeLayout((data.prices.size - i).toString(), data.prices[i].month, data.prices[i].unit_price, data.prices[i].total_price, data.prices[i].rate)
            }
        }
    }
}
