package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * RecognizeListener whose methods do nothing; listeners override what they need.
 */
public class RecognizeListenerAdapter implements RecognizeListener {
    @Override
    public void onInit() {
    }

    @Override
    public void onError(ErrorInfo error) {
    }

    @Override
    public void onSpeechStart(Session session) {
    }

    @Override
    public void onSpeechEnd(Session session) {
    }

    @Override
    public void onPartialResult(VoiceKitMessage voiceResponse) {
    }

    @Override
    public void onResult(VoiceKitMessage voiceResponse) {
    }

    @Override
    public void onDmPartialResult(VoiceKitMessage voiceResponse) {
    }

    @Override
    public void onEventResult(VoiceKitMessage voiceResponse) {
    }

    @Override
    public void onAsrWaiting(Session session) {
    }

    @Override
    public void onDmWaiting(Session session) {
    }

    @Override
    public void onDmPartialWaiting(Session session) {
    }

    @Override
    public void onRestartVolumeDetection(Session session) {
    }

    @Override
    public void onUploadWakeupResult(int result) {
    }

    @Override
    public void onVolumeGet(int volume) {
    }

    @Override
    public void onHiaiAsrResult(Session session, String asrResult) {
    }

    @Override
    public void onHiaiNluResult(String nluJson) {
    }

    @Override
    public void onHiaiNluNoIntentsResult(String nluJson) {
    }
}
