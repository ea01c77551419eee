/*
 * Fetches the current Firebase Cloud Messaging registration token asynchronously and hands it to
 * the callback once the task completes.
 */
package com.lanvavio.android.house591.util

import com.google.firebase.messaging.FirebaseMessaging

object FirebaseTokenUtil {
    fun getToken(function: (firebaseToken: String) -> Unit) {
        FirebaseMessaging
            .getInstance()
            .token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // On failure the callback gets the four-letter string "null", not a null
                    // reference, so callers must compare text.
                    function.invoke("null")
                } else {
                    val token = task.result
                    function.invoke(token)
                }
            }
    }
}
