package com.huawei.sdkhiai.translate2;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;

/**
 * Client side of the translation plugin, as PluginAITranslationEngineStub drives it. The callbacks
 * are kept here under mLock; requests go to the plugin through the subclass.
 */
public abstract class TranslationPluginClientBase {
    protected final Object mLock = new Object();
    protected InitCallback mInitCallback;
    protected TranslationCallback<TextTranslationResponse> mTextCallback;
    protected TranslationCallback<ImageResponse> mBitmapCallback;
    protected TranslationCallback<DetectResponse> mDetectCallback;
    protected TranslationCallback<SupportResponse> mSupportCallback;
    protected TranslationCallback<TTSResponse> mTTSCallback;
    protected SpeechTranslationCallback<SpeechTranslationResponse> mSpeechCallback;

    public abstract void cancel(int type);

    public boolean checkServerVersion(int apiVersionCode) {
        return false;
    }

    public abstract void destroy();

    public abstract void detect(DetectRequest request);

    public void init(InitCallback initCallback, Intent intent) {
        synchronized (mLock) {
            mInitCallback = initCallback;
        }
    }

    public abstract void sendRequest(Bundle bundle);

    public void setBitmapCallback(TranslationCallback<ImageResponse> callback) {
        synchronized (mLock) {
            mBitmapCallback = callback;
        }
    }

    public void setDetectCallback(TranslationCallback<DetectResponse> callback) {
        synchronized (mLock) {
            mDetectCallback = callback;
        }
    }

    public void setSpeechTranslationCallback(SpeechTranslationCallback<SpeechTranslationResponse> callback) {
        synchronized (mLock) {
            mSpeechCallback = callback;
        }
    }

    public void setSupportCallback(TranslationCallback<SupportResponse> callback) {
        synchronized (mLock) {
            mSupportCallback = callback;
        }
    }

    public void setTTSCallback(TranslationCallback<TTSResponse> callback) {
        synchronized (mLock) {
            mTTSCallback = callback;
        }
    }

    public void setTextCallback(TranslationCallback<TextTranslationResponse> callback) {
        synchronized (mLock) {
            mTextCallback = callback;
        }
    }

    public abstract int startSpeechTranslation(Bundle bundle);

    public abstract void startTranslation(String srcLanguage, String dstLanguage, boolean isOfflineNeed);

    public abstract int stopSpeechTranslation();

    public abstract void stopTranslation();

    public abstract void support(int type);

    public abstract void translateBitmap(ImageRequest imageRequest);

    public abstract void tts(TTSRequest ttsRequest);

    public abstract void writeAudio(byte[] audio);

    public abstract int writeSpeechData(byte[] data);

    public abstract int writeTextData(String text);
}
