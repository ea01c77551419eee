/*
 * Holds a title and a nullable date, both defaulting to empty strings.
 */
package com.lanvavio.android.newhouse.model

class DynamicBean {
    var title: String = ""
    var date: String? = ""
    constructor()
}
