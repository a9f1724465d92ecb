// Stand-in for the maker's HMS network (restclient) class com.huawei.hms.framework.network.restclient.Submit:
// one call of a service interface, run by the stand-in network kit on okhttp.
package com.huawei.hms.framework.network.restclient;

import java.io.IOException;

public class Submit<T> {
    private final com.huawei.hms.network.httpclient.Submit<T> submit;

    Submit(com.huawei.hms.network.httpclient.Submit<T> submit) {
        this.submit = submit;
    }

    public Response<T> execute() throws IOException {
        return new Response<>(submit.execute());
    }

    public void enqueue(ResultCallback<T> callback) {
        submit.enqueue(new com.huawei.hms.network.httpclient.Callback<T>() {
            @Override
            public void onResponse(com.huawei.hms.network.httpclient.Submit<T> call,
                com.huawei.hms.network.httpclient.Response<T> response) {
                callback.onResponse(new Response<>(response));
            }

            @Override
            public void onFailure(com.huawei.hms.network.httpclient.Submit<T> call, Throwable throwable) {
                callback.onFailure(throwable);
            }
        });
    }

    /** The newer kit's callback, as callers on both kits pass it: handed straight to the wrapped call. */
    public void enqueue(com.huawei.hms.network.httpclient.Callback<T> callback) {
        submit.enqueue(callback);
    }

    public void cancel() {
        submit.cancel();
    }

    public boolean isCanceled() {
        return submit.isCanceled();
    }
}
