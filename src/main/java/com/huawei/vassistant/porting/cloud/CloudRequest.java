/*
 * Builds the JSON payloads and OkHttp requests for cloud text and voice translation. The entry
 * points getTextRequest, getVoiceRequestBody and getVoiceRequest check their inputs first. They
 * then assemble a request object from a version, a one-element context list, a session and a
 * one-element event list, and serialize it with the shared Gson instance. Finally they wrap it in
 * a multipart body and add a device header and a bearer-token header. Text requests get a fresh
 * random message id, while voice requests reuse the id the caller supplies. Bad input is logged
 * and reported as an empty Optional, an empty list or an empty string rather than thrown.
 */
package com.huawei.vassistant.porting.cloud;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.vassistant.porting.base.IOriTextBean;
import com.huawei.vassistant.porting.base.ITranslationRequest;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.porting.cloud.common.EventBean;
import com.huawei.vassistant.porting.cloud.common.SessionBean;
import com.huawei.vassistant.porting.cloud.common.VoiceRequestParam;
import com.huawei.vassistant.porting.cloud.request.RequestContext;
import com.huawei.vassistant.porting.cloud.request.RequestVersion;
import com.huawei.vassistant.porting.cloud.request.ResultOptions;
import com.huawei.vassistant.porting.cloud.request.TextTranslationRequest;
import com.huawei.vassistant.porting.cloud.request.TextTranslationRequestEvent;
import com.huawei.vassistant.porting.cloud.request.VoiceTranslationRequest;
import com.huawei.vassistant.porting.cloud.request.VoiceTranslationRequestEvent;
import com.huawei.vassistant.porting.service.util.TranslationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 创建HTTP请求
 */
public final class CloudRequest {
    public static final String TAG = "TranslationPorting_" + CloudRequest.class.getSimpleName();

    /**
     * Wraps the JSON text in a multipart/related body with a fixed boundary and a single part
     * named json. When request is empty, no part is added.
     */
    public static RequestBody getRequestBody(String request, String dataBlock) {
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder(
                "hivoice-boundary").setType(
                MediaType.parse("multipart/related"));
        VaLog.debug(TAG, " request body: {}", request);
        if (!TextUtils.isEmpty(request)) {
            RequestBody jsonBody = RequestBody.create(
                    MediaType.parse("application/json; charset=UTF-8"), request);
            if (jsonBody != null) {
                requestBuilder.addPart(Headers.of(
                        "Content-Disposition", "form-data;name=\"json\""),
                        jsonBody);
            }
        }
        return requestBuilder.build();
    }

    /**
     * Streaming variant, built as a form-type multipart with the json part first and the audio
     * part second, in that order. The audio part is added only together with the json part, so an
     * empty request adds no audio part either. The audio part's content is whatever is fed into
     * the StreamRequestBody, so the upload stays open until that body is closed.
     */
    public static RequestBody getRequestBody(String request, StreamRequestBody audioRequestBody) {
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder(
                "hivoice-boundary").setType(MultipartBody.FORM);

        VaLog.debug(TAG, "getRequestBody:request body: {}", request);
        if (!TextUtils.isEmpty(request)) {
            RequestBody jsonBody = RequestBody.create(
                    MediaType.parse("application/json; charset=UTF-8"), request);
            if (jsonBody != null) {
                requestBuilder.addPart(Headers.of(
                        "Content-Disposition",
                        "form-data;name=\"json\""), jsonBody);
                requestBuilder.addPart(Headers.of(
                        "Content-Disposition",
                        "form-data;name=\"audio\""), audioRequestBody);
            }
        }
        return requestBuilder.build();
    }

    public static RequestVersion createRequestVersion() {
        return new RequestVersion();
    }

    /**
     * Session for a new exchange. The message id is a random UUID with its hyphens removed, which
     * leaves 32 hex characters, and only an anonymized form of it is logged.
     */
    public static SessionBean createRequestSession() {
        SessionBean sessionBean = new SessionBean();
        sessionBean.setDevFeatureValue(DeviceUtil.getDevF(VassistantConfig.getInstance().getContext()));
        String messageId = UUID.randomUUID().toString().replace("-", "");
        sessionBean.setMessageId(messageId);
        VaLog.info(TAG, "session messageid: "+ TranslationUtils.anonymousUuid(messageId));
        return sessionBean;
    }

