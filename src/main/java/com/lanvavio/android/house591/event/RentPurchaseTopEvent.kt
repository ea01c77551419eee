/*
 * Data holder pairing an integer status, default -1, with a nullable tag.
 */
package com.lanvavio.android.house591.event

data class RentPurchaseTopEvent(var bug_status: Int = -1, var tag: String?)
