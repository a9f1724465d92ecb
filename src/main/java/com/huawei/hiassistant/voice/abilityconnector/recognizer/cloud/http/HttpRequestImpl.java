package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceErrorCode;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts JSON requests to the address of its HttpConfig over the shared client of OkClientMgr. For each
 * response the callback gets onResponse and then parseNetworkResponse (the body is still unread
 * there, and closed afterwards) with a request number; a failed call gets onError with
 * HiVoiceErrorCode.ERROR_NETWORK and the event; a cancelled call gets nothing.
 */
public class HttpRequestImpl implements HttpRequestInterface {
    private static final String TAG = "HttpRequestImpl";

    private static final AtomicInteger REQUEST_ID = new AtomicInteger();

    private final HttpConfig httpConfig;

    private final Map<String, List<Submit<ResponseBody>>> runningSubmits = new ConcurrentHashMap<>();

    public HttpRequestImpl(Context context, HttpConfig httpConfig) {
        this.httpConfig = httpConfig == null ? new HttpConfig() : httpConfig;
    }

    @Override
    public void doRegAsync(Context context, String event, String body, HiVoiceCallback callback, Bundle params) {
        postJson(event, body, callback, params);
    }

    @Override
    public void doPostEventStringAsync(Context context, String event, String body, HiVoiceCallback callback,
        Bundle params) {
        postJson(event, body, callback, params);
    }

    @Override
    public void cancelRequest(Context context, String event) {
        List<Submit<ResponseBody>> submits = runningSubmits.remove(event);
        if (submits != null) {
            KitLog.info(TAG, "cancel " + event + " count " + submits.size());
            submits.forEach(Submit::cancel);
        }
    }

    private void postJson(String event, String body, HiVoiceCallback callback, Bundle params) {
        HiVoiceCallback hiVoiceCallback = callback == null ? HiVoiceCallback.BACK_DEFAULT_CALLBACK : callback;
        int requestId = REQUEST_ID.incrementAndGet();
        HttpClient httpClient = OkClientMgr.getInstance().getOkHttpClient();
        Request.Builder builder = httpClient.newRequest().url(httpConfig.getEventsUrl(event)).method("POST")
            .requestBody(new JsonBody(body == null ? "" : body)).tag(event);
        httpConfig.getRequestHeaders(event, UuidUtils.getUuid(), params).forEach(builder::addHeader);
        Submit<ResponseBody> submit = httpClient.newSubmit(builder.build());
        runningSubmits.computeIfAbsent(event, key -> new CopyOnWriteArrayList<>()).add(submit);
        KitLog.info(TAG, "post " + event + " id " + requestId);
        submit.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Submit<ResponseBody> call, Response<ResponseBody> response) throws IOException {
                finish(event, call);
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    hiVoiceCallback.onResponse(response, requestId, event);
                    hiVoiceCallback.parseNetworkResponse(response, requestId, event);
                } finally {
                    response.close();
                }
            }

            @Override
            public void onFailure(Submit<ResponseBody> call, Throwable throwable) {
                finish(event, call);
                if (call.isCanceled()) {
                    KitLog.warn(TAG, "canceled " + event);
                    return;
                }
                KitLog.error(TAG, "request failed " + event);
                hiVoiceCallback.onError(call, throwable instanceof Exception ? (Exception) throwable
                    : new IOException(throwable), HiVoiceErrorCode.ERROR_NETWORK, event);
            }
        });
    }

    private void finish(String event, Submit<ResponseBody> submit) {
        List<Submit<ResponseBody>> submits = runningSubmits.get(event);
        if (submits != null) {
            submits.remove(submit);
        }
    }

    /**
     * A UTF-8 JSON request body.
     */
    private static class JsonBody extends RequestBody {
        private final byte[] content;

        JsonBody(String json) {
            content = json.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String contentType() {
            return HttpConfig.ContentTypes.APPLICATION_JSON;
        }

        @Override
        public long contentLength() {
            return content.length;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(content);
        }
    }
}
