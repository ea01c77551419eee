/*
 * Event class whose single payload is a community id string.
 */
package com.lanvavio.android.community.event

class MarketNewHouseCollectEvent(val community_id: String)
