package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * What a recognizer (cloud, local, coordination...) reports to RecognizeAbilityProxy: init, speech
 * start and end, partial and final results, waiting states and errors.
 */
public interface RecognizeListener {
    void onInit();

    void onError(ErrorInfo error);

    void onSpeechStart(Session session);

    void onSpeechEnd(Session session);

    void onPartialResult(VoiceKitMessage voiceResponse);

    void onResult(VoiceKitMessage voiceResponse);

    void onDmPartialResult(VoiceKitMessage voiceResponse);

    void onEventResult(VoiceKitMessage voiceResponse);

    void onAsrWaiting(Session session);

    void onDmWaiting(Session session);

    void onDmPartialWaiting(Session session);

    void onRestartVolumeDetection(Session session);

    void onUploadWakeupResult(int result);

    void onVolumeGet(int volume);

    void onHiaiAsrResult(Session session, String asrResult);

    void onHiaiNluResult(String nluJson);

    void onHiaiNluNoIntentsResult(String nluJson);
}
