package com.lanvavio.lib_network.encrypt

/**
 * 一次签名的结果：url（GET 时已附上签名参数）、_appid/_signature/_timestamp/_randomstr，
 * 以及签名前的原文 origin_signature（签名出错时上报用）
 */
class SignEntity(
    var url: String,
    var appid: String,
    var signature: String,
    var timestamp: String,
    var randomstr: String,
    var origin_signature: String
)
