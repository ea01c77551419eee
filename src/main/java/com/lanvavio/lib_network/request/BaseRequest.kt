/*
 * Describes a request and turns its own fields into request parameters and headers by reflection.
 * The first read of headers or params parses the fields. Fields that are marked @Ignore, hold
 * null, or are not String, Number, List or Boolean are skipped. @Header fields go to headers, and
 * the rest go to params under their @SerializedName value or field name. Both maps keep their
 * entries until notifyRequestParamsChanged clears them.
 */
package com.lanvavio.lib_network.request

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import com.lanvavio.lib_network.annotation.Header
import com.lanvavio.lib_network.annotation.Ignore
import com.google.gson.annotations.SerializedName
import com.trello.rxlifecycle3.LifecycleProvider
import java.lang.reflect.Field
import java.util.IdentityHashMap
import java.util.LinkedHashMap

/**
 * 基础请求类
 * 封装请求方法(POST/GET)、url、请求参数集、请求头等
 */
open class BaseRequest(
    @field:Ignore
    var url: String = "",
    @field:Ignore
    var responseClass: Class<*>,
    @field:Ignore
    var lifecycle: LifecycleProvider<Lifecycle.Event>?
) {
    /**
     * Defaults to 0, which is the value of GET below.
     */
    @field:Ignore
    var method: Int = 0

    @field:Ignore
    var retryCount = 0

    @field:Ignore
    var isFormBody: Boolean = true

    @field:Ignore
    var isCrypt = false

    @field:Ignore
    var requestTag = ""

    /**
     * 判断字段是否不参与请求参数
     *
     * @throws IllegalAccessException exception
     */
    @Throws(IllegalAccessException::class)
    private fun doFilter(field: Field, obj: Any): Boolean {
        // Returning true leaves the field out, and a null value is left out whatever its type.
        val `object` = field[obj] ?: return true

        val fieldName = field.name
        if (fieldName.contains("serialVersionUID")) {
            return true
        }

        val annotation = field.getAnnotation(Ignore::class.java)
        if (annotation != null) {
            return true
        }

        // Strings are checked by declared type and the other kinds by runtime value, so a field
        // declared Any that holds an Int is still sent.
        if (field.type == String::class.java) {
            return false
        }
        if (`object` is Number) {
            return false
        }
        if (`object` is List<*>) {
            return false
        }
        return `object` !is Boolean
    }

    private fun parse(clazz: Class<*>, params: IdentityHashMap<String, String>) {
        // declaredFields covers only fields declared on the runtime class itself, not those
        // inherited from a superclass.
        val fs = clazz.declaredFields
        for (field in fs) {
            field.isAccessible = true
            try {
                if (doFilter(field, this@BaseRequest)) {
                    continue
                }
                val annotation = field.getAnnotation(SerializedName::class.java)
                val headerAnnotation = field.getAnnotation(Header::class.java)
                if (headerAnnotation == null) {
                    if (annotation == null) {
                        // toString() gives the text that is sent, e.g. a List of 1 and 2 becomes
                        // "[1, 2]" and true becomes "true".
                        params[field.name] = field[this@BaseRequest].toString()
                    } else {
                        params[annotation.value] = field[this@BaseRequest].toString()
                    }
                } else if (TextUtils.isEmpty(headerAnnotation.value)) {
                    headers[field.name] = field[this@BaseRequest].toString()
                } else {
                    headers[headerAnnotation.value] = field[this@BaseRequest].toString()
                }
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }

    }

    @field:Ignore
    private var isParsing = false

    /**
     * 注解解析
     */
    private fun parseAnnotation() {
        if (isParsing) {
            return
        }
        // Set before parse because parse writes to headers, whose getter would otherwise call back
        // into parseAnnotation.
        isParsing = true
        val c = javaClass
        // Each parse adds entries to the existing maps, which notifyRequestParamsChanged empties
        // before the next parse.
        parse(c, params)
    }

    /**
     * 请求头
     */
    val headers: MutableMap<String, String> = LinkedHashMap()
        get() {
            if (!isParsing) {
                parseAnnotation()
            }
            return field
        }

    /**
     * 请求参数获取时进行解析
     */
    var params = IdentityHashMap<String, String>()
        get() {
            if (!isParsing) {
                parseAnnotation()
            }
            return field
        }

    /**
     * headers.clear() goes through the getter, so a request never read before is parsed first and
     * then cleared; the next read parses again.
     */
    fun notifyRequestParamsChanged() {
        headers.clear()
        params.clear()
        isParsing = false
    }

    companion object {
        @Ignore
        const val GET = 0
        @Ignore
        const val POST = 1
    }
}
