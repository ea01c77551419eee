/*
 * Loads the extra-details payload for a new-house project and checks or toggles that project in
 * the local favourites store. requestData shows loading, sends a NewHousePlusMoreRequest tied to
 * the view's lifecycle, and passes the payload to showMoreDetail. The favourite methods flatten a
 * NewHousePlusDetail into a House and hand it to FavDbHelper. isCollect and the House builder both
 * use the key "H" plus the id, so a change to one must be matched in the other.
 */
package com.lanvavio.android.newhouse.plus.more.mvp

import android.app.Activity
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.more.bean.NewHousePlusMore
import com.lanvavio.android.newhouse.plus.more.request.NewHousePlusMoreRequest
import com.lanvavio.lib_base.mvp.BasePresenter
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.SharedPreferencesUtil

class NewHousePlusMorePresenter(
    basePlusView: INewHousePlusMoreView
) : BasePresenter<INewHousePlusMoreView>(basePlusView) {

    private var mContext: Activity = basePlusView.baseActivity
    private var favDbHelper: FavDbHelper = FavDbHelper(basePlusView.baseActivity)
    private var spUtil: SharedPreferencesUtil =
        SharedPreferencesUtil("591_chat", basePlusView.baseActivity)

    fun covertNewHouseDetailPlusToHouse(id: String, newHousePlusDetail: NewHousePlusDetail): House {
        val house = House()
        // The H prefix must match the key isCollect looks up; for example, id "123" becomes
        // "H123".
        house.houseCode = "H$id"
        house.title = newHousePlusDetail.housing.build_name
        house.regionId = newHousePlusDetail.housing.regionid
        house.address = newHousePlusDetail.housing.address
        // The cover photo is the first item's small image; with a null or empty list, photoSrc
        // keeps the House default.
        if (newHousePlusDetail.photos.items != null && newHousePlusDetail.photos.items!!.isNotEmpty()) house.photoSrc =
            newHousePlusDetail.photos.items!![0].small_img

        house.room = newHousePlusDetail.housing.layout.layout + newHousePlusDetail.housing.layout.unit
        house.layout = newHousePlusDetail.housing.purpose_name
        house.area = newHousePlusDetail.housing.area.area
        house.area_value = newHousePlusDetail.housing.area.unit
        // A special_purpose of 1 uses the total price; any other value uses the unit price.
        if (newHousePlusDetail.housing.special_purpose == 1) {
            // A null price and a pending value of 1 both give the price-pending label, and pending
            // wins over a real price, so price "1200" with pending 1 still shows the label.
            house.price = newHousePlusDetail.housing.price_total.price ?: "價格待定"
            if (newHousePlusDetail.housing.price_total.pending == 1) house.price = "價格待定"
            house.price_value = newHousePlusDetail.housing.price_total.unit ?: ""
        } else {
            house.price = newHousePlusDetail.housing.price_unit.price ?: "價格待定"
            if (newHousePlusDetail.housing.price_unit.pending == 1) house.price = "價格待定"
            house.price_value = newHousePlusDetail.housing.price_unit.unit ?: ""
        }

        house.build_type_name = newHousePlusDetail.housing.build_type_name
        house.build_type = "${newHousePlusDetail.housing.build_type}"
        return house
    }

    /**
     * True when the favourites store holds an entry under the same H-prefixed key used when
     * saving.
     */
    fun isCollect(id: String): Boolean {
        return favDbHelper.isFav("H$id")
    }

    /**
     * Builds a fresh House from the detail and returns the result of FavDbHelper.onClickFav
     * unchanged.
     */
    fun onClickCollect(id: String, newHousePlusDetail: NewHousePlusDetail) : Int {
        val house = covertNewHouseDetailPlusToHouse(id, newHousePlusDetail)
        return favDbHelper.onClickFav(house)
    }

    /**
     * Does nothing when baseView is null; function runs only when the API error code is "0".
     */
    fun requestData(id: String, function: (() -> Unit)) {
        baseView?.apply {
            showLoading()
            val request = NewHousePlusMoreRequest(id, lifecycle())
            Api.getInstance()
                .doRequest(request)
                .subscribe(object : DefaultResponseObserver<BaseResponse<NewHousePlusMore>>() {
                    override fun onNext(resultData: BaseResponse<NewHousePlusMore>) {
                        val data = resultData.data
                        hideLoading()
                        // baseView is checked again here because it may be null by the time the
                        // response arrives.
                        baseView?.showMoreDetail(data!!)
                    }

                    // Both error paths hide the loading indicator, so it does not stay on screen
                    // after a failed request.
                    override fun shouldShowNetworkError(msg: String?): Boolean {
                        hideLoading()
                        return true
                    }

                    override fun shouldShowApiError(code: String?, msg: String?): Boolean {
                        if (code == "0") function.invoke()
                        hideLoading()
                        return true
                    }
                })
        }
    }
}
