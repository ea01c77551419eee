/*
 * Drives the detail screen for a new-house listing. It first asks the server whether an id is a
 * plus listing, then loads its detail, contacts, dynamics and surroundings through separate
 * requests. Each request wraps showLoading and hideLoading on the view and hands non-null data to
 * the matching INewHousePlusDetailView method. Each of the five load methods takes a callback that
 * runs on some failures, including an API error whose code is "0". Favourites live in a local
 * FavDbHelper under the key "H" plus the id, which isCollect and onClickCollect share.
 */
package com.lanvavio.android.newhouse.plus.detail.mvp

import android.app.Activity
import com.lanvavio.android.house591.base.BaseApplication
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusDynamicBean
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetailMap
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusType
import com.lanvavio.android.newhouse.plus.detail.request.NewHousePlusContactsRequest
import com.lanvavio.android.newhouse.plus.detail.request.NewHousePlusDetailRequest
import com.lanvavio.android.newhouse.plus.detail.request.NewHousePlusDynamicRequest
import com.lanvavio.android.newhouse.plus.detail.request.NewHousePlusMapRequest
import com.lanvavio.android.newhouse.plus.detail.request.NewHousePlusTypeRequest
import com.lanvavio.android.newhouse.util.BannerTracking
import com.lanvavio.android.rent.detail.BehaviorRequest
import com.lanvavio.lib_base.mvp.BasePresenter
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.SharedPreferencesUtil

