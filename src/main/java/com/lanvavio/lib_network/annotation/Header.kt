package com.lanvavio.lib_network.annotation

/**
 * 设置Header
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Header(val value: String = "")
