/*
 * OkHttp interceptor that writes one line per call. On success it logs a debug line with the
 * status and elapsed milliseconds. When proceeding throws IOException it logs a warning and
 * rethrows the same exception, so callers still see the failure.
 */
package com.privifen.aftertaxcalc.net.http

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/** 记录每次请求的方法、地址、状态码与耗时 */
class HttpLogger : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            Log.w(TAG, "${request.method} ${request.url} failed: ${e.message}")
            throw e
        }
        // Integer division truncates, so a 1.9 ms call logs as 1ms.
        val tookMs = (System.nanoTime() - start) / 1_000_000
        Log.d(TAG, "${request.method} ${request.url} -> ${response.code} (${tookMs}ms)")
        return response
    }

    private companion object {
        const val TAG = "HttpLogger"
    }
}