class NewHousePlusDetailPresenter(basePlusView: INewHousePlusDetailView) :
    BasePresenter<INewHousePlusDetailView>(basePlusView) {
    private var mContext: Activity = basePlusView!!.baseActivity


    /**
     * Favourites store; isCollect and onClickCollect both address listings by the "H"-prefixed id.
     */
    private var favDbHelper: FavDbHelper = FavDbHelper(basePlusView.baseActivity)
    private var spUtil: SharedPreferencesUtil =
        SharedPreferencesUtil("591_chat", basePlusView.baseActivity)


    /**
     * Builds the House record saved as a favourite. Its houseCode is "H" plus the id, so id "123"
     * becomes "H123", the same key isCollect checks; the two must keep the same prefix.
     */
    fun covertNewHouseDetailPlusToHouse(id: String, newHousePlusDetail: NewHousePlusDetail): House {
        val house = House()
        house.houseCode = "H$id"
        house.title = newHousePlusDetail.housing.build_name
        house.regionId = newHousePlusDetail.housing.regionid
        house.address = newHousePlusDetail.housing.address
        // Only the first photo's small image is kept; with null or empty items, photoSrc keeps the
        // House default.
        if (!newHousePlusDetail.photos.items.isNullOrEmpty()) {
            house.photoSrc = newHousePlusDetail.photos.items!![0].small_img
        }
        house.room = newHousePlusDetail.housing.layout.layout+newHousePlusDetail.housing.layout.unit
        house.layout = newHousePlusDetail.housing.purpose_name
        house.area = newHousePlusDetail.housing.area.area
        house.area_value = newHousePlusDetail.housing.area.unit
        // A special_purpose of 1 selects the total price; any other value selects the unit price.
        if (newHousePlusDetail.housing.special_purpose != 1){
            // A missing price falls back to the pending label, and pending == 1 overrides even a
            // present price, so price "50" with pending 1 still shows the label; a missing unit
            // becomes an empty string.
            house.price = newHousePlusDetail.housing.price_unit.price ?: "價格待定"
            if (newHousePlusDetail.housing.price_unit.pending == 1){
                house.price = "價格待定"
            }
            house.price_value = newHousePlusDetail.housing.price_unit.unit ?: ""
        }else{
            house.price = newHousePlusDetail.housing.price_total.price ?: "價格待定"
            if (newHousePlusDetail.housing.price_total.pending == 1){
                house.price = "價格待定"
            }
            house.price_value = newHousePlusDetail.housing.price_total.unit ?: ""
        }
        house.build_type_name = newHousePlusDetail.housing.build_type_name
        house.build_type = newHousePlusDetail.housing.build_type.toString()
        return house
    }

    /**
     * Entry point. It asks whether id is a plus listing, and only is_plus == 1 continues to
     * requestDetailData with the same callback. Null data or any other value sends the view to the
     * old detail screen, and that path does not call hideLoading here.
     */
    fun getDetailType(id: String, function: () -> Unit) {
        val view = baseView
        if (view != null) {
            view.showLoading()
            val request = NewHousePlusTypeRequest(id, view.lifecycle())

            Api.getInstance().doRequest(request)
                .subscribe(object :
                    DefaultResponseObserver<BaseResponse<NewHousePlusType>>() {
                    // Unlike the other loaders, a network error here also runs the callback.
                    override fun shouldShowNetworkError(message: String?): Boolean {
                        function.invoke()
                        view.hideLoading()
                        return true
                    }

                    override fun shouldShowApiError(code: String?, message: String?): Boolean {
                        // Only an API error code of "0" runs the callback, as in every loader
                        // below; other codes just hide loading.
                        if (code != null && code == "0") {
                            function.invoke()
                        }
                        view.hideLoading()
                        return true
                    }

                    override fun onNext(response: BaseResponse<NewHousePlusType>) {

                        val data = response.data
                        if (data != null && data.is_plus == 1) {
                            view.hideLoading()
                            // requestDetailData shows loading again before it sends its own
                            // request.
                            requestDetailData(id, function)
                        } else {
                            baseView?.startToOldDetailActivity()
                        }
                    }

                })

        }
    }

    /**
     * Uses the same "H"+id key as covertNewHouseDetailPlusToHouse, so id "7" checks "H7".
     */
    fun isCollect(id: String): Boolean {
        val key = "H$id"
        return favDbHelper.isFav(key)
    }

    /**
     * Converts the detail to a House, passes it to FavDbHelper.onClickFav and returns its Int
     * result unchanged.
     */
    fun onClickCollect(id: String, newHousePlusDetail: NewHousePlusDetail): Int {
        val house = covertNewHouseDetailPlusToHouse(id,newHousePlusDetail)
       return favDbHelper.onClickFav(house)
    }


    /**
     * Loads contacts, sending the banner id from BannerTracking along with the listing id; null
     * data runs the callback instead of showContacts.
     */
    fun requestContactsData(id: String, function: () -> Unit) {
        val view = baseView
        if (view != null) {
            view.showLoading()

            val request = NewHousePlusContactsRequest(
                id,
                bid = BannerTracking.getBannerId(BaseApplication.getInstance()),
                lifecycle = view.lifecycle()
            )

            Api.getInstance().doRequest(request)
                .subscribe(object :
                    DefaultResponseObserver<BaseResponse<NewHouseDetailPlusContacts>>() {
                    // A network error here, as in the loaders below, only hides loading and does
                    // not run the callback.
                    override fun shouldShowNetworkError(message: String?): Boolean {
                        view.hideLoading()
                        return true
                    }

                    override fun shouldShowApiError(code: String?, message: String?): Boolean {
                        if (code != null && code == "0") {
                            function.invoke()
                        }
                        view.hideLoading()
                        return true
                    }

                    override fun onNext(response: BaseResponse<NewHouseDetailPlusContacts>) {

                        val data = response.data
                        // Loading is hidden before the branch, so the shown path and the null-data
                        // path both clear it.
                        view.hideLoading()
                        if (data != null) {
                            baseView?.showContacts(data)
                        } else {
                            function.invoke()
                        }
                    }

                })

        }

    }

    /**
     * Loads the full detail. Null data falls back to the old detail screen without hiding loading,
     * and non-null data goes to showDetail.
     */
    fun requestDetailData(id: String, function: () -> Unit) {
        val view = baseView
        if (view != null) {
            view.showLoading()

            val request = NewHousePlusDetailRequest(id, view.lifecycle())
            Api.getInstance().doRequest(request)
                .subscribe(object :
                    DefaultResponseObserver<BaseResponse<NewHousePlusDetail>>() {
                    override fun shouldShowNetworkError(message: String?): Boolean {
                        view.hideLoading()
                        return true
                    }

                    override fun shouldShowApiError(code: String?, message: String?): Boolean {
                        if (code != null && code == "0") {
                            function.invoke()
                        }
                        view.hideLoading()
                        return true
                    }

                    override fun onNext(response: BaseResponse<NewHousePlusDetail>) {

                        val data = response.data
                        if (data == null) {
                            // Goes through baseView?. again, so nothing is called if baseView has
                            // become null by the time the response arrives.
                            baseView?.startToOldDetailActivity()
                        } else {
                            view.hideLoading()
                            baseView?.showDetail(data)
                        }
                    }

                })

        }
    }

    /**
     * Loads building dynamics. Unlike contacts and map, null data neither shows anything nor runs
     * the callback.
     */
    fun requestHousingDynamic(id: String, function: () -> Unit) {
        val view = baseView
        if (view != null) {
            view.showLoading()

            val request = NewHousePlusDynamicRequest(id, view.lifecycle())

            Api.getInstance().doRequest(request)
                .subscribe(object :
                    DefaultResponseObserver<BaseResponse<NewHouseDetailPlusDynamicBean>>() {
                    override fun shouldShowNetworkError(message: String?): Boolean {
                        view.hideLoading()
                        return true
                    }

                    override fun shouldShowApiError(code: String?, message: String?): Boolean {
                        if (code != null && code == "0") {
                            function.invoke()
                        }
                        view.hideLoading()
                        return true
                    }

                    override fun onNext(response: BaseResponse<NewHouseDetailPlusDynamicBean>) {

                        view.hideLoading()
                        val data = response.data
                        if (data != null) {
                            view.showDynamic(data)
                        }
                    }

                })

        }


    }

    /**
     * Loads surroundings for showSurrounding; null data runs the callback instead.
     */
    fun requestMap(id: String, function: () -> Unit) {
        val view = baseView
        if (view != null) {
            view.showLoading()

            val request = NewHousePlusMapRequest(id, view.lifecycle())

            Api.getInstance().doRequest(request)
                .subscribe(object :
                    DefaultResponseObserver<BaseResponse<NewHousePlusDetailMap>>() {
                    override fun shouldShowNetworkError(message: String?): Boolean {
                        view.hideLoading()
                        return true
                    }

                    override fun shouldShowApiError(code: String?, message: String?): Boolean {
                        if (code != null && code == "0") {
                            function.invoke()
                        }
                        view.hideLoading()

                        return true
                    }

                    override fun onNext(response: BaseResponse<NewHousePlusDetailMap>) {

                        val data = response.data
                        view.hideLoading()
                        if (data != null) {
                            baseView?.showSurrounding(data)
                        } else {
                            function.invoke()
                        }
                    }

                })

        }

    }

    /**
     * Sends a behaviour report without showing or hiding loading. The callback runs only when the
     * response carries non-null data, and no error method is overridden here.
     */
    fun sendNewPushBehavior(request: BehaviorRequest, function: () -> Unit) {
        // Called on the caller's request object before each dispatch.
        request.notifyRequestParamsChanged()
        Api.getInstance().doRequest(request)
            .subscribe(object : DefaultResponseObserver<BaseResponse<String>>() {
                override fun onNext(response: BaseResponse<String>) {
                    if (response.data != null) {
                        function.invoke()
                    }
                }
            })
    }

}
