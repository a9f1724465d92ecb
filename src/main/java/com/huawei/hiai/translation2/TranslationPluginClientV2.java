/*
 * Connects the base translation client to a plugin service reached through
 * ITranslationPluginInterfaceV2. Each overridden call checks that the plugin interface is still
 * set, forwards the request together with one shared callback stub, and logs a RemoteException
 * instead of throwing it. Replies come back through that stub. The stub posts each one as a
 * Message on the base class's handler, so the handling code runs on that handler's thread. Audio
 * writes are checked against a 1280-byte limit before they reach the plugin, and destroy clears
 * both the interface and the callback.
 */
package com.huawei.hiai.translation2;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.translation.IDetectRequest;
import com.huawei.hiai.translation.IDetectResponse;
import com.huawei.hiai.translation.ISupportResponse;
import com.huawei.hiai.translation.ITTSRequest;
import com.huawei.hiai.translation.ITTSResponse;
import com.huawei.vassistant.porting.base.ITranslationRequest;
import com.huawei.vassistant.porting.base.ITranslationResponse;
import com.huawei.hiai.translation.InitCallback;
import com.huawei.hiai.translation.VoiceTranslationRequest;

/**
 * Every plugin reply goes to mCallback, whatever call started it. That is why each forwarding
 * method passes the same stub.
 */
public class TranslationPluginClientV2 extends TranslationPluginClientBase {
    public static final String TAG = "TranslationPluginClientV2";
    /**
     * One Binder stub is created per client and handed to every plugin call. It becomes null once
     * destroy has run.
     */
    public ITranslationPluginCallbackV2 mCallback = new TranslationPluginCallback();
    /**
     * Each forwarding method reads this field once into a local and null-checks the local. A call
     * that arrives after destroy therefore does nothing or returns an error code.
     */
    public ITranslationPluginInterfaceV2 mTranslationPluginInterface;

