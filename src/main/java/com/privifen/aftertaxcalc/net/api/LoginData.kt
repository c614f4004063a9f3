/*
 * Login payload: a token and an optional nested user, with every field defaulted.
 */
package com.privifen.aftertaxcalc.net.api

/** 登录成功返回的令牌与用户信息 */
data class LoginData(
    val token: String = "",
    val user: User? = null
) {
    data class User(
        val phone: String = "",
        val nickname: String = ""
    )
}
