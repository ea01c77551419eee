/*
 * Runs a single chat conversation with one target user. It reads the target and listing extras
 * from the intent, loads the two avatars and paged history from the IM server, and appends pushed
 * messages from IMClient. It sends text, listing-card and image messages. Every send goes through
 * sendMessage: it gets a token from TwIMRequest, posts the message, then updates the message
 * object's sent state in place, from "0" to "1" or "-1", and refreshes ChatListAdapter. Images
 * first go through compress, then uploadImage, then sendMessage, and upload progress is passed
 * back to the list through mHandler. initData must run before initialization and the loads,
 * because they all read mTargetUid.
 */
package com.lanvavio.android.house591.im.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lanvavio.android.baselib.util.CommonUtils
import com.lanvavio.android.baselib.util.InfoUtils
import com.lanvavio.android.baselib.util.SharedPreferenceUtil
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.im.TwIMRequest
import com.lanvavio.android.house591.im.adapter.BaseViewPagerAdapter
import com.lanvavio.android.house591.im.adapter.ChatListAdapter
import com.lanvavio.android.house591.im.adapter.EmoJiAdapter
import com.lanvavio.android.house591.im.db.UserImDBHelper
import com.lanvavio.android.house591.im.emoji.EmoJi
import com.lanvavio.android.house591.im.emoji.EmoJiFilter
import com.lanvavio.android.house591.im.emoji.EmoJiItem
import com.lanvavio.android.house591.im.interfaces.OnItemClickListener
import com.lanvavio.android.house591.im.model.ImHouseInfo
import com.lanvavio.android.house591.im.util.NetWorkUtil
import com.lanvavio.android.house591.im.util.ObjectValueUtil
import com.lanvavio.android.house591.im.util.UploadHelper
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.tool.UserHelper
import com.lanvavio.android.house591.ui.HouseDetailActivity
import com.lanvavio.android.house591.util.EncodeUtils
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.HttpUtils
import com.lanvavio.android.house591.util.StatusBarSpecial
import com.lanvavio.android.house591.util.UserPermissionsUtil
import com.lanvavio.android.house591.view.FixedGridView
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.android.newhouse.view.PhotoViewActivity
import com.lanvavio.android.rent.detail.RentDetailActivity
import com.lanvavio.android.sale.ui.SaleHouseDetailActivity
import com.lanvavio.im.app.IMApp
import com.lanvavio.im.core.IMClient
import com.lanvavio.im.entity.ChatMessage
import com.lanvavio.im.interfaces.OnAsyncTaskCallbackListener
import com.lanvavio.im.interfaces.OnProgressListener
import com.lanvavio.im.interfaces.OnReceiveMessageListener
import com.lanvavio.im.interfaces.OnResultCallbackListener
import com.alibaba.fastjson.JSON
import com.android.util.MobileUtil
import com.android.util.ScreenSize
import com.android.util.SharedPreferencesUtil
import com.lanvavio.im.util.SPUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat
import com.zhihu.matisse.internal.utils.SingleMediaScanner
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_im_dialog.*
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Implements OnReceiveMessageListener so IMClient can push messages to onReceived; the activity
 * registers itself as that listener at the end of initialization.
 */
open class ImDialogActivity : Activity(), View.OnClickListener, OnReceiveMessageListener {

    /**
     * Assigned only in initialization. onNewIntent, the handler and every network callback use it,
     * so none of them may run before initialization.
     */
    private lateinit var mAdapter: ChatListAdapter
    /**
     * Preference store whose only write here is "isSendIm" = "1". It is written after any send
     * response and after any non-empty incoming message.
     */
    private var sharedPreferencesUtil: SharedPreferencesUtil? = null
    /**
     * Read only in uploadImage, where its "changeDebug" boolean picks the debug or the normal IM
     * host for picture uploads.
     */
    private var spUtil: SharedPreferenceUtil? = null
    /**
     * Host chosen on each upload; the upload path "/messages/pictureUpload" is appended to it.
     */
    private var imHout = ""
    /**
     * Counts reconnect attempts triggered by code "4006" in history loads and sends. It is capped
     * at 3 for the life of the activity and nothing resets it, not even onNewIntent.
     */
    private var connectCount = 0
    /**
     * Logged-in user id. Together with mTargetUid it keys the UserImDBHelper row used for the day
     * header. It stays "" when nobody is logged in.
     */
    private var send_im_uid = ""
    /**
     * 0 until the first send tap while tag is 1, then 1, so the listing card goes out once per
     * activity instance. onNewIntent does not reset it.
     */
    private var firstSendLine = 0//置顶信息是否已发~
    /**
     * Stores one timestamp per (send_im_uid, mTargetUid) pair; initialization uses it to decide
     * whether to add a "Msg:Information" row.
     */
    private var mUserImDBHelper: UserImDBHelper? = null


    //set value
    private var houseId = ""
    /**
     * Raw "tag_detail" extra. Only "0" and "1" change tag; any other value leaves tag as it was.
     */
    private var tag_detail = ""
    /**
     * When 1, the first tap on send posts a "Msg:Customize" listing card built from the house_*
     * extras before the typed text.
     */
    private var tag = 0
    private var house_price = ""
    private var house_img = ""
    /**
     * The other party's id. It goes into every request, and incoming messages are shown only when
     * their targetId equals it.
     */
    private var mTargetUid = ""//目标用户Id
    private var mTargetName = ""
    private var houseTitle = ""
    private var jsonHouseInfo = ""
    /**
     * 常用语言
     */
    private var mListWords: MutableList<String> = ArrayList()
    /**
     * Gate for paging older history. It is set true once a history response of loadHistoryData
     * arrives, or when no token is available, and the scroll listener sets it false before asking
     * for the next page, so reaching
     * the top again does not fire a second request.
     */
    private var zoneAllowLoadingMore = false // 是否允许加载更多数据

    /**
     * 选择照片请求码
     */
    private val requestCodeSelectPhoto = 100

    /**
     * 表情相关参数
     */
    private var mSlidDistance = 0
    /**
     * Written by onPageScrollStateChanged. It is still 0 when initialization assigns it to the
     * emoji pager, so the first emoji page is shown.
     */
    private var currentItem = 0

    /**
     * 异步消息
     */
    private val whatInput = 1000

    /**
     * This code and whatImageDone both only refresh the adapter; they let upload callbacks trigger
     * the refresh through mHandler.
     */
    private val whatImageProgress = 1

    private val whatImageDone = 2

    private val path: MutableList<String> = ArrayList()

    /**
     * Handler
     */
    private var mHandler: Handler = Handler { msg ->
        when (msg.what) {
            // The Handler is built while the activity is constructed, so it runs on the main
            // thread's looper. Upload callbacks therefore touch the adapter only through these
            // what codes.
            whatImageProgress -> {
                mAdapter.notifyDataSetChanged()
            }
            whatImageDone -> {
                mAdapter.notifyDataSetChanged()
            }
            whatInput -> {
                listScrollToBottom()
            }
            else -> {
            }
        }
        // Returning false lets Handler fall through to its own handleMessage, which does nothing
        // here.
        false
    }

    /**
     * 相册、相机请求码
     */
    private val REQUEST_GALLERY_CODE = 1002
    private val REQUEST_TAKE_PHOTO_CODE = 1003
    /**
     * Keeps the path of the last camera capture. onActivityResult reads currentPhotoPath from this
     * same instance, so it must survive between openCamera and the result.
     */
    var mMediaStoreCompat: MediaStoreCompat = MediaStoreCompat(this)