    public TranslationPluginClientV2(ITranslationPluginInterfaceV2 translationPluginInterface) {
        this.mTranslationPluginInterface = translationPluginInterface;
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void cancel(int flag) {
        // Base-class cancel state is reset before the plugin is told, even when the plugin
        // interface is already gone.
        super.cancel(flag);
        Log.d(TAG, "cancel.");
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 != null) {
            try {
                iTranslationPluginInterfaceV2.cancel(flag, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "cancel remote exception.");
            }
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public boolean checkServerVersion(int serviceApiVersion) {
        // A missing interface and a failed remote call both return false, so a caller cannot tell
        // them apart from the result.
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 == null) {
            return false;
        }
        try {
            return iTranslationPluginInterfaceV2.checkServerVersion(serviceApiVersion);
        } catch (RemoteException e) {
            Log.e(TAG, "checkServerVersion remote exception");
            return false;
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void destroy() {
        // Once both fields are null, later forwarding calls skip the plugin. writeAudio with
        // oversized data also skips its local error report, because it null-checks mCallback.
        super.destroy();
        this.mCallback = null;
        this.mTranslationPluginInterface = null;
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void detect(IDetectRequest iDetectRequest) {
        Log.d(TAG, "detect.");
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 != null) {
            try {
                iTranslationPluginInterfaceV2.detect(iDetectRequest, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "detect remote exception.");
            }
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void init(InitCallback initCallback) {
        super.init(initCallback);
        Log.d(TAG, "init.");
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 != null) {
            try {
                iTranslationPluginInterfaceV2.init(this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "init remote exception.");
            }
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void sendRequest(Bundle inputData) {
        Log.d(TAG, "sendRequest");
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 != null) {
            try {
                // The plugin's answer comes back through onResult, which posts it to the handler
                // with what 11.
                iTranslationPluginInterfaceV2.sendRequest(inputData, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "sendRequest remote exception.");
            }
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public int startSpeechTranslation(Bundle extConfig) {
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 != null) {
            Log.i(TAG, "startSpeechTranslation");
            try {
                // The plugin's own return code is passed straight through. A RemoteException
                // leaves the try block and ends in the 101 return below, the same as a null
                // interface.
                return iTranslationPluginInterfaceV2.startSpeechTranslation(extConfig, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "startSpeechTranslation remote exceptino.");
            }
        }
        Log.e(TAG, "startSpeechTranslation err, mTranslationPluginInterface is null.");
        return 101;
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void startTranslation(String sourceLanguage, String targetLanguage, boolean isSave) {
        Log.d(TAG, "startTranslation");
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 != null) {
            try {
                // The client's startTranslation is mapped onto the plugin's startVoiceTranslation.
                // The language pair and isSave flag are passed unchanged.
                iTranslationPluginInterfaceV2.startVoiceTranslation(sourceLanguage, targetLanguage, isSave, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "startTranslation remote exceptino.");
            }
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public int stopSpeechTranslation() {
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 != null) {
            Log.i(TAG, "stopSpeechTranslation");
            try {
                // A RemoteException and a null interface both return 101, just as in
                // startSpeechTranslation.
                return iTranslationPluginInterfaceV2.stopSpeechTranslation(this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "stopSpeechTranslation remote exception.");
            }
        }
        Log.e(TAG, "stopSpeechTranslation err, mTranslationPluginInterface is null.");
        return 101;
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void stopTranslation() {
        Log.d(TAG, "stopTranslation");
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 != null) {
            try {
                iTranslationPluginInterfaceV2.stopTranslation(this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "stopTranslation remote exception.");
            }
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void support(int flag) {
        Log.d(TAG, "support.");
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 != null) {
            try {
                iTranslationPluginInterfaceV2.support(flag, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "support remote exception.");
            }
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void translate(ITranslationRequest iTranslationRequest) {
        Log.d(TAG, "translate ITranslationRequest.");
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 != null) {
            try {
                // Text translation results arrive through onTextTranslationResult, which posts
                // them with what 0.
                iTranslationPluginInterfaceV2.translationText(iTranslationRequest, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "detect remote exception.");
            }
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void tts(ITTSRequest itMRequest) {
        Log.d(TAG, "tts.");
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        if (iTranslationPluginInterfaceV2 != null) {
            try {
                iTranslationPluginInterfaceV2.tts(itMRequest, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "tts remote exception.");
            }
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void writeAudio(byte[] byteData) {
        // For example, a 2000-byte buffer is rejected here, while a 1280-byte or null buffer is
        // forwarded to the plugin. Null is forwarded because only non-null arrays are
        // length-checked.
        if (byteData != null && byteData.length > 1280) {
            try {
                if (this.mCallback != null) {
                    // The error is fed to this client's own stub rather than to the plugin. It
                    // therefore reaches the handler as a what-1 message, exactly as a plugin voice
                    // result would.
                    this.mCallback.onVoiceTranslationResult(ITranslationResponse.createError(104));
                }
            } catch (RemoteException e) {
                Log.e(TAG, "writeAudio onViocetranslationResult remote excepiton.");
            }
        } else {
            ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
            if (iTranslationPluginInterfaceV2 != null) {
                try {
                    iTranslationPluginInterfaceV2.writeAudio(byteData, this.mCallback);
                } catch (RemoteException e2) {
                    Log.e(TAG, "writeAudio remote exception.");
                }
            }
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public int writeSpeechData(byte[] pcmData) {
        ITranslationPluginInterfaceV2 iTranslationPluginInterfaceV2 = this.mTranslationPluginInterface;
        // The checks run in order: null or empty input returns 120, more than 1280 bytes returns
        // 104, and a missing interface or a remote failure returns 101. Otherwise the plugin's own
        // result is returned, so a 1281-byte array returns 104 without contacting the plugin.
        if (pcmData == null || pcmData.length == 0) {
            Log.e(TAG, "writeSpeechData err, input byte[] data invalid.");
            return 120;
        } else if (pcmData.length > 1280) {
            Log.e(TAG, "writeSpeechData err, input byte[] data too large.");
            return 104;
        } else if (iTranslationPluginInterfaceV2 != null) {
            try {
                return iTranslationPluginInterfaceV2.writeSpeechData(pcmData, this.mCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "writeSpeechData remote exception.");
                return 101;
            }
        } else {
            return 101;
        }
    }

    @Override // com.huawei.hiai.translation2.TranslationPluginClientBase
    public void translate(VoiceTranslationRequest request) {
        // Any running work is cancelled with flag 1, both in the base class and on the plugin,
        // before the base class runs the new voice request.
        cancel(1);
        executeVoiceTranslation(request);
    }

    /**
     * Runs on Binder threads. Each callback only logs and posts a Message to the outer client's
     * handler, using a what code that no other callback in this class uses. Int arguments go in
     * arg1 with arg2 set to 0, and objects go in obj.
     */
    private class TranslationPluginCallback extends ITranslationPluginCallbackV2.Stub {
        private TranslationPluginCallback() {
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onDetect(IDetectResponse response) throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onDetect");
            // The detect response travels as the message's obj with what 2.
            TranslationPluginClientV2.this.getHandler().obtainMessage(2, response).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onInit() throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onInit");
            // Init and uninit are reported separately. onInit carries no payload, while onUnInit
            // puts its code in arg1.
            TranslationPluginClientV2.this.getHandler().obtainMessage(5).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onResult(Bundle outputData) throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onResult.");
            TranslationPluginClientV2.this.getHandler().obtainMessage(11, outputData).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onSpeechTranslationAudioResult(byte[] data, int offset) {
            Log.d(TranslationPluginClientV2.TAG, "onSpeechTranslationAudioResult.");
            // The byte offset rides in arg1 and the audio bytes in obj, so the handler gets both
            // from a single message.
            TranslationPluginClientV2.this.getHandler().obtainMessage(13, offset, 0, data).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onSpeechTranslationState(int state) {
            Log.d(TranslationPluginClientV2.TAG, "onSpeechTranslationState state=" + state);
            // The speech translation state goes in arg1 with what 14. This is separate from
            // onTranslationState, which uses what 10.
            TranslationPluginClientV2.this.getHandler().obtainMessage(14, state, 0).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onSpeechTranslationTxtResult(Bundle speechTranslationResult) {
            Log.d(TranslationPluginClientV2.TAG, "onSpeechTranslationTxtResult.");
            TranslationPluginClientV2.this.getHandler().obtainMessage(12, speechTranslationResult).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onSupport(ISupportResponse response) throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onSupport");
            TranslationPluginClientV2.this.getHandler().obtainMessage(3, response).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onTTSEnd() throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onTTSEnd");
            TranslationPluginClientV2.this.getHandler().obtainMessage(9).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onTTSFrame(byte[] ttsFrame) throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onTTSFrame");
            TranslationPluginClientV2.this.getHandler().obtainMessage(8, ttsFrame).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onTTSStart(int sampleRate) throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onTTSStart");
            // The sample rate goes in arg1 with what 7. The frames that follow use what 8, and the
            // end of speech output uses what 9.
            TranslationPluginClientV2.this.getHandler().obtainMessage(7, sampleRate, 0).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onTextTranslationResult(ITranslationResponse iTranslationResponse) throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onTextTranslationResult");
            TranslationPluginClientV2.this.getHandler().obtainMessage(0, iTranslationResponse).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onTranslationState(int state) throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onTranslationState");
            TranslationPluginClientV2.this.getHandler().obtainMessage(10, state, 0).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onUnInit(int code) throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onUnInit");
            TranslationPluginClientV2.this.getHandler().obtainMessage(6, code, 0).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onVoiceGet(ITTSResponse response) throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onVoiceGet");
            TranslationPluginClientV2.this.getHandler().obtainMessage(4, response).sendToTarget();
        }

        @Override // com.huawei.hiai.translation2.ITranslationPluginCallbackV2
        public void onVoiceTranslationResult(ITranslationResponse iTranslationResponse) throws RemoteException {
            Log.d(TranslationPluginClientV2.TAG, "onVoiceTranslationResult");
            // Voice results from the plugin and the local oversized-audio error from writeAudio
            // both arrive here, so the handler sees them in one form.
            TranslationPluginClientV2.this.getHandler().obtainMessage(1, iTranslationResponse).sendToTarget();
        }
    }
}
