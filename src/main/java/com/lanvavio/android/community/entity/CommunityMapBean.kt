/*
 * Holds one community's map and price data as strings that default to empty, along with Google
 * Maps Marker references and some int state. It also serves as an XBanner item through
 * BaseBannerInfo. getNameByHouseType builds the label text, choosing by housing_type.
 */
package com.lanvavio.android.community.entity

import android.text.TextUtils
import com.google.android.gms.maps.model.Marker
import com.stx.xhb.androidx.entity.BaseBannerInfo

class CommunityMapBean : BaseBannerInfo {
    var id = ""
    var build_type = ""
    var name = ""
    var regionid = ""
    var region = ""
    var region_name = ""
    var sectionid = ""
    var section = ""
    var section_name = ""
    var price = ""
    var price_unit = ""
    var price_unit_str = ""
    var address = ""
    var simple_address = ""
    var lat = ""
    var lng = ""
    var build_purpose_simple = ""
    var age = ""
    var sell_price = ""
    var sell_price_unit = ""
    var sell_price_unit_str = ""
    var sell_price_title = ""
    var sell_price_rate = ""
    var show_sell_price = ""
    var show_sell_price_unit = ""
    var show_sell_price_unit_str = ""
    var show_sell_price_title = ""
    var show_sell_price_rate = ""
    var street = ""
    var streetid = ""
    var count = ""
    /**
     * Marker and guideMarker are Google Maps Marker references kept on the bean, and both are null
     * until they are assigned.
     */
    var marker: Marker? = null
    var zoomGrade = 0
    var centroid_lat = ""
    var centroid_lng = ""
    var gather_lat = ""
    var gather_lng = ""
    var lineid = ""
    var stationid = ""
    var station_name = ""
    var selected = ""
    var follow_status = ""
    var follow_count = 0
    var house_holds = "" //房屋戶數
    var housing_type = ""
    var new_house_sell_price = ""
    var new_house_sell_price_str = ""
    var new_house_sell_price_ratio = ""
    var new_house_sell_price_unit = ""
    var new_house_sell_type = ""
    var shopid: String = ""
    var shop_name: String = ""
    var shop_count: String = ""
    var guideMarker: Marker? = null
    var has_sale_ctrl: String = ""

    /**
     * The result depends on housing_type. Type "2" gives the price followed by price_unit, and the
     * price becomes "--" when it is empty, "0.00" or "0.0". With the flag true, name and a space
     * come first: name "A", price "0.0", price_unit "u" gives "A --u".
     */
    fun getNameByHouseType(isShowCommunityDetail: Boolean) = when (housing_type) {
        "2" -> {
            if (isShowCommunityDetail){
                "$name ${if (TextUtils.isEmpty(price) || "0.00" == price || "0.0" == price) "--" else price}$price_unit"
            } else {
                "${if (TextUtils.isEmpty(price) || "0.00" == price || "0.0" == price) "--" else price}$price_unit"
            }
        }
        "4" -> {
            // Type "4" gives the name in detail mode, or otherwise the fixed label "預推案".
            if (isShowCommunityDetail){
                "$name"
            }else{
                "預推案"
            }
        }
        else->{
            // Every other housing_type, including empty, gives the name or otherwise "預售屋".
            if (isShowCommunityDetail){
                "$name"
            }else{
                "預售屋"
            }
        }
    }

    /**
     * Both the banner url and the banner title return id.
     */
    override fun getXBannerUrl() = this.id

    override fun getXBannerTitle() = this.id

    var clickState = 0
}
