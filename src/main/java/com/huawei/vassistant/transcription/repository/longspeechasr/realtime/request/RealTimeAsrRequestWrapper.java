/*
 * Opens and feeds a realtime long-speech recognition websocket over OkHttp. connect stores the
 * callback and can start a fresh RealTimeAsrRequestSession. It then builds a request bean from
 * that session's value and id, plus fixed contexts and device, app and language events. When the
 * inherited isNeedDoAuthorization check returns true, it first sends an HTTP authorization request
 * whose authCallback saves the access token and calls connect again on the same session; otherwise
 * it opens the websocket directly. doWssFirstRequest sends the full bean as JSON, and sendPing
 * sends small ping messages. requestSession and webSocketCallback are shared mutable state.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.transcription.common.BaseRequestBean;
import com.huawei.vassistant.transcription.common.OkHttpRequestWrapper;
import com.huawei.vassistant.transcription.common.PingRequestBean;
import com.huawei.vassistant.transcription.common.ResponseCallback;
import com.huawei.vassistant.transcription.common.WebSocketResponseCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.BaseInfo;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.HeaderContent;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.Payload;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.RealTimeAsrRequestBean;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.RealTimeAsrRequestSession;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.RealTimeAsrResponse;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.context.AsrOption;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.context.AsrSettingContext;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.context.AudioFormat;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.context.ClientContext;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.context.RecognizeContext;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.events.AppInfo;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.events.ApplicationEvent;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.events.DeviceEvent;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.events.LanguageEvent;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.session.RequestBodySession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Realtime Asr RequestWrapper
 *
 */
public class RealTimeAsrRequestWrapper extends OkHttpRequestWrapper<RealTimeAsrResponse> {
    /**
     * Kept so that authCallback can reconnect with the same callback after authorization; each
     * connect call overwrites it.
     */
    public WebSocketResponseCallback<RealTimeAsrResponse> webSocketCallback;
    /**
     * Holds the session id and token value. It is replaced only when connect runs with
     * isNewSession true. It must be non-null before buildRequest, buildRequestBean or
     * buildRequestSession run, because they dereference it without a check.
     */
    public RealTimeAsrRequestSession requestSession;

    /**
     * Handles the authorization reply by storing its access token as the session value. When both
     * a session and a callback exist, it calls connect so the rebuilt bean carries the token. If
     * requestSession is null, the token is dropped and nothing reconnects.
     */
    public final ResponseCallback<RealTimeAsrResponse> authCallback = new ResponseCallback<RealTimeAsrResponse>() {
        @Override
        public void onSuccess(RealTimeAsrResponse response) {
            String accessToken = response.getAccessToken();
            VaLog.d("RealTimeAsrRequestWrapper", "auth onSuccess:");
            if (requestSession != null) {
                requestSession.setValue(accessToken);
                if (webSocketCallback != null) {
                    // Passes false so the existing session is reused; true would replace the
                    // session and discard the token just stored.
                    connect(webSocketCallback, false);
                }
            }
        }

        // Returning true makes handleHttpResponse read the body through parseAsResponse instead of
        // body.string().
        @Override
        public boolean isAsResponse() {
            // as response
            return true;
        }

        // This only logs; no retry runs and webSocketCallback is not notified of the failure.
        @Override
        public void onFail() {
            VaLog.e("RealTimeAsrRequestWrapper", "auth error: ");
        }
    };

    private String buildWssUrl() {
        return "wss://" + getHost() + "/hivoice/v3/asr/ws";
    }

    @Override
    public Request buildRequest(BaseRequestBean requestBean) {
        VaLog.d("RealTimeAsrRequestWrapper", "buildRequest");
        // Starts from the shared base headers and adds receiver, token, messageName, sessionId and
        // isSemanticPuncSeg. The token is taken from the request bean, and the session id is read
        // straight from requestSession.
        Headers.Builder headerBuilder = getBaseRequestHeader();
        headerBuilder.add("receiver", "ASR-OEM-LONG");
        headerBuilder.add("token", requestBean.getBearerToken());
        headerBuilder.add("messageName", "startRecognize");
        // requestSession is read without a null check, so a session must exist before this request
        // is built.
        headerBuilder.add("sessionId", requestSession.getSessionId());
        headerBuilder.add("isSemanticPuncSeg", Boolean.toString(true));

        Request.Builder builder = new Request.Builder();
        builder.url(buildWssUrl()).headers(headerBuilder.build());
        return builder.build();
    }

    @Override
    public String getTag() {
        return "RealTimeAsrRequestWrapper";
    }

