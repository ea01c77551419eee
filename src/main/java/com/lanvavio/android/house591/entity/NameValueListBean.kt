/*
 * Named group of NameValueBean options, keyed by key, with a flag for multi-select.
 */
package com.lanvavio.android.house591.entity

/**
 * The no-arg primary constructor leaves an empty list and single-select.
 */
open class NameValueListBean() {
    open var isMultiSelect = false
    open var name = ""
    open var key = ""
    open var beanList = ArrayList<NameValueBean>()

    /**
     * @param isMultiSelect 是否是多選的
     * @param beanList      裡面的list
     */
    constructor(
        key: String, name: String, isMultiSelect: Boolean,
        beanList: ArrayList<NameValueBean>
    ) : this() {
        this.key = key
        this.name = name
        this.isMultiSelect = isMultiSelect
        // Stores the caller's list reference, so later changes to that list show here too.
        this.beanList = beanList
    }
}
