/*
 * Lets the user buy a "topping" for a post. It shows the package rows passed in its arguments as a
 * horizontal list. The chosen row sets the price and day count, which drive the renewal text and
 * the submit button. initViews reads the saved selection and wires the views before any click can
 * act. The submit button either sends a buy request or opens StoreWayActivity, depending on
 * whether the user's coin balance covers the price. A successful purchase opens
 * ToppingDialogResultActivity and finishes the host activity.
 */
package com.lanvavio.android.house591.ui.top

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.adapter.ToppingFragmentAdapter
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.User
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.model.JSONAnalyze
import com.lanvavio.android.store.ui.StoreWayActivity
import com.android.util.SharedPreferencesUtil

import java.util.ArrayList
import java.util.HashMap

class ToppingActionOrComputerFragment : LazyLoadFragment {
    /**
     * Price and day count of the current row, stored as text; requestData and the result screen
     * read them.
     */
    private var selectPrice = ""
    private var selectDay = ""
    private var checkTag = 0 // 0 未選中續費  1 選中續費
    /**
     * Stays 0 until setSubmitButton runs, and while it is 0 a tap on the submit button does
     * nothing.
     */
    private var submitTag = 0 // 1 立即支付  2 去儲值
    private var postId = ""
    private var layoutManage: LinearLayoutManager? = null
    lateinit var adapter: ToppingFragmentAdapter
    private var isContinuedPurchase = ""
    /**
     * Index into list of the chosen package. It is saved under "toppingSelect"/"topping", so every
     * instance of this fragment shares the last choice.
     */
    private var packageSelection = 0
    private var list = arrayListOf<HashMap<String, String>>()
    /**
     * Tab index; only tab 1 shows ly_one_interests.
     */
    private var selectPostion = 0
    private var rv_recycler: RecyclerView? = null
    private var ly_choice_of_terms: LinearLayout? = null
    private var bt_submit: LinearLayout? = null
    private var ly_one_interests: LinearLayout? = null
    private var tv_introduce: TextView? = null
    private var tv_submit: TextView? = null
    private var tv_submit_other: TextView? = null
    constructor() : super()
    /**
     * info supplies the package rows, read by the keys "price", "day" and "plan"; postion picks
     * which tab this is. They travel in the arguments, which onCreate reads back, so the fragment
     * the system re-creates after a rotation or process death keeps them.
     */
    constructor(info: ArrayList<HashMap<String, String>>, post_id: String, isXuGouTag: String, postion: Int) : this() {
        // All four values go into the arguments bundle, so onCreate is the single place that fills
        // the fields, whichever constructor made the fragment.
        arguments = Bundle().apply {
            putSerializable("info", info)
            putString("post_id", post_id)
            putString("isXuGouTag", isXuGouTag)
            putInt("postion", postion)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the fields keep their defaults: an empty list and empty ids.
        arguments?.let {
            @Suppress("UNCHECKED_CAST")
            this.list = it.getSerializable("info") as ArrayList<HashMap<String, String>>
            this.postId = it.getString("post_id", "")
            this.isContinuedPurchase = it.getString("isXuGouTag", "")
            this.selectPostion = it.getInt("postion")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_topping
    }

    /**
     * The adapter is created here, and loadData needs it first, so this must run before loadData,
     * as initViews does.
     */
    private fun initRecyclerView() {
        //實例化線性管理器
        layoutManage = LinearLayoutManager(lifecycleActivity)
        //設置水平管理器
        layoutManage?.orientation = RecyclerView.HORIZONTAL
        //添加線性管理器
        rv_recycler?.layoutManager = layoutManage
        //實例化適配器
        adapter = ToppingFragmentAdapter()
        rv_recycler?.adapter = adapter
        //控制續費選擇開關
        ly_choice_of_terms?.setOnClickListener { setCheckBoxAndTextViewContent() }
        // The submit button's action depends on submitTag, which setSubmitButton sets: 1 sends the
        // buy request and 2 opens the store screen.
        bt_submit?.setOnClickListener {
            if (submitTag == 1) {
                requestData()
                // The analytics event only names which flow ("1" or "2") the tap came from; any
                // other isContinuedPurchase value sends no event. The event is sent right after
                // the request is started, not after it succeeds.
                if (isContinuedPurchase.equals("1")){
                    NewGaUtils.doSendEvent(lifecycleActivity, "開啟中的物件-出售", "購買置頂", "立即支付")
                }else if (isContinuedPurchase.equals("2")){
                    NewGaUtils.doSendEvent(lifecycleActivity, "開啟中的物件-出售","續購置頂", "立即支付")
                }
            } else if (submitTag == 2) {
                startActivity(Intent(lifecycleActivity, StoreWayActivity::class.java))
            }
        }
        // Choosing a row changes the selection, redraws the list, stores the index and recomputes
        // the price, button and renewal text for that row. checkTag is not changed.
        adapter.setOnItemChildClickListener(object : ToppingFragmentAdapter.OnItemChildClickListener {
            override fun OnItemChildClickListener(view: View, position: Int) {
                packageSelection = position
                adapter.notifyDataSetChanged()
                var sharedPreferencesUtil = SharedPreferencesUtil("toppingSelect",lifecycleActivity)
                sharedPreferencesUtil?.setInt("topping",packageSelection)
                selectPrice = list?.get(position)?.get("price").toString()
                selectDay = list?.get(position)?.get("day").toString()
                if (selectPrice!=null&&selectDay!=null){
                    setSubmitButton(selectPrice,selectDay)
                }
                setTextViewContent()
            }
        })

    }

    /**
     * Hands the adapter the same list object that the price and day lookups read, so adapter
     * positions match the list indices.
     */
    private fun loadData() {
        adapter.setData(list)
    }

    /**
     * Toggles renewal on each tap of ly_choice_of_terms. It flips checkTag and redraws the
     * checkbox and the explanatory text, which shows the current row's price and days when renewal
     * is on.
     */
    private fun setCheckBoxAndTextViewContent() {
        if (checkTag == 0) {
            val checkBox = view!!.findViewById<Button>(R.id.bt_check_top_treaty)
            checkBox?.background = resources.getDrawable(R.drawable.icon_check_top)
            selectPrice = list?.get(packageSelection)?.get("price").toString()
            selectDay = list?.get(packageSelection)?.get("day").toString()
            tv_introduce?.text = "置頂時長結束後，按${selectPrice}元/${selectDay}天續費，可隨時取消"
            checkTag = 1
        } else {
            val checkBox = view!!.findViewById<Button>(R.id.bt_check_top_treaty)
            checkBox?.background = resources.getDrawable(R.drawable.icon_no_check_top)
            tv_introduce?.text = "開通自動續費，續費成功後享置頂服務延長，可隨時取消"
            checkTag = 0
        }
    }

    /**
     * 改變續費框的顯示 1 選中 0 未選中
     */
    private fun setTextViewContent() {
        // Unlike setCheckBoxAndTextViewContent, this only draws the current checkTag and never
        // flips it.
        if (checkTag == 1) {
            val checkBox = view!!.findViewById<Button>(R.id.bt_check_top_treaty)
            checkBox?.background = resources.getDrawable(R.drawable.icon_check_top)
            selectPrice = list?.get(packageSelection)?.get("price").toString()
            selectDay = list?.get(packageSelection)?.get("day").toString()
            tv_introduce?.text = "置頂時長結束後，按${selectPrice}元/${selectDay}天續費，可隨時取消"
        } else {
            val checkBox = view!!.findViewById<Button>(R.id.bt_check_top_treaty)
            checkBox?.background = resources.getDrawable(R.drawable.icon_no_check_top)
            tv_introduce?.text = "開通自動續費，續費成功後享置頂服務延長，可隨時取消"
        }
    }

    /**
     * The view lookups must come before initRecyclerView, which attaches the adapter and listeners
     * to them.
     */
    override fun initViews() {
        StatusBarSpecial.applyStatusBarStyle(lifecycleActivity)
        StatusBarSpecial.applyViewTop(lifecycleActivity)
        // Restores the last package chosen in any instance, so the list opens on that row.
        var sharedPreferencesUtil = SharedPreferencesUtil("toppingSelect",lifecycleActivity)
        packageSelection = sharedPreferencesUtil.getInt("topping")
        rv_recycler = findViewById(R.id.rv_recycler)
        ly_choice_of_terms = findViewById(R.id.ly_choice_of_terms)
        ly_one_interests = findViewById(R.id.ly_one_interests)
        bt_submit = findViewById(R.id.bt_submit)
        tv_introduce = findViewById(R.id.tv_introduce)
        tv_submit = findViewById(R.id.tv_submit)
        tv_submit_other = findViewById(R.id.tv_submit_other)
        if (selectPostion == 1) {
            ly_one_interests?.visibility = View.VISIBLE
        } else {
            ly_one_interests?.visibility = View.GONE
        }
        initRecyclerView()
        loadData()
        selectPrice = list?.get(packageSelection)?.get("price").toString()
        selectDay = list?.get(packageSelection)?.get("day").toString()
        if (selectPrice!=null&&selectDay!=null){
            setSubmitButton(selectPrice,selectDay)
        }
        // Renewal starts checked each time the views are built, whatever was chosen before.
        checkTag = 1
        setTextViewContent()
    }


    /**
     * Sends the purchase for the current row. vipRepost is "1" when renewal is checked and "0"
     * otherwise.
     */
    fun requestData() {
        val params: HashMap<String, String> = HashMap()
        params["type"] = "2"
        params["post_id"] = postId
        params["vipDays"] = selectDay
        params["vipPlan"] = list?.get(packageSelection)?.get("plan").toString()
        params["vipRepost"] = checkTag.toString()
        HttpHelper.getUrlCommon(lifecycleActivity, Urls.URL_GET_BUY_VIP, params, object : CommonResultCallBack() {
            override fun onFailed() {
                super.onFailed()
            }

            override fun onSuccess(reString: String) {
                super.onSuccess(reString)
                try {
                    val jb = JSONAnalyze.getJSONObject(reString)
                    val status = JSONAnalyze.getJSONValue(jb, "status")
                    val msg = JSONAnalyze.getJSONValue(jb, "msg")
                    // Success means status is exactly "1"; for any other status, the server's msg
                    // is shown as a toast.
                    if (status.isNotEmpty() && status == 1.toString()) {
                        if (lifecycleActivity != null) {
                            val intent = Intent()
                            intent.setClass(lifecycleActivity!!, ToppingDialogResultActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("price", selectPrice)
                            bundle.putString("tag", selectPostion.toString())
                            bundle.putString("checkTag", checkTag.toString())
                            bundle.putString("isContinuedPurchase", isContinuedPurchase)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            // The result screen gets the price, tab, renewal flag and flow tag
                            // before the host activity closes.
                            lifecycleActivity?.finish()
                        }
                    } else {
                        ToastUtil.showBaseToast(lifecycleActivity, msg)
                    }
                } catch (e: Exception) {
                    ToastUtil.showBaseToast(lifecycleActivity, "未知原因")
                }
            }

        })

    }

    /**
     * price and the user's userCoin must be decimal integer strings, because parseInt throws on
     * anything else. For example, price "300" with balance "250" gives 250 < 300, so the button
     * shows the top-up label, the balance line reads 250 and submitTag becomes 2. With a balance
     * of "300", submitTag becomes 1 and the button pays.
     */
    fun setSubmitButton(price: String, day: String){
        val costPriceNumber = Integer.parseInt(price)
        val user: User = BaseApplication.getInstance().houseUserInfo
        val userCoin = Integer.parseInt(user.userCoin)
        if (userCoin >= costPriceNumber) {
            tv_submit_other?.visibility = View.GONE
            tv_submit?.text = "立即支付"
            submitTag = 1
        } else {
            tv_submit_other?.visibility = View.VISIBLE
            tv_submit?.text = "餘額不足，去储值"
            tv_submit_other?.text = "(您的賬戶只剩" + userCoin + "元)"
            submitTag = 2
        }
    }
}
