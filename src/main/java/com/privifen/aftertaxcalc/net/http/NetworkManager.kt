package com.privifen.aftertaxcalc.net.http

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 网络层统一入口。
 *
 * 在 Application.onCreate 中调用 [init] 完成 OkHttp / Retrofit 配置，
 * 之后通过 [createService] 创建 Retrofit 接口实例即可使用。
 */
object NetworkManager {

    private lateinit var retrofit: Retrofit
    private lateinit var okHttpClient: OkHttpClient
    private lateinit var gson: Gson

    @Volatile
    private var initialized = false

    /**
     * 初始化网络层。
     *
     * @param context    Application Context
     * @param baseUrl    Retrofit 基地址（需以 '/' 结尾）
     * @param enableLog  是否开启 HTTP 日志拦截器
     */
    @Synchronized
    fun init(
        context: Context,
        baseUrl: String = "https://api.calc-service.example/api/",
        enableLog: Boolean = true
    ) {
        // Repeat calls return here, so a later baseUrl or enableLog is ignored until resetForTest
        // clears the flag.
        if (initialized) return

        gson = GsonBuilder()
            .setLenient()
            .create()

        val builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)

        // Interceptors are added in list order, so HttpLogger, when enabled, sits outside
        // CommonHeaderInterceptor and sees each request before that interceptor runs.
        val interceptors = mutableListOf<Interceptor>()
        if (enableLog) {
            interceptors.add(HttpLogger())
        }
        interceptors.add(CommonHeaderInterceptor())

        interceptors.forEach { builder.addInterceptor(it) }

        okHttpClient = builder.build()
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        // Set last: this volatile write publishes the fields assigned above, so a thread that
        // reads true in createService or gson() also sees them assigned.
        initialized = true
    }

    /**
     * 创建 Retrofit Service 接口的代理实例。
     *
     * @param serviceClass Retrofit 接口 Class
     * @return Retrofit 代理实例
     */
    fun <T> createService(serviceClass: Class<T>): T {
        // Fails with IllegalStateException and this message instead of the lateinit property
        // error.
        check(initialized) { "NetworkManager 必须先在 Application.onCreate 中调用 init() 初始化" }
        return retrofit.create(serviceClass)
    }

    /**
     * 支持 reified 泛型调用。
     */
    inline fun <reified T> createService(): T = createService(T::class.java)

    /** 重置初始化状态，仅用于测试场景。 */
    @Synchronized
    fun resetForTest() {
        initialized = false
    }

    /** 获取内部 Gson 实例，供需要 Gson 的地方使用。 */
    fun gson(): Gson {
        check(initialized) { "NetworkManager 必须先 init() 后才能使用 gson()" }
        return gson
    }
}
