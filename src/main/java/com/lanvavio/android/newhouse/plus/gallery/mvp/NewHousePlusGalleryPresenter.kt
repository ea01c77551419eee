/*
 * Loads a housing gallery over the network and hands it to the view, and also handles favorites
 * and video play counts for the same listing. requestData shows a loader, sends the gallery
 * request bound to the view's lifecycle, and hides the loader in each callback before showing data
 * or reporting errors. Favorites go through a local database keyed by the listing id prefixed with
 * H. The context and helpers are taken from the view's activity when the presenter is built.
 */
package com.lanvavio.android.newhouse.plus.gallery.mvp

import android.app.Activity
import android.util.Log

import com.lanvavio.android.house591.config.Urls
import com.lanvavio.android.house591.entity.House
import com.lanvavio.android.house591.favorite.FavDbHelper
import com.lanvavio.android.house591.interfaces.CommonResultCallBack
import com.lanvavio.android.house591.util.HttpHelper
import com.lanvavio.android.newhouse.plus.detail.bean.NewHousePlusDetail
import com.lanvavio.android.newhouse.plus.gallery.bean.NewHousePlusGallery
import com.lanvavio.android.newhouse.plus.gallery.request.NewHousePlusGalleryRequest
import com.lanvavio.lib_base.mvp.BasePresenter
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.android.util.SharedPreferencesUtil

class NewHousePlusGalleryPresenter(basePlusView: INewHousePlusGalleryView) :
    BasePresenter<INewHousePlusGalleryView>(basePlusView) {
    private val mContext: Activity = basePlusView.baseActivity

    private val favDbHelper = FavDbHelper(basePlusView.baseActivity)
    private val spUtil = SharedPreferencesUtil("591_chat", basePlusView.baseActivity)

    /**
     * Copies the detail fields a favorite needs into a House, choosing the unit or total price
     * depending on the listing's purpose.
     */
    fun covertNewHouseDetailPlusToHouse(id:String,newHousePlusDetail: NewHousePlusDetail): House {

        val fav = House()
        // isCollect builds the same H-prefixed key, so both must stay in step or a saved favorite
        // is not found.
        fav.houseCode = "H$id"
        fav.title = newHousePlusDetail.housing.build_name
        fav.regionId = newHousePlusDetail.housing.regionid
        fav.address = newHousePlusDetail.housing.address
        // Only the first photo's small image is used; with no photos photoSrc is left as House
        // sets it.
        if (!newHousePlusDetail.photos.items.isNullOrEmpty()) {
            fav.photoSrc = newHousePlusDetail.photos.items!![0].small_img
        }
        fav.room = newHousePlusDetail.housing.layout.layout + newHousePlusDetail.housing.layout.unit
        fav.layout = newHousePlusDetail.housing.purpose_name
        fav.area = newHousePlusDetail.housing.area.area
        fav.area_value = newHousePlusDetail.housing.area.unit
        // Unless special_purpose is 1, the per-unit price is shown, e.g. special_purpose 0 with
        // unit price 45 gives price 45 and its unit; 1 switches to the total price.
        if (newHousePlusDetail.housing.special_purpose  !=1) {
            fav.price = if (newHousePlusDetail.housing.price_unit.price != null)newHousePlusDetail.housing.price_unit.price!! else "價格待定"
            // A pending flag of 1 replaces any given price with the pending-price text, e.g. price
            // 45 with pending 1 shows the placeholder.
            if (newHousePlusDetail.housing.price_unit.pending  == 1) fav.price = "價格待定"
            fav.price_value = if (newHousePlusDetail.housing.price_unit.unit != null) newHousePlusDetail.housing.price_unit.unit!! else ""
        } else {
            fav.price = if (newHousePlusDetail.housing.price_total.price !=null) newHousePlusDetail.housing.price_total.price!! else "價格待定"
            if (newHousePlusDetail.housing.price_total.pending  == 1) fav.price = "價格待定"
            fav.price_value = if (newHousePlusDetail.housing.price_total.unit != null) newHousePlusDetail.housing.price_total.unit!! else ""
        }
        fav.build_type_name=newHousePlusDetail.housing.build_type_name
        fav.build_type=newHousePlusDetail.housing.build_type.toString()
        return fav
    }
    fun isCollect(id: String): Boolean {
        val code = "H$id"
        return favDbHelper.isFav(code)
    }

    fun onClickCollect(id: String, newHousePlusDetail: NewHousePlusDetail): Int {
        val code = covertNewHouseDetailPlusToHouse(id,newHousePlusDetail)
        return favDbHelper.onClickFav(code)
    }

    fun requestData(id: String, function: () -> Unit) {
        // With no view attached nothing is requested and the callback is never run.
        baseView?.let {
            it.showLoading()
            NewHousePlusGalleryRequest(id, it.lifecycle()).apply {
                Api.getInstance().doRequest(this).subscribe(object : DefaultResponseObserver<BaseResponse<NewHousePlusGallery>>() {
                    override fun shouldShowNetworkError(net: String?): Boolean {
                        it.hideLoading()
                        return true
                    }

                    override fun shouldShowApiError(code: String?, msg: String?): Boolean {
                        // Only an API error code of "0" runs the caller's function; the loader is
                        // hidden either way.
                        if (code != null && code == "0"){
                            function()
                        }
                        it.hideLoading()
                        return true
                    }

                    override fun onNext(response: BaseResponse<NewHousePlusGallery>) {
                        val data = response.data
                        it.hideLoading()
                        baseView?.showGallery(data!!)
                    }
                })
            }
        }
    }
    fun sendVideoCount(current: String?, total: String?, post_id: String) {
        Log.d("sendVideoCount", "current:$current,total:$total,post_id:$post_id")
        val params= HashMap<String,String>()
        params["hid"] = post_id
        // A null current becomes the text "null" through toString, and likewise for total.
        params["playing_time"] = current.toString() + ""
        params["video_duration"] = total.toString() + ""
        HttpHelper.postUrlCommon(mContext, Urls.URL_NEWHOUSE_VIDEO_COUNT, params, object : CommonResultCallBack() {
            // The response text is passed to the base callback and not otherwise used.
            override fun onSuccess(result: String) {
                super.onSuccess(result)
            }
        })
    }
}
