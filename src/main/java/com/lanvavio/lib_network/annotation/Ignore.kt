package com.lanvavio.lib_network.annotation

/**
 * 用于字段标注，标记需忽略的字段
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Ignore
