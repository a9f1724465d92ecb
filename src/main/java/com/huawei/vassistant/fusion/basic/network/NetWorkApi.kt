/*
 * Creates Retrofit services over the shared HTTPS client; each createService call builds a fresh
 * Retrofit and OkHttpClient, so nothing is cached between calls.
 */
package com.huawei.vassistant.fusion.basic.network

import com.huawei.vassistant.fusion.basic.net.DownloadApi

import retrofit2.Retrofit

object NetWorkApi {
    fun <T> createService(serviceClass: Class<T>, baseUrl: String): T {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(HttpsClientFactory.createClient())
            .build()

        return retrofit.create(serviceClass)
    }

    fun getDownloadApi(): DownloadApi {
        // DownloadApi takes the full file address through @Url, and an absolute @Url replaces this
        // base URL, which Retrofit.Builder still requires.
        return createService(DownloadApi::class.java, "https://example.com/")
    }
}
