/*
 * Streams speech audio to a remote speech-translation service and turns its responses into caption
 * results. init stores the params and callback, then initialises the engine with an intent built
 * from the device id, the user id and whether caption playback is allowed now. When the engine
 * reports init, a speech callback is attached and the caller's onInit fires. prepareRecognize
 * starts a session with a fresh request, recognize pushes audio bytes, and notifyConfigChange
 * pushes text commands after dropping repeats. Partial and final texts reach the
 * AsrAbilityCallback, and final ones are also broadcast. init must run before prepareRecognize,
 * because createTranslationRequest reads params.
 */
package com.huawei.vassistant.caption.logic.ability.cloud.hiai;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate2.AudioParameters;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.sdkhiai.translate2.TranslationRemoteService;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.logic.CaptionParams;
import com.huawei.vassistant.caption.logic.ability.AsrAbilityCallback;
import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;
import com.huawei.vassistant.caption.logic.ability.cloud.CloudAsrAbility;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.util.CaptionUtil;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.translation.TranslationService;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

/**
 * Translation service class, that communicate with the Hiai to recognize the speech.
 *
 */
public class HiaiAsrTransBundleAbility implements CloudAsrAbility {
    private static final String TAG = "HiaiAsrTransBundleAbility";

    /**
     * One service instance per ability, and every engine call in this class goes through it.
     */
    public final TranslationService translationService = VoiceRouter.createService(TranslationService.class);
    /**
     * Set by init and handed to the engine init callback at that moment; destroy replaces it with
     * pseudoCallback.
     */
    public AsrAbilityCallback callback;
    public CaptionParams params;
    /**
     * Last text command written to the service. createInitIntent seeds it with the start or stop
     * marker that matches the init intent, so sending that same marker right after init is not
     * written twice.
     */
    public String lastConfigChange = "";
    /**
     * Callback that only logs, swapped in by destroy in place of the caller's callback.
     */
    public AsrAbilityCallback pseudoCallback = new AsrAbilityCallback() {
        @Override
        public void onInit() {
            VaLog.d(TAG, "pseudoCallback onInit");
        }

        @Override
        public void onError(ErrorType errorType, String error) {
            VaLog.i(TAG, "pseudoCallback onError");
        }

        @Override
        public void onPartialResult(CaptionAsrResultBean asrResult) {
            VaLog.d(TAG, "pseudoCallback onPartialResult");
        }

        @Override
        public void onResult(CaptionAsrResultBean asrResult) {
            VaLog.d(TAG, "pseudoCallback onResult");
        }
    };
    /**
     * Maps caption locale codes to the service's language codes. Any source language not listed
     * falls back to "zh-CHS" in createTranslationRequest.
     */
    public static final Map<String, String> languageCodeMap = new ArrayMap<>();
    static {
        languageCodeMap.put("zh_CN", "zh-CHS");
        languageCodeMap.put("en_GB", "en-us");
        languageCodeMap.put("ja_JP", "ja");
        languageCodeMap.put("ko_KR", "ko");
    }

    @Override
    public void init(CaptionParams params, AsrAbilityCallback callback) {
        this.params = params;
        this.callback = callback;
        // The engine init callback captures this.callback, so the callback must be assigned before
        // this call.
        initTranslateEngine();
    }

    @Override
    public void notifyConfigChange(String change) {
        VaLog.d(TAG, "change: {} lastConfigChane: {}", change, lastConfigChange);
        if (TextUtils.isEmpty(change)) {
            VaLog.error(TAG, "change is empty error");
            return;
        }
        // A change equal to the last one sent is dropped, for example two calls with
        // "--stopExperiencePlan--" in a row write only once.
        if (TextUtils.equals(lastConfigChange, change)) {
            return;
        }
        translationService.writeTextData(change);
        // Recorded only after the write returns, so a write that throws keeps the old value and
        // the same change can be sent again.
        lastConfigChange = change;
    }

    @Override
    public void prepareRecognize(Intent intent) {
        VaLog.d(TAG, "prepareRecognize");
        // A new request is built for every session, so each session gets its own request id.
        SpeechTranslationRequest request = createTranslationRequest();
        translationService.startTranslation(request);
    }

    @Override
    public void recognize(byte[] data) {
        // Bytes are forwarded unbuffered and as given, and callers are expected to match the opus,
        // 16000 Hz, mono format declared in the request.
        translationService.writeSpeechData(data);
    }

