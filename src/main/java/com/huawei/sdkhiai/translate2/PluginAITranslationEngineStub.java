/*
 * Implements BaseAITranslationEngineStub by forwarding to a plugin client. init builds a
 * TranslationPluginInterface from the stored Context and its package name, wraps it in
 * TranslationPluginClientV2 and keeps that as the single delegate. Every other call reads or
 * replaces the delegate only while holding mLock, so a destroy that races a request either waits
 * for that request or makes it see null. Before init or after destroy, the void methods do
 * nothing, while the int-returning speech and text methods log a warning and return 101
 * (ERROR_NOT_INIT).
 */
package com.huawei.sdkhiai.translate2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

public class PluginAITranslationEngineStub extends BaseAITranslationEngineStub {
    private static final String TAG = "PluginAITranslationEngineStub";
    /**
     * Guards mTranslationInterface; each method reads, forwards to or replaces the delegate only
     * inside a block synchronized on this object.
     */
    private final Object mLock = new Object();
    private Context mContext;
    private String mKey;
    private String mLink;
    /**
     * Null until init runs with a non-null Context, and set back to null by destroy; the null
     * check in every forwarding method depends on this.
     */
    private TranslationPluginClientBase mTranslationInterface;

    public PluginAITranslationEngineStub(Context context, String key, String link) {
        mContext = context;
        mKey = key;
        mLink = link;
    }

    /**
     * Stores an empty link.
     */
    public PluginAITranslationEngineStub(Context context, String key) {
        this(context, key, "");
    }

    /**
     * Returns the delegate as read under the lock; once the lock is released, another thread may
     * destroy it.
     */
    private TranslationPluginClientBase getTranslationInterface() {
        TranslationPluginClientBase translationPluginClientBase;
        synchronized (mLock) {
            translationPluginClientBase = mTranslationInterface;
        }
        return translationPluginClientBase;
    }

    @Override
    public void cancel(int requestId) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.cancel(requestId);
            }
        }
    }

    @Override
    public boolean checkServerVersion(int apiVersionCode) {
        // Returns false instead of throwing when init has not run, so false can mean either an
        // unsupported version or no delegate.
        synchronized (mLock) {
            if (mTranslationInterface == null) {
                return false;
            }
            return mTranslationInterface.checkServerVersion(apiVersionCode);
        }
    }

    @Override
    public void destroy() {
        // Destroys the delegate and clears the field inside one lock hold, so no other thread can
        // forward to a destroyed client; a second call finds null and does nothing.
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.destroy();
                mTranslationInterface = null;
                SDKNmtLog.info(TAG, "mTranslationInterface has been destroyed");
            }
        }
    }

    @Override
    public void detect(DetectRequest detectRequest) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.detect(detectRequest);
            }
        }
    }

    @Override
    public void init(InitCallback initCallback, Intent intent) {
        SDKNmtLog.info(TAG, "init");
        // A null intent returns with only the "init" log line, unlike the null callback and null
        // context cases below, which log an error.
        if (intent == null) {
            return;
        }
        if (initCallback == null) {
            SDKNmtLog.err(TAG, "init error for callback is null.");
            return;
        }
        synchronized (mLock) {
            if (mContext != null) {
                // Each call with a Context builds a new client and stores it, so later forwards
                // reach this newest client.
                TranslationPluginInterface translationPluginInterface = new TranslationPluginInterface(mContext,
                    mContext.getPackageName());
                mTranslationInterface = new TranslationPluginClientV2(translationPluginInterface);
                // The field is assigned before the delegate's init runs, so it stays set whatever
                // that init does; because the lock is still held, other methods block until init
                // returns.
                mTranslationInterface.init(initCallback, intent);
            } else {
                SDKNmtLog.err(TAG, "init error for context is null.");
            }
        }
    }

    @Override
    public void sendRequest(Bundle bundle) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.sendRequest(bundle);
            }
        }
    }

    @Override
    public void setBitmapCallback(TranslationCallback<ImageResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setBitmapCallback(callback);
            }
        }
    }

    @Override
    public void setDetectCallback(TranslationCallback<DetectResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setDetectCallback(callback);
            }
        }
    }

    /**
     * Not part of the base class. Like the other setters it has no effect before init, but here a
     * missing delegate is logged as a warning.
     */
    public void setSpeechTranslationCallback(SpeechTranslationCallback<SpeechTranslationResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setSpeechTranslationCallback(callback);
            } else {
                SDKNmtLog.warn(TAG, "setSpeechTranslationCallback fail.");
            }
        }
    }

    @Override
    public void setSupportCallback(TranslationCallback<SupportResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setSupportCallback(callback);
            }
        }
    }

    @Override
    public void setTTSCallback(TranslationCallback<TTSResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setTTSCallback(callback);
            }
        }
    }

    @Override
    public void setTextCallback(TranslationCallback<TextTranslationResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setTextCallback(callback);
            }
        }
    }

    /**
     * Wraps the request in a Bundle with request_type 1 and, as request_body, the request
     * serialized to JSON by Gson, then returns the delegate's int result. A null request returns
     * 120 (ERROR_INVALID_INPUT_PARAMS) before the lock is taken.
     */
    public int startSpeechTranslation(SpeechTranslationRequest request) {
        if (request == null) {
            SDKNmtLog.err(TAG, "startSpeechTranslation err, input request is null.");
            return ErrorCode.ERROR_INVALID_INPUT_PARAMS;
        }
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("request_type", 1);
                bundle.putString("request_body", GsonUtil.getGson().toJson(request));
                return mTranslationInterface.startSpeechTranslation(bundle);
            }
            SDKNmtLog.warn(TAG, "startSpeechTranslation fail.");
            // 101 has the same value as ErrorCode.ERROR_NOT_INIT.
            return 101;
        }
    }

    @Override
    public void startTranslation(String srcLanguage, String dstLanguage, boolean isOfflineNeed) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.startTranslation(srcLanguage, dstLanguage, isOfflineNeed);
            }
        }
    }

    /**
     * Returns the delegate's status code, or 101 when no delegate exists.
     */
    public int stopSpeechTranslation() {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                return mTranslationInterface.stopSpeechTranslation();
            }
            SDKNmtLog.warn(TAG, "stopSpeechTranslation fail.");
            return 101;
        }
    }

    @Override
    public void stopTranslation() {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.stopTranslation();
            }
        }
    }

    @Override
    public void support(int requestId) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.support(requestId);
            }
        }
    }

    @Override
    public void translateBitmap(ImageRequest imageRequest) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.translateBitmap(imageRequest);
            }
        }
    }

    @Override
    public void tts(TTSRequest ttsRequest) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.tts(ttsRequest);
            }
        }
    }

    @Override
    public void writeAudio(byte[] audio) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.writeAudio(audio);
            }
        }
    }

    /**
     * Returns the delegate's status code for the written chunk, or 101 when init has not run;
     * writeTextData below follows the same rule for text.
     */
    public int writeSpeechData(byte[] data) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                return mTranslationInterface.writeSpeechData(data);
            }
            SDKNmtLog.warn(TAG, "writeSpeechData fail.");
            return 101;
        }
    }

    public int writeTextData(String text) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                return mTranslationInterface.writeTextData(text);
            }
            SDKNmtLog.warn(TAG, "writeTextData fail.");
            return 101;
        }
    }
}
