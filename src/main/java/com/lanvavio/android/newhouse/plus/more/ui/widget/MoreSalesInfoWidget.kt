/*
 * Fills the sales-information section of a new-house detail screen from a NewHousePlusMore. It
 * shows three price rows as styled rich text, optional store and office prices, the sale date and
 * loan rate, a payment-breakdown dialog, and a reception-hall row that opens map directions.
 * setData is the entry point and calls setPayDialog itself, so the dialog and its click handler
 * are rebuilt on every setData call. setLocation only stores the user's coordinates as strings,
 * which are read when the reception row is tapped, so it may be called before or after setData.
 */
package com.lanvavio.android.newhouse.plus.more.ui.widget

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.newhouse.plus.more.bean.NewHousePlusMore
import com.lanvavio.android.newhouse.plus.util.DataPushUtil
import com.lanvavio.lib_base.click
import com.lanvavio.lib_base.find
import com.lanvavio.lib_widget.rich.RichTextView

class MoreSalesInfoWidget(
    var context: Activity,
    var rootView: View
) {
    /**
     * Current position as text, written by setLocation and read only inside the reception-hall
     * click handler; until setLocation runs it keeps its initial value.
     */
    private var mCurrentLat: String? = ""
    private var mCurrentLng: String? = ""
    /**
     * Builds the payment dialog for data and binds the pay-type row to open it; each of the three
     * sections appears only when its field is non-empty, and the row itself is hidden when all
     * three are empty.
     */
    private fun setPayDialog(data: NewHousePlusMore) {
        val dialog = Dialog(context, R.style.Action_dialog)
        rootView.find<View>(R.id.salesInfoPayType).click {
            DataPushUtil.click(context, "更多建案詳情", "銷售信息-點擊付款方式")
            dialog.show()
        }
        rootView.find<View>(R.id.salesInfoPayType).visibility =
            if (data.down_pay.isNullOrEmpty() && data.project_pay.isNullOrEmpty() && data.lend_rate.isNullOrEmpty()) View.GONE else View.VISIBLE
        dialog.setContentView(R.layout.dialog_newhouse_pay)
        dialog.window?.attributes?.gravity = Gravity.CENTER
        dialog.setOnDismissListener {
        }
        // Not cancelable, so back presses and outside taps do not dismiss it; the close icon bound
        // at the end is the way to dismiss it.
        dialog.setCancelable(false)
        val layouts = arrayOf(
            dialog.findViewById<LinearLayout>(R.id.ll_pay_shoufu),
            dialog.findViewById<LinearLayout>(R.id.ll_pay_gongcheng),
            dialog.findViewById<LinearLayout>(R.id.ll_pay_bank),
        )
        val views = arrayOf(
            dialog
                .findViewById<TextView>(R.id.tv_pay_shoufu),
            dialog
                .findViewById<TextView>(R.id.tv_pay_gongcheng),
            dialog
                .findViewById<TextView>(R.id.tv_pay_bank)
        )
        val noticeViews = arrayOf(
            dialog
                .findViewById<TextView>(R.id.tv_pay_shoufunotice),
            dialog
                .findViewById<TextView>(R.id.tv_pay_gongchengnotice),
            dialog
                .findViewById<TextView>(R.id.tv_pay_banknotice)
        )
        // Index 0, 1 and 2 in layouts, views and noticeViews each refer to down payment, project
        // payment and bank loan, matching the layout ids above.
        layouts[0]!!.visibility =
            if (data.down_pay.isNullOrEmpty())
                View.GONE
            else View.VISIBLE
        layouts[1]!!.visibility =
            if (data.project_pay.isNullOrEmpty())
                View.GONE
            else View.VISIBLE
        layouts[2]!!.visibility =
            if (data.lend_rate.isNullOrEmpty())
                View.GONE
            else View.VISIBLE
        // Picks the wording for the first section: build_type 1 with a non-empty project_pay uses
        // the first label with a dollar sign, while any other case, such as build_type 2 or an
        // empty project_pay, uses the second label.
        if (data.build_type == 1 && !data.project_pay.isNullOrEmpty()) {
            views[0]!!.text = "首付款：$" + (data.down_pay ?: "")
            noticeViews[0]!!.text = "一般包含訂金（小訂或大訂）、簽約金、開工款。"
        } else {
            views[0]!!.text = "自備款：" + (data.down_pay ?: "")
            noticeViews[0]!!.text = "表示除了貸款之外，你所必須準備的購屋現金。"
        }

        views[1]!!.text = "工程款：" + (data.project_pay ?: "")
        noticeViews[1]!!.text = "一般分24~36期繳（依工程進度或按時間繳交）"
        views[2]!!.text = "銀行貸款：" + (data.lend_rate ?: "")
        noticeViews[2]!!.text = "可視個人情況，選擇最優利率銀行進行辦理。"
        dialog.findViewById<View>(R.id.iv_pay_close).click {
            dialog.dismiss()
        }
    }

    /**
     * Binds all sales fields; the park price row and its divider show only when purpose is neither
     * 1 nor 2.
     */
    fun setData(data: NewHousePlusMore) {
        rootView.find<View>(R.id.salesInfoParkPriceLayout).visibility =
            if (data.purpose != 1 && data.purpose != 2) View.VISIBLE else View.GONE
        rootView.find<View>(R.id.salesInfoParkPriceLine).visibility =
            if (data.purpose != 1 && data.purpose != 2) View.VISIBLE else View.GONE
        val salesInfoUnitPrice = rootView.find<RichTextView>(R.id.salesInfoUnitPrice)
        val salesInfoTotalPrice = rootView.find<RichTextView>(R.id.salesInfoTotalPrice)
        val salesInfoParkPrice = rootView.find<RichTextView>(R.id.salesInfoParkPrice)
        salesInfoUnitPrice?.typeface = Typeface.createFromAsset(
            context.assets, "fonts/bebas_regular.otf"
        )
        salesInfoTotalPrice?.typeface = Typeface.createFromAsset(
            context.assets, "fonts/bebas_regular.otf"
        )
        salesInfoParkPrice?.typeface = Typeface.createFromAsset(
            context.assets, "fonts/bebas_regular.otf"
        )
        // Long prices shrink the font by one per extra character, down to 5
        if (data.price_unit.pending == 1) {
            salesInfoUnitPrice?.clear()?.addText(
                "價格待定",20F, com.lanvavio.log.R.color.color_222222,true
            )?.build()
        } else {
            // Worked example: a 10-character price gives 20-2=18 for the price and 14-2=12 for the
            // unit; a 20-character price gives 8 and 2, and the unit is then raised to the floor
            // of 5.
            val priceLength = data.price_unit.price.length
            val priceSize = if (priceLength - 8 > 0) 20 - (priceLength - 8) else 20
            val unitSize = if (priceLength - 8 > 0) 14 - (priceLength - 8) else 14
            salesInfoUnitPrice?.clear()
                ?.addText(
                    data.price_unit.price,
                    maxOf(priceSize.toFloat(), 5F),
                    com.lanvavio.log.R.color.color_222222,true
                )
                ?.addText(
                    data.price_unit.unit,
                    maxOf(unitSize.toFloat(), 5F),
                    com.lanvavio.log.R.color.color_222222,false
                )
                ?.build()
        }
        if (data.price_total.pending == 1) {
            salesInfoTotalPrice?.clear()?.addText(
                "價格待定",
                20f,
                com.lanvavio.log.R.color.color_222222,
                true
            )
                ?.build()
        } else {
            val priceLength = data.price_total.price.length
            val priceSize = if (priceLength - 8 > 0) 20 - (priceLength - 8) else 20
            val unitSize = if (priceLength - 8 > 0) 14 - (priceLength - 8) else 14
            salesInfoTotalPrice?.clear()
                ?.addText(
                    data.price_total.price,
                    maxOf(priceSize.toFloat(), 5F),
                    com.lanvavio.log.R.color.color_222222,
                    true
                )
                ?.addText(
                    data.price_total.unit,
                    maxOf(unitSize.toFloat(), 5F),
                    com.lanvavio.log.R.color.color_222222,
                    false
                )
                ?.build()
        }
        if (data.park_price.pending == 1) {
            salesInfoParkPrice?.clear()?.addText(
                "價格待定",
                20f,
                com.lanvavio.log.R.color.color_222222,
                true
            )
                ?.build()
        } else {
            // Same sizing rule as the two prices above, written with float vars instead of
            // conditional expressions.
            val priceLength = data.park_price.price.length
            var priceSize = 20F
            var unitSize = 14F
            if (priceLength - 8 > 0)priceSize = (20 - (priceLength - 8)).toFloat()
            if (priceLength - 8 > 0)unitSize = (14 - (priceLength - 8)).toFloat()
            salesInfoParkPrice?.clear()
                ?.addText(
                    data.park_price.price,
                    maxOf(priceSize, 5F),
                    com.lanvavio.log.R.color.color_222222,
                    true
                )
                ?.addText(
                    data.park_price.unit,
                    maxOf(unitSize, 5F),
                    com.lanvavio.log.R.color.color_222222,
                    false
                )
                ?.build()
        }

        // The store row shows only for a non-null, non-pending price, but its text is set whenever
        // the price exists, so a pending price is filled in yet stays hidden.
        rootView.find<View>(R.id.salesInfoStorePriceLayout).visibility =
            if (data.shop_price != null && data.shop_price.pending != 1) View.VISIBLE else View.GONE
        if (data.shop_price != null) {
            rootView.find<TextView>(R.id.salesInfoStorePrice).text =
                data.shop_price.price + data.shop_price.unit
        }
        // Office price follows the same visibility and text rule as the store price.
        rootView.find<View>(R.id.salesInfoOfficePriceLayout).visibility =
            if (data.office_price != null && data.office_price.pending != 1) View.VISIBLE else View.GONE
        if (data.office_price != null) {
            rootView.find<TextView>(R.id.salesInfoOfficePrice).text =
                data.office_price.price + data.office_price.unit
        }
        rootView.find<TextView>(R.id.salesInfoPublicSale).text = data.sell_time.date ?: ""
        rootView.find<TextView>(R.id.salesInfoLoanPercentage).text = data.lend_rate ?: ""
        // Runs after the loan rate text is set; it wires the pay-type row found on the same
        // rootView.
        setPayDialog(data)
        rootView.find<TextView>(R.id.salesInfoReceptionHall).text =
            data.reception_address ?: ""
        rootView.find<View>(R.id.salesInfoReceptionHallLayout).click {
            DataPushUtil.click(context, "更多建案詳情", "銷售信息-查看接待會館地址")
            try {
                // Null coordinates fall back to "0" before they are put into the start address.
                if (mCurrentLat == null) mCurrentLat = "0"
                if (mCurrentLng == null) mCurrentLng = "0"
                val uri: Uri = Uri.parse(
                    "http://ditu.google.cn/maps?f=d&source=s_d" +
                        "&saddr=" +
                        mCurrentLat +
                        "," +
                        mCurrentLng +
                        "&daddr=" +
                        data.reception_map.lat.toDouble() +
                        "," +
                        data.reception_map.lng.toDouble() + "&hl=zh"
                )
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(0)
                // Targets the maps app's activity by explicit class name; if that activity cannot
                // be started, the exception is caught and ignored as well.
                intent.setClassName(
                    "com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity"
                )
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Converts the coordinates with Double.toString, e.g. 25.03 becomes "25.03", for later use in
     * the directions query.
     */
    fun setLocation(latitude: Double, longitude: Double) {
        mCurrentLat = latitude.toString()
        mCurrentLng = longitude.toString()
    }

}
