package com.lanvavio.lib_network.exception

/**
 * The message starts null; getMessage returns only what setMessage stored, not the cause's
 * message.
 */
class NetworkException(private var throwable: Throwable, code : String) : Exception(throwable){

    private var code = code
    private var msg: String? = null

    fun getCode(): String{
        return code
    }

    fun setCode(code: String) {
        this.code = code
    }

    override fun getMessage(): String? {
        return msg
    }

    fun setMessage(msg: String?) {
        this.msg = msg
    }

}
