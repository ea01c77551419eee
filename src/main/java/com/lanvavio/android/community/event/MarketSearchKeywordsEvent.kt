/*
 * Event class bundling a search type, keywords and origin as strings.
 */
package com.lanvavio.android.community.event

class MarketSearchKeywordsEvent(val search_type: String, val keywords: String, val from: String)
