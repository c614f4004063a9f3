/*
 * Retrofit suspend endpoints for sending an SMS code and logging in, each returning its payload
 * inside ApiResponse.
 */
package com.privifen.aftertaxcalc.net.api

import retrofit2.http.Body
import retrofit2.http.POST

/** 登录相关接口，路径相对于 NetworkManager 的 baseUrl */
interface AuthApiService {

    @POST("auth/sms/send")
    suspend fun sendCode(@Body req: SendCodeReq): ApiResponse<Any>

    @POST("auth/login")
    suspend fun login(@Body req: LoginReq): ApiResponse<LoginData>
}
