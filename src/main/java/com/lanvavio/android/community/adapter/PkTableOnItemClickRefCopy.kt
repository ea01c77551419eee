package com.lanvavio.android.community.adapter

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Same property reference to onItemClick as PkTableOnItemClickRef, kept as its own class.
 */
internal class PkTableOnItemClickRefCopy(receiver: Any) : MutablePropertyReference0(receiver) {
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(CommuntyMarketPkTableAdapter::class.java)
    }
    override val name: String
        get() = "onItemClick"
    /**
     * The signature names a two-argument callback, matching the String and Int type used in set.
     */
    override fun getSignature(): String {
        return "getOnItemClick()Lkotlin/jvm/functions/Function2;"
    }
    override fun get(): Any? {
        return (receiver as CommuntyMarketPkTableAdapter).onItemClick
    }
    /**
     * The unchecked cast is not verified; a wrong lambda type only fails when it is invoked.
     */
    override fun set(value: Any?) {
        (receiver as CommuntyMarketPkTableAdapter).onItemClick = value as ((String, Int) -> Unit)?
    }
}