    @Override
    public void cancelRecognize() {
        VaLog.d(TAG, "cancelRecognize");
        translationService.stopTranslation();
    }

    @Override
    public void destroy() {
        VaLog.d(TAG, "destroy");
        callback = pseudoCallback;
        // Cleared so that no change after destroy is treated as a repeat of one sent before it.
        lastConfigChange = "";
        translationService.destroy();
    }

    public final SpeechTranslationRequest createTranslationRequest() {
        SpeechTranslationRequest request = new SpeechTranslationRequest();
        // Example: "en_GB" maps to "en-us", while an unlisted code such as "fr_FR" becomes
        // "zh-CHS".
        String srcLanguage = languageCodeMap.getOrDefault(params.getSrcLang(), "zh-CHS");
        VaLog.d(TAG, "srcLanguage: {}", CaptionUtil.languageToCode(srcLanguage));
        // The target language is fixed, so English speech comes back as Chinese text, and a
        // "zh_CN" source asks for zh-CHS to zh-CHS.
        request.setDstLang("zh-CHS");
        request.setSrcLang(srcLanguage);
        // No synthesized audio is requested, and the TTS callbacks in EngineSpeechCallback are
        // left empty.
        request.setNeedAudio(false);
        request.setRequestType(1);
        AudioParameters audioParameters = new AudioParameters();
        audioParameters.setEncodeFormat("opus");
        audioParameters.setBitDepth(2);
        audioParameters.setSampleRate(16000);
        audioParameters.setChannels(1);
        request.setAudioParameters(audioParameters);
        // A random id for each request is stored in MemoryCache under "captionSessionId", and each
        // prepareRecognize overwrites the stored value.
        String toTranslateUuid = UUID.randomUUID().toString();
        VaLog.d(TAG, "toTranslateUuid: {}", VaLog.anonymize(toTranslateUuid));
        MemoryCache.put("captionSessionId", toTranslateUuid);
        request.setRequestId(toTranslateUuid);
        return request;
    }

    /**
     * Holds the service and the caller's callback only weakly. If either one has been collected by
     * the time the engine reports init, the caller gets neither onInit nor onError.
     */
    public static class EngineInitCallback implements InitCallback {
        public WeakReference<AsrAbilityCallback> callbackRef;
        public WeakReference<TranslationRemoteService> serviceRef;

        public EngineInitCallback(TranslationRemoteService service, AsrAbilityCallback callback) {
            this.serviceRef = new WeakReference<>(service);
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onInit() {
            VaLog.d(TAG, "onInit");
            AsrAbilityCallback callback = callbackRef.get();
            TranslationRemoteService engineStub = serviceRef.get();
            if (callback == null || engineStub == null) {
                VaLog.i(TAG, "callback or engineStub is null");
                return;
            }
            // The speech callback is attached before the caller is told about init. An
            // IllegalStateException from attaching is reported to the caller as an error.
            try {
                engineStub.setSpeechCallback(new EngineSpeechCallback(callback));
            } catch (IllegalStateException e) {
                VaLog.error(TAG, "setSpeechCallback error");
                callback.onError(AsrAbilityCallback.ErrorType.ENGINE_INIT_FAILED, "setSpeechCallback error");
                return;
            }
            callback.onInit();
        }

        @Override
        public void onUnInit(int error) {
            VaLog.error(TAG, "onUnInit error: {}", error);
            AsrAbilityCallback callback = callbackRef.get();
            if (callback == null) {
                VaLog.i(TAG, "callback is null");
                return;
            }
            // Every uninit is reported as OTHER, whatever the error code is; the code is only
            // logged.
            callback.onError(AsrAbilityCallback.ErrorType.OTHER, "onUnInit");
        }
    }

    /**
     * Forwards one engine session's responses to the caller. A new instance is attached on each
     * engine onInit, so rateLimited and lastLogTime start fresh then.
     */
    public static class EngineSpeechCallback implements SpeechTranslationCallback<SpeechTranslationResponse> {
        public WeakReference<AsrAbilityCallback> callbackRef;
        public boolean rateLimited = false;
        public long lastLogTime = 0L;

