/*
 * Two message-type string constants used by the IM code.
 */
package com.lanvavio.android.house591.im.model

object Constant {
    const val msgTypeLineWrain = "Msg:LineWrain"
    const val msgTypeInformationReminder = "Msg:Information"
}
