/*
 * OkHttp interceptor that rebuilds each request with Accept and X-Platform headers set, replacing
 * any value already present, then sends the copy down the chain.
 */
package com.privifen.aftertaxcalc.net.http

import okhttp3.Interceptor
import okhttp3.Response

/** 为每个请求添加公共请求头 */
class CommonHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("X-Platform", "android")
            .build()
        return chain.proceed(request)
    }
}
