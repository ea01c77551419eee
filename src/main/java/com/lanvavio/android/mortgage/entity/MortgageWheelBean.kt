/*
 * Serializable wheel-picker entry pairing a display name with a value; getWheelText makes the
 * wheel show only the name.
 */
package com.lanvavio.android.mortgage.entity

import com.zyyoona7.wheel.IWheelEntity
import java.io.Serializable

class MortgageWheelBean : Serializable, IWheelEntity {
    var name: String = ""
    var value: String = ""

    override fun getWheelText(): String {
        return name
    }

    constructor()
}
