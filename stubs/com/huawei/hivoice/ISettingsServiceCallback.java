// Stand-in for the maker's voice settings service AIDL (binder) interface ISettingsServiceCallback. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.hivoice;

public interface ISettingsServiceCallback extends android.os.IInterface {
    void onResult(android.os.Bundle result) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ISettingsServiceCallback {
        public static ISettingsServiceCallback asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
