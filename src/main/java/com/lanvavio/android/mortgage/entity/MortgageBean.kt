/*
 * Mutable holder for one mortgage product's text fields, all defaulting to empty; only bank_id is
 * nullable, so readers must handle null there.
 */
package com.lanvavio.android.mortgage.entity

class MortgageBean {
    var id: String = ""
    var bank_id: String? = ""
    var title: String = ""
    var bank_name: String = ""
    var seg_min: String = ""
    var apr_min: String = ""
    var bank_img: String = ""
    var mortgage_time: String = ""
    var per_pay: String = ""
    var favour: String = ""
    var money_evaluate: String = ""
    var money_evaluate_sub: String = ""

    constructor()
}
