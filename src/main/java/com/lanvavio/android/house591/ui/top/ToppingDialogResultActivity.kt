/*
 * Shows a full-screen confirmation after a top-placement purchase. The title and result line are
 * chosen from the extras isContinuedPurchase ("1" or "2") and tag ("1" to "3"), and the price is
 * shown with a points suffix. On creation it posts PurchaseTopEvent(false) to the default EventBus
 * for any subscribers. The button closes the screen with the close animation, and onDestroy resets
 * the "topping" preference to 0.
 */
package com.lanvavio.android.house591.ui.top

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.event.PurchaseTopEvent
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.android.util.SharedPreferencesUtil

import kotlinx.android.synthetic.main.activity_topping_result_dialog.*

import org.greenrobot.eventbus.EventBus

class ToppingDialogResultActivity : BaseActivity() {
    private var tag = ""
    private var price = ""
    private var isContinuedPurchase = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_topping_result_dialog)
        this.window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        val intentData = intent
        val bunData = intentData?.extras
        if (bunData != null) {
            tag = if (bunData.containsKey("tag")) "" + bunData.getString("tag") else ""
            price = if (bunData.containsKey("price")) "" + bunData.getString("price") else ""
            isContinuedPurchase = if (bunData.containsKey("isContinuedPurchase")) "" + bunData.getString("isContinuedPurchase") else ""
        }

        // "1" selects the purchase title with an already-effective result, and "2" selects the
        // renewal title with a pending result. Any other value, or an unknown tag, leaves the
        // layout's texts.
        if (isContinuedPurchase == "1") {
            tv_title_topping?.text = "購買置頂推廣"

            when (tag) {
                "1" -> tv_result?.text = "行動版+電腦版置頂服務：已生效"
                "2" -> tv_result?.text = "行動版頂服務：已生效"
                "3" -> tv_result?.text = "電腦版置頂服務：已生效"
            }
        } else if (isContinuedPurchase == "2") {
            tv_title_topping?.text = "續購置頂推廣"

            when (tag) {
                "1" -> tv_result?.text = "行動版+電腦版置頂服務：待生效"
                "2" -> tv_result?.text = "行動版頂服務：待生效"
                "3" -> tv_result?.text = "電腦版置頂服務：待生效"
            }
        }

        // For example, a price of "120" displays as "120點數". A missing price shows only the
        // suffix.
        tv_price?.text = "$price" + "點數"

        // The event is posted every time onCreate runs, including when the activity is recreated.
        EventBus.getDefault().post(PurchaseTopEvent(false))

        bt_submit_finish?.setOnClickListener {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_close, 0)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Performs the same reset as the plan dialog, so neither screen leaves a stored selection
        // behind.
        val pref = SharedPreferencesUtil("toppingSelect", this)
        pref.setInt("topping", 0)
    }
}
