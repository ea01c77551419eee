/*
 * Read-only pair of ad image and ad URL, compared by value.
 */
package com.lanvavio.android.newhouse.plus.feature.entity

data class Column (val ad_img:String , val ad_url:String )
