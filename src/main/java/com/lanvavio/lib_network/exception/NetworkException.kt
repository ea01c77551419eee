package com.lanvavio.lib_network.exception

/**
 * The message starts null; message returns only what setMessage stored, not the cause's
 * message.
 */
class NetworkException(private var throwable: Throwable, var code: String) : Exception(throwable){

    private var msg: String? = null

    override val message: String?
        get() = msg

    fun setMessage(msg: String?) {
        this.msg = msg
    }

}
