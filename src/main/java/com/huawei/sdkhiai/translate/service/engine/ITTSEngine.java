package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.service.listener.OnTTSListener;

/**
 * 翻译结果播报引擎
 */
public interface ITTSEngine {
    void setOnTTSListener(OnTTSListener listener);

    void tts(TTSRequest request);

    void cancelTTS();

    void getSupportLanguages();

    void destroy();
}
