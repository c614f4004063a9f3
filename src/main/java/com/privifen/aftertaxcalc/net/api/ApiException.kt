/*
 * Exception pairing a numeric code with its message; the message-only constructor supplies the
 * code.
 */
package com.privifen.aftertaxcalc.net.api

/** 接口失败：服务端返回的业务码与提示，或本地网络错误（code 为 [ApiConfig.CODE_LOCAL_ERROR]） */
class ApiException(
    val code: Int,
    message: String
) : Exception(message) {

    constructor(message: String) : this(ApiConfig.CODE_LOCAL_ERROR, message)
}
