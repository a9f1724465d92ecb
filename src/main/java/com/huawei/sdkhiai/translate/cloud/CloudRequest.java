/*
 * Builds OkHttp requests for a cloud translation service covering text translation, language
 * detection, image translation, text-to-speech, supported-language lookup and voice translation,
 * plus a GET for fetching a result by message id. Each public get*Request method checks its inputs
 * and returns Optional.empty on failure. Otherwise it assembles a bean tree of a default version,
 * a one-element context list, a session with a fresh random message id, and one event whose header
 * name selects the operation. That tree is serialized with the shared Gson from GsonUtil and
 * wrapped as a "json" multipart part, and buildPostRequest then adds the common headers. Voice
 * takes two steps: getVoiceRequestBody or createSpeechRequestBody produce the JSON string, and
 * getVoiceRequest pairs it with a StreamRequestBody sent as an "audio" part. The class is
 * static-only and keeps no mutable state between calls.
 */
package com.huawei.sdkhiai.translate.cloud;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.bean.SessionBean;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;
import com.huawei.sdkhiai.translate.cloud.common.VoiceRequestParam;
import com.huawei.sdkhiai.translate.cloud.request.CloudImageTranslationRequest;
import com.huawei.sdkhiai.translate.cloud.request.CloudImageTranslationRequestEvent;
import com.huawei.sdkhiai.translate.cloud.request.CloudTextTranslationRequest;
import com.huawei.sdkhiai.translate.cloud.request.CloudTextTranslationRequestEvent;
import com.huawei.sdkhiai.translate.cloud.request.EventsResultOptions;
import com.huawei.sdkhiai.translate.cloud.request.ITTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.ITTSRequestEvent;
import com.huawei.sdkhiai.translate.cloud.request.LanguageSupportRequest;
import com.huawei.sdkhiai.translate.cloud.request.LanguageSupportRequestEvent;
import com.huawei.sdkhiai.translate.cloud.request.RequestContext;
import com.huawei.sdkhiai.translate.cloud.request.RequestVersion;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.TextLanguageDetectRequest;
import com.huawei.sdkhiai.translate.cloud.request.TextLanguageDetectRequestEvent;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.request.VoiceTranslationRequest;
import com.huawei.sdkhiai.translate.cloud.request.VoiceTranslationRequestEvent;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.Base64Utils;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;
import com.huawei.sdkhiai.translate.utils.TranslationUtils;
import com.huawei.sdkhiai.translate2.DetectRequest;
import com.huawei.sdkhiai.translate2.ImageRequest;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;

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
 * CloudRequest
 */
public final class CloudRequest {
    /**
     * Log tag passed to every SDKNmtLog call in this class.
     */
    private static final String TAG = "CloudRequest";

    /**
     * The only type values getLanguageSupportRequest accepts, five entries in all. isError
     * compares with TextUtils.equals, which is case-sensitive, so "TEXT" passes while "text" is
     * rejected.
     */
    private static final String[] TYPE_ARRAYS = {"TEXT", "TTS", "RealTimeVoice", "VOICE", "IMAGE",};

    /**
     * Private constructor so the all-static helper cannot be instantiated.
     */
    private CloudRequest() {
    }

