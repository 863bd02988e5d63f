/*
 * Builds and holds the Retrofit instances that the app's network services are created from: one
 * plain, and one with an RxJava2 call adapter. Both share one OkHttp client and one lenient Gson
 * converter. Each uses the base URL stored by Repository when one exists, and otherwise falls back
 * to the address built from ip, port and domain. Callers get service proxies through create or
 * createByRx, and refreshHttp rebuilds both instances from the stored path.
 */
package com.syrino.ecs_c04.logic.network

import com.google.gson.GsonBuilder
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.network.logging.Level
import com.syrino.ecs_c04.logic.network.logging.LoggingInterceptor
import com.syrino.ecs_c04.logic.network.savecookie.CookieManager

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ServiceCreator {
    var ip = "203.0.113.10"
    var port = "8180"
    var domain = "/api/rtpWeb/"

    var BASE_URL =
            if (ip.startsWith("http")) {
                ip + ":" + port + domain
            } else {
                "http://$ip:$port$domain"
            }

    private val interceptor: LoggingInterceptor = LoggingInterceptor
            .Builder()
            .loggable(false)
            .setLevel(Level.BASIC)
            .log(Platform.INFO)
            .request("okhttp")
            .response("okhttp")
            .build()

    /**
     * Both Retrofit instances below share this client, so the CookieManager cookie jar and the
     * interceptor apply to every call. It must be declared before them because object properties
     * initialise in order.
     */
    private val okhttpClient = OkHttpClient()
            .newBuilder()
            .cookieJar(CookieManager(MyApplication.context))
            .addInterceptor(interceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

    /**
     * Lenient mode lets Gson accept JSON that strict parsing would reject.
     */
    private val gson = GsonBuilder().setLenient().create()

    /**
     * If Retrofit cannot accept the stored path, the builder throws; the catch logs the error and
     * falls back to BASE_URL.
     */
    var retrofit = if (Repository.isHttpPathExist())
        try {
        Retrofit.Builder()
                .baseUrl(Repository.getHttpPath())
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
    } catch (e: Exception) {
        e.printStackTrace()
        Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
    } else Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okhttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

    var retrofitByRx = if (Repository.isHttpPathExist())
        try {
            Retrofit.Builder()
                    .baseUrl(Repository.getHttpPath())
                    .client(okhttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        } catch (e: Exception) {
            e.printStackTrace()
            Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okhttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        } else Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okhttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * Uses whichever retrofit value is current at call time, so proxies made before refreshHttp
     * keep the base URL they were built with.
     */
    fun <T> create(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    fun <T> createByRx(serviceClass: Class<T>): T {
        return retrofitByRx.create(serviceClass)
    }

    /**
     * Builds new instances from the stored path with the same client and converter, then writes
     * them into the retrofit and retrofitByRx fields through reflection, passing an object
     * obtained from the class's declared no-argument constructor. Unlike initialisation, this has
     * no fallback, so a rejected path throws out of this method.
     */
    fun refreshHttp() {
        val newRetrofit = Retrofit.Builder()
                .baseUrl(Repository.getHttpPath())
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        val creatorClass = Class.forName("com.syrino.ecs_c04.logic.network.ServiceCreator")
        val instance = creatorClass.getDeclaredConstructor().newInstance()
        val rtField = creatorClass.getDeclaredField("retrofit")
        rtField.isAccessible = true
        rtField.set(instance, newRetrofit)

        val newRetrofitByRx = Retrofit.Builder()
                .baseUrl(Repository.getHttpPath())
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        val creatorClassByRx = Class.forName("com.syrino.ecs_c04.logic.network.ServiceCreator")
        val instanceByRx = creatorClassByRx.getDeclaredConstructor().newInstance()
        val rtFieldByRx = creatorClassByRx.getDeclaredField("retrofitByRx")
        rtFieldByRx.isAccessible = true
        rtFieldByRx.set(instanceByRx, newRetrofitByRx)
    }

}
