/*
 * Serializable listing row that LanvavioActivity's list request is typed with; only houseid may be
 * null.
 */
package com.lanvavio.lib_network.app_test

import java.io.Serializable

data class HouseDetail(
        var houseid: String?,
        var photo_src: String,
        var title: String,
        var address: String,
        var area: String,
        var price: String
) : Serializable
