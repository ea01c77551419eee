/*
 * Defines the string names of the log levels, plus a source-only annotation marking fields and
 * parameters meant to hold one of them.
 */
package com.lanvavio.log.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class LogLevel

const val DEBUG = "DEBUG"
const val WARN = "WARN"
const val ERROR = "ERROR"
const val INFO = "INFO"
const val VERBOSE = "VERBOSE"
const val JSON = "JSON"
const val OBJ = "OBJ"
