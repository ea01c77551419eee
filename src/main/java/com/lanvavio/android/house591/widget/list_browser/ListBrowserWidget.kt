/*
 * Reports a view of the current page of a pull-to-refresh list. The list view and lifecycle are
 * kept from construction. Each requestListBrowser call builds a ListBrowserRequest, sends it
 * through Api and subscribes to the result, which is only logged.
 */
package com.lanvavio.android.house591.widget.list_browser

import androidx.lifecycle.Lifecycle
import com.lanvavio.android.house591.widget.PullToRefreshListView
import com.lanvavio.lib_network.Api
import com.lanvavio.lib_network.response.BaseResponse
import com.lanvavio.lib_network.response.DefaultResponseObserver
import com.lanvavio.log.ALog
import com.trello.rxlifecycle3.LifecycleProvider

class ListBrowserWidget constructor(
    pullToRefreshListView: PullToRefreshListView,
    lifecycle: LifecycleProvider<Lifecycle.Event>?
) {
    private var pullToRefreshListView: PullToRefreshListView
    private var lifecycle: LifecycleProvider<Lifecycle.Event>?

    init {
        this.pullToRefreshListView = pullToRefreshListView
        this.lifecycle = lifecycle
    }

    /**
     * The page value is read from getIndexForPage at call time, so call this once the list's
     * paging has moved to the page being reported.
     */
    fun requestListBrowser(type: String, kind: String, is_first: String) {
        var request = ListBrowserRequest(
            is_first,
            type,
            kind,
            pullToRefreshListView.getIndexForPage().toString(),
            lifecycle
        )
        Api.getInstance()
            .doRequest(request)
            .subscribe(object : DefaultResponseObserver<BaseResponse<String>>() {
                override fun onNext(response: BaseResponse<String>) {
                    // This logs the data, or a fixed text when the data is null; nothing else is
                    // done with the result.
                    ALog.v("snamon", response.data ?: " is null .")
                }
            })

    }

}
