package com.huawei.hiassistant.voice.abilityconnector.asr;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiai.asr.AsrConstants;
import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.OnDeviceAsrEngine;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ability.AsrAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * 语音转写能力（北向KitAsrInterface的实现）：手机端侧识别引擎识别接入方自己录制并写入的音频。
 * The engine asks for the recording when listening starts, tells where speech begins and ends and asks to stop the
 * recording; each of these events goes to the registered callback. Commands come on the controller's thread, audio on
 * the caller's recording thread.
 */
public class AsrAbilityProxy implements AsrAbilityInterface {
    private static final String TAG = "AsrAbilityProxy";

    /**
     * Answered by an init without an error code, as by the HiAI ASR manager.
     */
    private static final int INIT_FAILED = 11;

    private final OnDeviceAsrEngine engine = new OnDeviceAsrEngine();

    private final AsrListener engineListener = new EngineListener();

    private volatile Callback callback;

    private volatile boolean isInit;

    @Override
    public void initConnector() {
        KitLog.debug(TAG, "initConnector");
    }

    @Override
    public void registerCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isInitEngineFinished() {
        return isInit;
    }

    @Override
    public void initAsrEngine(Intent intent) {
        KitLog.info(TAG, "initAsrEngine");
        engine.init(intent, engineListener);
    }

    @Override
    public void startAsrListening(Intent intent, Session session) {
        KitLog.info(TAG, "startAsrListening");
        engine.startListening(intent);
    }

    @Override
    public void stopAsrListening(Session session) {
        KitLog.info(TAG, "stopAsrListening");
        engine.stopListening();
    }

    @Override
    public void cancelAsrListening(Session session) {
        KitLog.info(TAG, "cancelAsrListening");
        engine.cancel();
    }

    @Override
    public void releaseAsrEngine(Session session) {
        destroy();
    }

    @Override
    public void writeAsrAudio(byte[] bytes, Intent intent) {
        if (bytes != null) {
            engine.writePcm(bytes, bytes.length);
        }
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        isInit = false;
        engine.destroy();
    }

    private void notifyCallback(Consumer<Callback> event) {
        Optional.ofNullable(callback).ifPresent(event);
    }

    /**
     * The engine's events as the ability's: its recording start and end ask the caller to record and to stop.
     * Its callers take the recording and where speech ends, not the words: results and other events are only logged.
     */
    private class EngineListener implements AsrListener {
        @Override
        public void onInit(Bundle params) {
            int errorCode = SecureIntentUtil.getSecureBundleInt(params, AsrConstants.ASR_ERROR_CODE, INIT_FAILED);
            isInit = errorCode == 0;
            if (isInit) {
                notifyCallback(Callback::onInit);
            } else {
                String message = SecureIntentUtil.getSecureBundleString(params, AsrConstants.ASR_ERROR_MESSAGE, "");
                notifyCallback(listener -> listener.onError(errorCode, message));
            }
        }

        @Override
        public void onRecordStart() {
            notifyCallback(Callback::startRecord);
        }

        @Override
        public void onBeginningOfSpeech() {
            notifyCallback(Callback::onSpeechStart);
        }

        @Override
        public void onEndOfSpeech() {
            notifyCallback(Callback::onSpeechEnd);
        }

        @Override
        public void onRecordEnd() {
            notifyCallback(Callback::stopRecord);
        }

        @Override
        public void onError(int error) {
            notifyCallback(listener -> listener.onError(error, ""));
        }

        @Override
        public void onError(int error, Bundle errorInfo) {
            String message = SecureIntentUtil.getSecureBundleString(errorInfo, AsrConstants.ASR_ERROR_MESSAGE, "");
            notifyCallback(listener -> listener.onError(error, message));
        }

        @Override
        public void onEnd() {
            KitLog.debug(TAG, "onEnd");
        }

        @Override
        public void onBufferReceived(byte[] pcm) {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onResults(Bundle params) {
            KitLog.debug(TAG, "onResults");
        }

        @Override
        public void onSubText(Bundle params) {
        }

        @Override
        public void onPartialResults(Bundle params) {
            KitLog.debug(TAG, "onPartialResults");
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onLexiconUpdated(String method, int errcode) {
        }
    }
}
