/*
 * Groups the fixed web addresses of the terms pages shown to users.
 */
package com.lanvavio.android.house591.config

object HelpUrl {
    const val URL_PRIVACY = "https://m.listing-site.example/v2/terms/privacy"
    const val URL_SERVICE = "https://m.listing-site.example/v2/terms/service"
    const val URL_DISCLAIMER = "https://m.listing-site.example/v2/terms/disclaimer"
}
