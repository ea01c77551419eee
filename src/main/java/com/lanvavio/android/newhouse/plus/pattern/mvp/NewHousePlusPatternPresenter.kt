/*
 * Fetches pattern data for a housing id and hands it to the attached view. It also maps detail
 * data into a House so the favourites helper can check and toggle it. isCollect and the converter
 * share the "H" + id key, and the helper is created from the view's activity at construction.
 */
package com.lanvavio.android.newhouse.plus.pattern.mvp

import android.app.Activity
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.pattern.bean.NewHousePlusPattern
import com.lanvavio.android.newhouse.plus.pattern.request.NewHousePlusPatternRequest
import com.lanvavio.lib_base.mvp.BasePresenter
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.SharedPreferencesUtil

class NewHousePlusPatternPresenter(basePlusView: INewHousePlusPatternView) :
    BasePresenter<INewHousePlusPatternView>(basePlusView) {
    private var mContext: Activity? = basePlusView.baseActivity
    private var favDbHelper: FavDbHelper
    private var spUtil: SharedPreferencesUtil? = null

    init {
        favDbHelper = FavDbHelper(basePlusView.baseActivity)
        spUtil = SharedPreferencesUtil("591_chat", basePlusView.baseActivity)
    }

    /**
     * Builds the House record handed to the favourites helper; houseCode gets the "H" prefix so it
     * matches the key isCollect looks up.
     */
    fun covertNewHouseDetailPlusToHouse(id: String, newHousePlusDetail: NewHousePlusDetail): House {
        val house = House()
        house.houseCode = "H" + id
        house.title = newHousePlusDetail.housing.build_name
        house.regionId = newHousePlusDetail.housing.regionid
        house.address = newHousePlusDetail.housing.address
        // Only the first photo's small image is used; with no photos photoSrc keeps whatever
        // House() set.
        if (!newHousePlusDetail.photos.items.isNullOrEmpty())
            house.photoSrc = newHousePlusDetail.photos.items!![0].small_img
        house.room = newHousePlusDetail.housing.layout.layout + newHousePlusDetail.housing.layout.unit
        house.layout = newHousePlusDetail.housing.purpose_name
        house.area = newHousePlusDetail.housing.area.area
        house.area_value = newHousePlusDetail.housing.area.unit
        // special_purpose 1 reads the total price and any other value reads the unit price. A null
        // price and pending == 1 both give the same pending text, so pending wins even over a real
        // price: price "50" with pending 1 becomes the pending text. A null unit becomes an empty
        // string.
        if (newHousePlusDetail.housing.special_purpose == 1) {
            house.price = newHousePlusDetail.housing.price_total.price?:"價格待定"
            if (newHousePlusDetail.housing.price_total.pending == 1) {
                house.price = "價格待定"
            }
            house.price_value = newHousePlusDetail.housing.price_total.unit?: ""
        } else {
            house.price = newHousePlusDetail.housing.price_unit.price?: "價格待定"
            if (newHousePlusDetail.housing.price_unit.pending == 1) {
                house.price = "價格待定"
            }
            house.price_value = newHousePlusDetail.housing.price_unit.unit?: ""
        }
        house.build_type_name = newHousePlusDetail.housing.build_type_name
        // Concatenating with an empty string turns the build type into text, e.g. 3 becomes "3".
        house.build_type = "" + newHousePlusDetail.housing.build_type

        return house
    }

    /**
     * Uses the same prefixed key as the converter, e.g. id "123" is looked up as "H123".
     */
    fun isCollect(id: String): Boolean {
        val houseCode = "H" + id
        val isCollect = favDbHelper.isFav(houseCode)
        return isCollect
    }

    /**
     * Converts first so the record carries the current detail fields, then returns the helper's
     * result unchanged.
     */
    fun onClickCollect(id: String, newHousePlusDetail: NewHousePlusDetail): Int {
        val house = covertNewHouseDetailPlusToHouse(id, newHousePlusDetail)
        return favDbHelper.onClickFav(house)
    }

    /**
     * Does nothing when no view is attached; the request is given the view's lifecycle provider.
     */
    fun requestData(id: String, onSuccess: () -> Unit) {
        baseView?.let {
            val request = NewHousePlusPatternRequest(id, it.lifecycle())
            Api.getInstance().doRequest(request)
                .subscribe(object : DefaultResponseObserver<BaseResponse<NewHousePlusPattern>>() {
                    override fun onNext(response: BaseResponse<NewHousePlusPattern>) {
                        val data = response.data
                        // baseView is read again at callback time with a null check, so a view
                        // cleared meanwhile receives nothing.
                        baseView?.showPattern(data!!)
                    }

                    // onSuccess runs only here, when the error path reports code "0", and never
                    // from onNext; true is returned for every code.
                    override fun shouldShowApiError(errorCode: String?, message: String?): Boolean {
                        if (!errorCode.isNullOrEmpty() && errorCode == "0") {
                            onSuccess()
                        }
                        return true
                    }

                    override fun shouldShowNetworkError(message: String?): Boolean {
                        return true
                    }
                })
        }
    }
}
