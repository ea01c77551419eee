/*
 * Menu item holder with type, name, msg, an Int img defaulting to 0, img_url, and img_lottie, the
 * only field whose default is a JSON file name.
 */
package com.lanvavio.android.newhouse.model

class NewHouseHomeMenuBean {
    var type: String = ""
    var name: String = ""
    var msg: String = ""
    var img: Int = 0
    var img_url: String = ""
    var img_lottie: String = "newhouse_menu_soon.json"
    constructor()


    override fun toString(): String {
        return "NewHouseHomeMenuBean(type='$type', name='$name', msg='$msg', img=$img, img_url='$img_url', img_lottie='$img_lottie')"
    }
}
