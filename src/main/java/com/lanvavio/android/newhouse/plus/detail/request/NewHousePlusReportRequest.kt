/*
 * Describes a call to the report endpoint for one id, handing BaseRequest the URL, Report as the
 * response class and the caller's lifecycle provider.
 */
package com.lanvavio.android.newhouse.plus.detail.request

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.newhouse.plus.detail.bean.Report
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

class NewHousePlusReportRequest(
    var id: String,
    lifecycle: LifecycleProvider<Lifecycle.Event>
) :
    BaseRequest(
        "https://bff.housing-app.example/v1/housing/report",
        Report::class.java,
        lifecycle
    )
