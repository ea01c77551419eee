/*
 * Event class whose single payload is a city id string.
 */
package com.lanvavio.android.community.event

class MarketCityChangeEvent(val cityId: String)
