package com.huawei.sdkhiai.translate2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

/**
 * One caller's connection to the translation plugin: init builds the engine stub, destroy drops it.
 * Between the two, requests throw IllegalStateException when init was never called and
 * IllegalArgumentException for a null request; speech goes through startTranslation,
 * writeSpeechData / writeTextData (speech engine) or writeAudio (voice engine) and stopTranslation.
 */
public class TranslationRemoteService {
    private static final String TAG = "TranslationRemoteService";
    private static final String NOT_INIT = "You must call it after successfully called init";
    private final Object mLock = new Object();
    private final Context mContext;
    private PluginAITranslationEngineStub mStub;
    private boolean mVoiceSession;

    public TranslationRemoteService(Context context) {
        mContext = context;
    }

    private PluginAITranslationEngineStub getStub() {
        if (mStub == null) {
            throw new IllegalStateException(NOT_INIT);
        }
        return mStub;
    }

    private static void checkArg(Object arg, String name) {
        if (arg == null) {
            throw new IllegalArgumentException(name + " can't be null");
        }
    }

    /**
     * The intent carries the plugin's init extras (auth_ak, auth_sk, deviceId, region, ...); the
     * result comes through initCallback.
     */
    public void init(InitCallback initCallback, Intent intent) {
        checkArg(initCallback, "initCallback");
        checkArg(intent, "intent");
        checkArg(mContext, "context");
        synchronized (mLock) {
            if (mStub == null) {
                mStub = new PluginAITranslationEngineStub(mContext, mContext.getPackageName());
            }
            mStub.init(initCallback, intent);
        }
    }

    public void destroy() {
        SDKNmtLog.info(TAG, "destroy");
        synchronized (mLock) {
            if (mStub != null) {
                mStub.destroy();
                mStub = null;
            }
        }
    }

    public void support(int type) {
        synchronized (mLock) {
            getStub().support(type);
        }
    }

    public void cancel(int type) {
        synchronized (mLock) {
            getStub().cancel(type);
        }
    }

    public void setSpeechCallback(SpeechTranslationCallback<SpeechTranslationResponse> callback) {
        synchronized (mLock) {
            getStub().setSpeechTranslationCallback(callback);
        }
    }

    public void setTextCallback(TranslationCallback<TextTranslationResponse> callback) {
        synchronized (mLock) {
            getStub().setTextCallback(callback);
        }
    }

    public void setTTSCallback(TranslationCallback<TTSResponse> callback) {
        synchronized (mLock) {
            getStub().setTTSCallback(callback);
        }
    }

    /**
     * Text translation: sent as a request_type 0 bundle with the request as JSON.
     */
    public void translation(TextTranslationRequest request) {
        checkArg(request, "text request");
        synchronized (mLock) {
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 0);
            bundle.putString("request_body", GsonUtil.getGson().toJson(request));
            getStub().sendRequest(bundle);
        }
    }

    public void tts(TTSRequest request) {
        checkArg(request, "tts request");
        synchronized (mLock) {
            getStub().tts(request);
        }
    }

    /**
     * A request that names its audio format goes to the speech engine, which reads the data written with
     * writeSpeechData; one that names none (the translation page's) to the voice engine, which takes the PCM
     * written with writeAudio and answers with final and partial texts.
     */
    public int startTranslation(SpeechTranslationRequest request) {
        checkArg(request, "speech request");
        synchronized (mLock) {
            mVoiceSession = request.getAudioParameters() == null;
            if (mVoiceSession) {
                getStub().startTranslation(request.getSrcLang(), request.getDstLang(), request.isNeedAudio());
                return 200;
            }
            return getStub().startSpeechTranslation(request);
        }
    }

    public int stopTranslation() {
        synchronized (mLock) {
            if (mVoiceSession) {
                getStub().stopTranslation();
                return 200;
            }
            return getStub().stopSpeechTranslation();
        }
    }

    public int writeSpeechData(byte[] data) {
        checkArg(data, "speech data");
        synchronized (mLock) {
            return getStub().writeSpeechData(data);
        }
    }

    public int writeTextData(String text) {
        checkArg(text, "text data");
        synchronized (mLock) {
            return getStub().writeTextData(text);
        }
    }

    /**
     * PCM audio of the voice session started by startTranslation.
     */
    public void writeAudio(byte[] audio) {
        checkArg(audio, "audio");
        synchronized (mLock) {
            getStub().writeAudio(audio);
        }
    }
}
