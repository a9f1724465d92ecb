// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.interfaces.translation.ITranslationPluginService:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.interfaces.translation;

public interface ITranslationPluginService extends android.os.IInterface {
    /** Binder side of this interface; no such service runs here, so no proxy is ever made. */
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
