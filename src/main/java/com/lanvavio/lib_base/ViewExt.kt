/*
 * Provides View helpers: a click listener that ignores repeated taps on the same view within a
 * time window, and a view lookup by id that throws if no view has that id.
 */
package com.lanvavio.lib_base

import android.view.View
import androidx.annotation.IdRes
import kotlin.math.abs

/**
 * 点击事件封装
 */
var lastClickTime: Long = 0
    private set
var lastClickViewHashCode: Int = 0
    private set

fun View.click(duration: Long = 500, onClick: (View) -> Unit) {
    setOnClickListener {
        // With duration 500, a second tap on the same view 300 ms later is dropped, while a tap on
        // a different view always passes.
        if (abs(System.currentTimeMillis() - lastClickTime) > duration || lastClickViewHashCode != this.hashCode()) {
            onClick(this)
            lastClickTime = System.currentTimeMillis()
            lastClickViewHashCode = this.hashCode()
        }
    }
}

fun <T : View> View.find(@IdRes id: Int): T = findViewById<T>(id)!!
