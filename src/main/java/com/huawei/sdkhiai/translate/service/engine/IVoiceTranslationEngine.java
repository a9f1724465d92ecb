package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;

/**
 * 语音翻译引擎
 */
public interface IVoiceTranslationEngine {
    void setOnTranslateListener(OnVoiceTranslationListener listener);

    void startTranslation(String srcLanguage, String dstLanguage, boolean isNeedAudio);

    void writeAudio(byte[] buffer);

    void stopTranslation();

    void cancelTranslation();

    void getSupportLanguages();

    void destroy();
}
