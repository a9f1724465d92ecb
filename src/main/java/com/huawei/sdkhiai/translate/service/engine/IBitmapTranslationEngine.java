package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener;
import com.huawei.sdkhiai.translate2.ImageRequest;

/**
 * 图片翻译引擎
 */
public interface IBitmapTranslationEngine {
    void setTranslateBitmapListener(OnBitmapTranslateListener listener);

    void translateBitmap(ImageRequest request);

    void cancelTranslation();

    void getSupportLanguages();

    void destroy();
}
