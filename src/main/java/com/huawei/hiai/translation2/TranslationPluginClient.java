/*
 * Client wrapper around one remote translation plugin interface: each public method forwards a
 * request to the plugin. All replies come back through one callback binder, which reposts them as
 * messages on the base class's Handler. No forwarding method returns a result except
 * checkServerVersion. Each method logs and drops a RemoteException, and each does nothing once
 * destroy has cleared the plugin reference.
 */
package com.huawei.hiai.translation2;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback;
import com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface;
import com.huawei.hiai.translation.IDetectRequest;
import com.huawei.hiai.translation.IDetectResponse;
import com.huawei.hiai.translation.ISupportResponse;
import com.huawei.hiai.translation.ITTSRequest;
import com.huawei.hiai.translation.ITTSResponse;
import com.huawei.vassistant.porting.base.ITranslationRequest;
import com.huawei.vassistant.porting.base.ITranslationResponse;
import com.huawei.hiai.translation.InitCallback;
import com.huawei.hiai.translation.VoiceTranslationRequest;

public class TranslationPluginClient extends TranslationPluginClientBase {
    public static final String TAG = "TranslationPluginClient";
    /**
     * A single callback per client, passed with every request so that every plugin reply is posted
     * to the same Handler; destroy sets it to null.
     */
    public ITranslationPluginCallback mCallback = new TranslationPluginCallback();
    public ITranslationPluginInterface mTranslationPluginInterface;

    public TranslationPluginClient(ITranslationPluginInterface iTranslationPluginInterface) {
        this.mTranslationPluginInterface = iTranslationPluginInterface;
    }

    /**
     * The base class cancels first, then the plugin is asked to cancel requests of the given type,
     * reporting through the shared callback.
     */
    public void cancel(int requestType) {
        super.cancel(requestType);
        Log.d(TAG, "cancel.");
        // Reading the field once into a local keeps the null check and the call on the same
        // reference even if destroy clears the field in between.
        ITranslationPluginInterface pluginInterface = this.mTranslationPluginInterface;
        if (pluginInterface != null) {
            try {
                pluginInterface.cancel(requestType, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "cancel remote exception.");
            }
        }
    }

    /**
     * Returns the plugin's answer, or false when there is no plugin or the call fails, so false
     * does not tell unsupported from unreachable.
     */
    public boolean checkServerVersion(int version) {
        ITranslationPluginInterface pluginInterface = this.mTranslationPluginInterface;
        if (pluginInterface != null) {
            try {
                return pluginInterface.checkServerVersion(version);
            } catch (RemoteException e) {
                Log.e(TAG, "checkServerVersion remote exception");
            }
        }
        return false;
    }

    /**
     * After this, every forwarding method skips its remote call, and writeAudio's size error is
     * dropped, because both fields are null.
     */
    public void destroy() {
        super.destroy();
        this.mCallback = null;
        this.mTranslationPluginInterface = null;
    }

    public void detect(IDetectRequest iDetectRequest) {
        Log.d(TAG, "detect.");
        ITranslationPluginInterface pluginInterface = this.mTranslationPluginInterface;
        if (pluginInterface != null) {
            try {
                pluginInterface.detect(iDetectRequest, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "detect remote exception.");
            }
        }
    }

    /**
     * The base class keeps the caller's InitCallback, while the plugin is initialised with the
     * internal callback, whose onInit arrives as message 5.
     */
    public void init(InitCallback initCallback) {
        super.init(initCallback);
        Log.d(TAG, "init.");
        ITranslationPluginInterface pluginInterface = this.mTranslationPluginInterface;
        if (pluginInterface != null) {
            try {
                pluginInterface.init(this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "init remote exception.");
            }
        }
    }

    /**
     * Bundle requests are answered through onResult, which is posted as message 11.
     */
    public void sendRequest(Bundle bundle) {
        Log.d(TAG, "sendRequest");
        ITranslationPluginInterface pluginInterface = this.mTranslationPluginInterface;
        if (pluginInterface != null) {
            try {
                pluginInterface.sendRequest(bundle, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "sendRequest remote exception.");
            }
        }
    }

    public void startTranslation(String srcLang, String dstLang, boolean isNeedAudio) {
        Log.d(TAG, "startTranslation");
        ITranslationPluginInterface pluginInterface = this.mTranslationPluginInterface;
        if (pluginInterface != null) {
            try {
                pluginInterface.startVoiceTranslation(srcLang, dstLang, isNeedAudio, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "startTranslation remote exceptino.");
            }
        }
    }

    public void stopTranslation() {
        Log.d(TAG, "stopTranslation");
        ITranslationPluginInterface pluginInterface = this.mTranslationPluginInterface;
        if (pluginInterface != null) {
            try {
                pluginInterface.stopTranslation(this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "stopTranslation remote exception.");
            }
        }
    }

    public void support(int supportType) {
        Log.d(TAG, "support.");
        ITranslationPluginInterface pluginInterface = this.mTranslationPluginInterface;
        if (pluginInterface != null) {
            try {
                pluginInterface.support(supportType, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "support remote exception.");
            }
        }
    }

