// Stand-in for the maker's HiAI engine/plugin SDK AIDL (binder) interface ITranslationPluginInterface. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.hiai.pdk.interfaces.translation;

public interface ITranslationPluginInterface extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements ITranslationPluginInterface {
        public static ITranslationPluginInterface asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void cancel(int p0, com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback p1) throws android.os.RemoteException;

    boolean checkServerVersion(int p0) throws android.os.RemoteException;

    void init(com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback p0) throws android.os.RemoteException;

    void sendRequest(android.os.Bundle p0, com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback p1) throws android.os.RemoteException;

    void startVoiceTranslation(String p0, String p1, boolean p2, com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback p3) throws android.os.RemoteException;

    void stopTranslation(com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback p0) throws android.os.RemoteException;

    void support(int p0, com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback p1) throws android.os.RemoteException;

    void translationText(com.huawei.vassistant.porting.base.ITranslationRequest p0, com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback p1) throws android.os.RemoteException;

    void writeAudio(byte[] p0, com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginCallback p1) throws android.os.RemoteException;
}
