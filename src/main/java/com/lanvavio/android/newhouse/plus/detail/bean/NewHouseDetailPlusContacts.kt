/*
 * Carries an estate's contact details, call counts, service time and sell status as one Parcelable
 * value.
 */
package com.lanvavio.android.newhouse.plus.detail.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties; all have defaults, so a
 * no-argument constructor exists.
 */
@Parcelize
data class NewHouseDetailPlusContacts(//楼盘联系方式信息
        var build_name: String = "",//楼盘名称
        var call_num: String = "",//楼盘热度
        var call_num_recent: String = "",//楼盘最近咨询热度
        var hid: String = "",//楼盘ID
        var phone: String = "", //楼盘售楼处电话
        var service_time: ServiceTime = ServiceTime(),
        var sell_status: SellStatus = SellStatus()
) : Parcelable