    /**
     * Session that reuses a message id the caller already has, marked through
     * setIsGetRequestWithMsgId. msgId is stored as given, with no check and no log.
     */
    public static SessionBean createRequestSession(String msgId) {
        SessionBean sessionBean = new SessionBean();
        sessionBean.setDevFeatureValue(DeviceUtil.getDevF(VassistantConfig.getInstance().getContext()));
        sessionBean.setMessageId(msgId);
        sessionBean.setIsGetRequestWithMsgId(true);
        return sessionBean;
    }

    /**
     * Returns a mutable list holding exactly one context. Its header and payload are freshly
     * constructed and are not filled in here.
     */
    public static List<RequestContext> createRequestContext() {
        RequestContext.ContextHeader contextHeader = new RequestContext.ContextHeader();
        RequestContext.ContextPlayload contextPlayload = new RequestContext.ContextPlayload();
        RequestContext requestContext = new RequestContext();
        requestContext.setHeader(contextHeader);
        requestContext.setPayload(contextPlayload);
        List<RequestContext> requestContexts = new ArrayList<>(1);
        requestContexts.add(requestContext);
        return requestContexts;
    }

    /**
     * Returns an empty Optional in three cases: the parameter is null, any of source language,
     * target language, package name or message id is empty, or the audio format is null. Otherwise
     * it returns a request whose event list holds one TranslateAudio event, because
     * createVoiceTranslationRequestEvents repeats checks already passed here.
     */
    public static Optional<VoiceTranslationRequest> createVoiceRequest(
        VoiceRequestParam voiceRequestParam) {
        if (voiceRequestParam == null) {
            VaLog.error(TAG, "createVoiceRequest input voiceRequestParam is null.");
            return Optional.empty();
        }
        String srcLanguage = voiceRequestParam.getSrcLanguage();
        String desLanguage = voiceRequestParam.getDstLanguage();
        String packageName = voiceRequestParam.getPackageName();
        String messageId = voiceRequestParam.getMessageId();
        AudioFormat audioFormat = voiceRequestParam.getAudioFormat();
        boolean isNeedAudio = voiceRequestParam.isNeedAudio();
        if (TextUtils.isEmpty(srcLanguage)
            || TextUtils.isEmpty(packageName)
            || TextUtils.isEmpty(desLanguage)
            || TextUtils.isEmpty(messageId)) {
            VaLog.error(TAG, "createVoiceRequest input is null.");
            return Optional.empty();
        }
        if (audioFormat == null) {
            VaLog.error(TAG, "createVoiceRequest audioFormat is null.");
            return Optional.empty();
        }
        RequestVersion version = createRequestVersion();
        List<RequestContext> requestContexts = createRequestContext();
        // Unlike the text path, the session keeps the message id from the parameter instead of
        // generating one.
        SessionBean sessionBean = createRequestSession(messageId);
        List<VoiceTranslationRequestEvent> events =
            createVoiceTranslationRequestEvents(srcLanguage, desLanguage,
                packageName, isNeedAudio, audioFormat);
        VoiceTranslationRequest voiceTranslationRequest = new VoiceTranslationRequest();
        voiceTranslationRequest.setEvents(events);
        voiceTranslationRequest.setContext(requestContexts);
        voiceTranslationRequest.setVersion(version);
        voiceTranslationRequest.setSession(sessionBean);
        return Optional.of(voiceTranslationRequest);
    }

    /**
     * Returns empty only for a null request or an empty package name. Past that check the event
     * list always has one TranslateText event, since createTextRequestEvents applies the same
     * checks. Each call gets a new random message id from createRequestSession.
     */
    public static Optional<TextTranslationRequest> createTextRequest(
        ITranslationRequest translationRequest, String packageName) {
        if (translationRequest == null || TextUtils.isEmpty(packageName)) {
            VaLog.error(TAG, "createTextRequest input is null.");
            return Optional.empty();
        }
        RequestVersion version = createRequestVersion();
        List<RequestContext> requestContexts = createRequestContext();
        SessionBean sessionBean = createRequestSession();
        List<TextTranslationRequestEvent> events =
            createTextRequestEvents(translationRequest, packageName);
        TextTranslationRequest textTranslationRequest = new TextTranslationRequest();
        textTranslationRequest.setEvent(events);
        textTranslationRequest.setContext(requestContexts);
        textTranslationRequest.setVersion(version);
        textTranslationRequest.setSession(sessionBean);
        return Optional.of(textTranslationRequest);
    }

