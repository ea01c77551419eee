/*
 * Error that carries a response's status code, its error field and its message text.
 */
package com.lanvavio.lib_network.exception

data class ApiException(var code: String,
                   var error: String,
                   override var message: String) : Exception(message)
