package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import com.huawei.hms.network.httpclient.HttpClient;

/**
 * Holds the one HTTP client that the cloud requests of the recognizer share. It is built on first use.
 */
public class OkClientMgr {
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private static final int READ_TIMEOUT_MS = 20000;

    private static final OkClientMgr INSTANCE = new OkClientMgr();

    private volatile HttpClient httpClient;

    public static OkClientMgr getInstance() {
        return INSTANCE;
    }

    public HttpClient getOkHttpClient() {
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    httpClient = new HttpClient.Builder().connectTimeout(CONNECT_TIMEOUT_MS)
                        .readTimeout(READ_TIMEOUT_MS).writeTimeout(READ_TIMEOUT_MS).build();
                }
            }
        }
        return httpClient;
    }
}
