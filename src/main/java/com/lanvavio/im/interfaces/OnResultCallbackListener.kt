/*
 * Single callback taking JSON text, given to ApiRequestHelper's first doGet and doPost overloads.
 */
package com.lanvavio.im.interfaces

interface OnResultCallbackListener {
    fun onCallbackListener(json: String?)
}
