/*
 * Keeps the one pending HTTP call, shared by all wrappers, so a new request or closeConnection can
 * cancel it; the call is cleared when its response arrives.
 */
package com.huawei.vassistant.transcription.common;

import com.huawei.vassistant.base.util.VaLog;

import okhttp3.Call;

/**
 * Http请求缓存
 *
 */
public class RequestCache {
    private static final String TAG = "RequestCache";

    public static volatile Call call;

    /**
     * 取消缓存请求
     */
    public static void cancelCall() {
        VaLog.debug(TAG, "cancelCacheCall: {}", call);
        if (call != null) {
            // Cancelling makes OkHttp report onFailure for that call, which clears this field
            // through removeCall.
            call.cancel();
        }
    }

    public static void removeCall() {
        VaLog.debug(TAG, "removeRequestCall");
        call = null;
    }

    public static void setCall(Call call) {
        VaLog.debug(TAG, "setRequestCall: {}", call);
        RequestCache.call = call;
    }
}
