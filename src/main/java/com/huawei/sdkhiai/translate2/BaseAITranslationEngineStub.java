/*
 * Declares what a translation engine offers. Lifecycle is handled by init, destroy and
 * checkServerVersion. Work requests cover text, bitmap, language detection, TTS and support
 * queries, plus streamed audio through startTranslation, writeAudio and stopTranslation. The
 * request methods return void, so results arrive only through the callbacks registered with the
 * matching set...Callback method. cancel and support identify work by an int request id.
 */
package com.huawei.sdkhiai.translate2;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;

/**
 * abstract engine interface.
 */
public abstract class BaseAITranslationEngineStub {
    public abstract void cancel(int requestId);

    public abstract boolean checkServerVersion(int apiVersionCode);

    public abstract void destroy();

    public abstract void detect(DetectRequest detectRequest);

    /**
     * In PluginAITranslationEngineStub this is the call that creates the delegate, so every other
     * method there does nothing until it has run.
     */
    public abstract void init(InitCallback initCallback, Intent intent);

    public abstract void sendRequest(Bundle bundle);

    public abstract void setBitmapCallback(TranslationCallback<ImageResponse> callback);

    public abstract void setDetectCallback(TranslationCallback<DetectResponse> callback);

    public abstract void setSupportCallback(TranslationCallback<SupportResponse> callback);

    public abstract void setTTSCallback(TranslationCallback<TTSResponse> callback);

    public abstract void setTextCallback(TranslationCallback<TextTranslationResponse> callback);

    public abstract void startTranslation(String srcLanguage, String dstLanguage, boolean isOfflineNeed);

    public abstract void stopTranslation();

    public abstract void support(int requestId);

    public abstract void translateBitmap(ImageRequest imageRequest);

    public abstract void tts(TTSRequest ttsRequest);

    public abstract void writeAudio(byte[] audio);
}