    /**
     * 获取结果请求
     *
     * @param messageId 消息ID
     * @param token     token
     * @param url       url
     * @return 请求
     */
    public static Optional<Request> buildGetRequest(String url, String token, String messageId) {
        // Only url and token are checked here. An empty value for either yields Optional.empty
        // instead of a request, so callers must test isPresent before executing anything.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "buildGetRequest input is null.");
            return Optional.empty();
        }
        // No method is set, so OkHttp builds a GET. The messageId header names the result being
        // fetched, and the token is sent as a bearer credential, e.g. token "abc" gives the header
        // "Bearer abc".
        return Optional.of(new Request.Builder().addHeader("deviceId", ATConfig.getUdid()).addHeader("messageId", messageId)
                .addHeader("authorization", "Bearer " + token).url(url).build());
    }

    /**
     * buildPostRequest
     *
     * @param body        body
     * @param token       token
     * @param url         url
     * @param packageName packageName
     * @return 请求
     */
    private static Request buildPostRequest(RequestBody body, String token, String url, String packageName) {
        // Common tail of every POST path in this class. It sends the same deviceId and bearer
        // authorization as buildGetRequest and adds packageName, plus an appVersion looked up
        // through TranslationUtils.getPackageVersion with the app context from ATConfig. The body
        // always comes from one of the getRequestBody overloads.
        return new Request.Builder().addHeader("deviceId", ATConfig.getUdid())
                .addHeader("authorization", "Bearer " + token).addHeader("packageName", packageName)
                .addHeader("appVersion", TranslationUtils.getPackageVersion(ATConfig.getAppContext(), packageName)).method("POST", body).url(url)
                .build();
    }

    /**
     * 构建DetectRequest请求
     *
     * @param detectRequest detectRequest
     * @param packageName   packageName
     * @return DetectRequest
     */

    private static Optional<TextLanguageDetectRequest> createDetectRequest(DetectRequest detectRequest, String packageName) {
        // Same guard as the public caller. A null detectRequest or empty packageName returns
        // Optional.empty and nothing is built.
        if (detectRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createDetectRequest input is null.");
            return Optional.empty();
        }
        // The four parts are built independently. The no-argument createRequestSession creates a
        // new random message id on each call, so every detect request carries its own session id.
        RequestVersion requestVersion = createRequestVersion();
        List<RequestContext> requestContext = createRequestContext(packageName);
        SessionBean sessionBean = createRequestSession();
        // Always a one-element list holding a single DETECT event, or an empty list if the guard
        // below fails.
        List<TextLanguageDetectRequestEvent> events = createDetectRequestEvents(detectRequest, packageName);

        TextLanguageDetectRequest detectRequestBean = new TextLanguageDetectRequest();
        detectRequestBean.setEvents(events);
        detectRequestBean.setContext(requestContext);
        detectRequestBean.setVersion(requestVersion);
        detectRequestBean.setSession(sessionBean);

        return Optional.of(detectRequestBean);
    }

    /**
     * createDetectRequestEvent
     *
     * @param detectRequest detectRequest
     * @param packageName   packageName
     * @return List
     */
    private static List<TextLanguageDetectRequestEvent> createDetectRequestEvents(DetectRequest detectRequest, String packageName) {
        // Repeats the caller's guard so the method can be used on its own; on bad input it returns
        // the immutable Collections.emptyList rather than null.
        if (detectRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createDetectRequestEvent input is null !");
            return Collections.emptyList();
        }
        EventBean.EventHeader header = new EventBean.EventHeader();
        // The header name is what tells the service which operation this event asks for; "DETECT"
        // is used for language detection.
        header.setName("DETECT");
        // body
        TextLanguageDetectRequestEvent.EventPayload payload = new TextLanguageDetectRequestEvent.EventPayload();
        payload.setPackageName(packageName);
        payload.setText(detectRequest.getText());
        // packageName goes into the payload twice, once directly and once inside the base payload
        // built by TranslationUtils.createBasePayload.
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));

        TextLanguageDetectRequestEvent event = new TextLanguageDetectRequestEvent();
        event.setPayload(payload);
        event.setHeader(header);
        // Capacity 1 because exactly one event is ever added.
        List<TextLanguageDetectRequestEvent> requestEvents = new ArrayList<>(1);
        requestEvents.add(event);
        return requestEvents;
    }

    /**
     * createImageOptions
     *
     * @return EventsResultOptions
     */
    private static EventsResultOptions createImageOptions() {
        // Asks the service to return translated text, source text and the detected source
        // language, but no synthesized audio for the destination.
        EventsResultOptions options = new EventsResultOptions();
        options.setIsNeedDst(true);
        options.setIsNeedDstVoice(false);
        options.setIsNeedSrc(true);
        options.setIsNeedSrcLanguage(true);
        return options;
    }

    /**
     * 获取图片翻译请求体
     *
     * @param imageRequest 图片请求参数
     * @param packageName  包名
     * @return CloudImageTranslationRequestBean
     */
    private static Optional<CloudImageTranslationRequest> createImageRequest(ImageRequest imageRequest, String packageName) {
        if (imageRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createImageRequest input is null.");
            return Optional.empty();
        }
        // The envelope of version, context and session is built first, and the event list is
        // attached afterwards by setEvent.
        CloudImageTranslationRequest imageTranslationRequest = getImageTranslationRequest(packageName);

        // events 获得
        imageTranslationRequest.setEvent(createImageRequestEvents(imageRequest, packageName));
        return Optional.of(imageTranslationRequest);
    }

    /**
     * 获得ImageRequestEvents
     *
     * @param imageRequest 请求参数
     * @param packageName  包名
     * @return List
     */
    private static List<CloudImageTranslationRequestEvent> createImageRequestEvents(ImageRequest imageRequest, String packageName) {
        // On bad input, or when image encoding fails below, this returns an empty list, and
        // createImageRequest still wraps the envelope around that empty event list.
        if (imageRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createImageRequestEvents input is null !");
            return Collections.emptyList();
        }
        // header
        EventBean.EventHeader header = new EventBean.EventHeader();
        // The "IMAGE" header marks the event as an image translation.
        header.setName("IMAGE");
        EventsResultOptions options = createImageOptions();
        // body
        CloudImageTranslationRequestEvent.ImageEventPayload payload = new CloudImageTranslationRequestEvent.ImageEventPayload();
        payload.setDstLang(imageRequest.getDstLang());
        payload.setPackageName(packageName);
        payload.setResultOptions(options);
        // Image requests always send saveData false; there is no parameter to change it.
        payload.setSaveData(false);
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));
        // The bitmap is converted to a string by Base64Utils.bitmapToString. A null or empty
        // result stops the build with an empty event list, so no event is sent without image
        // content.
        String imageString = Base64Utils.bitmapToString(imageRequest.getImageContent());
        if (TextUtils.isEmpty(imageString)) {
            SDKNmtLog.err(TAG, "createImageRequestEvents imageString is null !");
            return Collections.emptyList();
        }
        // 将所有的回车换行删去
        payload.setImageContent(imageString.replace(System.getProperty("line.separator"), ""));
        payload.setSrcLang(imageRequest.getSrcLang());

        CloudImageTranslationRequestEvent event = new CloudImageTranslationRequestEvent();
        event.setPayload(payload);
        event.setHeader(header);
        List<CloudImageTranslationRequestEvent> requestEvents = new ArrayList<>(1);
        requestEvents.add(event);
        return requestEvents;
    }

    /**
     * 构建支持语言请求参数
     *
     * @param type        类型
     * @param packageName 包名
     * @return LanguageSupportRequest
     */
    private static Optional<LanguageSupportRequest> createLanguageSupportRequest(String type, String packageName) {
        // Both type and packageName are required here. The public caller has already checked type
        // against TYPE_ARRAYS before this point.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createLanguageSupportRequest input is null.");
            return Optional.empty();
        }
        RequestVersion requestVersion = createRequestVersion();
        List<RequestContext> requestContext = createRequestContext(packageName);
        SessionBean sessionBean = createRequestSession();
        // Always a one-element list holding a single "Support" event.
        List<LanguageSupportRequestEvent> events = createLanguageSupportRequestEvents(type, packageName);

        LanguageSupportRequest languageSupportRequest = new LanguageSupportRequest();
        languageSupportRequest.setEvents(events);
        languageSupportRequest.setContext(requestContext);
        languageSupportRequest.setSession(sessionBean);
        languageSupportRequest.setVersion(requestVersion);
        return Optional.of(languageSupportRequest);
    }

    /**
     * 创建支持语言请求参数
     *
     * @param type        消息类型
     * @param packageName 包名称
     * @return List
     */
    private static List<LanguageSupportRequestEvent> createLanguageSupportRequestEvents(String type, String packageName) {
        // Only packageName is checked here; type arrives already validated by
        // getLanguageSupportRequest.
        if (TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createLanguageSupportRequest package name is null.");
            return Collections.emptyList();
        }
        // header
        EventBean.EventHeader header = new EventBean.EventHeader();
        // The "Support" header marks a supported-language lookup.
        header.setName("Support");
        // body
        LanguageSupportRequestEvent.EventPayload payload = new LanguageSupportRequestEvent.EventPayload();
        payload.setPackageName(packageName);
        // type is copied unchanged, so one of the TYPE_ARRAYS values such as "TTS" reaches the
        // server as given.
        payload.setType(type);
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));

        LanguageSupportRequestEvent event = new LanguageSupportRequestEvent();
        event.setPayload(payload);
        event.setHeader(header);

        List<LanguageSupportRequestEvent> requestEvents = new ArrayList<>(1);
        requestEvents.add(event);
        return requestEvents;
    }

    /**
     * createOptions
     *
     * @return EventsResultOptions
     */
    private static EventsResultOptions createOptions() {
        // Sets the same four flags as createImageOptions. Both text event builders use it, so text
        // requests never ask for destination audio.
        EventsResultOptions options = new EventsResultOptions();
        options.setIsNeedDst(true);
        options.setIsNeedDstVoice(false);
        options.setIsNeedSrc(true);
        options.setIsNeedSrcLanguage(true);
        return options;
    }

    /**
     * 构建RequestContext
     *
     * @param packageName 包名
     * @return List
     */
    private static List<RequestContext> createRequestContext(String packageName) {
        // The context header is left at its defaults; only the payload gets a base payload for
        // packageName. The result is always a one-element list.
        RequestContext.ContextHeader header = new RequestContext.ContextHeader();

        // payloadBean
        RequestContext.ContextPayload payload = new RequestContext.ContextPayload();
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));

        RequestContext requestContext = new RequestContext();
        requestContext.setHeader(header);
        requestContext.setPayload(payload);
        List<RequestContext> requestContextList = new ArrayList<>(1);
        requestContextList.add(requestContext);
        return requestContextList;
    }

    /**
     * 构建带指定消息ID的SessionBean
     *
     * @param messageId uuid
     * @return SessionBean
     */
    private static SessionBean createRequestSession(String messageId) {
        // Unlike the no-argument overload, this uses an id the caller already holds and sets
        // isGetRequestWithMsgId to true. The voice paths use it so the session is tied to the
        // caller's request or message id.
        SessionBean sessionBean = new SessionBean();
        sessionBean.setMessageId(messageId);
        sessionBean.setIsGetRequestWithMsgId(true);
        return sessionBean;
    }

    /**
     * createRequestVersion
     *
     * @return RequestVersion
     */
    private static RequestVersion createRequestVersion() {
        // A RequestVersion with whatever defaults its constructor sets; no fields are assigned
        // here.
        return new RequestVersion();
    }

    /**
     * VoiceRequestBody
     *
     * @return VoiceRequestBody
     */
    public static String createSpeechRequestBody(SpeechTranslationRequest speechTranslationRequest, String packageName) {
        // Returns "" instead of null on bad input, which makes getVoiceRequest reject the result.
        // Audio parameters are required because every AudioFormat field below is read from them.
        if (speechTranslationRequest == null || speechTranslationRequest.getAudioParameters() == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createSpeechRequestBody err， input params is null.");
            return "";
        }

        AudioFormat audioFormat = new AudioFormat();
        // "pcm" maps compress to "raw"; any other encode format is passed through as the compress
        // value. Example: "pcm" gives compress "raw" and format "pcm", while "opus" gives "opus"
        // for both. The match is case-sensitive, so "PCM" is passed through unchanged.
        if ("pcm".equals(speechTranslationRequest.getAudioParameters().getEncodeFormat())) {
            audioFormat.setCompress("raw");
        } else {
            audioFormat.setCompress(speechTranslationRequest.getAudioParameters().getEncodeFormat());
        }
        audioFormat.setFormat(speechTranslationRequest.getAudioParameters().getEncodeFormat());
        // Numeric audio settings are sent as decimal strings, e.g. bit depth 16 becomes "16", and
        // a sample rate of 16000 becomes "16000".
        audioFormat.setBitRate(Integer.toString(speechTranslationRequest.getAudioParameters().getBitDepth()));
        audioFormat.setChannel(Integer.toString(speechTranslationRequest.getAudioParameters().getChannels()));
        audioFormat.setSampleRate(Integer.toString(speechTranslationRequest.getAudioParameters().getSampleRate()));
        audioFormat.setSoundDistance(speechTranslationRequest.getAudioParameters().getSoundDistance());

        VoiceTranslationRequest voiceRequestBean = new VoiceTranslationRequest();
        voiceRequestBean.setVersion(createRequestVersion());
        voiceRequestBean.setContext(createRequestContext(packageName));
        // The session reuses the caller's requestId as its message id instead of generating a
        // random one.
        voiceRequestBean.setSession(createRequestSession(speechTranslationRequest.getRequestId()));

        EventBean.EventHeader eventHeader = new EventBean.EventHeader();
        eventHeader.setName("TranslateAudio");

        // Destination audio is never requested on this path, unlike
        // createVoiceTranslationRequestEvents, where needAudio decides it.
        VoiceTranslationRequestEvent.EventPayload.ResultOptions resultOptions = new VoiceTranslationRequestEvent.EventPayload.ResultOptions();
        resultOptions.setIsNeedDst(true);
        resultOptions.setIsNeedDstVoice(false);
        resultOptions.setIsNeedSrc(true);
        resultOptions.setIsNeedSrcLanguage(true);

        VoiceTranslationRequestEvent.EventPayload eventPayload = new VoiceTranslationRequestEvent.EventPayload();

        eventPayload.setDstLanguage(speechTranslationRequest.getDstLang());
        eventPayload.setPackageName(packageName);
        eventPayload.setSrcLanguage(speechTranslationRequest.getSrcLang());
        eventPayload.setResultOptions(resultOptions);
        eventPayload.setAudioFormat(audioFormat);
        eventPayload.setDomain(speechTranslationRequest.getDomain());
        eventPayload.setRequestType(speechTranslationRequest.getRequestType());
        // Besides languages and format, this payload carries domain, requestType and UUID from the
        // request and the global experience-plan flag from ATConfig.
        eventPayload.setUUID(speechTranslationRequest.getUuid());
        eventPayload.setExperiencePlan(ATConfig.isExperiencePlan());
        eventPayload.setBasePayload(TranslationUtils.createBasePayload(packageName));
        // The long speech mode is optional: a null mode stays null in the payload, otherwise its
        // getValue result is sent.
        eventPayload
                .setLongSpeechMode(speechTranslationRequest.getLongSpeechMode() == null ? null : speechTranslationRequest.getLongSpeechMode().getValue());

        VoiceTranslationRequestEvent voiceRequestEventBean = new VoiceTranslationRequestEvent();
        voiceRequestEventBean.setPayload(eventPayload);
        voiceRequestEventBean.setHeader(eventHeader);

        List<VoiceTranslationRequestEvent> voiceRequestEvents = new ArrayList<>(1);
        voiceRequestEvents.add(voiceRequestEventBean);
        voiceRequestBean.setEvents(voiceRequestEvents);
        // Returns the serialized JSON string rather than a Request. The caller hands it to
        // getVoiceRequest together with the audio stream.
        return GsonUtil.getGson().toJson(voiceRequestBean);
    }

    /**
     * 组织ITTSRequest请求
     *
     * @param ittsRequest param
     * @param packageName packageName
     * @return ITTSRequest
     */
    private static Optional<ITTSRequest> createTTSRequest(TTSRequest ittsRequest, String packageName) {
        // A null request or empty packageName returns Optional.empty.
        if (ittsRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createTTSRequest input is null.");
            return Optional.empty();
        }
        RequestVersion requestVersion = createRequestVersion();
        List<RequestContext> requestContext = createRequestContext(packageName);
        // A fresh random session id is generated for each TTS request.
        SessionBean sessionBean = createRequestSession();
        List<ITTSRequestEvent> events = createTTSRequestEvents(ittsRequest, packageName);
        ITTSRequest ittsRequestBean = new ITTSRequest();
        ittsRequestBean.setEvents(events);
        ittsRequestBean.setContext(requestContext);
        ittsRequestBean.setSession(sessionBean);
        ittsRequestBean.setVersion(requestVersion);
        return Optional.of(ittsRequestBean);
    }

    /**
     * 获得TTSRequestEvents
     *
     * @param ittsRequest 请求参数
     * @param packageName 包名
     * @return List
     */
    private static List<ITTSRequestEvent> createTTSRequestEvents(TTSRequest ittsRequest, String packageName) {
        if (ittsRequest == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createTTSRequestEvents input is null !");
            return Collections.emptyList();
        }
        // header
        EventBean.EventHeader header = new EventBean.EventHeader();
        // The "TTS" header marks a speech synthesis event.
        header.setName("TTS");
        // body
        ITTSRequestEvent.EventPayload payload = new ITTSRequestEvent.EventPayload();
        // The language and the text to speak are copied straight from the TTSRequest, with no
        // checks on either.
        payload.setLanguage(ittsRequest.getLanguage());
        payload.setTTSSrc(ittsRequest.getText());
        payload.setPackageName(packageName);
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));

        ITTSRequestEvent requestEvent = new ITTSRequestEvent();
        requestEvent.setPayload(payload);
        requestEvent.setHeader(header);
        List<ITTSRequestEvent> requestEvents = new ArrayList<>(1);
        requestEvents.add(requestEvent);
        return requestEvents;
    }

    /**
     * 构建文本翻译请求参数
     *
     * @param request     请求参数
     * @param packageName 包名
     * @return CloudTextTranslationRequestBean
     */
    private static Optional<CloudTextTranslationRequest> createTextRequest(TranslationRequest request, String packageName) {
        // Overload for the TranslationRequest type; the TextTranslationRequest overload further
        // down builds the same envelope with different payload mapping.
        if (request == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createTextRequest input is null.");
            return Optional.empty();
        }
        CloudTextTranslationRequest textTranslationRequest = getTextTranslationRequest(packageName);

        // events
        textTranslationRequest.setEvent(createTextRequestEvents(request, packageName));
        return Optional.of(textTranslationRequest);
    }

    /**
     * 获得TextRequestEvents
     *
     * @param request     请求参数
     * @param packageName 包名
     * @return List
     */
    private static List<CloudTextTranslationRequestEvent> createTextRequestEvents(TranslationRequest request, String packageName) {
        if (request == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "createTextRequestEvent input is null !");
            return Collections.emptyList();
        }
        // header
        EventBean.EventHeader header = new EventBean.EventHeader();
        header.setName("TranslateText");
        EventsResultOptions options = createOptions();
        // body
        CloudTextTranslationRequestEvent.TextEventPayload payload = new CloudTextTranslationRequestEvent.TextEventPayload();
        // Destination and source languages come from getDesLanguage and getOriLanguage.
        payload.setDstLanguage(request.getDesLanguage());
        payload.setPackageName(packageName);
        payload.setResultOptions(options);
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));
        // 将Oritext转化为String
        List<OriTextBean> oriTexts = request.getOriTexts();
        ArrayList<String> srcTexts = new ArrayList<>();
        for (OriTextBean oriTextBean : oriTexts) {
            srcTexts.add(oriTextBean.getOriText());
        }
        payload.setSrc(srcTexts);
        payload.setSrcLanguage(request.getOriLanguage());
        // This legacy path always sends saveData false and sets no UUID.
        payload.setSaveData(false);

        CloudTextTranslationRequestEvent event = new CloudTextTranslationRequestEvent();
        event.setPayload(payload);
        event.setHeader(header);

        List<CloudTextTranslationRequestEvent> requestEvents = new ArrayList<>(1);
        requestEvents.add(event);
        return requestEvents;
    }

    /**
     * 获取图片翻译结果请求
     *
     * @param imageRequest imageRequest
     * @param packageName  packageName
     * @param url          url
     * @param token        token
     * @return 请求
     */
    public static Optional<Request> getBitmapRequest(ImageRequest imageRequest, String packageName, String url, String token) {
        // This guard covers the same inputs createImageRequest checks, so orElse(null) is not
        // reached with them; a failed bitmap encoding instead yields a request whose event list is
        // empty.
        if (imageRequest == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getTextRequest new input is null err.");
            return Optional.empty();
        }

        // One expression builds the bean, serializes it with the shared Gson, wraps it as the
        // multipart "json" part and adds the common headers.
        return Optional.of(buildPostRequest(getRequestBody(GsonUtil.getGson().toJson(createImageRequest(imageRequest, packageName).orElse(null)), packageName),
                token, url, packageName));
    }

    /**
     * 获取图片翻译请求参数
     *
     * @param packageName 包名
     * @return CloudImageTranslationRequest
     */
    private static CloudImageTranslationRequest getImageTranslationRequest(String packageName) {
        // version
        RequestVersion requestVersion = createRequestVersion();
        // Builds the shared envelope without events; createImageRequest attaches them afterwards.
        List<RequestContext> requestContext = createRequestContext(packageName);
        // A new random session id is created for each image request.
        SessionBean sessionBean = createRequestSession();
        CloudImageTranslationRequest imageTranslationRequest = new CloudImageTranslationRequest();
        imageTranslationRequest.setContext(requestContext);
        imageTranslationRequest.setVersion(requestVersion);
        imageTranslationRequest.setSession(sessionBean);
        return imageTranslationRequest;
    }

    /**
     * 获取支持的语言请求体
     *
     * @param type        支持语言的种类
     * @param packageName 包名
     * @param url         url
     * @param token       token
     * @return 请求
     */
    public static Optional<Request> getLanguageSupportRequest(String type, String packageName, String url, String token) {
        // All four strings must be non-empty before type is checked against the allowed list.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getLanguageSupportRequest input is null.");
            return Optional.empty();
        }
        // isError returns a Boolean that is unboxed here. Any type outside TYPE_ARRAYS stops the
        // build with Optional.empty.
        if (isError(type)) {
            SDKNmtLog.err(TAG, "getLanguageSupportRequest input type:" + type + " is err.");
            return Optional.empty();
        }

        // Serializes the bean with the shared Gson. With the checks above passed, the builder's
        // Optional is always present.
        String createLanguageSRequests = GsonUtil.getGson().toJson(createLanguageSupportRequest(type, packageName).orElse(null));
        return Optional.of(buildPostRequest(getRequestBody(createLanguageSRequests, packageName), token, url, packageName));
    }

    /**
     * 组织requestBody
     *
     * @param requestBeans requestBeans
     * @param packageName  packageName
     * @return RequestBody
     */
    private static RequestBody getRequestBody(String requestBeans, String packageName) {
        // Uses multipart/related with the fixed boundary "hivoice-boundary" and a single part
        // named "json". If requestBeans is empty, no part is added and OkHttp's build rejects a
        // multipart body with zero parts. Gson output is never empty, because even null serializes
        // to "null", so callers here always add the part.
        MultipartBody.Builder mBuilder = new MultipartBody.Builder("hivoice-boundary").setType(MediaType.parse("multipart/related"));
        if (!TextUtils.isEmpty(requestBeans)) {
            RequestBody requestBodyJson = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), requestBeans);
            if (null != requestBodyJson) {
                mBuilder.addPart(Headers.of("Content-Disposition", "form-data;name=\"json\""), requestBodyJson);
            }
        }
        return mBuilder.build();
    }

    /**
     * getTTSRequest
     *
     * @param ittsRequest ittsRequest
     * @param packageName packageName
     * @param url         url
     * @param token       token
     * @return 请求
     */
    public static Optional<Request> getTTSRequest(TTSRequest ittsRequest, String packageName, String url, String token) {
        // All four inputs must be present; the inner builder repeats the check on ittsRequest and
        // packageName.
        if (ittsRequest == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getTTSRequest new input is null err.");
            return Optional.empty();
        }
        // The TTS bean is serialized and wrapped the same way as the other JSON-only requests.
        String createTTSRequests = GsonUtil.getGson().toJson(createTTSRequest(ittsRequest, packageName).orElse(null));
        return Optional.of(buildPostRequest(getRequestBody(createTTSRequests, packageName), token, url, packageName));
    }

    /**
     * getTextLanguageDetectRequest
     *
     * @param detectRequest detectRequest
     * @param packageName   packageName
     * @param url           url
     * @param token         token
     * @return Request
     */
    public static Optional<Request> getTextLanguageDetectRequest(DetectRequest detectRequest, String packageName, String url, String token) {
        // Same input contract as the other JSON-only builders: a non-null request and non-empty
        // package, url and token.
        if (detectRequest == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getTextLanguageDetectRequest new input is null err.");
            return Optional.empty();
        }

        // Serializes the detect bean, wraps it as the "json" part, and posts it with the common
        // headers.
        return Optional.of(buildPostRequest(getRequestBody(GsonUtil.getGson().toJson(createDetectRequest(detectRequest, packageName).orElse(null)), packageName),
                token, url, packageName));
    }

    /**
     * 获取文本翻译请求
     *
     * @param request     请求参数
     * @param packageName 包名
     * @param url         url
     * @param token       token
     * @return 请求
     */
    public static Optional<Request> getTextRequest(TranslationRequest request, String packageName, String url, String token) {
        // Overload for the TranslationRequest type. Java chooses between the two getTextRequest
        // methods by the static type of the first argument.
        if (request == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getTextRequest input is null err.");
            return Optional.empty();
        }

        // Routes to the TranslationRequest variant of createTextRequest, which flattens
        // OriTextBean texts into plain strings.
        return Optional.of(buildPostRequest(getRequestBody(GsonUtil.getGson().toJson(createTextRequest(request, packageName).orElse(null)), packageName), token,
                url, packageName));
    }

    /**
     * new getTextRequest
     *
     * @param request     request
     * @param packageName packageName
     * @param url         url
     * @param token       token
     * @return 请求
     */
    public static Optional<Request> getTextRequest(TextTranslationRequest request, String packageName, String url, String token) {
        if (request == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            SDKNmtLog.err(TAG, "getTextRequest new input is null err.");
            return Optional.empty();
        }
        // Routes to the TextTranslationRequest variant. The resulting JSON is written to the log
        // through SDKNmtLog.sd before the body is built.
        String json = GsonUtil.getGson().toJson(createTextRequest(request, packageName).orElse(null));
        SDKNmtLog.sd(TAG, "building request body: " + json);
        return Optional.of(buildPostRequest(getRequestBody(json, packageName), token, url, packageName));
    }

    /**
     * 获取文本翻译请求参数
     *
     * @param packageName 包名
     * @return CloudTextTranslationRequest
     */
    private static CloudTextTranslationRequest getTextTranslationRequest(String packageName) {

        // Shared envelope of version, context and session, used by both text overloads; each
        // overload attaches its own events afterwards.
        RequestVersion requestVersion = createRequestVersion();
        List<RequestContext> requestContext = createRequestContext(packageName);
        SessionBean sessionBean = createRequestSession();

        CloudTextTranslationRequest textTranslationRequest = new CloudTextTranslationRequest();
        textTranslationRequest.setContext(requestContext);
        textTranslationRequest.setVersion(requestVersion);
        textTranslationRequest.setSession(sessionBean);
        return textTranslationRequest;
    }

    /**
     * getVoiceRequest
     *
     * @param voiceRequest voiceRequest
     * @param token        token
     * @param url          url
     * @param packageName  packageName
     * @return 请求参数
     */
    public static Optional<Request> getVoiceRequest(String voiceRequest, String token, String url, StreamRequestBody streamRequestBody, String packageName) {
        // Requires a non-empty JSON string and a stream body. Because getVoiceRequestBody and
        // createSpeechRequestBody return "" on failure, a failed JSON build shows up here as
        // Optional.empty.
        if (TextUtils.isEmpty(voiceRequest) || TextUtils.isEmpty(token) || streamRequestBody == null) {
            SDKNmtLog.err(TAG, "getVoiceRequest input is null.");
            return Optional.empty();
        }
        // Passing a StreamRequestBody selects the two-argument getRequestBody overload, which adds
        // the audio part after the JSON.
        return Optional.of(buildPostRequest(getRequestBody(voiceRequest, streamRequestBody), token, url, packageName));
    }

    /**
     * getVoiceRequestBody
     *
     * @param voiceRequestParam voiceRequestParam
     * @return String
     */
    public static String getVoiceRequestBody(VoiceRequestParam voiceRequestParam) {
        // Returns "" instead of null, which the "" check in getVoiceRequest then rejects.
        if (voiceRequestParam == null) {
            SDKNmtLog.err(TAG, "getVoiceRequestBody input is null.");
            return "";
        }
        Gson gson = GsonUtil.getGson();
        Optional<VoiceTranslationRequest> voiceRequestBeanOptional = createVoiceRequest(voiceRequestParam);
        // createVoiceRequest returns empty on any missing language, package, message id or audio
        // format, and this method turns that into "" as well.
        if (voiceRequestBeanOptional.isPresent()) {
            return gson.toJson(voiceRequestBeanOptional.get());
        }
        SDKNmtLog.err(TAG, "VoiceRequest not present.");
        return "";
    }

    /**
     * 校验类型是否不在支持的类型列表中
     *
     * @param type 请求类型
     * @return BOOLEAN
     */
    private static Boolean isError(String type) {
        // Linear scan over the five allowed types, returning FALSE at the first exact match. A
        // null type matches nothing, so it is reported as an error.
        for (String item : TYPE_ARRAYS) {
            if (TextUtils.equals(type, item)) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * 创建SessionBean
     *
     * @return SessionBean
     */
    private static SessionBean createRequestSession() {
        SessionBean sessionBean = new SessionBean();
        // A random UUID with hyphens removed, giving 32 hex characters, for example 8-4-4-4-12
        // groups joined into one run.
        sessionBean.setMessageId(UUID.randomUUID().toString().replace("-", ""));
        // Only an anonymized form of the id produced by TranslationUtils.anonymousMsgId is logged.
        SDKNmtLog.sd(TAG, "session messageId: " + TranslationUtils.anonymousMsgId(sessionBean.getMessageId()));
        return sessionBean;
    }

    /**
     * 组织requestBody
     *
     * @param voiceRequestBeans voiceRequestBeans
     * @return RequestBody
     */
    private static RequestBody getRequestBody(String voiceRequestBeans, StreamRequestBody streamRequestBody) {
        // Unlike the JSON-only overload, this uses multipart/form-data with the same boundary. The
        // order matters: the "json" part goes first and the "audio" stream part second.
        MultipartBody.Builder mBuilder = new MultipartBody.Builder("hivoice-boundary").setType(MultipartBody.FORM);
        // The full voice JSON is written to the log through SDKNmtLog.sd.
        SDKNmtLog.sd(TAG, " request body: " + voiceRequestBeans);
        // The audio part is added only together with the JSON part. Empty JSON would leave the
        // builder with no parts, but getVoiceRequest rejects that before calling this.
        if (!TextUtils.isEmpty(voiceRequestBeans)) {
            RequestBody requestBodyJson = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), voiceRequestBeans);
            if (null != requestBodyJson) {
                mBuilder.addPart(Headers.of("Content-Disposition", "form-data;name=\"json\""), requestBodyJson);

                mBuilder.addPart(Headers.of("Content-Disposition", "form-data;name=\"audio\""), streamRequestBody);
            }
        }
        return mBuilder.build();
    }

    /**
     * 构建文本翻译请求参数
     *
     * @param request     request
     * @param packageName packageName
     * @return CloudTextTranslationRequestBean
     */
    private static Optional<CloudTextTranslationRequest> createTextRequest(TextTranslationRequest request, String packageName) {
        // Same guard as the legacy overload; the two info logs that follow mark progress through
        // the build.
        if (request == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "new createTextRequest input is null.");
            return Optional.empty();
        }

        SDKNmtLog.info(TAG, "create text request");
        // Reuses the shared envelope builder, so the session id is again a fresh random value.
        CloudTextTranslationRequest textTranslationRequest = getTextTranslationRequest(packageName);

        // events
        SDKNmtLog.info(TAG, "create text translate events");
        textTranslationRequest.setEvent(createTextRequestEvents(request, packageName));
        return Optional.of(textTranslationRequest);
    }

    /**
     * 获得TextRequestEvents
     *
     * @param request     请求参数
     * @param packageName 包名
     * @return List
     */
    private static List<CloudTextTranslationRequestEvent> createTextRequestEvents(TextTranslationRequest request, String packageName) {
        if (request == null || TextUtils.isEmpty(packageName)) {
            SDKNmtLog.err(TAG, "new createTextRequestEvent input is null !");
            return Collections.emptyList();
        }
        SDKNmtLog.info(TAG, "Now start creating textRequestEvents");
        // header
        EventBean.EventHeader header = new EventBean.EventHeader();
        // Same "TranslateText" header and result options as the legacy path; only the payload
        // mapping differs.
        header.setName("TranslateText");
        EventsResultOptions options = createOptions();
        // body
        CloudTextTranslationRequestEvent.TextEventPayload payload = new CloudTextTranslationRequestEvent.TextEventPayload();
        payload.setDstLanguage(request.getDesLanguage());
        payload.setPackageName(packageName);
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));
        // The source texts from getOriTexts are passed straight through, whereas the legacy
        // overload first maps each OriTextBean to its text.
        payload.setSrc(request.getOriTexts());

        payload.setSrcLanguage(request.getOriLanguage());
        // The save flag and the UUID come from the request here, where the legacy path fixes
        // saveData to false and sets no UUID.
        payload.setSaveData(request.isAllowSave());
        payload.setUUID(request.getUUID());
        payload.setResultOptions(options);
        SDKNmtLog.sd(TAG, "textRequestEvent Payload: " + payload.getSrc());

        CloudTextTranslationRequestEvent event = new CloudTextTranslationRequestEvent();
        event.setPayload(payload);
        event.setHeader(header);

        List<CloudTextTranslationRequestEvent> requestEvents = new ArrayList<>(1);
        requestEvents.add(event);
        return requestEvents;
    }

    /**
     * 构建语音请求
     *
     * @param voiceRequestParam voiceRequestParam
     * @return VoiceTranslationRequestBean
     */
    private static Optional<VoiceTranslationRequest> createVoiceRequest(VoiceRequestParam voiceRequestParam) {
        // Every field read below is required: both languages, the package name, the message id and
        // the audio format. Any gap returns Optional.empty.
        if (voiceRequestParam == null) {
            SDKNmtLog.err(TAG, "createVoiceRequest input voiceRequestParam is null.");
            return Optional.empty();
        }
        String srcLanguage = voiceRequestParam.getSrcLanguage();
        String dstLanguage = voiceRequestParam.getDstLanguage();
        String packageName = voiceRequestParam.getPackageName();
        String messageId = voiceRequestParam.getMessageId();
        AudioFormat audioFormat = voiceRequestParam.getAudioFormat();
        if (TextUtils.isEmpty(srcLanguage) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(dstLanguage) || TextUtils.isEmpty(messageId)) {
            SDKNmtLog.err(TAG, "createVoiceRequest input is null.");
            return Optional.empty();
        }
        if (audioFormat == null) {
            SDKNmtLog.err(TAG, "createVoiceRequest audioFormat is null.");
            return Optional.empty();
        }
        RequestVersion requestVersion = createRequestVersion();
        List<RequestContext> requestContext = createRequestContext(packageName);
        // The session uses the caller's messageId through the one-argument overload rather than a
        // random id.
        SessionBean sessionBean = createRequestSession(messageId);
        // isNeedAudio is passed through to decide whether destination speech is requested.
        List<VoiceTranslationRequestEvent> events = createVoiceTranslationRequestEvents(srcLanguage, dstLanguage, packageName, voiceRequestParam.isNeedAudio(),
                audioFormat);

        VoiceTranslationRequest voiceTranslationRequest = new VoiceTranslationRequest();
        voiceTranslationRequest.setEvents(events);
        voiceTranslationRequest.setContext(requestContext);
        voiceTranslationRequest.setVersion(requestVersion);
        voiceTranslationRequest.setSession(sessionBean);

        return Optional.of(voiceTranslationRequest);
    }

    /**
     * createVoiceTranslationRequestEvent
     *
     * @param srcLanguage 入参
     * @return List
     */
    private static List<VoiceTranslationRequestEvent> createVoiceTranslationRequestEvents(String srcLanguage, String dstLanguage, String packageName,
            boolean needAudio, AudioFormat audioFormat) {
        // Repeats the checks createVoiceRequest has already made, and returns an empty list if
        // they fail.
        if (TextUtils.isEmpty(srcLanguage) || TextUtils.isEmpty(dstLanguage) || TextUtils.isEmpty(packageName) || audioFormat == null) {
            SDKNmtLog.err(TAG, "createVoiceTranslationRequestEvents input is null.");
            return Collections.emptyList();
        }
        // header
        EventBean.EventHeader header = new EventBean.EventHeader();
        // Both voice paths use the same "TranslateAudio" header.
        header.setName("TranslateAudio");
        // body
        VoiceTranslationRequestEvent.EventPayload.ResultOptions resultOptions = new VoiceTranslationRequestEvent.EventPayload.ResultOptions();
        resultOptions.setIsNeedDst(true);
        // Only on this path is destination audio configurable; createSpeechRequestBody always
        // sends false.
        resultOptions.setIsNeedDstVoice(needAudio);
        resultOptions.setIsNeedSrc(true);
        resultOptions.setIsNeedSrcLanguage(true);

        VoiceTranslationRequestEvent.EventPayload payload = new VoiceTranslationRequestEvent.EventPayload();

        payload.setDstLanguage(dstLanguage);
        payload.setPackageName(packageName);
        payload.setSrcLanguage(srcLanguage);
        payload.setResultOptions(resultOptions);
        payload.setAudioFormat(audioFormat);
        payload.setBasePayload(TranslationUtils.createBasePayload(packageName));
        // The experience-plan flag is read from ATConfig's global state when the request is built,
        // not passed in by the caller.
        payload.setExperiencePlan(ATConfig.isExperiencePlan());

        VoiceTranslationRequestEvent requestEvent = new VoiceTranslationRequestEvent();
        requestEvent.setPayload(payload);

        requestEvent.setHeader(header);

        List<VoiceTranslationRequestEvent> requestEvents = new ArrayList<>(1);
        requestEvents.add(requestEvent);
        return requestEvents;
    }
}
