/*
 * Supplies the two pieces an HTTP client needs for TLS connections that skip certificate and host
 * checks: a socket factory built on a trust manager whose check methods are empty, and a verifier
 * that accepts any hostname.
 */
package com.syrino.ecs_c04.logic.network

import android.annotation.SuppressLint
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * 可变地址的服务器（如身份认证代理）可能使用自签名证书：接受所有证书和主机名
 */
object SSLSocketClient {
    @SuppressLint("TrustAllX509TrustManager")
    private val trustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    fun getSSLSocketFactory(): SSLSocketFactory {
        // Each call builds a fresh TLS context, and the null key manager and random arguments
        // select the platform defaults.
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf<TrustManager>(trustManager), null)
        return context.socketFactory
    }

    fun getHostnameVerifier(): HostnameVerifier = HostnameVerifier { _, _ -> true }
}
