package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.msg.AssistantStateMsg;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenItem;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenRspCallBack;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.OkHttpRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.AbsHttpRequestTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssRspCallBack;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Sends the recognizer's requests to the HiVoice cloud at the bundle's recognizeUrl: the token
 * request, events as JSON, audio events as multipart (a request JSON part, then the audio stream),
 * and the full-duplex traffic over WssManager's websocket. Event requests carry the token of the
 * bundle's authRequestBody. Answers go through ResponseDispatcher to the HttpRspCallback. Running
 * requests are tagged (startVoiceRecognize, startTextRecognize, updateVoiceContextTag,
 * updateVoiceEventTag, else the event) so cancelRequest can stop them.
 */
public class HttpReqSender {
    private static final String TAG = "HttpReqSender";

    private static final String BOUNDARY = "hivoice-boundary";

    private static final AtomicInteger REQUEST_ID = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final ResponseDispatcher dispatcher = new ResponseDispatcher();

    private final Map<String, List<AbsHttpRequestTask>> runningTasks = new ConcurrentHashMap<>();

    /**
     * Token request: the bundle's requestBody goes to the auth path; the first JSON part of the
     * answer holds errorCode, accessToken and expireTime (seconds from now).
     */
    public void doRegAsync(AccessTokenRspCallBack callback, Bundle data) {
        HttpConfig httpConfig = new HttpConfig();
        httpConfig.setConnectAddress(BaseUtils.getStringFromBundle(data, "recognizeUrl"));
        HttpRequestImpl httpRequest = new HttpRequestImpl(IAssistantConfig.getInstance().getAppContext(), httpConfig);
        httpRequest.doRegAsync(null, "generateToken", BaseUtils.getStringFromBundle(data, "requestBody"),
            new HiVoiceCallback() {
                @Override
                public void parseNetworkResponse(Response response, int id, String event) {
                    JSONObject[] first = new JSONObject[1];
                    HttpResponse httpResponse = new HttpResponse();
                    httpResponse.setResponseBodyResponse(response);
                    new MultipartParser(new MultipartParser.MultipartParserListener() {
                        @Override
                        public void onParseData(Map headers, JSONObject body, String parsedEvent) {
                            if (first[0] == null) {
                                first[0] = body;
                            }
                        }

                        @Override
                        public void onParseCompleted(String parsedEvent) {
                        }

                        @Override
                        public void onParseFailed(HttpResponse failed, String parsedEvent) {
                            KitLog.error(TAG, "token answer not parsed");
                        }
                    }).parseResponse(httpResponse, event);
                    JSONObject json = first[0];
                    if (json == null) {
                        callback.onResultError(new ErrorInfo(response.getCode(), "server response error code:"
                            + response.getCode()));
                        return;
                    }
                    int errorCode = json.optInt("errorCode");
                    String token = json.optString("accessToken");
                    if (errorCode != 0 || TextUtils.isEmpty(token)) {
                        callback.onResultError(new ErrorInfo(errorCode, json.optString("errorMsg")));
                        return;
                    }
                    callback.onResultOk(token, System.currentTimeMillis()
                        + json.optLong("expireTime") * AccessTokenItem.SECONDS_TO_MILLIS);
                }

                @Override
                public void onError(Submit call, Exception e, int id, String event) {
                    callback.onResultError(new ErrorInfo(id, "network error"));
                }
            }, data);
    }

    /**
     * One event whose requestBody goes out as JSON.
     */
    public void doPostEventStringAsync(HttpRspCallback callback, Bundle bundle) {
        String body = BaseUtils.getStringFromBundle(bundle, "requestBody");
        byte[] content = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        post(bundle, callback, () -> Optional.of(new RequestBody() {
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
        }));
    }

    /**
     * One event with audio: the requestBody JSON part, then the audio the provider gives when the
     * request is sent. An empty provider means the request is no longer wanted: nothing is sent.
     */
    public void doPostEventMultipartAsync(StreamRequestBodyProvider provider, HttpRspCallback callback,
        Bundle bundle) {
        String body = BaseUtils.getStringFromBundle(bundle, "requestBody");
        post(bundle, callback, () -> provider.provide(bundle).map(audio -> new MultipartBody(body, audio)));
    }

    /**
     * Opens the websocket (a new one when isReconnect) and sends the bundle's requestBody.
     */
    public void doWssConnectEventAsync(WssRspCallBack callback, Bundle bundle, boolean isReconnect) {
        if (isReconnect) {
            WssManager.getInstance().destroy();
        }
        doWssEventAsync(callback, bundle);
    }

    /**
     * Sends the requestBody over the websocket, connecting it first when needed.
     */
    public void doWssEventAsync(WssRspCallBack callback, Bundle bundle) {
        Bundle params = new Bundle(bundle);
        params.putString("accessToken", getToken(bundle));
        WssManager.getInstance().connect(params, callback);
        WssManager.getInstance().sendString(BaseUtils.getStringFromBundle(bundle, "requestBody"));
    }

