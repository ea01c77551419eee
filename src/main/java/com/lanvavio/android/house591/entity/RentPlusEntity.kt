/*
 * Models a response holding a status, a message and a payload of plans with purchasable items plus
 * an optional voucher; only items and vouchers are Serializable.
 */
package com.lanvavio.android.house591.entity

import java.io.Serializable

data class RentPlusEntity(var data: RentPlusBean, var msg: String?, var status: Int) {
    fun success(): Boolean {
        // Only a status of exactly 1 counts as success.
        return 1 == status
    }

    /**
     * The voucher may be null.
     */
    data class RentPlusBean(
        var buy_status: Int, var plan: List<Plan> = ArrayList(), var remain_day: Int, var voucher: Voucher?
    ) {

        data class Plan(
            var name: String, var order: Int, var remarks: String, var selected: Int, var value: String, var data: List<PlanItem> = ArrayList()
        ) {

            /**
             * price defaults to 0 when omitted.
             */
            data class PlanItem(
                var active: Int, var buy: Int, var day: Int, var delPrice: Int, var discount: String, var postType: String, var price: Int = 0, var unitPrice: String
            ) : Serializable
        }

        data class Voucher(var show_type: Int, var expire: Int, var rest_day: Int, var money: Int = 0) : Serializable
    }
}
