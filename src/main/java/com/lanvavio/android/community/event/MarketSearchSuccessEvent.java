/*
 * An empty marker event: its arrival alone signals that a market search succeeded.
 */
package com.lanvavio.android.community.event;

public class MarketSearchSuccessEvent {
}
