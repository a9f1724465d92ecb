// Stand-in for the maker's voice settings service interface AIDL (binder) interface ISettingsService. The service behind it
// does not run on this device: nothing binds to it, and Stub.asInterface makes no proxy (null).
package com.huawei.hivoice;

public interface ISettingsService extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements ISettingsService {
        public static ISettingsService asInterface(android.os.IBinder binder) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    void handleEvent(android.content.Intent p0) throws android.os.RemoteException;

    void registerCallback(ISettingsServiceCallback callback) throws android.os.RemoteException;

    void unregisterCallback(ISettingsServiceCallback callback) throws android.os.RemoteException;
}
