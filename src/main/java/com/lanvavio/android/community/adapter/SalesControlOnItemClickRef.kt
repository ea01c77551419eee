/*
 * A mutable property reference bound to one CommuntyMarketSalesControlAdapter. Reflection-style
 * callers can read or replace its onItemClick callback, a one-argument function taking
 * MarketSalesControlBean.ItemData, through the stored receiver.
 */
package com.lanvavio.android.community.adapter

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SalesControlOnItemClickRef(receiver: Any) : MutablePropertyReference0(receiver) {
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(CommuntyMarketSalesControlAdapter::class.java)
    }
    override val name: String
        get() = "onItemClick"
    override fun getSignature(): String {
        // Function1 here matches the single ItemData parameter, unlike the two-argument callback
        // of the PK table adapter.
        return "getOnItemClick()Lkotlin/jvm/functions/Function1;"
    }
    override fun get(): Any? {
        return (receiver as CommuntyMarketSalesControlAdapter).onItemClick
    }
    /**
     * Storing null removes the callback. A function of another type is only checked loosely here,
     * because generic parameters are erased at runtime.
     */
    override fun set(value: Any?) {
        (receiver as CommuntyMarketSalesControlAdapter).onItemClick = value as ((com.lanvavio.android.community.entity.MarketSalesControlBean.ItemData) -> Unit)?
    }
}