    /**
     * Builds one TranslateText event. Its result options ask for the translated text, the source
     * text and the detected source language, but not synthesized target voice, and saveData is
     * false. Source texts are copied in order, so a request holding texts A and B yields src [A,
     * B]. A null request or an empty package name gives an immutable empty list.
     */
    public static List<TextTranslationRequestEvent> createTextRequestEvents(
        ITranslationRequest request, String packageName) {
        if (request == null || TextUtils.isEmpty(packageName)) {
            VaLog.error(TAG, "createTextRequestEvent input is null !");
            return Collections.emptyList();
        }
        EventBean.EventHeader eventHeader = new EventBean.EventHeader();
        eventHeader.setName("TranslateText");
        ResultOptions resultOptions = new ResultOptions();
        resultOptions.setIsNeedDst(true);
        resultOptions.setIsNeedDstVoice(false);
        resultOptions.setIsNeedSrc(true);
        resultOptions.setIsNeedSrcLanguage(true);
        TextTranslationRequestEvent.TextEventPayload textEventPayload =
            new TextTranslationRequestEvent.TextEventPayload();
        textEventPayload.setDstLanguage(request.getDesLanguage());
        textEventPayload.setPackageName(packageName);
        List<IOriTextBean> oriTextBeans = request.getOriTexts();
        ArrayList<String> src = new ArrayList<>();
        for (IOriTextBean oriTextBean : oriTextBeans) {
            src.add(oriTextBean.getOriText());
        }
        textEventPayload.setSrc(src);
        textEventPayload.setSrcLanguage(request.getOriLanguage());
        textEventPayload.setSaveData(false);
        textEventPayload.setResultOptions(resultOptions);
        TextTranslationRequestEvent event = new TextTranslationRequestEvent();
        event.setPayload(textEventPayload);
        event.setHeader(eventHeader);

        List<TextTranslationRequestEvent> events = new ArrayList<>(1);
        events.add(event);
        return events;
    }

    /**
     * Voice counterpart of createTextRequestEvents: one TranslateAudio event whose payload carries
     * both languages, the package name and the audio format. Only setIsNeedDstVoice varies, taking
     * isNeedAudio; the other three result options are always true. Any empty string or a null
     * format yields an immutable empty list.
     */
    public static List<VoiceTranslationRequestEvent> createVoiceTranslationRequestEvents(
        String srcLanguage, String desLanguage,
        String packageName, boolean isNeedAudio, AudioFormat audioFormat) {
        if (TextUtils.isEmpty(srcLanguage)
            || TextUtils.isEmpty(desLanguage)
            || TextUtils.isEmpty(packageName)
            || audioFormat == null) {
            VaLog.error(TAG, "createVoiceTranslationRequestEvents input is null.");
            return Collections.emptyList();
        }

        EventBean.EventHeader eventHeader = new EventBean.EventHeader();
        eventHeader.setName("TranslateAudio");
        ResultOptions resultOptions = new ResultOptions();
        resultOptions.setIsNeedDst(true);
        resultOptions.setIsNeedDstVoice(isNeedAudio);
        resultOptions.setIsNeedSrc(true);
        resultOptions.setIsNeedSrcLanguage(true);
        VoiceTranslationRequestEvent.EventPayload requestEventPayload =
            new VoiceTranslationRequestEvent.EventPayload();
        requestEventPayload.setDstLanguage(desLanguage);
        requestEventPayload.setPackageName(packageName);
        requestEventPayload.setSrcLanguage(srcLanguage);
        requestEventPayload.setResultOptions(resultOptions);
        requestEventPayload.setAudioFormat(audioFormat);
        VoiceTranslationRequestEvent event = new VoiceTranslationRequestEvent();
        event.setPayload(requestEventPayload);
        event.setHeader(eventHeader);

        List<VoiceTranslationRequestEvent> events = new ArrayList<>(1);
        events.add(event);
        return events;
    }

