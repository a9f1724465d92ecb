/*
 * Retrofit download call; @Streaming returns the body unbuffered, so the caller reads and closes
 * it.
 */
package com.huawei.vassistant.fusion.basic.net

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {
    @Streaming
    @GET
    suspend fun download(@Url fileUrl: String): ResponseBody
}
