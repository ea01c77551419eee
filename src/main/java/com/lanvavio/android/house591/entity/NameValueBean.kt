/*
 * Selectable name-id item, with optional min and max values for amount ranges and a click flag.
 */
package com.lanvavio.android.house591.entity

open class NameValueBean {
    // 該item是否被點擊
    var isClick = false

    //如要用于金額区间，此为金額最小单位的value（币值信息）
    var minvlue = ""

    //如要用于金額区间，此为金額最大单位的value（币值信息）
    var maxvlue = ""
    /**
     * Open so subclasses can override name and id.
     */
    open var name = ""
    open var id = ""

    /**
     * Leaves id, name and both range values as empty strings.
     */
    constructor()

    constructor(id: String, name: String) {
        this.id = id
        this.name = name
    }

    /**
     * The range values are stored as given, with no check that min is below max.
     */
    constructor(id: String, name: String, minvlue: String, maxvlue: String) {
        this.id = id
        this.name = name
        this.maxvlue = maxvlue
        this.minvlue = minvlue
    }
}
