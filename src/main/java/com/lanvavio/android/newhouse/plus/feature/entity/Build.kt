/*
 * Holds one listing as 25 read-only properties; integer codes such as build_type and purpose sit
 * beside matching *_name strings.
 */
package com.lanvavio.android.newhouse.plus.feature.entity

/**
 * Every property is non-null with no default, so callers must pass all 25 values; equals and copy
 * cover every field.
 */
data class Build (val address:String,
    val build_is_deal:Int,
    val build_name:String,
    val build_type:Int,
    val build_type_name:String,
    val cover:String,
    val hid:String,
    val is_service_time:Int,
    val layout:String,
    val phone:String,
    val phone_str :String,
    val price:String,
    val price_num:String,
    val price_unit:String,
    val purpose:Int,
    val purpose_name:String,
    val purpose_other:Int,
    val purpose_other_name:String,
    val region_name:String,
    val regionid:String,
    val section_name:String,
    val sectionid:String,
    val service_time_end:String,
    val service_time_start:String,
    val tel_num:String

)
