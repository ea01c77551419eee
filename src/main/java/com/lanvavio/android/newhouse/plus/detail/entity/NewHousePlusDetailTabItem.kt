/*
 * Holds one detail tab's title, selection state and icon flag.
 */
package com.lanvavio.android.newhouse.plus.detail.entity

class NewHousePlusDetailTabItem(
    var title: String = "",  var selected:Boolean = false,
    var needIcon:Boolean = false
) {
}
