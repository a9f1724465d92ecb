package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.service.listener.OnTextTranslateListener;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;

/**
 * 文本翻译引擎
 */
public interface ITextTranslationEngine {
    void setTranslateListener(OnTextTranslateListener listener);

    void translate(TextTranslationRequest request);

    void translateText(TranslationRequest request);

    void cancelTranslation();

    void getSupportLanguages();

    void destroy();
}
