package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.os.Bundle;

/**
 * TTS引擎事件监听
 */
public interface TtsListenerInterface {
    void onInit(int initResult);

    void onDownloadTtsToneEngine(int ret, String tone);

    void onTtsStart(String utteranceId, int toneColor);

    void onTtsComplete(String utteranceId);

    void onTtsError(int errorCode, String msg, String utteranceId);

    void onTtsProgressChanged(String utteranceId, int progress);

    void onFormatChange(String utteranceId, Bundle bundle);

    void onPhonemeFinish(String utteranceId, String phoneme);

    void onPhonemeProgress(String utteranceId, String phoneme, int progress, String extra);

    void onTtsDataFinish(String utteranceId);

    void onTtsDataProgress(String utteranceId, byte[] bytes, int progress);

    void onSpeakingIndexChange(Bundle bundle);
}
