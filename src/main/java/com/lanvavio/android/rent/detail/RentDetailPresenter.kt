/*
 * Drives the rent listing detail screen. It loads the listing and its photos through `Api`
 * requests bound to the view's lifecycle and hands the results back through callbacks. It also
 * decides how the user contacts the lister: the chat screen, the message board (sometimes behind a
 * reminder dialog) or the login screen. Favorites and the message board both use the `House` built
 * by `covertRentDetailToHouse`. State is shared through the activity and the "591_chat"
 * preferences, both captured from the view at construction.
 */
package com.lanvavio.android.rent.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.lanvavio.android.baselib.util.StatisticsDeviceUtils
import com.lanvavio.android.house591.R
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.config.StaticDataConfig
import com.lanvavio.android.house591.entity.BannerImgInfo
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.house591.im.activity.ChatActivity
import com.lanvavio.android.house591.ui.HouseReviewActivity
import com.lanvavio.android.house591.ui.UserLoginActivity
import com.lanvavio.android.house591.util.ACache
import com.lanvavio.android.house591.util.NewGaUtils
import com.lanvavio.android.house591.widget.ToastUtil
import com.lanvavio.lib_base.mvp.BasePresenter
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.request.BaseRequest
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.lanvavio.lib_network.utils.AppUtil
import com.android.dialog.CustomDialog
import com.android.util.NetWorkType
import com.android.util.SharedPreferencesUtil
import com.google.firebase.analytics.FirebaseAnalytics

class RentDetailPresenter(baseView: IRentDetailView) : BasePresenter<IRentDetailView>(baseView) {

    /**
     * Captured once from the view at construction; the chat and message-board launches and the
     * network check in the dialog use it.
     */
    private var mContext: Activity = baseView.baseActivity
    private val favDbHelper = FavDbHelper(baseView.baseActivity)
    /**
     * Preferences file "591_chat"; `goLeaveMessage` reads its "chatState" key to pick the contact
     * route.
     */
    private val spUtil = SharedPreferencesUtil("591_chat", baseView.baseActivity)

    /***
     * 發送rc Push
     */
    private fun sendRcPush(id: String, wechatId: String) {
        // The reply is discarded, because `onNext` below does nothing, so callers get no result or
        // error from this push.
        val request = BaseRequest("https://www.rent-portal.example/api.php", String::class.java, baseView!!.lifecycle())
        request.params.apply {
            put("module", "android")
            put("action", "rcPush")
            // Listing ids are sent with an "R" prefix, matching the house code and favorite key
            // used elsewhere in this class.
            put("wareId", "R$id")
            put("userId", wechatId)
        }
        Api.getInstance()
            .doRequest(request)
            .subscribe(object : DefaultResponseObserver<BaseResponse<String>>() {
                override fun onNext(rcPushResultBean: BaseResponse<String>) = Unit
            })
    }

