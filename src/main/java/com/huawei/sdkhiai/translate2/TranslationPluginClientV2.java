package com.huawei.sdkhiai.translate2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

/**
 * Client over a TranslationPluginInterface in this process. Every request passes the same plugin
 * callback; its replies are posted to the main looper and handed to the callback registered for
 * that kind. After destroy the requests do nothing and the int-returning ones return 101.
 */
public class TranslationPluginClientV2 extends TranslationPluginClientBase {
    private static final String TAG = "TranslationPluginClientV2";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ITranslationPluginCallbackV2 mCallback = new PluginCallback();
    private TranslationPluginInterface mPlugin;

    public TranslationPluginClientV2(TranslationPluginInterface plugin) {
        mPlugin = plugin;
    }

    @Override
    public void cancel(int type) {
        TranslationPluginInterface plugin = mPlugin;
        if (plugin != null) {
            plugin.cancel(type);
        }
    }

    @Override
    public void destroy() {
        TranslationPluginInterface plugin = mPlugin;
        mPlugin = null;
        if (plugin != null) {
            plugin.destroy();
        }
    }

    @Override
    public void detect(DetectRequest request) {
        TranslationPluginInterface plugin = mPlugin;
        try {
            if (plugin != null) {
                plugin.detect(request, mCallback);
            }
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "detect remote exception.");
        }
    }

    @Override
    public void init(InitCallback initCallback, Intent intent) {
        super.init(initCallback, intent);
        TranslationPluginInterface plugin = mPlugin;
        if (plugin != null) {
            plugin.init(mCallback, intent);
        }
    }

    @Override
    public void sendRequest(Bundle bundle) {
        TranslationPluginInterface plugin = mPlugin;
        try {
            if (plugin != null) {
                plugin.sendRequest(bundle, mCallback);
            }
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "sendRequest remote exception.");
        }
    }

    @Override
    public int startSpeechTranslation(Bundle bundle) {
        TranslationPluginInterface plugin = mPlugin;
        try {
            return plugin == null ? 101 : plugin.startSpeechTranslation(bundle, mCallback);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "startSpeechTranslation remote exception.");
            return 101;
        }
    }

    @Override
    public void startTranslation(String srcLanguage, String dstLanguage, boolean isOfflineNeed) {
        TranslationPluginInterface plugin = mPlugin;
        try {
            if (plugin != null) {
                plugin.startVoiceTranslation(srcLanguage, dstLanguage, isOfflineNeed, mCallback);
            }
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "startTranslation remote exception.");
        }
    }

    @Override
    public int stopSpeechTranslation() {
        TranslationPluginInterface plugin = mPlugin;
        try {
            return plugin == null ? 101 : plugin.stopSpeechTranslation(mCallback);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "stopSpeechTranslation remote exception.");
            return 101;
        }
    }

    @Override
    public void stopTranslation() {
        TranslationPluginInterface plugin = mPlugin;
        try {
            if (plugin != null) {
                plugin.stopTranslation(mCallback);
            }
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "stopTranslation remote exception.");
        }
    }

    @Override
    public void support(int type) {
        TranslationPluginInterface plugin = mPlugin;
        try {
            if (plugin != null) {
                plugin.support(type, mCallback);
            }
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "support remote exception.");
        }
    }

    @Override
    public void translateBitmap(ImageRequest imageRequest) {
        TranslationPluginInterface plugin = mPlugin;
        try {
            if (plugin != null) {
                plugin.translateBitmap(mCallback, imageRequest);
            }
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "translateBitmap remote exception.");
        }
    }

    @Override
    public void tts(TTSRequest ttsRequest) {
        TranslationPluginInterface plugin = mPlugin;
        try {
            if (plugin != null) {
                plugin.tts(ttsRequest, mCallback);
            }
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "tts remote exception.");
        }
    }

    @Override
    public void writeAudio(byte[] audio) {
        TranslationPluginInterface plugin = mPlugin;
        try {
            if (plugin != null) {
                plugin.writeAudio(audio, mCallback);
            }
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "writeAudio remote exception.");
        }
    }

    @Override
    public int writeSpeechData(byte[] data) {
        TranslationPluginInterface plugin = mPlugin;
        try {
            return plugin == null ? 101 : plugin.writeSpeechData(data, mCallback);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "writeSpeechData remote exception.");
            return 101;
        }
    }

    @Override
    public int writeTextData(String text) {
        TranslationPluginInterface plugin = mPlugin;
        try {
            return plugin == null ? 101 : plugin.writeTextData(text, mCallback);
        } catch (RemoteException e) {
            SDKNmtLog.err(TAG, "writeTextData remote exception.");
            return 101;
        }
    }

    private <T> void post(TranslationCallback<T> callback, T result) {
        if (callback != null) {
            mHandler.post(() -> callback.onResult(result));
        }
    }

    private SpeechTranslationCallback<SpeechTranslationResponse> speechCallback() {
        synchronized (mLock) {
            return mSpeechCallback;
        }
    }

    /**
     * Plugin replies come on the plugin's threads; each one is posted to the main looper.
     */
    private class PluginCallback implements ITranslationPluginCallbackV2 {
        @Override
        public void onInit() {
            InitCallback callback = mInitCallback;
            if (callback != null) {
                mHandler.post(callback::onInit);
            }
        }

        @Override
        public void onUnInit(int errorCode) {
            InitCallback callback = mInitCallback;
            if (callback != null) {
                mHandler.post(() -> callback.onUnInit(errorCode));
            }
        }

        @Override
        public void onResult(Bundle result) {
            // Only text results (request_type 0) come back through onResult.
            if (result == null || result.getInt("request_type", -1) != 0
                    || TextUtils.isEmpty(result.getString("request_body"))) {
                SDKNmtLog.err(TAG, "onResult is illegal.");
                return;
            }
            try {
                post(mTextCallback, GsonUtil.getGson().fromJson(result.getString("request_body"),
                    TextTranslationResponse.class));
            } catch (JsonSyntaxException e) {
                SDKNmtLog.err(TAG, "onResult fromJson err.");
            }
        }

        @Override
        public void onTextTranslationResult(TranslationResponse response) {
            SDKNmtLog.info(TAG, "onTextTranslationResult");
        }

        @Override
        public void onBitmapTranslationResult(ImageResponse response) {
            post(mBitmapCallback, response);
        }

        @Override
        public void onSupport(SupportResponse response) {
            post(mSupportCallback, response);
        }

        @Override
        public void onDetect(DetectResponse response) {
            post(mDetectCallback, response);
        }

        @Override
        public void onVoiceGet(TTSResponse response) {
            post(mTTSCallback, response);
        }

        @Override
        public void onVoiceTranslationResult(TranslationResponse response) {
            SDKNmtLog.info(TAG, "onVoiceTranslationResult");
        }

        @Override
        public void onTTSStart(int channel) {
            SpeechTranslationCallback<SpeechTranslationResponse> callback = speechCallback();
            if (callback != null) {
                mHandler.post(() -> callback.onTTSStart(channel));
            }
        }

        @Override
        public void onTTSEnd() {
            SpeechTranslationCallback<SpeechTranslationResponse> callback = speechCallback();
            if (callback != null) {
                mHandler.post(callback::onTTSEnd);
            }
        }

        @Override
        public void onSpeechTranslationState(int state) {
            SpeechTranslationCallback<SpeechTranslationResponse> callback = speechCallback();
            if (callback != null) {
                mHandler.post(() -> callback.onTranslationState(state));
            }
        }

        @Override
        public void onSpeechTranslationTxtResult(Bundle result) {
            if (result == null || TextUtils.isEmpty(result.getString("request_body"))) {
                SDKNmtLog.err(TAG, "onSpeechTranslationTxtResult is illegal.");
                return;
            }
            try {
                post(speechCallback(), GsonUtil.getGson().fromJson(result.getString("request_body"),
                    SpeechTranslationResponse.class));
            } catch (JsonSyntaxException e) {
                SDKNmtLog.err(TAG, "onSpeechTranslationTxtResult fromJson err.");
            }
        }

        @Override
        public void onSpeechTranslationAudioResult(byte[] data, int offset) {
            SpeechTranslationCallback<SpeechTranslationResponse> callback = speechCallback();
            if (callback != null && data != null) {
                mHandler.post(() -> callback.onTTSFrame(data, offset));
            }
        }
    }
}