        public EngineSpeechCallback(AsrAbilityCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onResult(SpeechTranslationResponse speechTranslationResponse) {
            if (speechTranslationResponse == null) {
                VaLog.i(TAG, "SpeechTranslationResponse is null!");
                return;
            }
            AsrAbilityCallback callback = callbackRef.get();
            int errorCode = speechTranslationResponse.getErrorCode();
            VaLog.verbose(TAG, "on result errorCode: {}", errorCode);
            // A response whose code is not 200, or that has no result, is discarded. Only code
            // 508001001 is passed on, as ENGINE_INIT_FAILED, and it sets rateLimited for the life
            // of this callback.
            if (errorCode != 200 || speechTranslationResponse.getResult() == null) {
                VaLog.i(TAG, "translate response is error or null");
                if (errorCode == 508001001) {
                    rateLimited = true;
                    if (callback != null) {
                        callback.onError(AsrAbilityCallback.ErrorType.ENGINE_INIT_FAILED,
                                "Exceed rate limit. Please try again late");
                    }
                }
                return;
            }
            VaLog.verbose(TAG, "translate result: {}", speechTranslationResponse.getResult().getDst());
            // Throttles the debug log to one line per 2000 ms; for example, responses at 0, 500
            // and 2100 ms log at 0 and 2100 only.
            if (System.currentTimeMillis() - lastLogTime >= 2000) {
                VaLog.d(TAG, "getAsrResult normal length {}",
                        TextUtils.isEmpty(speechTranslationResponse.getResult().getDst()) ? 0
                                : speechTranslationResponse.getResult().getDst().length());
                lastLogTime = System.currentTimeMillis();
            }
            // Checked after logging, so results are still logged when the caller's callback has
            // been collected, but they are not delivered.
            if (callback == null) {
                VaLog.i(TAG, "asrAbilityCallback is null");
                return;
            }
            // A non-final result updates the caption in place. A final result is delivered as a
            // result and also broadcast.
            if (!speechTranslationResponse.getResult().isFinal()) {
                callback.onPartialResult(new CaptionAsrResultBean("Translate",
                        0, speechTranslationResponse.getResult().getDst()));
            } else {
                callback.onResult(new CaptionAsrResultBean("Translate",
                        0, speechTranslationResponse.getResult().getDst()));
                Intent intent = new Intent();
                // The broadcast carries the final text and its word segmentation under the action
                // "com.huawei.vassistant.caption.action.content".
                intent.putExtra("FINAL_ASR_RESULT", speechTranslationResponse.getResult().getDst());
                intent.putExtra("WORDS_SEG", speechTranslationResponse.getResult().getWordsSeg());
                CaptionUtil.sendThirdPartyBroadcast(intent, "com.huawei.vassistant.caption.action.content");
            }
        }

        /**
         * Left empty, because requests built here set needAudio to false.
         */
        @Override
        public void onTTSStart(int i) {
        }

        @Override
        public void onTTSFrame(byte[] bytes, int i) {
        }

        @Override
        public void onTTSEnd() {
        }

        @Override
        public void onTranslationState(int status) {
            VaLog.d(TAG, "TranslationState: {}", status);
            AsrAbilityCallback callback = callbackRef.get();
            if (callback == null) {
                VaLog.i(TAG, "asrAbilityCallback is null");
                return;
            }
            // State 1 is reported as an error unless a rate-limit response already sent one, so
            // one rate limit does not produce two errors.
            if (status == 1 && !rateLimited) {
                AiSubtitleReportUtils.reportError("1");
                callback.onError(AsrAbilityCallback.ErrorType.OTHER, "An error occurred during translation");
            }
        }
    }

    public final void initTranslateEngine() {
        VaLog.d(TAG, "init");
        Intent initIntent = createInitIntent();
        // The remote service is read before initEngine runs, and the init callback holds it only
        // weakly.
        translationService.initEngine(new EngineInitCallback(translationService.getTranslationRemoteService(), callback),
                initIntent);
    }

    public final Intent createInitIntent() {
        // True only when captions are allowed now and no blocked audio is among the active
        // playback configurations.
        boolean isSpeakerPlaying = CaptionUtil.isCaptionAllowedNow() && !CaptionUtil.isAnyBlockedAudioPlaying(
                HiVoiceAudioManager.getInstance().getActivePlaybackConfigurations());
        // Side effect: records the marker that matches the flag sent in the init intent, which
        // notifyConfigChange then treats as already sent.
        lastConfigChange = isSpeakerPlaying ? "--startExperiencePlan--" : "--stopExperiencePlan--";
        return translationService.buildInitIntent(
                VoiceRouter.createService(EmuiService.class).getUdidCompatible(), IaUtils.getUserUuid(),
                isSpeakerPlaying);
    }
}
