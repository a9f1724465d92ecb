/*
 * Supplies an OkHttpClient.Builder preset with the secure SSL socket factory and trust manager
 * built from the app context, plus 10-second connect, read and write timeouts. The builder is
 * returned unbuilt, so callers such as HttpsClientFactory can add settings before build().
 */
package com.huawei.vassistant.fusion.basic.network

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance
import com.huawei.vassistant.base.util.AppConfig
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

object OkHttpClientBuilderFactory {
    fun createBuilder(): OkHttpClient.Builder {
        val context = AppConfig.getAppContext()
        // With retryOnConnectionFailure(false), a failed connection reaches the caller as an
        // exception instead of being tried again by OkHttp.
        return OkHttpClient.Builder()
            .sslSocketFactory(SecureSSLSocketFactoryNew.getInstance(context), SecureX509SingleInstance.getInstance(context))
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
    }
}
