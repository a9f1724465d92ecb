/*
 * Builds a new OkHttpClient from the shared builder settings on every call.
 */
package com.huawei.vassistant.fusion.basic.network

import okhttp3.OkHttpClient

object HttpsClientFactory {
    fun createClient(): OkHttpClient {
        return OkHttpClientBuilderFactory.createBuilder().build()
    }
}
