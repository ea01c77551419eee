package com.lanvavio.android.house591.ui.post

import java.io.Serializable

/**
 * 根據區域、地址獲得區域地址單價 model
 */

data class PostPriceBean(
    var unit_price: String = ""
) : Serializable
