/*
 * Lets the user pick an annual loan rate from a list passed in by the caller, or type a custom
 * rate, and hands the choice back as an activity result. onCreate runs initView, which builds the
 * adapter and wires the back, row and confirm handlers, before initData, which fills that adapter
 * from the intent extras; in the reverse order the adapter would still be null and no rows would
 * be added. Every exit finishes with RESULT_OK and the extras "position" and "isSelfInput", while
 * only a row tap or the confirm button also adds "rate".
 */
package com.lanvavio.android.mortgage.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseActivity
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.util.ViewUtil
import com.lanvavio.android.house591.widget.HeadManage
import com.lanvavio.android.mortgage.adapter.MortgageBankRateAdapter
import com.lanvavio.android.mortgage.entity.MortgageRateBean
import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.ArrayList

class MortgageBankRateActivity : BaseActivity() {
    private lateinit var headManage: HeadManage
    private lateinit var mContext: Context
    /**
     * True when the current choice is a typed rate rather than a list row; returned to the caller
     * as "isSelfInput".
     */
    private var isSelfInputRate = false
    private var rateAdapter: MortgageBankRateAdapter? = null
    /**
     * Index of the chosen row in rateList, returned as "position"; it keeps its incoming value
     * while a typed rate is chosen.
     */
    private var selectPosition = 0
    private var rateList: MutableList<MortgageRateBean> = mutableListOf()//利率列表数据

    /**
     * System back returns the incoming position and mode unchanged and adds no "rate" extra, the
     * same as the header back button.
     */
    override fun onBackPressed() {
        val cIntent = Intent(this, MortgageCalculatorActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("position", selectPosition)
        bundle.putBoolean("isSelfInput", isSelfInputRate)
        cIntent.putExtras(bundle)
        setResult(Activity.RESULT_OK, cIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_mortgage_rate)
        StatusBarSpecial.applyStatusBarStyle(this)
        StatusBarSpecial.applyViewTop(this)
        mContext = this
        initView()
        initData()
    }

    private fun initData() {
        // The caller supplies the rate list under "data", the row to highlight under "position",
        // and under "isSelfInput" whether its previous choice was typed by hand.
        rateList = (intent?.getSerializableExtra("data") as ArrayList<MortgageRateBean>)//接收参数，利率列表
        selectPosition = intent?.getIntExtra("position", 0) ?: 0
        isSelfInputRate = intent?.getBooleanExtra("isSelfInput", false) ?: false
        //加载利率列表数据
        if (rateList.size > 0) {
            for (i in rateList.indices) {
                val calculatorRateBean = rateList[i]
                // Only a list choice is highlighted: with position 2 and isSelfInput false the
                // third bean gets select "1", while a typed choice marks no row.
                if (!isSelfInputRate && i == selectPosition){
                    calculatorRateBean.isSelect = "1"
                }
                rateAdapter?.addData(calculatorRateBean)
                rateAdapter?.loadMoreModule?.loadMoreComplete()
            }
        }
        // A typed choice is restored into the input field from the "rate" extra; a list choice
        // instead scrolls the list to the highlighted row.
        if (isSelfInputRate) {
            findViewById<EditText>(R.id.et_rate)?.setText(intent?.getStringExtra("rate"))
        } else {
            findViewById<RecyclerView>(R.id.rv_bank_rate)?.scrollToPosition(selectPosition)
        }
    }

    //view相关操作
    private fun initView() {
        headManage = HeadManage(this)
        headManage.setTitle("年利率")
        headManage.ib_back?.setOnClickListener {//返回按钮
            val intent = Intent(this, MortgageCalculatorActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("position", selectPosition)
            bundle.putBoolean("isSelfInput", isSelfInputRate)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        //利率列表
        rateAdapter = MortgageBankRateAdapter(R.layout.item_bank_rate, arrayListOf())
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_bank_rate)?.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_bank_rate)?.adapter = rateAdapter
        // Rows were added in rateList order, so the adapter position equals the rateList index the
        // caller receives.
        rateAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            isSelfInputRate = false
            selectPosition = position
            val item = adapter.data[position] as MortgageRateBean
            val intent = Intent(this, MortgageCalculatorActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("position", selectPosition)
            bundle.putString("rate", item.rate)
            bundle.putBoolean("isSelfInput", isSelfInputRate)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        //自定义利率
        findViewById<Button>(R.id.bt_self_sure)?.setOnClickListener {
            val intent = Intent(this, MortgageCalculatorActivity::class.java)
            val bundle = Bundle()
            val rate = findViewById<EditText>(R.id.et_rate)?.text.toString()
            // An empty field falls back to the first row: position 0, list mode and that row's
            // rate.
            if (rate.isEmpty()) {
                isSelfInputRate = false
                selectPosition = 0
                bundle.putString("rate", this.rateList.getOrNull(0)?.rate)
            } else {
                isSelfInputRate = true
                bundle.putString("rate", findViewById<EditText>(R.id.et_rate)?.text.toString())
            }
            bundle.putInt("position", selectPosition)
            bundle.putBoolean("isSelfInput", isSelfInputRate)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        findViewById<EditText>(R.id.et_rate)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Each edit of the custom rate field is passed to ViewUtil.judgeNumber together
                // with the field itself.
                ViewUtil.judgeNumber(s, findViewById(R.id.et_rate), 2, 3)
            }
        })
    }
}