    /**
     * Order matters: initData fills mTargetUid and the extras, initialization builds the adapter
     * and views, and only then do the connect, avatar, history and read requests start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_im_dialog)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        //透明状态栏
        StatusBarSpecial.applyStatusBarStyle(this)
        //状态栏隐藏,view上移
        StatusBarSpecial.applyViewTop(this)
        /**
         * 修改状态栏为全透明
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, status bar icons are drawn dark and the layout extends under
            // the status bar.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        //初始化
        mUserImDBHelper = UserImDBHelper(this)
        sharedPreferencesUtil = SharedPreferencesUtil("imbysynchronization", this)
        spUtil = SharedPreferenceUtil("changeDebug", this)
        initData()
        initialization()
        // Asks TwIMRequest to connect before the token-based history and read requests below are
        // made.
        TwIMRequest.connect(false)
        // An empty lastId asks for the newest page, and the list then scrolls to the bottom.
        loadInitialData()
        loadHistoryData("")
        readMsg()
    }

    /**
     * Reuses this instance for a new conversation. setIntent must come first so initData reads the
     * new extras. The adapter is cleared so the two conversations' histories do not mix. The day
     * header row, the UserImDBHelper check and the listeners are not repeated.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        initData()
        tvTitle.text = mTargetName
        // Clearing before loadHistoryData matters because history pages are inserted at index 0 of
        // whatever the adapter holds.
        mAdapter.clear()
        mAdapter.notifyDataSetChanged()
        loadInitialData()
        loadHistoryData("")
        readMsg()
    }

    override fun onDestroy() {
        IMClient.getInstance().setOnReceiveChatListener(null)
        super.onDestroy()
    }

    /**
     * 初始化数据
     */
    private fun initData() {

        // The intent may be null, hence the safe calls. ObjectValueUtil.getString is what turns a
        // missing key into the value stored here.
        jsonHouseInfo=ObjectValueUtil.getString(intent?.extras, "json_house_info")

        // target_uid, target_name and tag_detail are overwritten only when present, so a new
        // intent without them keeps the previous conversation's values. The house_* fields below
        // are always overwritten.
        if (!TextUtils.isEmpty(ObjectValueUtil.getString(intent?.extras, "target_uid"))) {
            mTargetUid=ObjectValueUtil.getString(intent?.extras, "target_uid")
        }
        if (!TextUtils.isEmpty(ObjectValueUtil.getString(intent?.extras, "target_name"))) {
            mTargetName=ObjectValueUtil.getString(intent?.extras, "target_name")
        }
        if (!TextUtils.isEmpty(ObjectValueUtil.getString(intent?.extras, "tag_detail"))) {
            tag_detail=ObjectValueUtil.getString(intent?.extras, "tag_detail")
        }
        // Example: tag_detail "1" gives tag 1, so the next tap on send first posts the listing
        // card.
        if (tag_detail == "0") {
            tag = 0
        } else if (tag_detail == "1") {
            tag = 1
        }
        houseTitle=ObjectValueUtil.getString(intent?.extras,"house_title")
        houseId=ObjectValueUtil.getString(intent?.extras,"houseId")
        house_price=ObjectValueUtil.getString(intent?.extras,"house_price")
        house_img=ObjectValueUtil.getString(intent?.extras,"house_img")
    }

