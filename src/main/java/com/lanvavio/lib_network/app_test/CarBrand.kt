package com.lanvavio.lib_network.app_test

import java.io.Serializable

/**
 * 例子
 */
data class CarBrand(
        var id: String,
        var first_letter: String,
        var brand_name: String,
        var brand_logo: String
) : Serializable
