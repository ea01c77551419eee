/*
 * Pairs two lists, rank and refer, whose elements are typed only as Any.
 */
package com.lanvavio.android.newhouse.plus.feature.entity

data class RelatedBuild(
        val rank: List<Any>,
        val refer: List<Any>
)
