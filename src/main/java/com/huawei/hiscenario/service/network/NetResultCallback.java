package com.huawei.hiscenario.service.network;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;

/**
 * Callback of a cloud request that hands on the response, or the failure, without the call.
 *
 * @param <T> type of the response body
 */
public abstract class NetResultCallback<T> extends Callback<T> {
    @Override
    public void onResponse(Submit<T> submit, Response<T> response) {
        onNetResponse(response);
    }

    @Override
    public void onFailure(Submit<T> submit, Throwable throwable) {
        onFailure(throwable);
    }

    public abstract void onNetResponse(Response<T> response);

    public void onFailure(Throwable throwable) {
        FastLogger.error("request failed: {}", throwable == null ? "" : throwable.getClass().getSimpleName());
    }
}