    public static Request buildPostRequest(RequestBody requestBody,
        String authorization, String url) {
        // Adds deviceId from DeviceUtil.getUdid and builds the authorization value as Bearer plus
        // the token, so token abc gives Bearer abc. Inputs are not checked here; the public
        // callers validate them first.
        return new Request.Builder()
            .addHeader("deviceId", DeviceUtil.getUdid())
            .addHeader("authorization", "Bearer " + authorization)
            .method("POST", requestBody)
            .url(url)
            .build();
    }

    /**
     * GET variant that also sends a messageId header for fetching by a known message id. Only url
     * and authorization are checked for emptiness.
     */
    public static Optional<Request> buildGetRequest(String url,
        String authorization, String messageId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(authorization)) {
            VaLog.error(TAG, "buildGetRequest input is null.");
            return Optional.empty();
        }
        Request request = new Request.Builder()
            .addHeader("deviceId", DeviceUtil.getUdid())
            .addHeader("messageId", messageId)
            .addHeader("authorization", "Bearer " + authorization)
            .url(url)
            .build();
        return Optional.of(request);
    }

    /**
     * 获取请求的body
     *
     * @param voiceRequestParam 语音翻译的基础参数
     * @return json 格式的请求数据
     */
    public static String getVoiceRequestBody(VoiceRequestParam voiceRequestParam) {
        if (voiceRequestParam == null) {
            VaLog.error(TAG, "getVoiceRequestBody input is null.");
            return "";
        }
        Gson gson = GsonUtil.getGson();
        Optional<VoiceTranslationRequest> voiceTranslationRequest =
            createVoiceRequest(voiceRequestParam);
        // An invalid parameter rejected by createVoiceRequest also ends here as an empty string,
        // so callers must treat an empty result as failure.
        if (voiceTranslationRequest.isPresent()) {
            return gson.toJson(voiceTranslationRequest.get());
        }
        return "";
    }

    /**
     * 获得文本翻译的请求
     *
     * @param request             文本请求的Bean
     * @param packageName         当前引用的包名
     * @param baseUrlNlp          文本请求URL
     * @param accessTokenByApiKey 请求token
     * @return okhttp3.Request
     */
    public static Optional<Request> getTextRequest(
        ITranslationRequest request, String packageName,
        String baseUrlNlp, String accessTokenByApiKey) {
        // All four inputs must be non-empty, and any failure returns an empty Optional.
        if (request == null
            || TextUtils.isEmpty(packageName)
            || TextUtils.isEmpty(baseUrlNlp)
            || TextUtils.isEmpty(accessTokenByApiKey)) {
            VaLog.error(TAG, "getTextRequest input is null err.");
            return Optional.empty();
        }
        Gson gson = GsonUtil.getGson();
        Optional<TextTranslationRequest> textTranslationRequest =
            createTextRequest(request, packageName);
        if (textTranslationRequest.isPresent()) {
            String textRequest = gson.toJson(textTranslationRequest.get());
            // The JSON is sent as the single json part of a multipart/related body, POSTed to
            // baseUrlNlp with the token as bearer authorization.
            RequestBody requestBody = getRequestBody(textRequest, packageName);
            return Optional.of(buildPostRequest(requestBody, accessTokenByApiKey, baseUrlNlp));
        }
        return Optional.empty();
    }

    /**
     * 获取语音翻译请求
     *
     * @param request 请求内容
     * @param authorization 云端需要权限认证的字段
     * @param url 请求翻译的URL
     * @param audio 语音数据， 用于更新流数据
     * @return okhttp3.Request
     */
    public static Optional<Request> getVoiceRequest(
        String request, String authorization,
        String url, StreamRequestBody audio) {
        // Only request, authorization and audio are checked here; url is passed on as is.
        if (TextUtils.isEmpty(request) || TextUtils.isEmpty(authorization) || audio == null) {
            VaLog.error(TAG, "getVoiceRequest input is null.");
            return Optional.empty();
        }

        // The returned request holds the live stream body, and OkHttp pulls audio from it through
        // writeTo until that body is closed.
        RequestBody requestBody = getRequestBody(request, audio);
        return Optional.of(buildPostRequest(requestBody, authorization, url));
    }
}