    /**
     * The answer returns through onTextTranslationResult as message 0.
     */
    public void translate(ITranslationRequest iTranslationRequest) {
        Log.d(TAG, "translate ITranslationRequest.");
        ITranslationPluginInterface pluginInterface = this.mTranslationPluginInterface;
        if (pluginInterface != null) {
            try {
                pluginInterface.translationText(iTranslationRequest, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "detect remote exception.");
            }
        }
    }

    public void tts(ITTSRequest iTTSRequest) {
        Log.d(TAG, "tts.");
        ITranslationPluginInterface pluginInterface = this.mTranslationPluginInterface;
        if (pluginInterface != null) {
            try {
                pluginInterface.tts(iTTSRequest, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "tts remote exception.");
            }
        }
    }

    /**
     * Null data and chunks of up to 1280 bytes are forwarded: 1280 bytes is sent, while 1281 bytes
     * never reaches the plugin. Instead the local callback produces an error response, which is
     * posted as message 1 just like a voice result.
     */
    public void writeAudio(byte[] audioData) {
        // audio chunks larger than 1280 bytes are rejected with error 104
        if (audioData == null || audioData.length <= 1280) {
            ITranslationPluginInterface pluginInterface = this.mTranslationPluginInterface;
            if (pluginInterface != null) {
                try {
                    pluginInterface.writeAudio(audioData, this.mCallback);
                } catch (RemoteException e) {
                    Log.e(TAG, "writeAudio remote exception.");
                }
            }
            return;
        }
        try {
            // mCallback is null after destroy, and then the rejection is not reported at all.
            if (this.mCallback != null) {
                this.mCallback.onVoiceTranslationResult(ITranslationResponse.createError(104));
            }
        } catch (RemoteException e) {
            Log.e(TAG, "writeAudio onViocetranslationResult remote excepiton.");
        }
    }

    /**
     * Order matters: the base class bookkeeping runs first, then cancel(1), type 1 being
     * VOICE_TRANSLATION_TYPE, so a running voice translation is cancelled before
     * executeVoiceTranslation receives the new request.
     */
    public void translate(VoiceTranslationRequest voiceTranslationRequest) {
        super.translate(voiceTranslationRequest);
        cancel(1);
        executeVoiceTranslation(voiceTranslationRequest);
    }

    /**
     * Calls from the plugin can arrive on binder threads; each method only logs and posts a
     * message, so handling moves to the Handler's thread. The message codes are: 0 text result, 1
     * voice result, 2 detect, 3 support, 4 voice get, 5 init, 6 uninit, 7 TTS start, 8 TTS frame,
     * 9 TTS end, 10 state, 11 bundle result.
     */
    private class TranslationPluginCallback extends com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback.Stub {
        private TranslationPluginCallback() {
        }

        public void onDetect(IDetectResponse iDetectResponse) throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onDetect");
            TranslationPluginClient.this.getHandler().obtainMessage(2, iDetectResponse).sendToTarget();
        }

        public void onInit() throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onInit");
            TranslationPluginClient.this.getHandler().obtainMessage(5).sendToTarget();
        }

        public void onResult(Bundle bundle) throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onResult.");
            TranslationPluginClient.this.getHandler().obtainMessage(11, bundle).sendToTarget();
        }

        public void onSupport(ISupportResponse iSupportResponse) throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onSupport");
            TranslationPluginClient.this.getHandler().obtainMessage(3, iSupportResponse).sendToTarget();
        }

        public void onTTSEnd() throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onTTSEnd");
            TranslationPluginClient.this.getHandler().obtainMessage(9).sendToTarget();
        }

        public void onTTSFrame(byte[] audioData) throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onTTSFrame");
            TranslationPluginClient.this.getHandler().obtainMessage(8, audioData).sendToTarget();
        }

        public void onTTSStart(int sampleRate) throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onTTSStart");
            // Integer payloads travel in arg1 with arg2 set to 0, here and for the state and
            // uninit codes, so the receiver reads arg1 rather than obj.
            TranslationPluginClient.this.getHandler().obtainMessage(7, sampleRate, 0).sendToTarget();
        }

        public void onTextTranslationResult(ITranslationResponse iTranslationResponse) throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onTextTranslationResult");
            TranslationPluginClient.this.getHandler().obtainMessage(0, iTranslationResponse).sendToTarget();
        }

        public void onTranslationState(int state) throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onTranslationState");
            TranslationPluginClient.this.getHandler().obtainMessage(10, state, 0).sendToTarget();
        }

        public void onUnInit(int code) throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onUnInit");
            TranslationPluginClient.this.getHandler().obtainMessage(6, code, 0).sendToTarget();
        }

        public void onVoiceGet(ITTSResponse iTTSResponse) throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onVoiceGet");
            TranslationPluginClient.this.getHandler().obtainMessage(4, iTTSResponse).sendToTarget();
        }

        public void onVoiceTranslationResult(ITranslationResponse iTranslationResponse) throws RemoteException {
            Log.d(TranslationPluginClient.TAG, "onVoiceTranslationResult");
            TranslationPluginClient.this.getHandler().obtainMessage(1, iTranslationResponse).sendToTarget();
        }
    }
}
