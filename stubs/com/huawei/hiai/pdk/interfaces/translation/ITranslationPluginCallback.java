// Stand-in for the maker's HiAI engine/plugin SDK AIDL (binder) interface ITranslationPluginCallback: the events the
// translation plugin reports to the app (members as TranslationPluginClient's callback implements them; onDetect,
// onSupport and onVoiceGet wait for their response classes in com.huawei.hiai.translation). The service behind it
// does not run on this device: nothing binds to it, so it is only called by the app itself.
package com.huawei.hiai.pdk.interfaces.translation;

public interface ITranslationPluginCallback extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements ITranslationPluginCallback {
        public static ITranslationPluginCallback asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void onInit() throws android.os.RemoteException;

    void onUnInit(int code) throws android.os.RemoteException;

    void onResult(android.os.Bundle bundle) throws android.os.RemoteException;

    void onTextTranslationResult(com.huawei.vassistant.porting.base.ITranslationResponse response) throws android.os.RemoteException;

    void onVoiceTranslationResult(com.huawei.vassistant.porting.base.ITranslationResponse response) throws android.os.RemoteException;

    void onTranslationState(int state) throws android.os.RemoteException;

    void onTTSStart(int sampleRate) throws android.os.RemoteException;

    void onTTSFrame(byte[] audioData) throws android.os.RemoteException;

    void onTTSEnd() throws android.os.RemoteException;
}