    /**
     * Connects to the ASR websocket, authorizing first when needed.
     *
     * @param responseCallback responseCallback
     * @param isNewSession isNewSession
     */
    public void connect(WebSocketResponseCallback<RealTimeAsrResponse> responseCallback, boolean isNewSession) {
        VaLog.d("RealTimeAsrRequestWrapper", "buildConnection");
        this.webSocketCallback = responseCallback;
        // On the first call isNewSession must be true, because buildRequestBean reads
        // requestSession without a null check. With false, the existing session is kept, including
        // any token that authorization stored.
        if (isNewSession) {
            RealTimeAsrRequestSession session = new RealTimeAsrRequestSession();
            requestSession = session;
        }
        // The bean is built before the branch, so the authorization request and the direct
        // websocket path both get the same token, session, contexts and events.
        RealTimeAsrRequestBean asrRequestBean = buildRequestBean();
        // When authorization is needed, no websocket is opened here. authCallback calls this
        // method again once the token arrives, and that call builds a fresh bean carrying the
        // token.
        if (isNeedDoAuthorization(asrRequestBean)) {
            sendHttpRequestAsync(asrRequestBean, authCallback, true);
        } else {
            doWssConnectionRequest(asrRequestBean, responseCallback);
        }
    }

    /**
     * Wraps each payload in a BaseInfo whose header copies the payload's name and namespace,
     * keeping input order. An empty list gives an empty result, and a null list throws a
     * NullPointerException in the loop.
     */
    public final List<BaseInfo> toBaseInfos(List<Payload> payloads) {
        List<BaseInfo> baseInfos = new ArrayList<>();
        for (Payload payload : payloads) {
            BaseInfo recognizeContextBaseInfo = new BaseInfo();
            HeaderContent header = new HeaderContent();
            header.setName(payload.getName());
            header.setNamespace(payload.getNameSpace());
            recognizeContextBaseInfo.setHeader(header);
            recognizeContextBaseInfo.setPayload(payload);
            baseInfos.add(recognizeContextBaseInfo);
        }
        return baseInfos;
    }

    @Override
    public void doWssFirstRequest() {
        // Rebuilds the whole request bean at send time, so device properties, app info and the
        // current session are read again rather than reused from connect.
        String requestBody = GsonUtils.toJson(buildRequestBean());
        // A null result from toJson is handled like a missing socket: it is logged and nothing is
        // sent.
        if (mWebSocket == null || requestBody == null) {
            VaLog.e(getTag(), "sendFirstRequest websocket is null");
            return;
        }
        mWebSocket.send(requestBody);
    }

    /**
     * Produces three contexts in this order: recognize settings with opus compression, client
     * options with both flags on, and ASR settings with the timing strings "10000" and "800".
     */
    public final List<BaseInfo> buildContexts() {
        List<Payload> contexts = new ArrayList<>();
        //  RecognizeContext
        RecognizeContext recognizeContext = new RecognizeContext();
        recognizeContext.setBusinessType("asr_long_v2_next");
        AudioFormat audioFormat = new AudioFormat();
        audioFormat.setCompress("opus");
        // This repeats AudioFormat's own default, so the serialized value stays far_field even
        // without this line while that default holds.
        audioFormat.setSoundDistance("far_field");
        recognizeContext.setAudioFormat(audioFormat);
        contexts.add(recognizeContext);

        ClientContext clientContext = new ClientContext();
        AsrOption asrOption = new AsrOption();
        asrOption.setEventDetectMod(true);
        asrOption.setMultiPersonMod(true);

        clientContext.setAsrOption(asrOption);

        contexts.add(clientContext);

        AsrSettingContext asrSettingContext = new AsrSettingContext();
        asrSettingContext.setVadEndTimeMs("10000");
        asrSettingContext.setVadFontTimeMs("800");
        contexts.add(asrSettingContext);

        return toBaseInfos(contexts);
    }

    /**
     * Produces three events in this order: device, application and language. Each call reads build
     * properties and package info again.
     */
    public final List<BaseInfo> buildEvents() {
        List<Payload> events = new ArrayList<>();
        // device event
        DeviceEvent deviceEvent = new DeviceEvent();
        deviceEvent.setDeviceBrand(SysPropUtil.getBrand());
        String model = Build.MODEL;
        // TextUtils.isEmpty is true for both null and empty, so Build.PRODUCT is used in either
        // case.
        deviceEvent.setDeviceType(TextUtils.isEmpty(model) ? Build.PRODUCT : model);
        deviceEvent.setDeviceManufacturer(Build.MANUFACTURER);
        deviceEvent.setDeviceName(IaUtils.isTabletDevice() ? "pad" : "phone");
        events.add(deviceEvent);

        ApplicationEvent applicationEvent = new ApplicationEvent();
        AppInfo appInfo = new AppInfo();
        appInfo.setName(AppUtil.getVassistantAppName());
        Context context = AppConfig.getAppContext();
        // The version and package name both come from the app context's own package name, so they
        // describe this application.
        appInfo.setVersion(PackageUtil.getAppVersionName(context, context.getPackageName()));
        appInfo.setPackageName(context.getPackageName());
        List<AppInfo> appInfos = new ArrayList<>();
        appInfos.add(appInfo);
        applicationEvent.setApps(appInfos);
        events.add(applicationEvent);

        LanguageEvent languageEvent = new LanguageEvent();
        languageEvent.setLanguage("zh");
        languageEvent.setSpeechAccent("mandarin");
        events.add(languageEvent);
        return toBaseInfos(events);
    }

