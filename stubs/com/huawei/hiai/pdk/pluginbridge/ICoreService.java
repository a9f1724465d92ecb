// Stand-in for the maker's HiAI engine/plugin SDK AIDL (binder) interface ICoreService. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.hiai.pdk.pluginbridge;

public interface ICoreService extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements ICoreService {
        public static ICoreService asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    android.os.IBinder getModelCoreBinder() throws android.os.RemoteException;
}
