/*
 * Drives the feature screen's network actions: favouriting, liking, loading base info and counting
 * shares. Each action reports back through lambdas passed in by the caller rather than through the
 * view. Every method first checks baseView and does nothing at all when it is null. The first
 * three build a request object that carries the view's lifecycle and subscribe through Api, while
 * sharing goes through HttpHelper and parses the raw JSON by hand. Only requestBaseInfo touches
 * the view's loading indicator.
 */
package com.lanvavio.android.newhouse.plus.feature.mvp

import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.house591.util.PrefUtils
import com.lanvavio.android.newhouse.model.Urls
import com.lanvavio.android.newhouse.plus.feature.entity.FeatureBaseInfo
import com.lanvavio.android.newhouse.plus.feature.request.NewHousePlusFeatureBaseInfoRequest
import com.lanvavio.android.newhouse.plus.feature.request.NewHousePlusFeatureCollectRequest
import com.lanvavio.android.newhouse.plus.feature.request.NewHousePlusFeatureLikeRequest
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.lib_base.mvp.BasePresenter
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.MobileUtil
import android.text.TextUtils
import org.json.JSONObject

class NewHousePlusFeaturePresenter(basePlusView: INewHousePlusFeaturelView) :
    BasePresenter<INewHousePlusFeaturelView>(basePlusView) {

    /**
     * Sends the favourite toggle. newsId and newsType are forced non-null, so a null argument
     * throws before any request is made, and a logged-out user is sent as user_id "0".
     */
    fun collect(newsId: String?, newsType: String?, status: Int, onSuccess: (String) -> Unit, onError: () -> Unit) {
        baseView?.also {
            Api.getInstance().doRequest(
                NewHousePlusFeatureCollectRequest(
                    news_id = newsId!!,
                    type = newsType!!,
                    status = status,
                    user_id = if (BaseApplication.getInstance().isHouseUserLogin) BaseApplication.getInstance().houseUserInfo.userId else "0",
                    lifecycle = it.lifecycle()
                )
            ).subscribe(object : DefaultResponseObserver<BaseResponse<String>>() {
                // onError fires only for status "0"; any other API status skips both callbacks.
                override fun shouldShowApiError(status: String?, message: String?): Boolean {
                    if (status == "0") {
                        onError()
                    }
                    return true
                }

                // A response with null data calls neither onSuccess nor onError.
                override fun onNext(response: BaseResponse<String>) {
                    response.data?.let { data -> onSuccess(data) }
                }

                override fun shouldShowNetworkError(message: String?): Boolean {
                    return true
                }
            })
        }
    }

    /**
     * Likes by id, identifying the device by its sole id rather than by the logged-in user; a null
     * id throws before the request is built.
     */
    fun like(id: String?, onSuccess: (String) -> Unit, onError: () -> Unit) {
        baseView?.also {
            Api.getInstance().doRequest(
                NewHousePlusFeatureLikeRequest(
                    id = id!!,
                    mobile_id = MobileUtil.getSoleId(it.baseActivity),
                    lifecycle = it.lifecycle()
                )
            ).subscribe(object : DefaultResponseObserver<BaseResponse<String>>() {
                override fun shouldShowApiError(status: String?, message: String?): Boolean {
                    if (status == "0") {
                        onError()
                    }
                    return true
                }

                override fun onNext(response: BaseResponse<String>) {
                    response.data?.let { data -> onSuccess(data) }
                }

                override fun shouldShowNetworkError(message: String?): Boolean {
                    return true
                }
            })
        }
    }

    /**
     * Shows loading before the request, and each of the three observer paths below hides it again,
     * so the indicator does not stay up after a response or a failure.
     */
    fun requestBaseInfo(id: String, onSuccess: (FeatureBaseInfo) -> Unit, onError: () -> Unit) {
        baseView?.also {
            it.showLoading()
            // regionid comes from the "id" entry of the last saved city and is null when that
            // entry is absent.
            Api.getInstance().doRequest(
                NewHousePlusFeatureBaseInfoRequest(
                    id = id,
                    regionid = PrefUtils.getLastCity(it.baseActivity)["id"] as String?,
                    lifecycle = it.lifecycle()
                )
            ).subscribe(object : DefaultResponseObserver<BaseResponse<FeatureBaseInfo>>() {
                // A network error hides loading but calls neither onSuccess nor onError.
                override fun shouldShowNetworkError(message: String?): Boolean {
                    it.hideLoading()
                    return true
                }

                override fun shouldShowApiError(status: String?, message: String?): Boolean {
                    if (status == "0") {
                        onError()
                    }
                    it.hideLoading()
                    return true
                }

                override fun onNext(response: BaseResponse<FeatureBaseInfo>) {
                    it.hideLoading()
                    response.data?.let { data -> onSuccess(data) }
                }
            })
        }
    }

    /**
     * Reports a share to the subject count endpoint, sending id, type and the device's sole id,
     * and hands back the updated share count.
     */
    fun share(id: String, type: String, onShareNum: (shareNum: String) -> Unit) {
        baseView?.also {
            val param: MutableMap<String, String> = HashMap()
            param["id"] = id
            param["mobile_id"] = MobileUtil.getSoleId(it.baseActivity)
            param["type"] = type
            HttpHelper.getUrlCommon(
                it.baseActivity,
                Urls.URL_APP_SUBJECT_COUNT,
                param,
                object : CommonResultCallBack() {
                    override fun onSuccess(retString: String) {
                        try {
                            val jsonObject = JSONObject(retString)
                            // Expects a body like {"status":"1","data":{"share_num":12}}. data is
                            // read back as text and parsed again, which gives onShareNum("12").
                            val status =
                                if (jsonObject.isNull("status")) "" else jsonObject.getString("status")
                            if (!TextUtils.isEmpty(status)) {
                                if (status == "1") {
                                    val data =
                                        if (jsonObject.isNull("data")) null else jsonObject.getString(
                                            "data"
                                        )
                                    var shareNum = ""
                                    if (!TextUtils.isEmpty(data)) {
                                        val jsonObjectS = JSONObject(
                                            data!!
                                        )
                                        shareNum =
                                            if (jsonObjectS.isNull("share_num")) "" else jsonObjectS.getString(
                                                "share_num"
                                            )
                                        // onShareNum runs only when status is "1" and data is
                                        // non-empty. A missing share_num yields "", and any parse
                                        // exception is caught and ignored, so no callback fires.
                                        onShareNum(shareNum)
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                        }
                    }
                })
        }
    }
}
