package com.huawei.hiai.tts.sdk;

import android.os.Bundle;

import com.huawei.hiai.pdk.interfaces.tts.ITtsListener;

/**
 * TTS回调，作为ITtsListener交给引擎服务；另有结果码回调onResultCode
 */
public abstract class TtsCallback extends ITtsListener.Stub {
    @Override
    public abstract void onStart(String utteranceId);

    @Override
    public abstract void onProgress(String utteranceId, byte[] audioData, int progress);

    @Override
    public abstract void onFinish(String utteranceId);

    @Override
    public abstract void onError(String utteranceId, String errorMsg);

    @Override
    public abstract void onEvent(int eventId, Bundle bundle);

    @Override
    public abstract void onSpeechStart(String utteranceId);

    @Override
    public abstract void onSpeechProgressChanged(String utteranceId, int progress);

    @Override
    public abstract void onSpeechFinish(String utteranceId);

    public abstract void onResultCode(int resultCode);
}
