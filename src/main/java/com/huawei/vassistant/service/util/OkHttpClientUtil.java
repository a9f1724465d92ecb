/*
 * Builds the OkHttp client from the base client that SecuritySslUtils supplies, and throws
 * InstantiationException when none is available. newBuilder keeps the base configuration but sets
 * 10-minute read and write timeouts, a 10-second connect timeout and a 10-second ping interval. It
 * attaches a fresh NetworkMeterEventListener, so every call made through the client has its phase
 * timings logged.
 */
package com.huawei.vassistant.service.util;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecuritySslUtils;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 工具类
 *
 */
public class OkHttpClientUtil {
    private static final String TAG = "OkHttpClientUtil";

    @NonNull
    public static OkHttpClient createClient() throws InstantiationException {
        Optional<OkHttpClient> okHttpClient = SecuritySslUtils.getOkHttpClient();
        if (!okHttpClient.isPresent()) {
            VaLog.e(TAG, "getOkHttpClient error");
            throw new InstantiationException("create okhttp error");
        }
        return okHttpClient.get().newBuilder()
            .writeTimeout(10, TimeUnit.MINUTES)
            .readTimeout(10, TimeUnit.MINUTES)
            .connectTimeout(10, TimeUnit.SECONDS)
            .pingInterval(10, TimeUnit.SECONDS)
            .eventListener(new NetworkMeterEventListener())
            .build();
    }
}