    /**
     * Returns 2 when the chat screen was opened and 1 when the message board was opened or the
     * reminder dialog was shown. It returns 0 in every other case: login screen launched, own
     * listing, chatState other than "1", or the SDK check failing.
     */
    fun goLeaveMessage(id: String, rentDetailBean: RentDetailBean): Int {
        var resultType = 0
        // The contact flow runs if the lister has no IM uid (0) or the user is logged in.
        // Otherwise the login screen is opened in the else branch.
        if (rentDetailBean.linkInfo.imUid == 0L || BaseApplication.getInstance().isHouseUserLogin) {
            // If this check fails, nothing is launched and `resultType` stays 0.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                val chatState = spUtil.getString("chatState")
                if (!TextUtils.isEmpty(chatState)) {
                    // Any non-empty chatState other than "1" returns 0 without opening anything.
                    if (chatState == "1") {
                        if (rentDetailBean.linkInfo.imUid != 0L) {
                            // Holds the current user's own IM id: the logged-in user's id, else
                            // the cached "im_uid_by_im" value, else empty.
                            var session2 = ""
                            if (BaseApplication.getInstance().isHouseUserLogin) {
                                session2 = BaseApplication.getInstance().houseUserInfo.userId
                            } else {
                                val mACache = ACache.get(baseView!!.baseActivity)
                                if (!TextUtils.isEmpty(mACache.getAsString("im_uid_by_im"))) {
                                    session2 = mACache.getAsString("im_uid_by_im")
                                }
                            }
                            // Compares the two ids as strings. For example, an imUid of 12345
                            // against a session2 of "12345" shows the toast and returns 0.
                            if (rentDetailBean.linkInfo.imUid.toString() == session2) {
                                ToastUtil.showBaseToast(baseView!!.baseActivity, "抱歉,不能聯絡自己刊登的物件!")
                                return resultType
                            }
                            toChatActivity(id, rentDetailBean)
                            resultType = 2
                            return resultType
                        }
                        //show 提示對話框 代替進入留言板
                        val myDialog = CustomDialog(baseView!!.baseActivity, R.style.wyq_dialog_style, com.lanvavio.im.R.layout.custom_dialog)
                        myDialog.setCancelable(true)
                        myDialog.showDialog()
                        // If setting the texts throws, the error is only printed; the dialog stays
                        // shown and the listeners below are still attached.
                        try {
                            myDialog.titleTv.text = "提醒"
                            myDialog.messageTv.text = "對方當前未安裝RentPortalApp，無法即時接收到您的訊息，建議您在留言的同時選擇“簡訊通知對方下載”"
                            myDialog.messageTv.setTextColor(Color.parseColor("#666666"))
                            myDialog.cancelBtn.text = "直接去留言"
                            myDialog.cancelBtn.setTextColor(Color.parseColor("#666666"))
                            myDialog.confirmBtn.text = "簡訊通知并留言"
                            myDialog.confirmBtn.setTextColor(Color.parseColor("#fffd8e1b"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Both buttons open the message board and close the dialog; only the
                        // notify button first sends the rcPush, when online.
                        myDialog.cancelBtn.setOnClickListener {
                            NewGaUtils.doSendEvent(it)
                            toHouseReviewActivity(id, rentDetailBean)
                            myDialog.cancel()
                        }

                        myDialog.confirmBtn.setOnClickListener {
                            NewGaUtils.doSendEvent(it)
                            if (NetWorkType.isNetworkConnected(mContext)) {
                                // The push is sent with an empty userId, and it is skipped
                                // entirely when there is no network.
                                sendRcPush(id, "")
                            }
                            toHouseReviewActivity(id, rentDetailBean)
                            myDialog.cancel()
                        }
                        // Returns 1 as soon as the dialog is shown, before the user has pressed
                        // either button.
                        resultType = 1
                    } else {
                        return resultType
                    }
                } else {
                    // 未設定聊天狀態時直接進入留言板
                    toHouseReviewActivity(id, rentDetailBean)
                    resultType = 1
                }
            }

            return resultType
        } else {
            // The login bundle repeats the chat fields and adds is_from "IM_Detail". Unlike
            // `toChatActivity`, its price carries the "元/月" suffix.
            val intent = Intent(baseView!!.baseActivity, UserLoginActivity::class.java)
            val bundle = Bundle().apply {
                putString("is_from", "IM_Detail")
                putString("houseId", "R$id")
                putString("target_uid", rentDetailBean.linkInfo.imUid.toString())
                putString("target_name", rentDetailBean.linkInfo.imName)
                putString("house_title", rentDetailBean.title)
                putString("house_price", "${rentDetailBean.price}元/月")
                putString("house_img", rentDetailBean.favData.thumb)
                putString("tag_detail", "1")
            }
            intent.putExtras(bundle)
            baseView!!.baseActivity.startActivity(intent)
            return 0
        }
    }

    /**
     * Opens the chat with the lister's IM uid and name, plus the listing's title, raw price and
     * thumbnail.
     */
    private fun toChatActivity(id: String, rentDetailBean: RentDetailBean) {
        val bundle = Bundle().apply {
            putString("houseId", "R$id")
            putString("target_uid", rentDetailBean.linkInfo.imUid.toString())
            putString("target_name", rentDetailBean.linkInfo.imName)
            putString("house_title", rentDetailBean.title)
            putString("house_price", rentDetailBean.price)
            putString("house_img", rentDetailBean.favData.thumb)
            putString("tag_detail", "1")
        }
        val intent = Intent().apply {
            setClass(mContext, ChatActivity::class.java)
            putExtras(bundle)
        }
        mContext.startActivity(intent)
    }

    /**
     * The message board receives the listing as a serializable `House` from
     * `covertRentDetailToHouse`, along with fixed frontPage and listId values.
     */
    private fun toHouseReviewActivity(id: String, rentDetailBean: RentDetailBean) {
        val intent = Intent().apply {
            setClass(mContext, HouseReviewActivity::class.java)
            val bundle = Bundle().apply {
                putString("frontPage", "detail")
                putString("listId", "01")
                putSerializable("house", covertRentDetailToHouse(id, rentDetailBean))
            }
            putExtras(bundle)
        }
        mContext.startActivity(intent)
    }

    fun requestPhotoListData(id: String, success: (List<RentSalePhotoBean.PhotoBeanItem>) -> Unit) {
        // Does nothing when the view is already detached.
        val view = baseView ?: return
        val request = RentSaleRequest(1, id, view.lifecycle())
        Api.getInstance()
            .doRequest(request)
            .subscribe(object : DefaultResponseObserver<BaseResponse<RentSalePhotoBean>>() {
                override fun onNext(rentSalePhotoBean: BaseResponse<RentSalePhotoBean>) {
                    // A response with null data never calls `success`.
                    rentSalePhotoBean.data?.let { success.invoke(it.photos) }
                }
            })
    }

    fun requestDetailData(id: String, success: (RentDetailBean) -> Unit, fail: () -> Unit) {
        val view = baseView ?: return
        val request = RentDetailRequest(id, view.lifecycle())
        Api.getInstance()
            .doRequest(request)
            .subscribe(object : DefaultResponseObserver<BaseResponse<RentDetailBean>>() {
                override fun shouldShowNetworkError(message: String?): Boolean {
                    return true
                }

                override fun onNext(rentDetailBean: BaseResponse<RentDetailBean>) {
                    val data = rentDetailBean.data
                    if (data != null) {
                        // When the view reports that this version belongs to the old detail
                        // screen, neither `success` nor `fail` is called here.
                        if (!baseView!!.checkVersionToOldDetailActivity(data.version)) {
                            success.invoke(data)
                        }
                    } else {
                        // Null data counts as a missing listing: the message is shown and `fail`
                        // runs.
                        AppUtil.showMsg("查詢無此物件~")
                        fail.invoke()
                    }

                }

                override fun shouldShowApiError(code: String?, message: String?): Boolean {
                    // Only API error code "0" calls `fail`; other codes just return true.
                    if (code == "0") {
                        fail.invoke()
                    }
                    return true
                }
            })
    }

    /**
     * Logs a Firebase "screenName" event carrying screen_name. It then records a device statistic
     * under the residence or business key, depending on
     * `StaticDataConfig.isBussinessForKind(kind)`.
     */
    fun sendActiveDeviceCount(screenName: String, kind: Int) {
        //google analytic
        val bundle = Bundle().apply {
            putString("screen_name", screenName)
        }
        FirebaseAnalytics.getInstance(BaseApplication.getInstance()).logEvent("screenName", bundle)
        if (!StaticDataConfig.isBussinessForKind(kind)) {//住宅
            StatisticsDeviceUtils.statisticsDevice(BaseApplication.getInstance(), "rent_rentResidence")
        } else {
            StatisticsDeviceUtils.statisticsDevice(BaseApplication.getInstance(), "rent_rentBusiness")
        }
    }

    fun sendNewPushBehavior(request: BehaviorRequest, done: () -> Unit) {
        // Called before `doRequest` so the request's parameters are refreshed before it is sent.
        request.notifyRequestParamsChanged()
        Api.getInstance().doRequest(request)
            .subscribe(object : DefaultResponseObserver<BaseResponse<String>>() {
                override fun onNext(result: BaseResponse<String>) {
                    // `done` runs only when the response carries data. Errors and null data leave
                    // it uncalled.
                    if (result.data != null) {
                        done.invoke()
                    }
                }
            })
    }

    fun isCollect(id: String): Boolean {
        // Favorites are keyed by "R" plus the id, the same value used as `houseCode` in
        // `covertRentDetailToHouse`.
        return favDbHelper.isFav("R$id")
    }

    fun onClickCollect(id: String, rentDetailBean: RentDetailBean): Int {
        val house = covertRentDetailToHouse(id, rentDetailBean)
        // Whatever flag `FavDbHelper.onClickFav` returns is passed to the caller unchanged.
        val flag = favDbHelper.onClickFav(house)
        return flag
    }

    /**
     * Maps `favData` into display and raw values. For example, area 12.5 becomes "12.5坪" with
     * area_value 12.5. Price 15000 becomes "15000元/月" with price_value "15000". `layout` fills
     * both layout and room.
     */
    fun covertRentDetailToHouse(id: String, rentDetailBean: RentDetailBean): House {
        val house = House().apply {
            area = "${rentDetailBean.favData.area}坪"
            area_value = rentDetailBean.favData.area
            houseCode = "R$id"
            address = rentDetailBean.favData.address
            kind = rentDetailBean.favData.kindText
            title = rentDetailBean.title
            photoSrc = rentDetailBean.favData.thumb
            price = "${rentDetailBean.favData.price}元/月"
            price_value = rentDetailBean.favData.price.toString()
            houseType = 1.toString()//1:出租
            layout = rentDetailBean.favData.layout
            publish_time = rentDetailBean.favData.posttime.toString()
            room = rentDetailBean.favData.layout
        }
        return house
    }

    /**
     * Builds one `BannerImgInfo` per photo in input order; an empty input yields an empty list.
     */
    fun covertBeanToCutPhotoList(photoBeanList: List<RentSalePhotoBean.PhotoBeanItem>): ArrayList<BannerImgInfo> {
        val mList = ArrayList<BannerImgInfo>()
        for (photoBean in photoBeanList) {
            val bannerImgInfo =
                BannerImgInfo(
                    photoBean.cutPhoto,
                    photoBean.photo,
                    photoBean.note,
                    photoBean.isVideo,
                    photoBean.source,
                    photoBean.url
                )
            mList.add(bannerImgInfo)
        }

        return mList
    }
}
