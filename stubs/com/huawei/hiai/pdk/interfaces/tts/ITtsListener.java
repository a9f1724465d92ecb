// Stand-in for the maker's HiAI TTS plugin AIDL listener ITtsListener: the app's binder callback for
// synthesis and playback events (the members TranslationTtsConnector's TtsEngineCallback and the TTS
// SDK's TtsCallback implement). The engine does not run here, so the service never calls it.
package com.huawei.hiai.pdk.interfaces.tts;

import android.os.Bundle;
import android.os.RemoteException;

public interface ITtsListener extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements ITtsListener {
        public static ITtsListener asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void onStart(String utteranceId) throws RemoteException;

    void onProgress(String utteranceId, byte[] audioData, int progress) throws RemoteException;

    void onFinish(String utteranceId) throws RemoteException;

    void onError(String utteranceId, String errorMsg) throws RemoteException;

    void onEvent(int eventId, Bundle bundle) throws RemoteException;

    void onSpeechStart(String utteranceId) throws RemoteException;

    void onSpeechProgressChanged(String utteranceId, int progress) throws RemoteException;

    void onSpeechFinish(String utteranceId) throws RemoteException;
}
