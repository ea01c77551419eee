/*
 * Mutable data holder for one mortgage adviser; every field starts as an empty string or empty
 * list, so a new instance has no nulls.
 */
package com.lanvavio.android.mortgage.entity

class MortgageAdviserBean {
    var id: String = ""
    var bank_id: String = ""
    var headimg_url: String = ""
    var title: String = ""
    var company: String = ""
    var ask_num: String = ""
    var moblie: String = ""
    var realname: String = ""
    var mybusiness: String = ""
    var myregionIds:String = ""
    var busniessNameArr: ArrayList<String> = ArrayList()
    var regionNameArr: ArrayList<String> = ArrayList()
    var is_check_sf: String = ""

    constructor()
}
