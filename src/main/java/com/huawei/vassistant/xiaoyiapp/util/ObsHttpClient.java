/*
 * Keeps one process-wide OkHttpClient and sends asynchronous GET requests with it. The instance
 * lives in a nested holder class and is created when getInstance first touches that class.
 * initClient must have created the client before enqueueGet runs, because enqueueGet uses the
 * field directly.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.util.OkHttpClientUtil;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * okhttp请求
 *
 */
public class ObsHttpClient {
    private static final String TAG = "ObsHttpClient";

    public OkHttpClient okHttpClient;

    /**
     * 获得本类的实例
     *
     * @return 实例
     */
    public static ObsHttpClient getInstance() {
        return SingleHolder.getInstance();
    }

    /**
     * 创建OkHttpClient
     */
    public void initClient() {
        if (okHttpClient == null) {
            try {
                // If creation throws InstantiationException, the field stays null and a later
                // initClient call tries again.
                okHttpClient = OkHttpClientUtil.createClient();
            } catch (InstantiationException e) {
                VaLog.error(TAG, "createOkHttpClient InstantiationException");
            }
        }
    }

    /**
     * okHttp get请求
     *
     * @param url url
     * @param callback callback
     */
    public void enqueueGet(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        // enqueue returns at once, and OkHttp invokes the callback on its own thread with the
        // response or the failure.
        okHttpClient.newCall(request).enqueue(callback);
    }

    public static class SingleHolder {
        public static final ObsHttpClient instance = new ObsHttpClient();

        public static ObsHttpClient getInstance() {
            return instance;
        }
    }
}