    /**
     * 初始化数据
     */
    private fun initialization() {
        //set value
        tvTitle.text = mTargetName

        //set click listener
        ivLeft.setOnClickListener(this)
        tvSent.setOnClickListener(this)
        ivPlugin.setOnClickListener(this)
        llAddPhoto.setOnClickListener(this)
        ly_take_photo.setOnClickListener(this)
        etInputBox.setOnClickListener(this)
        ivEmoJi.setOnClickListener(this)

        // On touch down, the input takes focus, the keyboard is forced open and all three panels
        // close. The scroll to the bottom is posted 250 ms later through whatInput instead of
        // running at once.
        etInputBox.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when(event.action){
                    MotionEvent.ACTION_DOWN -> {
                        etInputBox.requestFocus()
                        showSoftInput(etInputBox)
                        hideEmoJi()
                        hidePlugin()
                        hideCommonly()
                        mHandler.sendEmptyMessageDelayed(whatInput, 250)
                    }
                }
                // Returning false passes the touch on to the EditText, so cursor placement and
                // normal editing still happen.
                return false
            }
        })

        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        // Rows are refreshed often, for example by upload progress. With change animations off, a
        // changed row is rebound in place instead of cross-faded.
        if (recyclerView.itemAnimator is DefaultItemAnimator) {
            (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        mAdapter = ChatListAdapter(this)
        // Retry handler for a failed row. The state is set back to "0" first, so the row shows as
        // sending again. Text and card messages are resent as the same object.
        mAdapter.setOnClickFailureListener(object : OnItemClickListener<ChatMessage?> {
            override fun onClick(v: View?, message: ChatMessage?, position: Int) {
                if (message == null) {
                    return
                }
                message.messageSentState = "0"
                mAdapter.notifyDataSetChanged()
                // An image already uploaded, with imageUploadState "200", only needs the send step
                // again. Otherwise the row is removed and the local file is compressed again, and
                // uploadImage then adds a fresh row.
                if (message.messageType=="Msg:Img") {
                    if (message.imageUploadState=="200") {
                        sendMessage(message)
                    } else {
                        // With no local path, the row stays in state "0" and nothing is resent.
                        if (message.imagePath != null && !TextUtils.isEmpty(message.imagePath)) {
                            mAdapter.remove(message)
                            compress(message.imagePath)
                        }
                    }
                } else {
                    sendMessage(message)
                }
            }

        })
        // Opens the listing named by the card's houseId. The first letter picks the screen: "R"
        // opens RentDetailActivity, "S" opens SaleHouseDetailActivity and "D" opens
        // HouseDetailActivity. Each gets a House whose only field set here is houseCode.
        mAdapter.setOnClickHouseListener(object : OnItemClickListener<ChatMessage?> {
            override fun onClick(v: View?, message: ChatMessage?, position: Int) {
                if (message == null) {
                    return
                }
                val json = ObjectValueUtil.getJSONObject(message.messageContent)
                val houseId = ObjectValueUtil.getJSONValue(json, "houseId")
                var tag = ""
                // The id must be longer than one character to yield a prefix. Example: "R12345"
                // gives "R", while "R" alone leaves tag empty and nothing opens. The check ignores
                // case, so "r12345" also opens the rent screen.
                if (!TextUtils.isEmpty(houseId) && houseId.length > 1) {
                    tag = houseId.substring(0, 1)
                }
                if (!TextUtils.isEmpty(houseId) && tag.equals("R", ignoreCase = true)) {
                    val bundle = Bundle()
                    val intent =Intent()
                    intent.setClass(this@ImDialogActivity, RentDetailActivity::class.java)
                    val house = House()
                    house.houseCode=houseId
                    bundle.putSerializable("house", house)
                    intent.putExtras(bundle)
                    intent.putExtra("post_id", house.housePostId)
                    startActivity(intent)
                } else if (!TextUtils.isEmpty(houseId) && tag.equals("S", ignoreCase = true)) {
                    val bundle = Bundle()
                    val intent =Intent()
                    intent.setClass(this@ImDialogActivity, SaleHouseDetailActivity::class.java)
                    val house = House()
                    house.houseCode=houseId
                    bundle.putSerializable("house", house)
                    bundle.putInt("resource", 22)
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else if (!TextUtils.isEmpty(houseId) && tag.equals("D", ignoreCase = true)) {
                    val bundle = Bundle()
                    val intent =Intent()
                    intent.setClass(this@ImDialogActivity, HouseDetailActivity::class.java)
                    val house = House()
                    house.houseCode=houseId
                    bundle.putSerializable("house", house)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })
        // A tap on a text row copies its "content" to the clipboard and shows a toast. A tap on an
        // image row opens PhotoViewActivity with the full-size img_url. Other message types do
        // nothing.
        mAdapter.setOnClickMessageListener(object : OnItemClickListener<ChatMessage?> {
            override fun onClick(v: View?, message: ChatMessage?, position: Int) {
                if (message == null) {
                    return
                }
                if (message.messageType=="Msg:Txt") {
                    val json = ObjectValueUtil.getJSONObject(message.messageContent)
                    val content = ObjectValueUtil.getString(json, "content")
                    if (!TextUtils.isEmpty(content)) {
                        // Content beginning with "http" is copied as a raw URI clip; anything else
                        // is copied as plain text. Empty content copies nothing and shows no
                        // toast.
                        if (content.startsWith("http")) {
                            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            cmb.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse(content)))
                        } else {
                            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            cmb.setPrimaryClip(ClipData.newPlainText("Label", content))
                        }
                        ToastUtil.showBaseToast(BaseApplication.getInstance(), "複製消息成功")
                    }
                } else if (message.messageType=="Msg:Img") {
                    val json = ObjectValueUtil.getJSONObject(message.messageContent)
                    val imgUrl = ObjectValueUtil.getString(json, "img_url")
                    val intent = Intent()
                    // The target class is set using the application context, but the start call is
                    // made from this activity, so no new-task flag is needed.
                    intent.setClass(BaseApplication.getInstance().applicationContext, PhotoViewActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("photo_src", imgUrl)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })
        recyclerView.setAdapter(mAdapter)
        // Adds at most one "Msg:Information" row per user pair per calendar day. If there is no
        // stored row, the time is stored and a header is added. Otherwise a header is added only
        // when the stored day differs from today. Any exception, including from the !! on the user
        // info, is swallowed and leaves the list without a header.
        try {
            if (BaseApplication.getInstance().isHouseUserLogin) {
                send_im_uid = BaseApplication.getInstance().houseUserInfo!!.userId
            }
            // hasIdData is checked for exactly false, so a null helper also falls into the else
            // branch, where the null-safe query then does nothing.
            if (mUserImDBHelper?.hasIdData(send_im_uid, mTargetUid) == false) {
                val time = System.currentTimeMillis()
                mUserImDBHelper?.insertData(time, send_im_uid, mTargetUid)
                val message = ChatMessage()
                message.messageDirection="3"
                message.sendTime=""
                message.sendTimeLong=System.currentTimeMillis()
                message.messageType="Msg:Information"
                mAdapter.add(message)
                mAdapter.notifyDataSetChanged()
            } else {
                // Only the first stored row is used. If its time is null, mCalendarA keeps the
                // current time and no header is added.
                val list = mUserImDBHelper?.queryData(send_im_uid, mTargetUid)
                var time: Long? = null
                if (list != null && list.size > 0) {
                    val bean = list[0]
                    if (bean != null) {
                        time = bean.time
                    }
                    val currentTimeMillis = System.currentTimeMillis()
                    val mCalendarA = Calendar.getInstance()
                    val mCalendarB = Calendar.getInstance()
                    if (time != null) {
                        mCalendarA.timeInMillis = time
                    }
                    mCalendarB.timeInMillis = currentTimeMillis
                    // Both times are formatted in the device time zone, and the year, month and
                    // day are cut from fixed offsets 0–4, 5–7 and 8–10 of the "yyyy-MM-dd
                    // HH:mm:ss" text.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val s1 = sdf.format(mCalendarA.timeInMillis)
                    val s2 = sdf.format(mCalendarB.timeInMillis)
                    val year1 = s1.substring(0, 4)
                    val month1 = s1.substring(5, 7)
                    val day1 = s1.substring(8, 10)
                    val year2 = s2.substring(0, 4)
                    val month2 = s2.substring(5, 7)
                    val day2 = s2.substring(8, 10)
                    val number1 = Integer.parseInt(day1)
                    val number2 = Integer.parseInt(day2)
                    // Example: stored at 23:59 on one day and opened at 00:01 on the next, the day
                    // fields differ, so the row is replaced with the current time and a header is
                    // added. Reopening later the same day adds nothing.
                    if (year1 != year2 || month1 != month2 || day1 != day2) {
                        mUserImDBHelper?.deleteById(send_im_uid, mTargetUid)
                        val time1 = System.currentTimeMillis()
                        mUserImDBHelper?.insertData(time1, send_im_uid, mTargetUid)
                        val message = ChatMessage()
                        message.messageDirection="3"
                        message.sendTime=""
                        message.sendTimeLong=System.currentTimeMillis()
                        message.messageType="Msg:Information"
                        mAdapter.add(message)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Pages older history. Each scroll event checks that the network is up, that the list
        // cannot scroll further up (the top is reached), that loading is allowed and that the
        // adapter is not complete. The next page is then asked for from the adapter's lastId.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                //网络判断开关
                if (NetWorkUtil.isNetworkConnected()) {
                    // canScrollVertically(-1) is false only when the first row is fully at the
                    // top.
                    if (!rv.canScrollVertically(-1)) {
                        if (zoneAllowLoadingMore && !mAdapter.isComplete) {
                            zoneAllowLoadingMore = false
                            loadHistoryData(mAdapter.lastId)
                        }
                    }
                }
            }

        })
        // Any touch on the list closes the keyboard and all panels. Returning false keeps
        // scrolling and row clicks working.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                hideSoftInput()
                hideEmoJi()
                hidePlugin()
                hideCommonly()
                return false
            }
        })
        etInputBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Non-empty text shows the send button; an empty box shows the plugin button instead.
            // Whitespace counts as text here, but the send handler rejects it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    switchInputVisible(true)
                } else {
                    switchInputVisible(false)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        //设置可以滑动
        viewPagerEmoJi.setCanScroll(true)
        //viewpager滑动事件
        viewPagerEmoJi.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                currentItem = state
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Moves the indicator dot by whole dot slots. Example: with a 6 dp dot of 12 px,
                // mSlidDistance is 24, so position 1 with offset 0.5 gives 24 + 12 = 36 px of left
                // margin.
                val pleft = position * mSlidDistance + (mSlidDistance * positionOffset).roundToInt()
                val params = ivPointEmoJi.layoutParams as RelativeLayout.LayoutParams
                params.leftMargin = pleft
                ivPointEmoJi.layoutParams = params
            }

            override fun onPageSelected(position: Int) {

            }

        })

        //设置适配器
        val pageList = ArrayList<View>()
        //表情--start
        pageList.add(getEmoJiItemView(EmoJiItem.instance.item1))
        pageList.add(getEmoJiItemView(EmoJiItem.instance.item2))
        pageList.add(getEmoJiItemView(EmoJiItem.instance.item3))
        pageList.add(getEmoJiItemView(EmoJiItem.instance.item4))
        pageList.add(getEmoJiItemView(EmoJiItem.instance.item5))
        pageList.add(getEmoJiItemView(EmoJiItem.instance.item6))
        pageList.add(getEmoJiItemView(EmoJiItem.instance.item7))
        if (pageList.size > 0) {
            // Seven pages are always built, one per EmoJiItem list, so pageSize is 7 here.
            val pageSize = pageList.size
            /*
			 * 设置距离
			 */
            val statPoint = 6f
            // The 6 dp value, converted to pixels, is used both for each dot's width and height
            // and for the gap between dots.
            val distance = ScreenSize.dipToPx(this, statPoint)
            llDotEmoJi.removeAllViews()
            for (i in 0 until pageSize) {
                val imageView = ImageView(this)
                imageView.setImageResource(R.drawable.ic_lens_grey_18dp)
                val params = LinearLayout.LayoutParams(distance, distance)
                // Every dot except the first gets a left gap of one dot size, so dot i starts at i
                // × 2 × distance. That matches mSlidDistance, which is set just below to distance
                // times 2.
                if (i != 0) {
                    params.leftMargin = distance
                }
                imageView.layoutParams = params
                llDotEmoJi.addView(imageView)
            }
            //默认论滑动距离
            mSlidDistance = distance * 2
            // With a single page, the dot row and the sliding indicator are hidden.
            rlSlidPointEmoJi.visibility = if (pageSize <= 1) View.GONE else View.VISIBLE
            try {
                val adapter = BaseViewPagerAdapter()
                adapter.addList(pageList)
                // Pager setup errors are swallowed, leaving the emoji panel empty instead of
                // failing the activity.
                viewPagerEmoJi?.adapter = adapter
                viewPagerEmoJi?.currentItem = currentItem
            } catch (e: Exception) {
            }
        }

        //设置消息监听器
        IMClient.getInstance().setOnReceiveChatListener(this)
    }

    /**
     * Returns true when the content parses to JSON with at least one of title, address, price,
     * price_unit, icon, houseId or linkUrl non-empty. Example: {"houseId":"R1"} gives true and
     * {"type":"x"} gives false. Empty input gives false without parsing.
     */
    private fun jsonCheckHouseInfo(messageContent: String): Boolean {
        var isFlag = false
        if (!TextUtils.isEmpty(messageContent)) {
            val json = ObjectValueUtil.getJSONObject(messageContent)
            //标题
            val title = ObjectValueUtil.getJSONValue(json, "title")
            //描述
            val address = ObjectValueUtil.getJSONValue(json, "address")
            //价格
            val price = ObjectValueUtil.getJSONValue(json, "price")
            //价格单位，如：元/月
            val priceUnit = ObjectValueUtil.getJSONValue(json, "price_unit")
            //图标
            val icon = ObjectValueUtil.getJSONValue(json, "icon")
            //房源code
            val houseId = ObjectValueUtil.getJSONValue(json, "houseId")
            //点击后跳转 url
            val linkUrl = ObjectValueUtil.getJSONValue(json, "linkUrl")
            // Any single non-empty field is enough; no field is required.
            if (!TextUtils.isEmpty(houseId) || !TextUtils.isEmpty(linkUrl) || !TextUtils.isEmpty(
                    icon
                ) || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(address) || !TextUtils.isEmpty(
                    price
                ) || !TextUtils.isEmpty(
                    priceUnit
                )
            ) {
                isFlag = true
            }
        }
        return isFlag
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera result: the new file is scanned into the media store, then the same path is
        // compressed and uploaded. A cancelled capture does nothing.
        if (requestCode == REQUEST_TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            //拍照完成之后调用媒体库
            SingleMediaScanner(applicationContext, mMediaStoreCompat.currentPhotoPath, SingleMediaScanner.ScanListener {
            })
            //处理照片
            val photoPath = mMediaStoreCompat.currentPhotoPath
            compress(photoPath)
        } else if (requestCode == REQUEST_GALLERY_CODE && resultCode == RESULT_OK) {
            // data!! throws if a RESULT_OK gallery result arrives without an intent. An empty
            // selection returns without adding a row.
            val pathList = Matisse.obtainPathResult(data!!)
            if (pathList.isEmpty()) {
                return
            }
            //处理照片
            val photoPath = pathList[0]
            // maxSelectable(1) in openGallery means only the first path can exist.
            compress(photoPath)
        }
    }

    /**
     * Back is taken over: only the first ACTION_DOWN runs goBack. Both down and up return true, so
     * the default back handling never runs and key repeats are ignored.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                goBack()
            }
            // Consuming the matching ACTION_UP as well keeps the framework's own back handling
            // from finishing the activity a second time.
            return true
        }
        return super.dispatchKeyEvent(event)
    }


    /**
     * 列表滚动到底部
     */
    private fun listScrollToBottom() {
        // With an empty adapter there is no position to scroll to, so nothing happens.
        if (mAdapter.itemCount > 0) {
            recyclerView.scrollToPosition(mAdapter.itemCount - 1)
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftInput() {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view the token is null, and the keyboard is left as it is.
        manager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    /**
     * 显示软键盘
     */
    private fun showSoftInput(view: View) {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which hideSoftInput
        // does when the list is touched or a panel opens.
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    /**
     * 表情
     */
    private fun getEmoJiItemView(list: List<EmoJi>): View {
        //表情集合
        val layoutInflater = LayoutInflater.from(this)
        // Each call builds one emoji page: a grid whose adapter holds the given list. A tapped
        // cell either deletes before the cursor or inserts its emoji at the cursor. Exceptions
        // from editing are swallowed.
        val layout = layoutInflater.inflate(R.layout.item_im_emoji, null)
        //初始化控件
        val fixedGridView = layout?.findViewById<View>(R.id.fixedGridView) as FixedGridView
        //标题
        val emoJiAdapter = EmoJiAdapter(this)
        emoJiAdapter.restList(list)
        fixedGridView.setAdapter(emoJiAdapter)
        fixedGridView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                try {
                    val emoJi: EmoJi? = emoJiAdapter.getItem(position)
                    if (emoJi != null) {
                        // The "DEL" cell removes text before the cursor; at position 0 it does
                        // nothing.
                        if (emoJi.type=="DEL") {
                            val selectionStart = etInputBox.selectionStart
                            if (selectionStart > 0) {
                                val prevChar = etInputBox.text.subSequence(selectionStart - 1,
                                    selectionStart).toString()
                                // The character just before the cursor is checked. When it is the
                                // second half of a surrogate pair, two chars are removed;
                                // otherwise one char is removed.
                                if (Character.isLowSurrogate(prevChar[0])) {
                                    if (selectionStart >= 2) {
                                        etInputBox.text.delete(selectionStart - 2, selectionStart)
                                    }
                                } else {
                                    etInputBox.text.delete(selectionStart - 1, selectionStart)
                                }
                            }
                        } else {
                            // Character.toChars turns the code point into UTF-16. A code point
                            // above U+FFFF becomes two chars, which is why the delete above may
                            // remove two at once.
                            etInputBox.text.insert(etInputBox.selectionStart, String(Character.toChars(emoJi.code)))
                        }
                    }
                } catch (e: Exception) {
                }
            }
        return layout
    }

    /**
     * 是否隐藏表情
     */
    private fun hideEmoJi() {
        rlEmoJi?.setVisibility(View.GONE)
    }

    /**
     * 是否隐藏其他事件
     */
    private fun hidePlugin() {
        //相册
        rlPlugin?.setVisibility(View.GONE)
    }

    /**
     * 是否隐藏常用语言
     */
    private fun hideCommonly() {
        //常用语
        rlCommonlyWords?.setVisibility(View.GONE)
    }

    /**
     * 改变输入框右侧 ui
     *
     * @param isInput 是否有输入内容
     */
    private fun switchInputVisible(isInput: Boolean) {
        // Only one of the two buttons is ever visible: the plugin button when the box is empty,
        // the send button once text exists.
        if (isInput) {
            ivPlugin.setVisibility(View.GONE)
            tvSent.setVisibility(View.VISIBLE)
        } else {
            tvSent.setVisibility(View.GONE)
            ivPlugin.setVisibility(View.VISIBLE)
        }
    }

    /**
     * 图片消息实体
     *
     * @param imgUrl       img_url
     * @param thumbnailUrl thumbnail_url
     * @param extra        extra
     * @return content
     */
    private fun getImageMessageContent(imgUrl: String?, thumbnailUrl: String?, extra: String?): String {
        // Builds the image JSON by string concatenation with no escaping. A null argument becomes
        // the text null inside quotes, so a null imgUrl gives "img_url":"null".
        return "{\"img_url\":\"" + imgUrl + "\",\"thumbnail_url\":\"" + thumbnailUrl + "\",\"extra\":\"" + extra + "\"}"
    }

    /**
     * 文字消息实体
     *
     * @param content 文本内容
     * @param extra   extra
     * @return content
     */
    private fun getTextMessageContent(content: String, extra: String): String {
        // The text is placed into the JSON as-is, so quotes and backslashes must already be
        // escaped. The send handler in onClick does that before calling here.
        return "{\"content\":\"$content\",\"extra\":\"$extra\"}"
    }

    /**
     * 设置对应 UI
     */
    override fun onClick(view: View?) {
        // When the camera or gallery permission is missing, the tap only starts the permission
        // request, using index 0 for the camera and index 5 for the gallery from
        // UserPermissionsUtil.ARRAY_PERMISSION. Below API 23 the picker opens at once.
        when (view?.id) {
            //返回
            ivLeft.id -> {
                goBack()
            }
            //相机
            ly_take_photo.id -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openCamera()
                } else {
                    // Camera taps are checked against ARRAY_PERMISSION[0] using the application
                    // context.
                    if (ContextCompat.checkSelfPermission(
                            BaseApplication.getInstance().applicationContext,
                            UserPermissionsUtil.ARRAY_PERMISSION[0]
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        //未获取到权限
                        UserPermissionsUtil.requestUserPermissions(this, 0)
                    } else {
                        openCamera()
                    }
                }
            }
            //相册
            llAddPhoto.id -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openGallery()
                } else {
                    // Gallery taps are checked against ARRAY_PERMISSION[5], using the activity as
                    // context.
                    if (ContextCompat.checkSelfPermission(
                            this, UserPermissionsUtil.ARRAY_PERMISSION[5]
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        //未获取到权限
                        UserPermissionsUtil.requestUserPermissions(
                            this,
                            5
                        )
                    } else {
                        openGallery()
                    }
                }
            }
            //表情
            ivEmoJi.id -> {
                // The emoji and plugin buttons toggle their own panel. Opening one closes the
                // other panels and the keyboard first, then scrolls to the bottom so the newest
                // message stays visible above the panel.
                if (rlEmoJi.visibility == View.VISIBLE) {
                    rlEmoJi.setVisibility(View.GONE)
                } else {
                    //隐藏其他事件
                    hidePlugin()
                    //隐藏常用语言
                    hideCommonly()
                    //关闭键盘
                    hideSoftInput()
                    rlEmoJi.setVisibility(View.VISIBLE)
                    listScrollToBottom()
                }
            }
            //加号
            ivPlugin.id -> {
                // rlPlugin!! throws if the synthetic view lookup returns null, unlike the
                // null-safe calls in hidePlugin.
                if (rlPlugin!!.visibility == View.VISIBLE) {
                    rlPlugin!!.visibility = View.GONE
                } else {
                    //隐藏表情
                    hideEmoJi()
                    //隐藏常用语言
                    hideCommonly()
                    //隐藏键盘
                    hideSoftInput()
                    rlPlugin!!.visibility = View.VISIBLE
                    listScrollToBottom()
                }
            }
            //发送信息
            tvSent.id -> {
                //是否为置顶事件
                if (tag == 1 && firstSendLine == 0) {
                    //发送信息
                    firstSendLine = 1
                    // The card carries icon, price, title and houseId from the intent. It is added
                    // and sent before the typed text, so it sits above it in the list. It goes out
                    // even if the text check below then rejects the input.
                    val message = ChatMessage()
                    val info=ImHouseInfo()
                    info.icon=house_img
                    info.price=house_price
                    info.title=houseTitle
                    info.houseId=houseId
                    // fastjson serializes the ImHouseInfo, so its content passes
                    // jsonCheckHouseInfo whenever one of those fields is non-empty.
                    val json = JSON.toJSONString(info)
                    message.messageContent=json
                    message.messageDirection="1"
                    message.sendTime=""
                    message.sendTimeLong=System.currentTimeMillis()
                    message.messageSentState="0"
                    message.targetId=mTargetUid
                    message.messageType="Msg:Customize"
                    mAdapter.add(message)
                    sendMessage(message)
                    mAdapter.notifyDataSetChanged()
                    listScrollToBottom()
                }
                //发送信息
                var text = etInputBox.text.toString()
                // Backslashes are doubled first. Example: a\b becomes a\\b.
                if (text.contains("\\")) {
                    text = text.replace("\\", "\\\\")
                }
                // Every double quote is then escaped. Example: say "hi" becomes say \"hi\".
                text = text.replace("\"", "\\\"")
                // Empty or whitespace-only input shows a toast and stops; nothing is added or
                // sent, and the box keeps its text.
                if (TextUtils.isEmpty(text) || text.trim() == "") {
                    ToastUtil.showBaseToast(
                        this,
                        "聊天内容不能為空"
                    )
                    return
                }
                // The row is shown at once in state "0" with targetId set. sendMessage later
                // changes this same object's state, and the adapter refresh then shows the result.
                val message = ChatMessage()
                message.messageDirection="1"
                message.sendTime=""
                message.sendTimeLong=System.currentTimeMillis()
                message.messageContent=getTextMessageContent(text, "")
                message.messageSentState="0"
                message.targetId=mTargetUid
                message.messageType="Msg:Txt"
                mAdapter.add(message)
                mAdapter.notifyDataSetChanged()
                if (mAdapter.itemCount > 0) {
                    recyclerView.scrollToPosition(mAdapter.itemCount - 1)
                }
                // Clearing the box also fires the text watcher, which swaps the send button back
                // to the plugin button.
                etInputBox.setText("")
                sendMessage(message)
            }
            else -> {
            }
        }
    }

    /**
     * 返回上个页面
     */
    private fun goBack() {
        //隐藏键盘
        hideSoftInput()
        // Result code 2 with an empty intent is handed to the caller before finishing. The
        // keyboard is hidden first so it does not stay open over the previous screen.
        setResult(2, Intent())
        finish()
    }

    /**
     * 首次连接加载数据
     */
    private fun loadInitialData() {
        // The token comes from the "CacheIM" store under "keyToken", not from
        // TwIMRequest.requestToken. If nothing is cached, the request still goes out with whatever
        // value getString returns.
        val params = mutableMapOf<String, String>()
        val token = SPUtil.getInstance("CacheIM").getString("keyToken")
        params.put("token", token)
        params.put("target_uid", mTargetUid)
        // Loads conversation info. On code "200", only the user and target avatars are used: they
        // are passed to the adapter and the list is refreshed. Failures and parse errors are
        // ignored, and rows then show no avatars.
        HttpHelper.getUrlCommon(this,
            "https://im.house.example/chat/getConversationInfo",
            params,
            object : CommonResultCallBack() {
                override fun onFailed() {
                    super.onFailed()
                }

                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            val json = ObjectValueUtil.getJSONObject(result)
                            val code = ObjectValueUtil.getString(json, "code")
                            if (code == "200") {
                                val info = ObjectValueUtil.getJSONObject(json, "data")
                                val uDefault = ObjectValueUtil.getJSONObject(info, "user")
                                val userUid = ObjectValueUtil.getJSONValue(uDefault, "uid")
                                val userNickname =
                                    ObjectValueUtil.getJSONValue(uDefault, "nickname")
                                val userAvatar = ObjectValueUtil.getJSONValue(uDefault, "avatar")
                                val userCreatedAt =
                                    ObjectValueUtil.getJSONValue(uDefault, "created_at")
                                val userUpdatedAt =
                                    ObjectValueUtil.getJSONValue(uDefault, "updated_at")
                                val uTarget = ObjectValueUtil.getJSONObject(info, "target")
                                val targetUid = ObjectValueUtil.getJSONValue(uTarget, "uid")
                                val targetNickname =
                                    ObjectValueUtil.getJSONValue(uTarget, "nickname")
                                val targetAvatar = ObjectValueUtil.getJSONValue(uTarget, "avatar")
                                val targetCreatedAt =
                                    ObjectValueUtil.getJSONValue(uTarget, "created_at")
                                val targetUpdatedAt =
                                    ObjectValueUtil.getJSONValue(uTarget, "updated_at")

                                //设置头像
                                mAdapter.setUserPortrait(userAvatar)
                                // Both avatars must be set before the refresh, so every row is
                                // rebound with the right picture on each side.
                                mAdapter.setTargetPortrait(targetAvatar)
                                mAdapter.notifyDataSetChanged()
                                listScrollToBottom()
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })


    }

    /**
     * 加载历史数据
     */
    private fun loadHistoryData(lastId: String) {
        // Login state does not change what happens next; both branches are empty.
        if (BaseApplication.getInstance().isHouseUserLogin) {

        } else {
        }
        val immediately = false
        // requestToken(false) supplies the token asynchronously. With a token, the history request
        // is started and zoneAllowLoadingMore becomes true again once its response arrives. With
        // no token, nothing is loaded, but the flag is still set true.
        TwIMRequest.requestToken(immediately, object : OnResultCallbackListener {
            override fun onCallbackListener(token: String?) {
                try {
                    if (token != null && !TextUtils.isEmpty(token)) {
                        val version = InfoUtils.getInstance().version
                        // lastId "" asks for the newest page; any other value asks for the page
                        // before that id. The page is fetched in the background with a GET and
                        // parsed in onPostExecute.
                        TwIMRequest.loadHistoryData(token, mTargetUid, lastId, version, object : OnAsyncTaskCallbackListener {
                            override fun doInBackground(myUrl: String, paramMap: HashMap<String, String>?): String? {
                                return HttpUtils.GetContentFromUrl(BaseApplication.getInstance(), myUrl)
                            }

                            // An empty response leaves the adapter untouched.
                            override fun onPostExecute(obj: String?) {
                                zoneAllowLoadingMore = true
                                if (TextUtils.isEmpty(obj)) {
                                    return
                                }
                                val mainJSON = ObjectValueUtil.getJSONObject(obj)
                                val messageCode = ObjectValueUtil.getJSONValue(mainJSON, "code")
                                // Only code "200" fills the list, and "4006" triggers a reconnect.
                                // Any other code leaves the adapter as it was.
                                if (messageCode == "200") {
                                    val mainData = ObjectValueUtil.getJSONObject(mainJSON, "data")
                                    val messageTotal = ObjectValueUtil.getJSONValue(mainData, "total")
                                    //判断该会话共有多少条
                                    if (!TextUtils.isEmpty(messageTotal)) {
                                        // Thousand separators are removed before parsing. Example:
                                        // "1,234" becomes 1234 for setTotalRecords. A value that
                                        // still fails to parse is ignored.
                                        val intTotal = messageTotal.replace(",", "")
                                        try {
                                            mAdapter.setTotalRecords(Integer.parseInt(intTotal))
                                        } catch (e: Exception) {
                                        }
                                    }
                                    // A missing or empty data array leaves lastId, curSize and the
                                    // list unchanged.
                                    val dataArray = ObjectValueUtil.getJSONArray(mainData, "data")
                                    if (dataArray != null && dataArray.length() > 0) {
                                        val list = ArrayList<ChatMessage>()
                                        // lastIdTemp follows the "id" of the last row actually
                                        // kept. Each row sets it, and the line after the type
                                        // checks restores the previous value when the row is
                                        // dropped.
                                        var lastIdTemp = lastId
                                        for (i in 0 until dataArray.length()) {
                                            val message = ObjectValueUtil.getJSONObject(dataArray, i)
                                            //信息id
                                            val messageId = ObjectValueUtil.getJSONValue(message, "msg_id")
                                            //送出信息用户id
                                            val messageFromUid = ObjectValueUtil.getJSONValue(message, "from_uid")
                                            //接收信息用户id
                                            val messageTargetUid = ObjectValueUtil.getJSONValue(message, "target_uid")
                                            //信息类型
                                            val messageType = ObjectValueUtil.getJSONValue(message, "type")
                                            //发送时间
                                            val sendTime = ObjectValueUtil.getJSONValue(message, "send_time")
                                            //status
                                            val status = ObjectValueUtil.getJSONValue(message, "status")
                                            //回调
                                            val arrivalsCallback = ObjectValueUtil.getJSONValue(message, "arrivals_callback")
                                            //message_direction
                                            val messageDirection = ObjectValueUtil.getJSONValue(message, "message_direction")
                                            //id，未加入列表的消息不更新 lastId
                                            val previousLastId = lastIdTemp
                                            // Example: ids 50 (kept), 49 (dropped) and 48 (kept)
                                            // give lastId 48. Ids 50 (kept) and 49 (dropped) give
                                            // lastId 50.
                                            lastIdTemp = ObjectValueUtil.getJSONValue(message, "id")
                                            //created_at
                                            val createdAt = ObjectValueUtil.getJSONValue(message, "created_at")
                                            //messageContent
                                            val messageContent = ObjectValueUtil.getJSONObject(message, "content")
                                            val chatMessage = ChatMessage()
                                            chatMessage.messageId=(messageId)
                                            // Direction "1" means the row was sent by the local
                                            // user, so the ids are read as they stand; otherwise
                                            // they are swapped. Either way, targetId always ends
                                            // up as the other party.
                                            if (messageDirection == "1") {
                                                //发送
                                                chatMessage.targetId=(messageTargetUid)
                                                chatMessage.sentId=(messageFromUid)
                                            } else {
                                                //接收
                                                chatMessage.targetId=(messageFromUid)
                                                chatMessage.sentId=(messageTargetUid)
                                            }
                                            chatMessage.messageType=(messageType)
                                            chatMessage.sendTime=(sendTime)
                                            chatMessage.status=(status)
                                            chatMessage.arrivalsCallback=(arrivalsCallback)
                                            chatMessage.messageDirection=(messageDirection)
                                            chatMessage.id=(lastIdTemp)
                                            chatMessage.createdAt=(createdAt)
                                            // History rows come from the server and are marked
                                            // sent ("1"), so they never show the retry control.
                                            chatMessage.messageSentState="1"
                                            if (messageContent!=null) {
                                                chatMessage.messageContent=(messageContent.toString())
                                                if (!TextUtils.isEmpty(chatMessage.messageContent)) {
                                                    // Together the two branches keep every "Msg:Txt",
                                                    // "Msg:Img" and "Msg:Customize" row whose content
                                                    // object is present and non-empty. Any other type,
                                                    // or missing content, drops the row.
                                                    if (messageType == "Msg:Txt"
                                                        || (messageType == "Msg:Customize" && jsonCheckHouseInfo(chatMessage.messageContent))
                                                        || messageType == "Msg:Img"
                                                    ) {
                                                        list.add(chatMessage)
                                                        continue
                                                    } else if (messageType == "Msg:Customize"
                                                        || (messageType == "Msg:Txt" && jsonCheckHouseInfo(chatMessage.messageContent))
                                                        || messageType == "Msg:Img"
                                                    ) {
                                                        list.add(chatMessage)
                                                        continue
                                                    }
                                                }
                                            }
                                            // Reached only for dropped rows; it undoes the id
                                            // taken from that row.
                                            lastIdTemp = previousLastId
                                        }
                                        // The next page request will start from this id.
                                        mAdapter.setLastId(lastIdTemp)
                                        // The kept rows are reversed before being inserted at
                                        // index 0, so the whole page lands above the rows already
                                        // shown.
                                        Collections.reverse(list)
                                        mAdapter.setCurSize(mAdapter.curSize + list.size)
                                        mAdapter.addList(0, list)
                                        mAdapter.notifyDataSetChanged()
                                        // The first page scrolls to the newest message. An older
                                        // page scrolls to list.size, the first previously shown
                                        // row. Example: 20 older rows loaded scrolls to position
                                        // 20.
                                        if (lastId.isEmpty()) {
                                            //滚到底部
                                            listScrollToBottom()
                                        } else {
                                            recyclerView.scrollToPosition(list.size)
                                        }
                                    }
                                } else if (messageCode == "4006") {
                                    //连接异常
                                    //清除token
                                    TwIMRequest.clearToken(true)
                                    //自动断开后重连
                                    if (connectCount < 3) {
                                        //连接
                                        TwIMRequest.connect(true)
                                        // After "4006", the cached token is cleared and a
                                        // reconnect is started, at most three times for this
                                        // activity.
                                        connectCount++
                                    }
                                }
                            }
                        })
                    } else {
                        zoneAllowLoadingMore = true
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 第一次登入已读信息~
     */
    private fun readMsg() {
        // Marks the conversation with mTargetUid as read. A logged-in user gets a token and calls
        // readMsg directly. Otherwise automaticLogin must succeed first. The server reply is
        // ignored. It runs in onCreate, in onNewIntent and after each message received from the
        // current target.
        var isLogin = BaseApplication.getInstance().isHouseUserLogin
        if (isLogin){
            var immediately = false
            // A null or empty token ends the call, and nothing is marked read.
            TwIMRequest.requestToken(immediately, object : OnResultCallbackListener {
                override fun onCallbackListener(token: String?) {
                    if (token == null) {
                        return
                    }
                    if (TextUtils.isEmpty(token)) {
                        return
                    }
                    // The read request runs in the background through the same GET helper as the
                    // history load.
                    TwIMRequest.readMsg(token, mTargetUid, object : OnAsyncTaskCallbackListener {
                        override fun doInBackground(myUrl: String, paramMap: HashMap<String, String>?): String? {
                            return HttpUtils.GetContentFromUrl(BaseApplication.getInstance(), myUrl)
                        }

                        override fun onPostExecute(obj: String?) {
                        }
                    })
                }
            })
        }else{
            // If the network is down or there are no stored credentials, automaticLogin never
            // calls this block, and the read is skipped.
            automaticLogin({
                var immediately = false
                TwIMRequest.requestToken(immediately, object : OnResultCallbackListener {
                    override fun onCallbackListener(token: String?) {
                        if (token == null) {
                            return
                        }
                        if (TextUtils.isEmpty(token)) {
                            return
                        }
                        TwIMRequest.readMsg(token, mTargetUid, object : OnAsyncTaskCallbackListener {
                            override fun doInBackground(myUrl: String, paramMap: HashMap<String, String>?): String? {
                                return HttpUtils.GetContentFromUrl(BaseApplication.getInstance(), myUrl)
                            }

                            override fun onPostExecute(obj: String?) {
                            }
                        })
                    }

                })
            })
        }
    }

    /**
     * 发送消息
     */
    private fun sendMessage(mMessage: ChatMessage) {
        // Sends one message and updates that object in place. When logged in, it gets a token and
        // posts at once. Otherwise it logs in again first and then does the same.
        if (BaseApplication.getInstance().isHouseUserLogin) {
            val immediately = false
            // A null token returns early, leaving the message in state "0".
            TwIMRequest.requestToken(immediately, object : OnResultCallbackListener {
                override fun onCallbackListener(token: String?) {
                    if (token == null) {
                        return
                    }
                    try {
                        // Empty content is never posted; the message keeps its current state.
                        if (TextUtils.isEmpty(mMessage.messageContent)) {
                            return
                        }
                        val params = mutableMapOf<String, String>()
                        params.put("token", token)
                        params.put("type", mMessage.messageType)
                        params.put("target_uid", mTargetUid)
                        params.put("content", mMessage.messageContent)
                        // The !! calls throw when the user info or device id is missing. The catch
                        // below swallows that, so the message stays in state "0" and nothing is
                        // posted.
                        params.put("im_uid", BaseApplication.getInstance().houseUserInfo?.userId!!)
                        params.put("mobile_id", MobileUtil.getSoleId(BaseApplication.getInstance().applicationContext)!!)
                        params.put("access_token", BaseApplication.getInstance().houseUserInfo?.accessToken!!)
                        // The post goes to Urls.POST_IM_SENDMSG. onSuccess maps the reply to a
                        // sent state, and onFailed marks the message failed.
                        HttpHelper.postUrlCommon(BaseApplication.getInstance().applicationContext,
                            Urls.POST_IM_SENDMSG,
                            params,
                            object : CommonResultCallBack() {
                                override fun onFailed() {
                                    super.onFailed()
                                    mMessage.messageSentState="-1"
                                    mMessage.imageUploadProgressText=""
                                    mAdapter.notifyDataSetChanged()
                                }

                                override fun onSuccess(result: String?) {
                                    super.onSuccess(result)
                                    // This flag is set on every successful response callback,
                                    // whatever code the reply carries.
                                    sharedPreferencesUtil?.setString("isSendIm", "1")
                                    if (!TextUtils.isEmpty(result)) {
                                        val json = ObjectValueUtil.getJSONObject(result)
                                        val code = ObjectValueUtil.getJSONValue(json, "code")
                                        val message = ObjectValueUtil.getJSONValue(json, "message")
                                        // "200" marks the message sent. "401" marks it failed and
                                        // logs in again without resending. "4006" marks it failed,
                                        // clears the token and reconnects up to 3 times. "4011"
                                        // marks it failed and shows a toast. Any other code, or a
                                        // reply with no code, marks it failed.
                                        if (code != null) {
                                            when (code) {
                                                "200" -> {
                                                    // After a successful card send, a CacheIM flag keyed
                                                    // "targetId=<target>&houseId=<houseId>" is set true,
                                                    // recording that this listing has already been sent
                                                    // to this target.
                                                    mMessage.messageSentState="1"
                                                    //记录已发送房源信息
                                                    if (mMessage.messageType == "Msg:Customize") {
                                                        val messageHouseId = ObjectValueUtil.getJSONValue(
                                                            ObjectValueUtil.getJSONObject(mMessage.messageContent), "houseId")
                                                        SPUtil.getInstance("CacheIM")
                                                            .put("targetId=" + mTargetUid + "&houseId=" + messageHouseId, true)
                                                    }
                                                }
                                                "401" -> {
                                                    //链接过期！
                                                    mMessage.messageSentState="-1"
                                                    //自动断开后重连
                                                    automaticLogin(null)
                                                }
                                                "4006" -> {
                                                    //连接异常
                                                    mMessage.messageSentState="-1"
                                                    //清除token
                                                    TwIMRequest.clearToken(true)
                                                    //自动断开后重连
                                                    if (connectCount < 3) {
                                                        //连接
                                                        TwIMRequest.connect(true)
                                                        connectCount++
                                                    }
                                                }
                                                "4011" -> {
                                                    // The message is marked failed and a toast tells the
                                                    // user they may not send messages.
                                                    mMessage.messageSentState="-1"
                                                    ToastUtil.showBaseToast(
                                                        BaseApplication.getInstance().applicationContext,
                                                        "禁止發送消息\n如有疑問，請聯絡客服"
                                                    )
                                                }
                                                else -> mMessage.messageSentState="-1"
                                            }
                                        } else {
                                            //系统异常
                                            mMessage.messageSentState="-1"
                                        }
                                        // Both branches of this block are empty, so a non-200 code
                                        // has no further effect here.
                                        if (code != "200") {
                                            when (mMessage.messageType) {
                                                "Msg:Txt", "Msg:Customize", "Msg:Img" -> {
                                                }
                                                else -> {
                                                }
                                            }
                                        }
                                        // The upload percentage is cleared in every outcome, so an
                                        // image row no longer shows "99%" once the send has been
                                        // answered.
                                        mMessage.imageUploadProgressText=""
                                        mAdapter.notifyDataSetChanged()
                                    } else {
                                        // An empty reply body is treated as a failed send.
                                        mMessage.messageSentState="-1"
                                        mMessage.imageUploadProgressText=""
                                        mAdapter.notifyDataSetChanged()
                                    }
                                }
                            })
                    } catch (e: Exception) {
                    }
                }

            })
        } else {
            // Same flow as the logged-in branch, run only after automaticLogin succeeds. With no
            // network or no stored credentials, the message stays in state "0".
            automaticLogin({
                val immediately = false
                TwIMRequest.requestToken(immediately, object : OnResultCallbackListener {
                    override fun onCallbackListener(token: String?) {
                        if (token == null) {
                            return
                        }
                        try {
                            // The checks and codes below match the logged-in branch: "200" gives
                            // "1", and every other outcome gives "-1".
                            if (TextUtils.isEmpty(mMessage.messageContent)) {
                                return
                            }
                            val params = mutableMapOf<String, String>()
                            params.put("token", token)
                            params.put("type", mMessage.messageType)
                            params.put("target_uid", mTargetUid)
                            params.put("content", mMessage.messageContent)
                            params.put("im_uid", BaseApplication.getInstance().houseUserInfo?.userId!!)
                            params.put("mobile_id", MobileUtil.getSoleId(BaseApplication.getInstance().applicationContext)!!)
                            params.put("access_token", BaseApplication.getInstance().houseUserInfo?.accessToken!!)
                            HttpHelper.postUrlCommon(BaseApplication.getInstance().applicationContext,
                                Urls.POST_IM_SENDMSG,
                                params,
                                object : CommonResultCallBack() {
                                    override fun onFailed() {
                                        super.onFailed()
                                        mMessage.messageSentState="-1"
                                        mMessage.imageUploadProgressText=""
                                        mAdapter.notifyDataSetChanged()
                                    }

                                    override fun onSuccess(result: String?) {
                                        super.onSuccess(result)
                                        sharedPreferencesUtil?.setString("isSendIm", "1")
                                        if (!TextUtils.isEmpty(result)) {
                                            val json = ObjectValueUtil.getJSONObject(result)
                                            val code = ObjectValueUtil.getJSONValue(json, "code")
                                            val message = ObjectValueUtil.getJSONValue(json, "message")
                                            if (code != null) {
                                                when (code) {
                                                    "200" -> {
                                                        mMessage.messageSentState="1"
                                                        //记录已发送房源信息
                                                        if (mMessage.messageType == "Msg:Customize") {
                                                            val messageHouseId = ObjectValueUtil.getJSONValue(
                                                                ObjectValueUtil.getJSONObject(mMessage.messageContent), "houseId")
                                                            SPUtil.getInstance("CacheIM")
                                                                .put("targetId=" + mTargetUid + "&houseId=" + messageHouseId, true)
                                                        }
                                                    }
                                                    "401" -> {
                                                        //链接过期！
                                                        mMessage.messageSentState="-1"
                                                        //自动断开后重连
                                                        automaticLogin(null)
                                                    }
                                                    "4006" -> {
                                                        //连接异常
                                                        mMessage.messageSentState="-1"
                                                        //清除token
                                                        TwIMRequest.clearToken(true)
                                                        //自动断开后重连
                                                        if (connectCount < 3) {
                                                            //连接
                                                            TwIMRequest.connect(true)
                                                            connectCount++
                                                        }
                                                    }
                                                    "4011" -> {
                                                        mMessage.messageSentState="-1"
                                                        ToastUtil.showBaseToast(
                                                            BaseApplication.getInstance().applicationContext,
                                                            "禁止發送消息\n如有疑問，請聯絡客服"
                                                        )
                                                    }
                                                    else -> mMessage.messageSentState="-1"
                                                }
                                            } else {
                                                //系统异常
                                                mMessage.messageSentState="-1"
                                            }
                                            if (code != "200") {
                                                when (mMessage.messageType) {
                                                    "Msg:Txt", "Msg:Customize", "Msg:Img" -> {
                                                    }
                                                    else -> {
                                                    }
                                                }
                                            }
                                            mMessage.imageUploadProgressText=""
                                            mAdapter.notifyDataSetChanged()
                                        } else {
                                            mMessage.messageSentState="-1"
                                            mMessage.imageUploadProgressText=""
                                            mAdapter.notifyDataSetChanged()
                                        }
                                    }
                                })
                        } catch (e: Exception) {
                        }
                    }

                })
            })
        }
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        // The capture is written through this FileProvider authority, and the second argument is
        // passed to CaptureStrategy as true. The photo path is kept in mMediaStoreCompat for
        // onActivityResult.
        mMediaStoreCompat.setCaptureStrategy(CaptureStrategy(true, "com.lanvavio.android.house591.fileprovider"))
        // The result comes back to onActivityResult with REQUEST_TAKE_PHOTO_CODE.
        mMediaStoreCompat.dispatchCaptureIntent(this, REQUEST_TAKE_PHOTO_CODE)
    }

    /**
     * 打开相册
     */
    private fun openGallery() {
        // The picker allows images only, one at a time, with no camera tile inside it. The result
        // returns with REQUEST_GALLERY_CODE, and onActivityResult reads it through
        // Matisse.obtainPathResult.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .countable(false)
            .maxSelectable(1)
            .capture(false)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.8f)
            .theme(R.style.my_matisse_style)
            .imageEngine(GlideEngine())
            .forResult(REQUEST_GALLERY_CODE)
    }

    /**
     * 上传图片至自己的服务器
     */
    private fun uploadImage(photoPath: String, imageFile: File) {
        //创建临时信息
        val message = ChatMessage()
        // A local placeholder is created first, so the user sees the picture while it uploads.
        // Both URL fields point at the original local path until the server answers.
        message.messageDirection="1"
        message.sendTime=""
        message.sendTimeLong=System.currentTimeMillis()
        message.messageContent=getImageMessageContent(photoPath, photoPath, "")
        message.messageSentState="0"
        message.targetId=mTargetUid
        message.messageType="Msg:Img"
        // The original path is kept so the retry handler can compress this picture again if the
        // upload fails.
        message.imagePath=photoPath
        //添加消息
        mAdapter.add(message)
        mAdapter.notifyDataSetChanged()
        if (mAdapter.itemCount > 0) {
            recyclerView.scrollToPosition(mAdapter.itemCount - 1)
        }
        //发送信息
        val token = SPUtil.getInstance("CacheIM").getString("keyToken")
        // With no cached token, no upload starts and the placeholder is marked failed.
        if (token == null || TextUtils.isEmpty(token)) {
            message.messageSentState="-1"
            mAdapter.notifyDataSetChanged()
            deleteTempImage(photoPath, imageFile)
            return
        }
        try {
            // The !! calls throw when the store or the key is missing. The outer catch then
            // marks the placeholder failed.
            var changeDebug:Boolean=spUtil!!.getBoolean("changeDebug")!!
            if (changeDebug) {
                imHout = IMApp.getIMHostDebug()
            }else{
                imHout = IMApp.getIMHost()
            }
          // Uploads the compressed file. Progress callbacks update the row's percentage text, and
          // the final result either sends the message with the server URLs or marks it failed.
          UploadHelper.getInstance().uploadPhoto(imHout+ "/messages/pictureUpload",token,imageFile,object : OnProgressListener {
                           override fun onProgress(current: Long, total: Long, isDone: Boolean) {
                               // Progress never reaches 100% here. Completion shows "99%", and
                               // sendMessage clears the text once the message is answered.
                               if (isDone) {
                                   message.imageUploadProgressText="99%"
                               } else {
                                   // Integer percentage, capped at 99. Example: 512 of 2048 bytes
                                   // gives 25%, and 2048 of 2048 with isDone false gives 99%.
                                   val progressInt = (100 * current / total)
                                   if (progressInt >= 100) {
                                       message.imageUploadProgressText="99%"
                                   } else {
                                       message.imageUploadProgressText="$progressInt%"
                                   }
                               }
                               // The refresh goes through mHandler, so the adapter is only touched
                               // on the main thread, whatever thread the progress callback uses.
                               mHandler.sendEmptyMessage(whatImageProgress)
                           }

                           override fun onResult(json: String) {
                               try {
                                   val jsonBean = ObjectValueUtil.getJSONObject(json)
                                   //code
                                   val code = ObjectValueUtil.getJSONValue(jsonBean, "code")
                                   //message
                                   val messageContent = ObjectValueUtil.getJSONValue(jsonBean, "message")
                                   // On "200", the server URLs replace the local paths in the
                                   // content, and imageUploadState "200" lets a later retry skip
                                   // the upload. Any other code marks the row failed and shows the
                                   // server's message.
                                   if (code == "200") {
                                       val data = ObjectValueUtil.getJSONObject(jsonBean, "data")
                                       //img_url
                                       val imgUrl = ObjectValueUtil.getJSONValue(data, "img_url")
                                       //thumbnail_url
                                       val thumbnailUrl = ObjectValueUtil.getJSONValue(data, "thumbnail_url")
                                       //extra
                                       val extra = ObjectValueUtil.getJSONValue(data, "extra")
                                       // This state must be set before sendMessage, so that if the
                                       // send fails, the retry handler resends only the message.
                                       message.imageUploadState="200"
                                       message.messageContent=getImageMessageContent(imgUrl,
                                             thumbnailUrl,
                                             extra)
                                       //发送消息
                                       sendMessage(message)
                                   } else {
                                       // The refresh goes through mHandler as whatImageDone, so
                                       // the failed state is shown on the main thread.
                                       message.messageSentState="-1"
                                       ToastUtil.showBaseToast(BaseApplication.getInstance().applicationContext,
                                            messageContent)
                                       mHandler.sendEmptyMessage(whatImageDone)
                                   }
                               } catch (e: Exception) {
                               } finally {
                                   // The file passed in from compress is deleted whether the
                                   // upload succeeded or not, unless it is the original picture.
                                   deleteTempImage(photoPath, imageFile)
                               }
                           }

                       })
        } catch (e: Exception) {
            message.messageSentState="-1"
            mHandler.sendEmptyMessage(whatImageDone)
            deleteTempImage(photoPath, imageFile)
        }
    }

    /**
     * Deletes the compressed upload file, but never the original picture at photoPath.
     */
    private fun deleteTempImage(photoPath: String, imageFile: File) {
        try {
            if (imageFile.absolutePath != File(photoPath).absolutePath) {
                imageFile.delete()
            }
        } catch (e: Exception) {
        }
    }


    override fun onOpen(httpStatus: Short?, httpStatusMessage: String?) {
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {

    }


    override fun onError(ex: Exception) {

    }

    /**
     * Ignores null messages and messages with empty content. A message for the open conversation
     * (targetId equal to mTargetUid) is appended, the list scrolls to the bottom and it is marked
     * read. Messages for other targets are parsed but not shown.
     */
    override fun onReceived(chatMessage: ChatMessage?) {
        if (chatMessage == null) {
            return
        }
        // The isSendIm flag is set only after this check, so empty pushes do not change it.
        if (TextUtils.isEmpty(chatMessage.messageContent)) {
            return
        }
        //改变
        sharedPreferencesUtil?.setString("isSendIm", "1")
        //msg
        if (chatMessage.messageType=="Msg:Txt"
            || chatMessage.messageType=="Msg:Customize" && jsonCheckHouseInfo(chatMessage.messageContent)
            || chatMessage.messageType=="Msg:Img"
        ) {
            // Incoming messages carry the other party's id as targetId, so this comparison picks
            // out the open conversation.
            if (chatMessage.targetId == mTargetUid) {
                mAdapter.add(chatMessage)
                mAdapter.notifyDataSetChanged()
                listScrollToBottom()
                readMsg()
            } else {
                //本地消息盒子
                if (chatMessage.messageType=="Msg:Txt") {
                    val jsonContent = ObjectValueUtil.getJSONObject(chatMessage.messageContent)
                    val textContent = ObjectValueUtil.getString(jsonContent, "content")

                } else if (chatMessage.messageType=="Msg:Img") {

                } else if (chatMessage.messageType=="Msg:Customize") {
                    val jsonContent = ObjectValueUtil.getJSONObject(chatMessage.messageContent)
                    val type = ObjectValueUtil.getJSONValue(jsonContent, "type")
                    if ("safe_hint".equals(type)) {
                    }
                }
            }
        } else if (chatMessage.messageType=="Msg:Customize" || chatMessage.messageType=="Msg:Txt" && jsonCheckHouseInfo(chatMessage.messageContent) || chatMessage.messageType=="Msg:Customize") {
            // The second condition catches "Msg:Customize" content that failed the house-info
            // check. Together the two branches show every text, image and custom message for the
            // current target.
            if (chatMessage.targetId == mTargetUid) {
                mAdapter.add(chatMessage)
                mAdapter.notifyDataSetChanged()
                listScrollToBottom()
                readMsg()
            } else {
                //本地消息盒子
                if (chatMessage.messageType=="Msg:Txt") {
                    val jsonContent = ObjectValueUtil.getJSONObject(chatMessage.messageContent)
                    val textContent = ObjectValueUtil.getString(jsonContent, "content")
                } else if (chatMessage.messageType=="Msg:Img") {
                } else if (chatMessage.messageType=="Msg:Customize") {
                }
            }
        }
    }

    /**
     * 检查登入
     */
    fun automaticLogin(function : (() -> Unit)?){
        // Logs in again with the stored username and password, then runs the callback. With no
        // network, no user info or a blank username or password, it returns at once and never
        // calls the callback.
        if (!NetWorkUtil.isNetworkConnected()) {
            return
        }
        //用户信息
        val mUserInfo = BaseApplication.getInstance().houseUserInfo
        // Credentials come from the cached house user info, so this works only for a user who has
        // logged in before.
        if (mUserInfo != null) {
            //用户名
            val userName = mUserInfo.userName
            //密码
            val passWord = mUserInfo.passWord
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
                //获取userAgent
                val mUserAgent = InfoUtils.getInstance().userAgent.replace("/","@")
                val mUserAgentBase64 = EncodeUtils.base64Encode2String(mUserAgent.toByteArray())
                //登入参数
                val params = CommonUtils.getPostParams("https://www.house.example/api.php", Urls.DO_USER_LOGIN_ACTION)
                params["ajax"] = "1"
                //base64(userAgent)
                params["userAgent"] = mUserAgentBase64
                params["username"] = userName
                params["password"] = passWord
                params["isPassWordRemeber"] = "1"
                params["access_token"] = mUserInfo.accessToken
                // Only onSuccess is overridden, so the callback runs only after a successful login
                // reply. Callers such as sendMessage and readMsg therefore do nothing on failure.
                UserHelper.getInstance(BaseApplication.getInstance().applicationContext)
                    .doUserLogin(params, ImDialogActivityAutomaticLoginCallback(function))
            }
        }
    }

    /**
     * 图片压缩
     *
     * @param photoPath 照片地址
     */
    private fun compress(photoPath: String) {
        //设置文件存储目录
        val pathFile = getPhotoPath()
        //开始压缩
        if (!photoPath.isEmpty()) {

            // Luban compresses the picture into the folder from getPhotoPath and names the output
            // after the current time in milliseconds with ".jpg". A successful result goes to
            // uploadImage. ignoreBy(100) sets Luban's size threshold in KB, below which a file is
            // not recompressed. An empty path does nothing.
            Luban.with(this)
                .load(photoPath)
                .ignoreBy(100)
                .setTargetDir(pathFile)
                .filter { imagePath -> !TextUtils.isEmpty(imagePath) }
                .setRenameListener { _ -> System.currentTimeMillis().toString() + ".jpg" }
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                        //开始
                    }

                    // The original path goes with the compressed file: the path is shown in the
                    // placeholder row and used for retries, and the file is uploaded and then
                    // deleted unless it is the original picture.
                    override fun onSuccess(file: File?) {
                        //上传图片
                        if (file != null) {
                            uploadImage(photoPath, file)
                        }

                    }

                    // Compression errors are dropped, so no placeholder row appears and the user
                    // sees nothing.
                    override fun onError(e: Throwable?) {
                        //错误
                    }
                }).launch()
        }
    }

    /**
     * 获取存储路径
     */
    private fun getPhotoPath(): String {
        // Returns "" when external storage is not mounted or the subfolder can neither be found
        // nor created. Luban then receives an empty target directory.
        var pathForTempStorageAndRetrieval = ""
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == state) {
            val photoFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val storageFile = File(photoFile, "591tw")
            // The subfolder is created if needed, and its path is returned.
            if (storageFile.exists() || storageFile.mkdirs()) {
                pathForTempStorageAndRetrieval = storageFile.absolutePath
            }
        }
        return pathForTempStorageAndRetrieval
    }
}
