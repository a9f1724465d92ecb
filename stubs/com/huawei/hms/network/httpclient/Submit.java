// Stand-in for the maker's HMS network kit class com.huawei.hms.network.httpclient.Submit:
// one HTTP call, run through okhttp; the body is turned into T by the converter given at creation.
package com.huawei.hms.network.httpclient;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class Submit<T> implements Cloneable {
    /** Turns an okhttp response body into the call's result type. */
    public interface BodyConverter<T> {
        T convert(okhttp3.ResponseBody body) throws IOException;
    }

    private final HttpClient client;
    private final Request request;
    private final BodyConverter<T> converter;
    private volatile okhttp3.Call call;
    private volatile boolean canceled;
    private volatile RequestFinishedInfo finishedInfo;

    public Submit(HttpClient client, Request request, BodyConverter<T> converter) {
        this.client = client;
        this.request = request;
        this.converter = converter;
    }

    public Request request() throws IOException {
        return request;
    }

    public Response<T> execute() throws IOException {
        if (request.getUrl() == null) {
            throw new IOException("no HTTP route for this call");
        }
        try {
            okhttp3.OkHttpClient http = client.okHttpClient();
            if (request.isStreamed() && request.getUrl().startsWith("http:")) {
                // Without TLS to negotiate HTTP/2, the stream speaks it with prior knowledge.
                http = http.newBuilder().protocols(java.util.List.of(okhttp3.Protocol.H2_PRIOR_KNOWLEDGE)).build();
            }
            call = http.newCall(request.toOkHttp());
            if (canceled) {
                call.cancel();
            }
            okhttp3.Response raw = call.execute();
            Map<String, List<String>> headers = raw.headers().toMultimap();
            Response<T> response;
            if (raw.isSuccessful()) {
                try {
                    response = new Response<>(raw.code(), raw.message(), raw.request().url().toString(), headers,
                        converter.convert(raw.body()), null);
                } finally {
                    if (!(converter instanceof HttpClient.RawBody)) {
                        raw.close();
                    }
                }
            } else {
                response = new Response<>(raw.code(), raw.message(), raw.request().url().toString(), headers, null,
                    new ResponseBody(raw.body()));
            }
            finishedInfo = new RequestFinishedInfo(raw.protocol().toString());
            return response;
        } catch (IOException | RuntimeException e) {
            finishedInfo = new RequestFinishedInfo();
            throw e instanceof IOException io ? io : new IOException(e);
        }
    }

    public void enqueue(Callback<T> callback) {
        client.okHttpClient().dispatcher().executorService().execute(() -> {
            Response<T> response;
            try {
                response = execute();
            } catch (IOException e) {
                callback.onFailure(this, e);
                return;
            }
            try {
                callback.onResponse(this, response);
            } catch (IOException e) {
                callback.onFailure(this, e);
            }
        });
    }

    public void cancel() {
        canceled = true;
        okhttp3.Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public RequestFinishedInfo getRequestFinishedInfo() {
        return finishedInfo;
    }

    @Override
    public Submit<T> clone() {
        return new Submit<>(client, request, converter);
    }
}
