/*
 * Describes a request for article content keyed by an id. It targets
 * Urls.URL_NEW_HOUSE_ARTICLE_CONTENT, expects NewHouseArticleBean, and overrides the base class's
 * method value during construction.
 */
package com.lanvavio.android.newhouse.request

import androidx.lifecycle.Lifecycle

import com.lanvavio.android.newhouse.model.NewHouseArticleBean
import com.lanvavio.android.newhouse.model.Urls
import com.lanvavio.lib_network.request.BaseRequest
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * 文章實體
 */
class NewHouseArticleRequest(var id: String, lifecycle: LifecycleProvider<Lifecycle.Event>)
    : BaseRequest(Urls.URL_NEW_HOUSE_ARTICLE_CONTENT, NewHouseArticleBean::class.java, lifecycle) {

    init {
        // Runs after the base constructor, so this 1 replaces whatever method value BaseRequest
        // set; requests here without this block keep the base value.
        method = 1
    }

}
