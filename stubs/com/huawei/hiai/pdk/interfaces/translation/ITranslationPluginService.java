// Stand-in for the maker's HiAI engine/plugin SDK AIDL (binder) interface ITranslationPluginService. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.hiai.pdk.interfaces.translation;

public interface ITranslationPluginService extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements ITranslationPluginService {
        public static ITranslationPluginService asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void releaseInterface(String p0) throws android.os.RemoteException;

    com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginInterface getInterface(String p0) throws android.os.RemoteException;
}
