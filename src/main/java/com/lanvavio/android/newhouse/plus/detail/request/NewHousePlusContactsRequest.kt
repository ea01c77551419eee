/*
 * Describes a call to the contacts endpoint: BaseRequest receives the URL,
 * NewHouseDetailPlusContacts as the response class and the caller's lifecycle provider, while only
 * id is required and the other four fields default to null.
 */
package com.lanvavio.android.newhouse.plus.detail.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.newhouse.plus.detail.bean.NewHouseDetailPlusContacts
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHousePlusContactsRequest(
    var id: String,
    var is_auto: String? = null,
    var bid: String? = null,
    var referer: String? = null,
    var clue: String? = null,
    lifecycle: LifecycleProvider<Lifecycle.Event>
) :
    BaseRequest(
        "https://bff.housing-app.example/v1/housing/contacts",
        NewHouseDetailPlusContacts::class.java,
        lifecycle
    )
