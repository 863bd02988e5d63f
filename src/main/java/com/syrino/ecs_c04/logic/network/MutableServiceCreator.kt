/*
 * Builds a Retrofit implementation of any service interface against a base URL given on each call,
 * so services on different servers share one setup. Each call assembles a new interceptor, a new
 * OkHttp client with a cookie jar and TLS settings, and a new Retrofit instance, so nothing is
 * cached or reused between calls.
 */
package com.syrino.ecs_c04.logic.network

import android.os.Handler
import android.os.Looper

import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.logic.network.logging.Level
import com.syrino.ecs_c04.logic.network.logging.LoggingInterceptor
import com.syrino.ecs_c04.logic.network.savecookie.CookieManager

import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * @Description: 为多个baseUrl可变地服务器创建 retrofit实例的方法
 * 此方法没有单例模式，每次调用，都会重新创建“serviceClass”
 */

fun <T> requestRetrofit(baseUrl:String, serviceClass: Class<T>): T {
    val interceptor = LoggingInterceptor.Builder()//构建者模式
        .loggable(false) //是否开启日志打印
        .setLevel(Level.BASIC) //打印的等级，
        .log(Platform.INFO) // 打印类型
        .request("Request") // request的Tag
        .response("Response")// Response的Tag
        .build()
    // MyApplication.context is read here on every call, when the cookie jar is built.
    val okHttpClient = OkHttpClient()
        .newBuilder()
        .cookieJar(CookieManager(MyApplication.context))
        .addInterceptor(interceptor)
        .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
        .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
        .build()
    // Retrofit rejects a baseUrl whose path does not end in a slash, so callers must pass base
    // URLs that end with '/'.
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        // enqueue() callbacks on the main thread, as Retrofit does on a device, also on the JVM host
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(serviceClass)
}
