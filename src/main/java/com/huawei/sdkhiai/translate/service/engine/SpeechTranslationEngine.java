package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;

import com.huawei.sdkhiai.translate2.ITranslationPluginCallbackV2;

/**
 * 同声传译引擎；返回值为结果码，0表示成功
 */
public interface SpeechTranslationEngine {
    void setCallback(ITranslationPluginCallbackV2 callback);

    int startSpeechTranslation(Bundle bundle);

    int writeSpeechData(byte[] data);

    int writeTextData(String data);

    int stopSpeechTranslation();

    void cancelTranslation();

    void getSupportLanguages();

    void destroy();
}
