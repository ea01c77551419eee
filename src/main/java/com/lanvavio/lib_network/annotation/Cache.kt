package com.lanvavio.lib_network.annotation

/**
 * @param maxAge 设置缓存
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
annotation class Cache(val maxAge: Int = Int.MAX_VALUE)
