/*
 * Holds the response code constants and the check that decides whether a code means success.
 */
package com.privifen.aftertaxcalc.net.api

object ApiConfig {

    const val CODE_SUCCESS = 200

    /** 没有服务端业务码时（网络异常等）使用 */
    const val CODE_LOCAL_ERROR = -1

    /** 只有业务码恰为 [CODE_SUCCESS] 才算成功 */
    fun isSuccess(code: Int): Boolean = code == CODE_SUCCESS
}
