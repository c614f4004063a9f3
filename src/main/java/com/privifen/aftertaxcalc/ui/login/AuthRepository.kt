/*
 * Wraps the send-code and login HTTP calls in suspend functions that run on the IO dispatcher and
 * report outcomes as Result instead of throwing. A response succeeds only when ApiConfig.isSuccess
 * accepts its code, and login also needs non-null data. Otherwise the result holds an ApiException
 * with the server code and message, or a default text when the message is blank. Thrown
 * ApiExceptions pass through unchanged, and any other throwable becomes an ApiException with text
 * from friendlyMessage.
 */
package com.privifen.aftertaxcalc.ui.login

import com.privifen.aftertaxcalc.net.api.ApiConfig
import com.privifen.aftertaxcalc.net.api.ApiException
import com.privifen.aftertaxcalc.net.api.AuthApiService
import com.privifen.aftertaxcalc.net.api.LoginData
import com.privifen.aftertaxcalc.net.api.LoginReq
import com.privifen.aftertaxcalc.net.api.SendCodeReq
import com.privifen.aftertaxcalc.net.http.NetworkManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 登录仓库：封装发验证码与登录两个 HTTP 接口 */
class AuthRepository(
    private val appDisplayName: String
) {
    /**
     * The service is created once per repository instance through NetworkManager and reused by
     * both calls.
     */
    private val api = NetworkManager.createService(
        AuthApiService::class.java
    )

    suspend fun sendCode(phone: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val resp = api.sendCode(SendCodeReq(phone, "YOUR_APP_ID"))
            if (ApiConfig.isSuccess(resp.code)) Result.success(Unit)
            else Result.failure(
                ApiException(
                    resp.code,
                    resp.message.ifBlank { "发送验证码失败" }
                )
            )
        } catch (e: ApiException) {
            Result.failure(e)
        } catch (e: Throwable) {
            // Any other failure, such as a network or parsing error, becomes a message-only
            // ApiException.
            Result.failure(ApiException(friendlyMessage(e)))
        }
    }

    suspend fun login(phone: String, code: String): Result<LoginData> =
        withContext(Dispatchers.IO) {
            try {
                val resp = api.login(
                    LoginReq(
                        phone,
                        code,
                        appDisplayName,
                        "YOUR_APP_ID"
                    )
                )
                val data = resp.data
                // A success code with null data still counts as failure, since callers need the
                // login data.
                if (ApiConfig.isSuccess(resp.code) && data != null) {
                    Result.success(data)
                } else {
                    Result.failure(ApiException(resp.code, resp.message.ifBlank { "登录失败" }))
                }
            } catch (e: ApiException) {
                Result.failure(e)
            } catch (e: Throwable) {
                Result.failure(ApiException(friendlyMessage(e)))
            }
        }

    /** 将底层异常信息转换为用户可读的提示 */
    private fun friendlyMessage(e: Throwable): String {
        // A null or blank message falls back to a generic network-failure text.
        val message = e.message?.takeIf { it.isNotBlank() } ?: return "网络请求失败"
        // Checks run in order and the first match wins, so a message containing both "connect
        // timed out" and "JSON" maps to the timeout text; an unmatched message is returned as is.
        return when {
            message.contains("argument type mismatch", ignoreCase = true) -> "请求参数类型错误"
            message.contains("connect timed out", ignoreCase = true) -> "网络连接超时"
            message.contains("Failed to connect", ignoreCase = true) -> "网络连接失败"
            message.contains("Unable to resolve host", ignoreCase = true) -> "无法解析服务器地址"
            message.contains("JSON", ignoreCase = true) -> "服务器返回数据异常"
            else -> message
        }
    }

}
