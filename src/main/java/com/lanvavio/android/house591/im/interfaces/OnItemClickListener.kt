/*
 * A click callback that carries the clicked view, the item's data and its position.
 */
package com.lanvavio.android.house591.im.interfaces

import android.view.View

interface OnItemClickListener<T> {
    fun onClick(view: View?, data: T?, position: Int)
}
