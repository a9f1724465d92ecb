// Stand-in for the maker's HiAI engine/plugin SDK AIDL (binder) interface ITranslationPluginCallback. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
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
}
