/*
 * Shows the confirmation dialog after a promotion purchase, built only from intent extras.
 * onCreate reads the purchase type, price, plan name and an optional serialized purchase result,
 * then fills the result, title and price texts. The finish button, close icon and outer area all
 * dismiss it with the shared close animation. When a purchase result was passed, its buy status
 * and tag are posted once on the default EventBus for any registered subscriber.
 */
package com.lanvavio.android.house591.ui.top

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.entity.RentPlusBuyEntity
import com.lanvavio.android.house591.event.RentPurchaseTopEvent
import com.lanvavio.android.house591.util.StatusBarSpecial
import org.greenrobot.eventbus.EventBus

class RentToppingDialogResultActivity : BaseActivity() {

    /**
     * Stays null when the data extra is absent, and then no event is posted.
     */
    private var rentPlusBuyData: RentPlusBuyEntity.RentPlusBuyData? = null
    private var mPurchaseType: String = ""
    private var price: String = ""
    private var name: String = ""

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_close, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_rent_topping_result_dialog)

        window.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = 0x00002000 or 0x00000400
        }
        // Missing extras keep the empty defaults, so an absent price still shows its unit text.
        intent?.extras?.apply {
            mPurchaseType = getString("purchase_type", "")
            price = getString("price", "")
            name = getString("name", "")
            // The null check guards the cast, which would throw on an absent extra.
            if (getSerializable("data") != null) {
                rentPlusBuyData = getSerializable("data") as RentPlusBuyEntity.RentPlusBuyData
            }
        }
        findViewById<TextView>(R.id.tv_result).setText("$name 服務：已生效")
        findViewById<TextView>(R.id.tv_title_topping)?.setText(if ("1" == mPurchaseType) "購買加值" else "續購加值")
        findViewById<TextView>(R.id.tv_price)?.setText("$price 點數")
        findViewById<Button>(R.id.bt_submit_finish)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.top_close_iv)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<FrameLayout>(R.id.ll_topping_view)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        // Posted as soon as the dialog is created, not when the user dismisses it.
        rentPlusBuyData?.let {
            EventBus.getDefault().post(RentPurchaseTopEvent(it.buy_status, it.tag))
        }
    }
}
