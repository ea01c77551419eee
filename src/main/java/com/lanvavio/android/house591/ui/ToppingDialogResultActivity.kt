/*
 * Confirms a finished pinned-promotion purchase. It reads "tag", "price" and "isContinuedPurchase"
 * from the extras: "isContinuedPurchase" picks the title and the status ending of the result line,
 * and "tag" picks which service that line names. It posts a PurchaseTopEvent(false) once per
 * creation so subscribers can react, and it resets the same "topping" preference the plan screen
 * uses when it is destroyed.
 */
package com.lanvavio.android.house591.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.event.PurchaseTopEvent
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.android.util.SharedPreferencesUtil
import org.greenrobot.eventbus.EventBus

class ToppingDialogResultActivity : BaseActivity() {

    /**
     * All three fields stay "" when the extras or keys are missing, which matches no branch below,
     * so the layout's own texts remain.
     */
    private var tag = ""
    private var price = ""
    private var isContinuedPurchase = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_topping_result_dialog)

        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        StatusBarSpecial.applyStatusBarStyle(this);
        StatusBarSpecial.applyViewTop(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        val bundle = intent?.extras
        if (bundle != null) {
            tag = if (bundle.containsKey("tag")) bundle.getString("tag").toString() else ""
            price = if (bundle.containsKey("price")) bundle.getString("price").toString() else ""
            isContinuedPurchase = if (bundle.containsKey("isContinuedPurchase")) bundle.getString("isContinuedPurchase").toString() else ""
        }

        // This is a two-level choice: for example "2" with tag "3" sets the renewal title and the
        // result "電腦版置頂服務：待生效", while "1" gives the same service ending in 已生效.
        if (isContinuedPurchase == "1") {
            findViewById<TextView>(R.id.tv_title_topping)?.text = "購買置頂推廣"
            if (tag == "1") {
                findViewById<TextView>(R.id.tv_result)?.text = "行動版+電腦版置頂服務：已生效"
            } else if (tag == "2") {
                findViewById<TextView>(R.id.tv_result)?.text = "行動版頂服務：已生效"
            } else if (tag == "3") {
                findViewById<TextView>(R.id.tv_result)?.text = "電腦版置頂服務：已生效"
            }
        } else if (isContinuedPurchase == "2") {
            findViewById<TextView>(R.id.tv_title_topping)?.text = "續購置頂推廣"
            if (tag == "1") {
                findViewById<TextView>(R.id.tv_result)?.text = "行動版+電腦版置頂服務：待生效"
            } else if (tag == "2") {
                findViewById<TextView>(R.id.tv_result)?.text = "行動版頂服務：待生效"
            } else if (tag == "3") {
                findViewById<TextView>(R.id.tv_result)?.text = "電腦版置頂服務：待生效"
            }
        }

        // The price string is shown as received with the points suffix appended, so an empty price
        // shows only the suffix.
        findViewById<TextView>(R.id.tv_price)?.text = "$price" + "點數"

        // This is posted from onCreate, so it fires again whenever the activity is recreated.
        EventBus.getDefault().post(PurchaseTopEvent(false))

        findViewById<Button>(R.id.bt_submit_finish)?.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the stored selection in the same way the plan screen does.
        SharedPreferencesUtil("toppingSelect", this@ToppingDialogResultActivity).setInt("topping", 0)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_close, 0);
    }
}