    /**
     * Builds a minimal ping with message name ping and interaction id 1. When there is no session
     * or no session id, the session id falls back to an empty string, so the ping still
     * serializes.
     */
    public final PingRequestBean buildPingRequest() {
        PingRequestBean pingRequestBean = new PingRequestBean();
        PingRequestBean.Session session = new PingRequestBean.Session();
        session.setMessageName("ping");
        session.setInteractionId(1);
        if (requestSession != null && requestSession.getSessionId() != null) {
            session.setSessionId(requestSession.getSessionId());
        } else {
            session.setSessionId("");
        }
        pingRequestBean.setSession(session);
        return pingRequestBean;
    }

    /**
     * Combines the session's stored value as the token and its id with a freshly built session
     * block, contexts and events; requestSession must be non-null.
     */
    public final RealTimeAsrRequestBean buildRequestBean() {
        RealTimeAsrRequestBean asrRequestBean = new RealTimeAsrRequestBean();
        // authCallback stores the access token into this same value before reconnecting, so a bean
        // rebuilt after authorization carries it.
        asrRequestBean.setToken(requestSession.getValue());
        asrRequestBean.setSessionId(requestSession.getSessionId());
        asrRequestBean.setSession(buildRequestSession());
        asrRequestBean.setContexts(buildContexts());
        asrRequestBean.setEvents(buildEvents());
        return asrRequestBean;
    }

    @Override
    public void handleHttpResponse(Response response, ResponseCallback<RealTimeAsrResponse> responseCallback) {
        VaLog.d("RealTimeAsrRequestWrapper", "handleResponse");
        ResponseBody body = response.body();
        try {
            if (body != null) {
                // The callback chooses how the body is read; authCallback returns true, so the
                // authorization reply goes through parseAsResponse.
                String content = responseCallback.isAsResponse()
                        ? parseAsResponse(response)
                        : body.string();
                RealTimeAsrResponse asrResponse = GsonUtils.fromJsonSanitized(content, RealTimeAsrResponse.class);
                if (asrResponse == null) {
                    VaLog.e("RealTimeAsrRequestWrapper", "response parse fail");
                    responseCallback.onFail();
                    return;
                }
                responseCallback.onSuccess(asrResponse);
            } else {
                VaLog.e("RealTimeAsrRequestWrapper", "invalid response");
            }
        } catch (IOException e) {
            VaLog.e("RealTimeAsrRequestWrapper", "handleResponse exception");
            responseCallback.onFail();
        }
    }

    /**
     * Fills the session block with the fixed values sender APP, receiver APA, message
     * startRecognize and interaction id 1. The current session id is used for both sessionId and
     * messageId. The device id, app id and devF are fetched from platform services on each call.
     */
    public final RequestBodySession buildRequestSession() {
        RequestBodySession requestBodySession = new RequestBodySession();
        requestBodySession.setMessageName("startRecognize");
        requestBodySession.setSender("APP");
        requestBodySession.setReceiver("APA");
        requestBodySession.setInteractionId("1");
        requestBodySession.setDeviceId(VoiceRouter.createService(EmuiService.class).getUdidCompatible());
        requestBodySession.setSessionId(requestSession.getSessionId());
        requestBodySession.setMessageId(requestSession.getSessionId());
        requestBodySession.setAppId(IaUtils.getUserUuid());
        requestBodySession.setDevF(DeviceUtil.getDevF(AppConfig.getAppContext()));
        return requestBodySession;
    }

    /**
     * sendPing
     *
     * @return boolean
     */
    public boolean sendPing() {
        String pingBody = GsonUtils.toJson(buildPingRequest());
        VaLog.i("RealTimeAsrRequestWrapper", "ping body: {}", pingBody);
        // Returns false without sending when there is no socket or the ping JSON is null or empty.
        // Otherwise it returns OkHttp's WebSocket.send result, which is true when the message was
        // enqueued.
        if (mWebSocket == null || TextUtils.isEmpty(pingBody)) {
            VaLog.e(getTag(), "send ping websocket is null");
            return false;
        }
        return mWebSocket.send(pingBody);
    }
}
