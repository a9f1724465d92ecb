package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.kit.tts.interfaces.IHwTTsCallback;
import com.huawei.kit.tts.sdk.TTSCloudManager;

/**
 * Cloud TTS through the TTS kit's TTSCloudManager. Init succeeds only when doInit answers 100;
 * any other answer is the failure code. A synthesis-only speak's audio comes back as data
 * (onProgress, then onFinish).
 */
public class CloudTtsAbility extends BaseTtsAbility {
    private static final String TAG = "CloudTtsAbility";

    private static final int INIT_SUCCESS = 100;

    private TTSCloudManager ttsCloudManager;

    public CloudTtsAbility(Context context, TtsListenerInterface listener) {
        super(context, listener);
    }

    @Override
    protected int startEngine(Intent intent) {
        ttsCloudManager = new TTSCloudManager(context, new IHwTTsCallback() {
            @Override
            public void onSpeechStart(String utteranceId) {
                isSpeaking = true;
                listener.onTtsStart(utteranceId, Constants.Tts.DEFAULT_TONE_COLOR);
            }

            @Override
            public void onSpeechFinish(String utteranceId) {
                isSpeaking = false;
                listener.onTtsComplete(utteranceId);
            }

            @Override
            public void onError(String sessionId, String message) {
                isSpeaking = false;
                listener.onTtsError(ERROR_UNAVAILABLE, message, sessionId);
            }

            @Override
            public void onProgress(String utteranceId, byte[] audioData, int progress) {
                listener.onTtsDataProgress(utteranceId, audioData, progress);
            }

            @Override
            public void onFinish(String utteranceId) {
                listener.onTtsDataFinish(utteranceId);
            }
        });
        int ret = ttsCloudManager.doInit(intent == null ? new Intent() : intent);
        KitLog.info(TAG, "cloud tts init " + ret);
        return ret == INIT_SUCCESS ? 0 : ret;
    }

    @Override
    public void textToSpeak(String text, String utteranceId, Intent intent) {
        int ret = isInitFinish ? ttsCloudManager.doSpeak(text, utteranceId, intent) : ERROR_UNAVAILABLE;
        if (ret != 0) {
            listener.onTtsError(ret, "cloud tts speak failed", utteranceId);
        }
    }

    @Override
    public void cancel() {
        isSpeaking = false;
        if (isInitFinish) {
            ttsCloudManager.doSpeakStop();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        ttsCloudManager = null;
    }
}