    /**
     * Sends the audio stream the provider gives over the websocket, chunk by chunk until it closes.
     */
    public void doWssAudioAsync(StreamRequestBodyProvider provider, WssRspCallBack callback, Bundle bundle,
        AssistantStateMsg assistantStateMsg) {
        EXECUTOR.execute(() -> provider.provide(bundle).ifPresent(audio -> {
            try {
                audio.writeTo(new OutputStream() {
                    @Override
                    public void write(int oneByte) {
                        write(new byte[] {(byte) oneByte}, 0, 1);
                    }

                    @Override
                    public void write(byte[] data, int off, int len) {
                        byte[] chunk = new byte[len];
                        System.arraycopy(data, off, chunk, 0, len);
                        WssManager.getInstance().sendBytes(chunk);
                    }
                });
            } catch (IOException e) {
                KitLog.error(TAG, "wss audio stream ended: " + e.getClass().getSimpleName());
                callback.onError(new StreamReadException("audio stream read failed"), null);
            }
        }));
    }

    public void cancelRequest(String tag) {
        List<AbsHttpRequestTask> tasks = runningTasks.remove(tag);
        if (tasks != null) {
            KitLog.info(TAG, "cancel " + tag + " count " + tasks.size());
            tasks.forEach(AbsHttpRequestTask::cancel);
        }
    }

    private void post(Bundle bundle, HttpRspCallback callback, BodySupplier bodySupplier) {
        String event = BaseUtils.getStringFromBundle(bundle, "requestEvent");
        String tag = tagOf(event);
        HttpConfig httpConfig = new HttpConfig();
        httpConfig.setConnectAddress(BaseUtils.getStringFromBundle(bundle, "recognizeUrl"));
        httpConfig.setAccessToken(getToken(bundle));
        String messageId = BaseUtils.getStringFromBundle(bundle, "messageId");
        Map<String, String> headers = httpConfig.getRequestHeaders(event, messageId, bundle);
        int id = REQUEST_ID.incrementAndGet();
        AbsHttpRequestTask task = new AbsHttpRequestTask() {
            @Override
            public boolean doExecute(Bundle data, ResponseDispatcher responseDispatcher, HttpRspCallback rspCallback) {
                Optional<RequestBody> body = bodySupplier.get();
                if (!body.isPresent()) {
                    KitLog.warn(TAG, "no body, skip " + event);
                    return false;
                }
                OkHttpRequest request = new OkHttpRequest(httpConfig.getEventsUrl(event), tag, headers, id, event) {
                    @Override
                    public Request buildRequest(RequestBody requestBody) {
                        return builder.method("POST").requestBody(requestBody).build();
                    }

                    @Override
                    public RequestBody buildRequestBody() {
                        return body.get();
                    }
                };
                doHttpRequest(request.build(), responseDispatcher, rspCallback, data, null);
                return true;
            }
        };
        List<AbsHttpRequestTask> tasks = runningTasks.computeIfAbsent(tag, key -> new CopyOnWriteArrayList<>());
        tasks.add(task);
        EXECUTOR.execute(() -> {
            try {
                task.execute(bundle, dispatcher, callback);
            } finally {
                tasks.remove(task);
            }
        });
    }

    private static String getToken(Bundle bundle) {
        AuthRequest authRequest = GsonUtils.toBean(BaseUtils.getStringFromBundle(bundle, "authRequestBody"),
            AuthRequest.class);
        return AccessTokenManager.getInstance().getToken(authRequest);
    }

    private static String tagOf(String event) {
        if ("speechRecognize".equals(event)) {
            return "startVoiceRecognize";
        }
        if ("textRecognize".equals(event) || "scenarioRecognize".equals(event) || "resendNlu".equals(event)) {
            return "startTextRecognize";
        }
        if ("updateVoiceContext".equals(event)) {
            return "updateVoiceContextTag";
        }
        if ("updateEvent".equals(event)) {
            return "updateVoiceEventTag";
        }
        return event == null ? "" : event;
    }

    private interface BodySupplier {
        Optional<RequestBody> get();
    }

    /**
     * multipart/form-data of a request JSON part and an audio part; a failing audio stream is
     * reported as StreamReadException.
     */
    private static class MultipartBody extends RequestBody {
        private final String json;

        private final StreamRequestBody2 audio;

        MultipartBody(String json, StreamRequestBody2 audio) {
            this.json = json == null ? "" : json;
            this.audio = audio;
        }

        @Override
        public String contentType() {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public long contentLength() {
            return -1L;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"request\"\r\nContent-Type: "
                + HttpConfig.ContentTypes.APPLICATION_JSON + "\r\n\r\n" + json + "\r\n--" + BOUNDARY
                + "\r\nContent-Disposition: form-data; name=\"audio\"\r\nContent-Type: " + audio.contentType()
                + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            try {
                audio.writeTo(out);
            } catch (IOException e) {
                throw new StreamReadException("audio stream read failed");
            }
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
