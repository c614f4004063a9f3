package com.privifen.aftertaxcalc.net.api

/**
 * 服务端统一返回结构 {"code":..,"message":"..","data":..}。
 * Every field has a default so Gson builds it through the no-arg constructor and an absent
 * message stays "" instead of null.
 */
data class ApiResponse<T>(
    val code: Int = 0,
    val message: String = "",
    val data: T? = null
)
