/*
 * Serializable named rate option whose rate and selection flag are both stored as text.
 */
package com.lanvavio.android.mortgage.entity

import java.io.Serializable

class MortgageRateBean : Serializable {
    var id: String = ""
    var name: String = ""
    var rate: String = ""
    var isSelect: String = ""

    constructor()
}
